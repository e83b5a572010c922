/*
 * Builds a Triple DES cipher in CBC mode with PKCS5 padding, for the key held by BaseCryptor, in
 * encrypt or decrypt mode. Every checked crypto or encoding failure is rethrown as the unchecked
 * EsfException.
 */
package com.valvalio.ecs.esf.base.sec.crypt;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang.StringUtils;

public class TripleDesCryptor extends BaseCryptor {

	public TripleDesCryptor(String key) {
		super(key);
	}

	protected Cipher getCipher(boolean isEncrypt) {
		// The same fixed IV is built for both modes, so data encrypted here decrypts here with the
		// same key.
		byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
		IvParameterSpec paramSpec = new IvParameterSpec(iv);

		try {
			// Keys shorter than 24 characters are left-padded with 'L', e.g. "abc" becomes 21 'L's
			// followed by "abc"; DESedeKeySpec uses only the first 24 bytes of longer input.
			byte[] rawkey = StringUtils.leftPad(getKey(), 24, 'L').getBytes(
					"UTF-8"); // 3DES的密钥为24 bytes，将长度补全为24
			DESedeKeySpec keySpec = new DESedeKeySpec(rawkey);
			SecretKey secretKey = SecretKeyFactory.getInstance("DESede")
					.generateSecret(keySpec);

			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					secretKey, paramSpec);

			return cipher;
		} catch (UnsupportedEncodingException e) {
			throw new EsfException(e);
		} catch (InvalidKeyException e) {
			throw new EsfException(e);
		} catch (InvalidKeySpecException e) {
			throw new EsfException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new EsfException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new EsfException(e);
		} catch (NoSuchPaddingException e) {
			throw new EsfException(e);
		}
	}

}
