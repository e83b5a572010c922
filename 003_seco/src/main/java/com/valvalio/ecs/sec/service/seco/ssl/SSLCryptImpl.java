/*
 * Wraps TripleDesUtil for text: the hex key becomes raw bytes, encode encrypts the UTF-8 bytes and
 * Base64-encodes the ciphertext, and decode undoes these steps in reverse order with the same
 * fixed IV.
 */
package com.valvalio.ecs.sec.service.seco.ssl;

import com.valvalio.ecs.sec.service.seco.comm.base64.Base64Decoder;
import com.valvalio.ecs.sec.service.seco.comm.base64.Base64Encoder;
import com.valvalio.ecs.sec.service.seco.comm.tripledes.TripleDesUtil;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Hex;

public class SSLCryptImpl implements SSLCrypt {
	
	private static final String CHARSET = "UTF-8";

	public String decode(String data, String key) throws Exception {
		byte[] dataByte = data.getBytes(CHARSET);
		byte[] keyByte = Hex.decode(key);
		// 使用BASE64解码
		byte[] base64DataByte = Base64Decoder.decode(dataByte);
		// A key not matching the one used to encrypt usually fails here with a padding exception.
		byte[] ret = TripleDesUtil.doCipherFinal(keyByte, base64DataByte, Cipher.DECRYPT_MODE);
		return new String(ret, CHARSET);
	}

	public String encode(String data, String key) throws Exception {
		byte[] dataByte = data.getBytes(CHARSET);
		byte[] keyByte = Hex.decode(key);
		byte[] ret = TripleDesUtil.doCipherFinal(keyByte, dataByte, Cipher.ENCRYPT_MODE);
		// 使用BASE64编码
		return new String(Base64Encoder.encode(ret), CHARSET);
	}
}
