/*
 * Wraps commons-codec Base64 so callers can pass and receive either byte arrays or strings. The
 * string forms convert through ByteUtils and then call the byte-array forms.
 */
package com.valvalio.ecs.esf.base.sec.utils;

import org.apache.commons.codec.binary.Base64;

public abstract class Base64Utils {

	public static byte[] encodeBytes(byte[] str) {
		// The single-argument encodeBase64 adds no line breaks, so the output is one unbroken
		// string.
		return Base64.encodeBase64(str);
	}

	public static byte[] encodeBytes(String str) {
		return encodeBytes(ByteUtils.getUTF8Bytes(str));
	}

	public static String encode(String str) {
		return encode(ByteUtils.getUTF8Bytes(str));
	}

	public static String encode(byte[] str) {
		return ByteUtils.newUTF8String(encodeBytes(str));
	}

	public static String decode(String str) {
		return decode(ByteUtils.getUTF8Bytes(str));
	}

	public static String decode(byte[] str) {
		return ByteUtils.newUTF8String(decodeBytes(str));
	}

	public static byte[] decodeBytes(byte[] str) {
		return Base64.decodeBase64(str);
	}

	public static byte[] decodeBytes(String str) {
		return decodeBytes(ByteUtils.getUTF8Bytes(str));
	}
}
