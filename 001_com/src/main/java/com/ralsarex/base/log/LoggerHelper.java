/*
 * Writes info-level log lines through one shared log4j logger, each prefixed with the province
 * code in brackets.
 */
package com.ralsarex.base.log;

import org.apache.log4j.Logger;

/**
 * 按省份写日志
 */
public class LoggerHelper {

	private static Logger logger = Logger.getLogger(LoggerHelper.class);

	/**
	 * 写一条日志，前面带上省份编码
	 */
	public static void writeLog(String province, String text) {
		logger.info("[" + province + "] " + text);
	}
}
