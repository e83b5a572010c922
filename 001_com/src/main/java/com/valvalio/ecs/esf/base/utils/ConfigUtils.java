/*
 * Feeds each data line of a comma-separated config stream to a LineConverter.
 */
package com.valvalio.ecs.esf.base.utils;

import java.io.InputStream;
import java.util.List;

/**
 * 逗号分隔配置文件读取工具类
 */
public class ConfigUtils {
	/**
	 * 逐行读取配置：去掉首尾空白，跳过空行和#开头的注释行，按逗号拆分并去掉每段首尾空白，
	 * 段数不少于minFields时交给转换器处理
	 */
	public static void loadConfig(InputStream is, int minFields, LineConverter converter) {
		List<String> lines = InOutUtils.readLines(is);
		for (String line : lines) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			// split drops trailing empty fields, so "a,b,," yields two fields and may fall below
			// minFields.
			String[] fields = line.split(",");
			if (fields.length < minFields) {
				continue;
			}
			for (int i = 0; i < fields.length; i++) {
				fields[i] = fields[i].trim();
			}
			converter.convert(fields);
		}
	}
}
