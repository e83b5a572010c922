/*
 * Checks that SSLCryptImpl turns Chinese text into a different ciphertext and back with one key,
 * and that encode refuses a shorter key.
 */
package com.valvalio.ecs.sec.service.seco.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.InvalidKeyException;

import org.junit.Test;

public class SSLCryptImplTest {

	/**
	 * 48 characters; refusesShortKey uses only its first 16.
	 */
	private static final String KEY = "0123456789ABCDEFFEDCBA98765432100123456789ABCDEF";

	@Test
	public void roundTripsChineseText() throws Exception {
		SSLCrypt crypt = new SSLCryptImpl();
		String text = "开放平台 3DES 测试";
		String cipher = crypt.encode(text, KEY);
		assertNotEquals(text, cipher);
		assertEquals(text, crypt.decode(cipher, KEY));
	}

	@Test(expected = InvalidKeyException.class)
	public void refusesShortKey() throws Exception {
		new SSLCryptImpl().encode("text", "0123456789ABCDEF");
	}
}
