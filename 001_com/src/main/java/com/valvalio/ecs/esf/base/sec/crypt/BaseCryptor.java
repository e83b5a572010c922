/*
 * Holds a key string and builds string encryption on a Cipher from the subclass. encrypt turns
 * UTF-8 text into Base64 ciphertext, and decrypt reverses the steps. Each call asks getCipher for
 * a new cipher in the right mode. Checked crypto and encoding exceptions are rethrown as
 * EsfException, so callers handle no checked exceptions.
 */
package com.valvalio.ecs.esf.base.sec.crypt;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.sec.utils.Base64Utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public abstract class BaseCryptor {
	/**
	 * Null after the no-argument constructor until setKey is called. The String constructor turns
	 * null into an empty string, but setKey stores whatever it is given.
	 */
	private String key;

	public BaseCryptor() {
	}

	public BaseCryptor(String key) {
		this.key = (key == null ? "" : key);
	}

	/**
	 * Called once per encrypt or decrypt, with true for encryption. It must return a cipher
	 * already initialised with the key, because callers go straight to doFinal.
	 */
	protected abstract Cipher getCipher(boolean isEncrypt);

	/**
	 * 加密字符串数据
	 * 
	 * @param data
	 *            数据
	 * @return Base64编码的加密字符串
	 */
	public String encrypt(String data) {
		try {
			byte[] cleartext = data.getBytes("UTF-8");
			byte[] ciphertext = getCipher(true).doFinal(cleartext);
			return Base64Utils.encode(ciphertext);
		} catch (UnsupportedEncodingException e) {
			throw new EsfException(e);
		} catch (IllegalBlockSizeException e) {
			throw new EsfException(e);
		} catch (BadPaddingException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * 解密字符串数据
	 * 
	 * @param data
	 *            数据
	 * @return 解密后的字符串
	 */
	public String decrypt(String data) {
		try {
			byte[] cleartext = Base64Utils.decodeBytes(data);
			byte[] ciphertext = getCipher(false).doFinal(cleartext);
			return new String(ciphertext, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new EsfException(e);
		} catch (IllegalBlockSizeException e) {
			throw new EsfException(e);
		} catch (BadPaddingException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * 设置加密密钥
	 * 
	 * @param key
	 *            密钥
	 * @return 当前对象
	 */
	public BaseCryptor setKey(String key) {
		this.key = key;

		return this;
	}

	/**
	 * 获取加密密钥
	 * 
	 * @return 密钥
	 */
	public String getKey() {
		return key;
	}
}
