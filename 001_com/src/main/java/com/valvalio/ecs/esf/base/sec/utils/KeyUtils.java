/*
 * Creates RSA or DSA key pairs and converts keys to and from Base64 strings. getKeyAsString
 * encodes getEncoded, which gives X.509 form for public keys and PKCS#8 form for private keys.
 * getPublicKey and getPrivateKey parse exactly those forms, so strings from createKeyStrings
 * round-trip when the same Algorithm is passed back.
 */
package com.valvalio.ecs.esf.base.sec.utils;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public abstract class KeyUtils {
	/**
	 * The constant names are also the JCA algorithm names passed to getInstance through toString.
	 */
	public enum Algorithm {
		RSA, DSA
	}

	public static KeyPair createKeyPair(Algorithm algorithm) {
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm
					.toString());

			// SignUtils的DSA签名用SHA-1，不接受长于1024位的DSA密钥
			keyGen.initialize(algorithm == Algorithm.RSA ? 2048 : 1024);

			return keyGen.generateKeyPair();
		} catch (NoSuchAlgorithmException ex) {
			throw new EsfException(ex);
		}
	}

	/**
	 * Index 0 holds the public key and index 1 the private key.
	 */
	public static String[] createKeyStrings(Algorithm algorithm) {
		KeyPair keyPair = createKeyPair(algorithm);

		return new String[] { getKeyAsString(keyPair.getPublic()),
				getKeyAsString(keyPair.getPrivate()) };
	}

	/**
	 * The Algorithm must match the key that produced the string; a mismatched or malformed string
	 * comes back as EsfException wrapping InvalidKeySpecException.
	 */
	public static PrivateKey getPrivateKey(String key, Algorithm algorithm) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm.toString());

			EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(
					Base64Utils.decodeBytes(key));
			return keyFactory.generatePrivate(privateKeySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new EsfException(e);
		} catch (InvalidKeySpecException e) {
			throw new EsfException(e);
		}
	}

	public static PublicKey getPublicKey(String key, Algorithm algorithm) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm.toString());

			EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(
					Base64Utils.decodeBytes(key));
			return keyFactory.generatePublic(publicKeySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new EsfException(e);
		} catch (InvalidKeySpecException e) {
			throw new EsfException(e);
		}
	}

	public static String getKeyAsString(Key key) {
		return Base64Utils.encode(key.getEncoded());
	}
}
