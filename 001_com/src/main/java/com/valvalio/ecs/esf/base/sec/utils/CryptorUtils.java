/*
 * Sends string encryption and decryption to TripleDesCryptor or AesCryptor according to the
 * Algrithom value. Each call creates a new cryptor with the given key, so no state carries over
 * between calls.
 */
package com.valvalio.ecs.esf.base.sec.utils;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.sec.crypt.AesCryptor;
import com.valvalio.ecs.esf.base.sec.crypt.TripleDesCryptor;

public abstract class CryptorUtils {
	private final static String UNSUPPORTED_ALGRITHOM = "Unsupported algrithom: ";

	public enum Algrithom {
		TripleDES, AES
	};

	public static String encrypt(String key, String data,
			Algrithom algrithom) {
		// A null algrithom makes this switch throw NullPointerException. Both enum values have a
		// case, so no current value reaches default.
		switch (algrithom) {
		case TripleDES:
			return new TripleDesCryptor(key).encrypt(data);
		case AES:
			return new AesCryptor(key).encrypt(data);
		default:
			throw new EsfException(UNSUPPORTED_ALGRITHOM + algrithom);
		}
	}

	public static String decrypt(String key, String data,
			Algrithom algrithom) {
		switch (algrithom) {
		case TripleDES:
			return new TripleDesCryptor(key).decrypt(data);
		case AES:
			return new AesCryptor(key).decrypt(data);
		default:
			throw new EsfException(UNSUPPORTED_ALGRITHOM + algrithom);
		}
	}
}
