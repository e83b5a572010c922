/*
 * Encrypts or decrypts one string taken from the input map under ORIGINAL_VALUE, using a Triple
 * DES cryptor built from a key file that is read once. Each method returns a one-entry map holding
 * the result.
 */
package com.valvalio.ecs.esf.service.security;

import com.valvalio.ecs.esf.base.sec.crypt.TripleDesCryptor;
import com.valvalio.ecs.esf.base.utils.InOutUtils;
import com.valvalio.ecs.esf.base.utils.MapUtils;

import java.util.Map;

public class SecurityService implements SecurityServiceTargets {

	/**
	 * Loaded when the class initializes, then shared by both methods; each call builds a new
	 * cryptor from it.
	 */
	final static String tripedsKey=InOutUtils.readFileToString("security/tripledes.key");
		
	public Map encrypt(Map in) {
		String originalValue = (String)in.get(ORIGINAL_VALUE);
		String encryptString = new TripleDesCryptor(tripedsKey).encrypt(originalValue);
		return MapUtils.asMap(ENRYPT_VALUE,encryptString);
	}

	public Map decrypt(Map in) {
		String originalValue = (String)in.get(ORIGINAL_VALUE);
		String decryptString = new TripleDesCryptor(tripedsKey).decrypt(originalValue);
		return MapUtils.asMap(DECRYPT_VALUE,decryptString);
	}
}
