/*
 * Checks the security helpers: CryptorUtils round trips under each Algrithom and refuses a wrong
 * key, and AES accepts keys of several lengths. RSA key pairs are 2048 bits, RsaUtils handles
 * string round trips and streams read in small pieces, and SignUtils signs and verifies with key
 * strings. Base64Utils encodes UTF-8 text.
 */
package com.valvalio.ecs.esf.base.sec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.sec.crypt.AesCryptor;
import com.valvalio.ecs.esf.base.sec.utils.CryptorUtils.Algrithom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.interfaces.RSAKey;

import org.junit.Test;

public class SecUtilsTest {
	/**
	 * The text mixes non-ASCII and ASCII characters, so the round trips also exercise multi-byte
	 * UTF-8.
	 */
	private static final String TEXT = "工号=A0001&amount=12.50";

	@Test
	public void cryptorRoundTripsWithTripleDesAndAes() {
		// Loops over every Algrithom constant, so a new constant is tested without changes here.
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
				// A wrong key must throw EsfException rather than return some other text.
				CryptorUtils.decrypt("other-key", cipher, algrithom);
				throw new AssertionError(algrithom + " decrypted with a wrong key");
			} catch (EsfException expected) {
			}
		}
	}

	@Test
	public void aesTakesKeysOfOtherLengths() {
		// The keys differ in length, including a two-character non-ASCII key; each must decrypt
		// its own cipher.
		for (String key : new String[] { "secret-key-of-twenty", "密钥", "0123456789abcdef0123456789abcdef0" }) {
			String cipher = CryptorUtils.encrypt(key, TEXT, Algrithom.AES);
			assertEquals(TEXT, CryptorUtils.decrypt(key, cipher, Algrithom.AES));
		}
	}

	@Test
	public void aesCryptorHasNoBuiltInKey() {
		// A fresh AesCryptor has no key until setKey, which returns the cryptor for chaining. Its
		// cipher decrypts through CryptorUtils with the same key.
		assertNull(new AesCryptor().getKey());
		String cipher = new AesCryptor().setKey("secret-key").encrypt(TEXT);
		assertEquals(TEXT, CryptorUtils.decrypt("secret-key", cipher, Algrithom.AES));
	}

	@Test
	public void rsaKeyPairsAre2048Bits() {
		KeyPair pair = KeyUtils.createKeyPair(KeyUtils.Algorithm.RSA);
		// The modulus bit length gives the key size.
		assertEquals(2048, ((RSAKey) pair.getPublic()).getModulus().bitLength());
	}

	@Test
	public void rsaStreamDecryptsFromAStreamReadInPieces() {
		KeyPair pair = KeyUtils.createKeyPair(KeyUtils.Algorithm.RSA);
		// Seven copies make a longer plain text. The wrapper below returns at most 64 bytes per
		// read, so decrypt must gather its input over many reads.
		String text = TEXT + TEXT + TEXT + TEXT + TEXT + TEXT + TEXT;
		ByteArrayOutputStream cipher = new ByteArrayOutputStream();
		RsaUtils.encrypt(new ByteArrayInputStream(ByteUtils.getUTF8Bytes(text)), cipher, pair.getPublic());
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		RsaUtils.decrypt(new FilterInputStream(new ByteArrayInputStream(cipher.toByteArray())) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 64));
			}
		}, plain, pair.getPrivate());
		assertEquals(text, ByteUtils.newUTF8String(plain.toByteArray()));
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
		// The array is used as public key first and private key second: the signing takes keys[1],
		// the verifying keys[0].
		String signed = SignUtils.sign(TEXT, keys[1]);
		assertTrue(SignUtils.verify(TEXT, keys[0], signed));
		// Appending one character to the text makes verification fail.
		assertFalse(SignUtils.verify(TEXT + "!", keys[0], signed));
	}

	@Test(expected = EsfException.class)
	public void badKeyStringIsRefused() {
		// A Base64 string that does not hold key data is refused with EsfException.
		SignUtils.sign(TEXT, Base64Utils.encode("not a key"));
	}

	@Test
	public void base64EncodesAndDecodesUtf8() {
		// The assertion fixes the exact Base64 of the UTF-8 bytes, and decoding gives the text
		// back.
		assertEquals("5bel5Y+3", Base64Utils.encode("工号"));
		assertEquals("工号", Base64Utils.decode("5bel5Y+3"));
	}
}
