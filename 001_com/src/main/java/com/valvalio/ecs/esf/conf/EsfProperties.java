/*
 * Loads esf.properties from the classpath once, when the class initializes, into one shared
 * Properties object that every getter reads. An absent file leaves it empty, so getters return
 * null or their defaults, while an IOException during loading is rethrown as EsfException from
 * class initialization. Values are trimmed, and the typed getters use the default only for blank
 * values, so non-numeric text makes getInt throw NumberFormatException.
 */
package com.valvalio.ecs.esf.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.InOutUtils;

/**
 * 平台配置，读取类路径下的esf.properties，类初始化时加载一次；文件不存在时所有取值均返回默认值
 */
public class EsfProperties {
	private static final String FILE_NAME = "esf.properties";

	private static Properties props = new Properties();

	static {
		Resource res = new ClassPathResource(FILE_NAME);
		if (res.exists()) {
			InputStream is = null;
			try {
				is = res.getInputStream();
				props.load(is);
			} catch (IOException e) {
				throw new EsfException("加载" + FILE_NAME + "配置文件失败！", e);
			} finally {
				InOutUtils.closeQuietly(is);
			}
		}
	}

	public static String getProperty(String key) {
		return StringUtils.trim(props.getProperty(key));
	}

	public static String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}

	public static int getInt(String key, int defaultValue) {
		String value = getProperty(key);
		return StringUtils.isBlank(value) ? defaultValue : Integer.parseInt(value);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		String value = getProperty(key);
		// Boolean.valueOf ignores case and gives false for anything but true, so "yes" yields
		// false, not the default.
		return StringUtils.isBlank(value) ? defaultValue : Boolean.valueOf(value).booleanValue();
	}
}
