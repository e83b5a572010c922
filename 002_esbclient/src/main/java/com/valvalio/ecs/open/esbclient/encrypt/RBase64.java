/*
 * Wraps Commons Codec's Base64 string encoding of a byte array.
 */
package com.valvalio.ecs.open.esbclient.encrypt;

import org.apache.commons.codec.binary.Base64;

public class RBase64 {

	/**
	 * BASE64编码,不换行
	 */
	public static String encode(byte[] data) {
		return Base64.encodeBase64String(data);
	}

}
