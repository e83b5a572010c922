/*
 * Encrypts or decrypts a byte array in one Triple DES CBC pass with PKCS5 padding, as the passed
 * Cipher mode selects; the three-argument overload supplies a fixed IV.
 */
package com.valvalio.ecs.sec.service.seco.comm.tripledes;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesUtil {
	
	public static byte[] doCipherFinal(byte[] keyByte, byte[] dataByte, int cryptMode) throws Exception {
		byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
		return doCipherFinal(keyByte, iv, dataByte, cryptMode);
	}
	
	/**
	 * DESedeKeySpec needs at least 24 key bytes and uses only the first 24; the IV must be eight
	 * bytes.
	 */
	public static byte[] doCipherFinal(byte[] keyByte, byte[] iv, byte[] dataByte, int cryptMode) throws Exception {
		IvParameterSpec paramSpec = new IvParameterSpec(iv);
		DESedeKeySpec keyspec = new DESedeKeySpec(keyByte);
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
		SecretKey key = keyfactory.generateSecret(keyspec);
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(cryptMode, key, paramSpec);
		return cipher.doFinal(dataByte);
	}
}
