/*
 * Signs and verifies UTF-8 text with DSA, carrying signatures as Base64 strings. Each public call
 * gets a new Signature and initialises it for signing or verifying. Only then is the text fed
 * through update, and sign or verify is called last, the order Signature requires. The overloads
 * that take key strings parse the key as DSA through KeyUtils.
 */
package com.valvalio.ecs.esf.base.sec.utils;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public abstract class SignUtils {
	protected final static String ALGORITHM = "DSA";

	private static Signature getSignature(){
		try {
			// In the standard JDK providers, the name "DSA" selects SHA1withDSA.
			return Signature.getInstance(ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			throw new EsfException(e);
		}
	}

	private static byte[] sign(Signature signet, String info) {
		try {
			signet.update(ByteUtils.getUTF8Bytes(info));

			return signet.sign();
		} catch (SignatureException e) {
			throw new EsfException(e);
		}
	}

	private static boolean verify(Signature signet,String info, String signed) {
		try {
			signet.update(ByteUtils.getUTF8Bytes(info));

			// A signature that does not match gives false. One that is not a valid DSA encoding
			// throws SignatureException, which is rethrown as EsfException.
			return signet.verify(Base64Utils.decodeBytes(signed));
		} catch (SignatureException e) {
			throw new EsfException(e);
		}
	}

	public static String sign(String info, PrivateKey key) {
		Signature signet = getSignature();
		try {
			signet.initSign(key);
		} catch (InvalidKeyException e) {
			throw new EsfException(e);
		}
		
		byte[] signed = sign(signet, info);

		return Base64Utils.encode(signed);
	}

	public static String sign(String info, String privateKey) {
		return sign(info, KeyUtils.getPrivateKey(privateKey, KeyUtils.Algorithm.DSA));
	}

	public static boolean verify(String info, PublicKey key, String signed) {
		Signature signet = getSignature();
		try {
			signet.initVerify(key);
		} catch (InvalidKeyException e) {
			throw new EsfException(e);
		}

		return verify(signet, info, signed);
	}

	public static boolean verify(String info, String publicKey, String signed) {
		return verify(info, KeyUtils.getPublicKey(publicKey, KeyUtils.Algorithm.DSA), signed);
	}
}
