/*
 * Loads an RSA private key from Base64 PKCS#8 text and encrypts or decrypts byte arrays with it
 * under RSA/ECB/PKCS1Padding, cutting the data into blocks sized from the key's modulus and
 * joining each block's output in order.
 */
package com.valvalio.ecs.open.esbclient.encrypt;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class RSAEncrypt {

	private static final String SECRET_PREFIX = "RSA_";

	/**
	 * 从字符串加载私钥(BASE64编码的PKCS#8),可带前缀RSA_
	 */
	public static RSAPrivateKey loadPrivateKeyByStr(String privateKeyStr) throws Exception {
		// Only one leading RSA_ is stripped; text without it is decoded unchanged.
		if (privateKeyStr.startsWith(SECRET_PREFIX)) {
			privateKeyStr = privateKeyStr.substring(SECRET_PREFIX.length());
		}
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKeyStr));
		return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(keySpec);
	}

	/**
	 * 私钥加密,按块处理
	 */
	public static byte[] encrypt(RSAPrivateKey privateKey, byte[] plainTextData) throws Exception {
		// PKCS#1 padding costs 11 bytes a block: a 1024-bit key gives 128-byte blocks, so 300
		// plain bytes split into 117+117+66 and encrypt to 384 bytes.
		return doFinal(privateKey, plainTextData, Cipher.ENCRYPT_MODE, privateKey.getModulus().bitLength() / 8 - 11);
	}

	/**
	 * 私钥解密,按块处理
	 */
	public static byte[] decrypt(RSAPrivateKey privateKey, byte[] cipherData) throws Exception {
		// Decryption reads whole key-size blocks, the sizes encrypt writes.
		return doFinal(privateKey, cipherData, Cipher.DECRYPT_MODE, privateKey.getModulus().bitLength() / 8);
	}

	private static byte[] doFinal(RSAPrivateKey privateKey, byte[] data, int mode, int blockSize) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, privateKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Empty input skips the loop and returns an empty array.
		for (int offset = 0; offset < data.length; offset += blockSize) {
			out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
		}
		return out.toByteArray();
	}

}
