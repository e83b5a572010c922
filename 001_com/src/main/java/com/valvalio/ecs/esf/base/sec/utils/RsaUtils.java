/*
 * Encrypts and decrypts with RSA/ECB/PKCS1Padding, either in one step on bytes or strings, or
 * chunk by chunk between streams. The string forms add UTF-8 conversion and Base64 around the byte
 * forms. Every checked crypto or IO exception becomes EsfException.
 */
package com.valvalio.ecs.esf.base.sec.utils;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.IOUtils;

public abstract class RsaUtils {
	protected final static String ALGORITHM = "RSA";
	private final static String RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

	/**
	 * One-step operation: when encrypting, the whole input must fit in one PKCS#1 block, which is
	 * the modulus size minus 11 bytes, e.g. 245 bytes for a 2048-bit key.
	 */
	private static byte[] doFinal(byte[] text, Key key, int cipherMode) {
		try {
			Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
			cipher.init(cipherMode, key);

			return cipher.doFinal(text);
		} catch (NoSuchAlgorithmException ex) {
			throw new EsfException(ex);
		} catch (InvalidKeyException ex) {
			throw new EsfException(ex);
		} catch (IllegalBlockSizeException e) {
			throw new EsfException(e);
		} catch (BadPaddingException e) {
			throw new EsfException(e);
		} catch (NoSuchPaddingException e) {
			throw new EsfException(e);
		}
	}

	public static byte[] encrypt(byte[] text, Key key) {
		return doFinal(text, key, Cipher.ENCRYPT_MODE);
	}

	public static String encrypt(String text, Key key) {
		byte[] cipherText = encrypt(ByteUtils.getUTF8Bytes(text), key);

		return Base64Utils.encode(cipherText);
	}

	public static void encrypt(InputStream is, OutputStream os, Key key,
			int cipherMode) {
		try {
			Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
			cipher.init(cipherMode, key);
			// Encryption reads 100-byte chunks, which is below the 117-byte limit of a 1024-bit
			// key. Decryption reads one whole ciphertext block, e.g. (2048+7)/8 = 256 bytes for a
			// 2048-bit modulus, so the key must implement RSAKey.
			byte[] buf = (cipherMode == Cipher.ENCRYPT_MODE) ? new byte[100]
					: new byte[(((RSAKey) key).getModulus().bitLength() + 7) / 8];

			int readBytes;
			// IOUtils.read fills the buffer unless the stream ends, so each decrypt chunk lines up
			// with one encrypted block. An empty stream writes nothing, and the streams are
			// flushed but never closed.
			while ((readBytes = IOUtils.read(is, buf)) > 0) {
				byte[] cipherText = cipher.doFinal(buf, 0, readBytes);
				os.write(cipherText);
			}

			os.flush();
		} catch (NoSuchAlgorithmException ex) {
			throw new EsfException(ex);
		} catch (NoSuchPaddingException e) {
			throw new EsfException(e);
		} catch (InvalidKeyException e) {
			throw new EsfException(e);
		} catch (IOException e) {
			throw new EsfException(e);
		} catch (IllegalBlockSizeException e) {
			throw new EsfException(e);
		} catch (BadPaddingException e) {
			throw new EsfException(e);
		}
	}

	public static void encrypt(InputStream is, OutputStream os, Key key) {
		encrypt(is, os, key, Cipher.ENCRYPT_MODE);
	}

	public static void decrypt(InputStream is, OutputStream os, Key key) {
		encrypt(is, os, key, Cipher.DECRYPT_MODE);
	}

	public static byte[] decrypt(byte[] text, Key key) {
		return doFinal(text, key, Cipher.DECRYPT_MODE);
	}

	public static String decrypt(String text, Key key) throws Exception {
		byte[] dectyptedText = decrypt(Base64Utils.decodeBytes(text), key);

		return ByteUtils.newUTF8String(dectyptedText);
	}

}
