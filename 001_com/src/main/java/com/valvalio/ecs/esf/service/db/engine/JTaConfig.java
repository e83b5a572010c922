/*
 * Reads providerUrl and transactionTimeout from a properties file, with the getters loading
 * jta.properties lazily. A missing timeout defaults to 30, and a non-numeric one throws
 * NumberFormatException.
 */
package com.valvalio.ecs.esf.service.db.engine;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.InOutUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** JTA配置 */
public abstract class JTaConfig {
	private static String providerUrl;
	private static Integer transactionTimeout;

	public static synchronized void loadConfig(String configFileName) {
		InputStream ins = InOutUtils.readFileToStream(configFileName);
		Properties prop = new Properties();
		try {
			prop.load(ins);
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new EsfException("加载jta.properties文件失败", e);
		}
		// A file without providerUrl leaves the field null, so each getProviderUrl call loads the
		// file again.
		providerUrl = prop.getProperty("providerUrl");
		transactionTimeout = Integer.valueOf(prop.getProperty("transactionTimeout", "30"));
	}

	public static synchronized String getProviderUrl() {
		if (providerUrl == null)
			loadConfig("jta.properties");
		return providerUrl;
	}

	public static synchronized int getTransactionTimeout() {
		if (transactionTimeout == null)
			loadConfig("jta.properties");
		return transactionTimeout;
	}
}
