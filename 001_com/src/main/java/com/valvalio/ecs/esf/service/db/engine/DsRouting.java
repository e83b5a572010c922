/*
 * Holds the table of data source routes. Each converted config record yields one Route, made of a
 * name pattern, a transaction type of jta or jdbc, a JNDI name and an optional provider URL. Every
 * load replaces the whole list. getRoute loads lazily from the file named by the DsRoutingFileName
 * property (default dsrouting.conf) and returns the first route whose pattern matches. All entry
 * points synchronize on the class, so a lookup never runs during a load.
 */
package com.valvalio.ecs.esf.service.db.engine;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.ConfigUtils;
import com.valvalio.ecs.esf.base.utils.GenericUtils;
import com.valvalio.ecs.esf.base.utils.InOutUtils;
import com.valvalio.ecs.esf.base.utils.LineConverter;
import com.valvalio.ecs.esf.conf.EsfProperties;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 数据源路由
 * 
 * 数据源路由决定着增删改查的DAO用哪个数据源。每个数据源都有个名字dsName，
 * 通过dsName查找路由，查找不到的话抛异常。
 */
public abstract class DsRouting {
	/**
	 * Its fields are set only by the parser in loadConfig, and getRoute reads dsName as a wildcard
	 * pattern.
	 */
	public static class Route {
		/** 数据源逻辑名 */
		private String dsName;
		/** 命名服务地址，未配置时为空串 */
		private String providerUrl;
		/** 是否支持XA事务 */
		private boolean xa;
		/**
		 * 命名上下文所需的配置信息
		 */
		private Map<String, String> properties;

		public boolean isXa() {
			return this.xa;
		}

		public Map<String, String> getProperties() {
			return this.properties;
		}
	}

	/**
	 * Stays null until the first load, which tells getRoute to load lazily.
	 */
	private static ArrayList<Route> routes = null;

	/**
	 * 加载路由配置字符串 。<br>
	 * <p>
	 * 此加载路由配置字符串和 {@link #loadConfig(String)}同理，
	 * 只是此方法是直接加载自定义的路由配置字符串,而loadConfig是从路由文件中中加载路由配置字符串
	 * 
	 * @param configString
	 *            路由文件配置字符串
	 */
	public static synchronized void loadConfigString(String configString) {
		InputStream inStream = IOUtils.toInputStream(configString);
		loadConfig(inStream);
	}

	/**
	 * 加载路由文件 。<br>
	 * <p>
	 * 路由文件中的一行数据即是一个路由(Route)。
	 * 
	 * @param configFileName
	 *            路由文件配置路径
	 */
	public static synchronized void loadConfig(String configFileName) {
		InputStream inStream = InOutUtils.readFileToStream(configFileName);
		loadConfig(inStream);
	}

	public static synchronized void loadConfig(InputStream is) {
		// Routes are gathered into a fresh list and published only after the stream has been fully
		// read, so the previous table stays in use until then.
		final ArrayList<Route> loaded = GenericUtils.newArrayList();
		ConfigUtils.loadConfig(is, 3, new LineConverter() {
			@Override
			public void convert(String[] fields) {
				Route route = new Route();
				route.dsName = fields[0].trim();
				// fields[1] is compared untrimmed and case-insensitively, so JTA or jdbc passes
				// and anything else throws.
				route.xa = StringUtils.equalsIgnoreCase(fields[1], "jta");
				if (!route.xa && !StringUtils.equalsIgnoreCase(fields[1], "jdbc")) {
					throw new EsfException(fields[1] + "既不是jta也不是jdbc");
				}
				String jndiName = fields[2].trim();
				// The fourth field is optional, and without it providerUrl is the empty string,
				// never null.
				if (fields.length > 3) {
					route.providerUrl = fields[3].trim();
				} else {
					route.providerUrl = "";
				}
				// For example, fields order*, JDBC and jdbc/Ord give xa false, providerUrl "" and
				// properties {DataSource=jdbc/Ord}.
				Map<String, String> properties = GenericUtils.newHashMap(3);
				properties.put("DataSource", jndiName);
				// Naming context entries are added only when a provider URL was given.
				if (route.providerUrl.length() > 0) {
					properties.put("context.java.naming.factory.initial", "weblogic.jndi.WLInitialContextFactory");
					properties.put("context.java.naming.provider.url", route.providerUrl);
				}
				route.properties = properties;
				loaded.add(route);
			}
		});

		loaded.trimToSize();
		routes = loaded;
	}

	/**
	 * 获得路由 。<br>
	 * <p>
	 * 一个Dao根据此方法确定自己所用的数据源
	 * 
	 * @param dsName
	 *            数据源逻辑名，与路由中的名字按通配符匹配，* 和 ?分别是任意字符和单个字符的匹配
	 * 
	 * @return 路由对象
	 */
	public static synchronized Route getRoute(String dsName) {
		if (routes == null) {
			loadConfig(EsfProperties.getProperty("DsRoutingFileName", "dsrouting.conf"));
		}
		for (Route route : routes) {
			// route.dsName is the pattern and matching is case-sensitive, so ds* matches ds01 but
			// not DS01. The earlier route wins when several match.
			if (FilenameUtils.wildcardMatch(dsName, route.dsName)) {
				return route;
			}
		}
		throw new EsfException("没有找到数据源配置(DsName:" + dsName + ")");
	}
}
