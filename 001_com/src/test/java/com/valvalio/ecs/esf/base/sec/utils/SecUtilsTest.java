package com.valvalio.ecs.esf.base.sec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.sec.utils.CryptorUtils.Algrithom;

import java.security.KeyPair;

import org.junit.Test;

public class SecUtilsTest {
	private static final String TEXT = "工号=A0001&amount=12.50";

	@Test
	public void cryptorRoundTripsWithTripleDesAndAes() {
		for (Algrithom algrithom : Algrithom.values()) {
			String cipher = CryptorUtils.encrypt("secret-key", TEXT, algrithom);
			assertNotEquals(TEXT, cipher);
			assertEquals(TEXT, CryptorUtils.decrypt("secret-key", cipher, algrithom));
		}
	}

	@Test
	public void cryptorRefusesAWrongKey() {
		for (Algrithom algrithom : Algrithom.values()) {
			String cipher = CryptorUtils.encrypt("secret-key", TEXT, algrithom);
			try {
				CryptorUtils.decrypt("other-key", cipher, algrithom);
				throw new AssertionError(algrithom + " decrypted with a wrong key");
			} catch (EsfException expected) {
			}
		}
	}

	@Test
	public void rsaRoundTripsWithAKeyUtilsPair() throws Exception {
		KeyPair pair = KeyUtils.createKeyPair(KeyUtils.Algorithm.RSA);
		String cipher = RsaUtils.encrypt(TEXT, pair.getPublic());
		assertEquals(TEXT, RsaUtils.decrypt(cipher, pair.getPrivate()));
	}

	@Test
	public void signThenVerifyWithKeyStrings() {
		String[] keys = KeyUtils.createKeyStrings(KeyUtils.Algorithm.DSA);
		String signed = SignUtils.sign(TEXT, keys[1]);
		assertTrue(SignUtils.verify(TEXT, keys[0], signed));
		assertFalse(SignUtils.verify(TEXT + "!", keys[0], signed));
	}

	@Test(expected = EsfException.class)
	public void badKeyStringIsRefused() {
		SignUtils.sign(TEXT, Base64Utils.encode("not a key"));
	}

	@Test
	public void base64EncodesAndDecodesUtf8() {
		assertEquals("5bel5Y+3", Base64Utils.encode("工号"));
		assertEquals("工号", Base64Utils.decode("5bel5Y+3"));
	}
}
