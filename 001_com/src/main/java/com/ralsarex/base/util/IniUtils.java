/*
 * Turns an INI stream into trimmed lines with blank lines and ';' comment lines dropped, then
 * collects the lines under a named section. parseIniSection expects that trimmed output, because
 * it only treats a line as a header when '[' is its very first character and ']' its very last.
 */
package com.ralsarex.base.util;

import com.ralsarex.base.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class IniUtils {

	/**
	 * <p>
	 * 解析INI格式
	 * </p>
	 * 
	 * @param lines
	 * @param sectionName
	 *            section的名称
	 * @param unique
	 *            是否只允许一个
	 * @return
	 */
	public static List<String> parseIniSection(List<String> lines, String sectionName, boolean unique) {
		boolean validLineFlag = false;
		boolean foundSection = false;
		List<String> ret = new ArrayList<String>();
		for (String line : lines) {
			if (line.startsWith("[") && line.endsWith("]")) {
				String sectionStr = StringUtils.substringBetween(line, "[", "]");
				String currName = StringUtils.trim(sectionStr);
				// Header names are trimmed and compared ignoring case, so "[ Db ]" matches "db".
				// Lines before the first header are never collected.
				if (StringUtils.equalsIgnoreCase(currName, sectionName)) { // 开始添加到结果集
					validLineFlag = true;
					// With unique set, a second matching header throws. Otherwise the bodies of
					// repeated sections are appended in file order.
					if (unique && foundSection) {
						throw new AppException("不允许多个段存在:" + sectionName);
					}
					foundSection = true;
				} else { // 不是本段开始，不添加
					validLineFlag = false;
				}
				continue;
			} else {
				if (validLineFlag) {
					ret.add(line);
				}
			}
		}
		return ret;
	}

	/**
	 * <p>
	 * 去掉空白行和注释行
	 * </p>
	 * 
	 * @param in
	 * @return
	 */
	public static List<String> getValidLines(InputStream in) {
		List<String> ret = new ArrayList<String>();
		try {
			List<String> lines = IOUtils.readLines(in);
			for (String line : lines) {
				line = StringUtils.trim(line);
				if (StringUtils.isEmpty(line) || line.startsWith(";")) {
					continue;
				}
				ret.add(line);
			}
		} catch (IOException ex) {
			throw new AppException("INI读取失败", ex);
		} finally {
			IOUtils.closeQuietly(in);
		}
		return ret;
	}

}
