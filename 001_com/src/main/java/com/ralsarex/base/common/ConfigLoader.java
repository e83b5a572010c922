/*
 * Loads ejb.properties and web.properties from the classpath once, during class initialisation,
 * and answers trimmed lookups from them. A file that does not exist leaves its property set empty,
 * so every lookup returns null or the given default. A file that exists but cannot be read throws
 * AppException from the static block, so class initialisation fails. The boolean getters parse the
 * trimmed value with Boolean.valueOf: anything other than a case-insensitive "true", including
 * null, yields false.
 */
package com.ralsarex.base.common;

import com.ralsarex.base.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class ConfigLoader {
	
	private static Properties ejbProps = new Properties();
	
	private static Properties webProps;
	
	static {
		Resource res = new ClassPathResource("ejb.properties");
		if (res.exists()) {
			try (InputStream in = res.getInputStream()) {
				ejbProps.load(in);
			} catch (IOException e) {
				throw new AppException("加载ejb.properties配置文件失败！", e);
			}
		}
		
		webProps = new Properties();
		Resource webRes = new ClassPathResource("web.properties");
		if (webRes.exists()) {
			try (InputStream in = webRes.getInputStream()) {
				webProps.load(in);
			} catch (IOException e) {
				throw new AppException("加载web.properties配置文件失败！", e);
			}
		}
	}
	
	public static String getEjbConfigValue(String key) {
		// StringUtils.trim passes null through, so an unset key with no default returns null
		// rather than an empty string.
		return StringUtils.trim(ejbProps.getProperty(key));
	}
	
	public static String getEjbConfigValue(String key, String defaultValue) {
		return StringUtils.trim(ejbProps.getProperty(key, defaultValue));
	}
	
	public static boolean getBoolEjbConfig(String key, String defaultValue) {
	    String configValue = getEjbConfigValue(key, defaultValue);
	    return Boolean.valueOf(configValue);
	}
	
	public synchronized static String getWebConfigValue(String key) {
		return StringUtils.trim(webProps.getProperty(key));
	}
	
	public synchronized static String getWebConfigValue(String key, String defaultValue) {
		return StringUtils.trim(webProps.getProperty(key, defaultValue));
	}
	
	public static boolean getBoolWebConfig(String key, String defaultValue) {
	    String configValue = getWebConfigValue(key, defaultValue);
	    return Boolean.valueOf(configValue);
	}
}
