/*
 * Extends commons-lang StringUtils with splitting, value mapping, and parsing of a brace-enclosed
 * key:value list. It also adds GBK byte helpers, where substrb measures each character with
 * getBytes.
 */
package com.valvalio.ecs.esf.base.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.valvalio.ecs.esf.base.exception.EsfException;

/**
 * 字符串工具类
 */
public class StrUtils extends StringUtils {
	/**
	 * 计算字节长度及按字节截取时使用的编码
	 */
	private static final String BYTES_CHARSET = "GBK";

	/**
	 * 按分隔符拆分字符串
	 * 
	 * @param str
	 *            字符串，为null时返回空数组
	 * @param separator
	 *            分隔符
	 * @param trim
	 *            true时去掉每段的首尾空白并丢弃空段，false时保留每一段（包括空段）
	 * @return 拆分后的数组
	 */
	public static String[] split(String str, String separator, boolean trim) {
		// Every token is kept, including empty ones between adjacent separators; e.g. "a,,b" with
		// "," gives ["a","","b"].
		String[] tokens = splitByWholeSeparatorPreserveAllTokens(str, separator);
		if (tokens == null) {
			return new String[0];
		}
		if (!trim) {
			return tokens;
		}

		String[] trimmed = new String[tokens.length];
		int count = 0;
		for (String token : tokens) {
			String t = token.trim();
			if (t.length() > 0) {
				trimmed[count++] = t;
			}
		}
		String[] ret = new String[count];
		System.arraycopy(trimmed, 0, ret, 0, count);
		return ret;
	}

	/**
	 * 值映射，映射串形如"原值,映射值,原值,映射值[,默认值]"；元素个数为奇数时最后一个为未匹配时的默认值，
	 * 否则未匹配时返回原值
	 */
	public static String decode(String value, String mapping) {
		String[] arr = mapping.split(",");
		int i = 0;
		// Pairs are tested in order and the first match wins; e.g. value "2" with "1,A,2,B,X"
		// gives "B", and "3" falls through to the default "X".
		for (; i < arr.length - 1; i += 2) {
			if (equals(value, arr[i])) {
				return arr[i + 1];
			}
		}
		if (arr.length - i == 1) {
			return arr[i];
		}
		return value;
	}

	/**
	 * 解析形如"{key:value, key:value}"的字符串
	 * 
	 * @return 解析后的Map，格式不正确时返回null
	 */
	public static Map<String, String> parseMapStr(String str) {
		String s = trim(str);
		if (isEmpty(s)) {
			return null;
		}
		int posLeftBrace = s.indexOf('{');
		if (posLeftBrace < 0) {
			return null;
		}
		// Only the first brace pair is read; text after the first '}' is ignored.
		int posRightBrace = s.indexOf('}', posLeftBrace + 1);
		if (posRightBrace < 0) {
			return null;
		}
		String mapped = s.substring(posLeftBrace + 1, posRightBrace).trim();
		if (isEmpty(mapped)) {
			return null;
		}
		// Runs of commas with surrounding spaces count as one separator.
		String[] entries = mapped.split("(\\s*,\\s*)+");
		if (entries.length == 0) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>(entries.length);
		for (String entry : entries) {
			// Only the first two colon parts are used: "a:b:c" maps a to b, and "a" alone maps a
			// to "".
			String[] kv = entry.split(":");
			String key = "";
			String val = "";
			if (kv.length > 0) {
				key = kv[0].trim();
			}
			if (kv.length > 1) {
				val = kv[1].trim();
			}
			// Entries with an empty key are dropped, and a repeated key keeps its last value.
			if (isNotEmpty(key)) {
				map.put(key, val);
			}
		}
		return map;
	}

	/**
	 * 取字符串的字节（GBK编码）
	 */
	public static byte[] getBytes(String str) {
		try {
			// GBK is named as a constant, so the UnsupportedEncodingException branch covers only a
			// runtime that lacks that charset.
			return str.getBytes(BYTES_CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * 按字节长度截取字符串，不截断半个字符
	 */
	public static String substrb(String str, int len) {
		if (str == null) {
			return null;
		}
		int bytes = 0;
		for (int i = 0; i < str.length(); i++) {
			// Each character is encoded on its own; e.g. len 3 on "a中b" counts 1, then 3, then 4
			// bytes and returns "a中".
			bytes += getBytes(str.substring(i, i + 1)).length;
			if (bytes > len) {
				return str.substring(0, i);
			}
		}
		return str;
	}
}
