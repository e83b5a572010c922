/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as Base64; both directions build their cipher in getCipher, so they derive the same
 * key from the same key string.
 */
package com.valvalio.ecs.open.esbclient.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AESEncrypt {

	/**
	 * AES加密,密钥为应用密钥的MD5摘要,返回BASE64编码的密文
	 */
	public static String encrypt(String content, String key) throws Exception {
		byte[] result = getCipher(key, Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeBase64String(result);
	}

	/**
	 * AES解密,输入为BASE64编码的密文
	 */
	public static String decrypt(String content, String key) throws Exception {
		byte[] result = getCipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decodeBase64(content));
		return new String(result, StandardCharsets.UTF_8);
	}

	private static Cipher getCipher(String key, int mode) throws Exception {
		// MD5 always gives 16 bytes, so a key string of any length yields an AES-128 key.
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher;
	}

}
