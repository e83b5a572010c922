/*
 * Caches data sources by name. Each one is looked up through JNDI on its first request, using the
 * properties of its route, and all access is synchronized on the class.
 */
package com.valvalio.ecs.esf.service.db.util;

import com.valvalio.ecs.esf.service.db.engine.DsRouting;
import com.ibatis.sqlmap.engine.datasource.JndiDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 根据数据源配置参数获得数据源对象
 */
@SuppressWarnings("all")
public abstract class DsUtils {

	private static final Map<String, DataSource> dsMap = new HashMap<String, DataSource>();
	
	/**
	 * 获得默认数据源
	 * @return
	 */
	public synchronized static DataSource getDs(){
		return getDs("");
	}

	/**
	 * 根据数据源名称获得数据源
	 * @param dsName 数据源名称
	 * @return 数据源对象
	 */
	public synchronized static DataSource getDs(String dsName) {
		DataSource ds = dsMap.get(dsName);
		if (ds == null) {
			// A null name uses the route for "" but is cached under the null key, so null and ""
			// keep separate entries.
			DsRouting.Route route = DsRouting.getRoute(dsName == null ? "" : dsName);
			JndiDataSourceFactory jndiDs = new JndiDataSourceFactory();
			jndiDs.initialize(route.getProperties());
			ds = jndiDs.getDataSource();
			dsMap.put(dsName, ds);
		}
		return ds;
	}
}
