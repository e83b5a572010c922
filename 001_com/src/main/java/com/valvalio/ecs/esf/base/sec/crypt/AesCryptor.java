/*
 * Supplies BaseCryptor with an AES/CBC/PKCS7Padding cipher from the Bouncy Castle provider, built
 * anew for each call. The stored key string is widened to a valid AES key length and paired with
 * constant IV bytes, so the same key string gives matching encrypt and decrypt setups.
 */
package com.valvalio.ecs.esf.base.sec.crypt;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AesCryptor extends BaseCryptor {

	public AesCryptor() {
		super();
	}

	public AesCryptor(String key) {
		super(key);
	}

	protected Cipher getCipher(boolean isEncrypt) {
		// Both modes use these same IV bytes; CBC decryption recovers the data only with the IV
		// that was used to encrypt it.
		byte[] iv = { (byte) 0x38, (byte) 0x37, (byte) 0x36, (byte) 0x35,
				(byte) 0x34, (byte) 0x33, (byte) 0x32, (byte) 0x31,
				(byte) 0x38, (byte) 0x37, (byte) 0x36, (byte) 0x35,
				(byte) 0x34, (byte) 0x33, (byte) 0x32, (byte) 0x31 };
		IvParameterSpec paramSpec = new IvParameterSpec(iv);

		// The provider must be registered before getInstance asks for "BC". addProvider leaves an
		// installed provider in place and returns -1, so repeating it on each call adds nothing.
		Security.addProvider(new BouncyCastleProvider());
		try {
			byte[] rawkey = StringUtils.leftPad(getKey(), 16, 'L').getBytes(
					"UTF-8"); // AES的密钥必须是16、24或32
			// bytes，将长度补全为16，再在右边以0补全或截取为16、24或32 bytes
			rawkey = Arrays.copyOf(rawkey, rawkey.length > 24 ? 32
					: (rawkey.length > 16 ? 24 : 16));
			SecretKeySpec secretKey = new SecretKeySpec(rawkey, "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
			cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					secretKey, paramSpec);

			return cipher;
		} catch (UnsupportedEncodingException e) {
			throw new EsfException(e);
		} catch (InvalidKeyException e) {
			throw new EsfException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new EsfException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new EsfException(e);
		} catch (NoSuchProviderException e) {
			throw new EsfException(e);
		} catch (NoSuchPaddingException e) {
			throw new EsfException(e);
		}
	}

}
