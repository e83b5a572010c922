/*
 * Signs UTF-8 data with HMAC-SHA256 keyed by the UTF-8 bytes of the key and returns the 32-byte
 * MAC as 64 lowercase hex characters.
 */
package com.valvalio.ecs.open.esbclient.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class HmacSHA256Encrypt {

	/**
	 * HmacSHA256签名,返回十六进制字符串
	 */
	public static String hmacSHA256(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return Hex.encodeHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

}
