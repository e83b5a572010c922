/*
 * Decodes Base64 bytes to raw bytes with Bouncy Castle's Base64.
 */
package com.valvalio.ecs.sec.service.seco.comm.base64;

import org.bouncycastle.util.encoders.Base64;

public class Base64Decoder {
	
	public static byte[] decode(byte[] data) {
		return Base64.decode(data);
	}
}
