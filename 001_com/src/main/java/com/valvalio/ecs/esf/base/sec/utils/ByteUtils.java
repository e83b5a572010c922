/*
 * Converts between strings and bytes in UTF-8 through one shared Charset, so no encoding exception
 * can arise.
 */
package com.valvalio.ecs.esf.base.sec.utils;

import java.nio.charset.Charset;

/**
 * 字节与UTF-8字符串互转
 */
public class ByteUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] getUTF8Bytes(String str) {
		return str.getBytes(UTF8);
	}

	public static String newUTF8String(byte[] bytes) {
		return new String(bytes, UTF8);
	}
}
