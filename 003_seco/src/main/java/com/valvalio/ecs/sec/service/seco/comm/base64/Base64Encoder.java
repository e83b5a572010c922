/*
 * Encodes raw bytes to Base64 bytes with Bouncy Castle's Base64.
 */
package com.valvalio.ecs.sec.service.seco.comm.base64;

import org.bouncycastle.util.encoders.Base64;

public class Base64Encoder {
	
	public static byte[] encode(byte[] data) {
		return Base64.encode(data);
	}
}
