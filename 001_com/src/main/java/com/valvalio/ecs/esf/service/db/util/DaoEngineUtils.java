package com.valvalio.ecs.esf.service.db.util;

import com.valvalio.ecs.esf.service.db.engine.DaoEngine;
import com.valvalio.ecs.esf.service.db.engine.EDao;

/**
 * DaoEngine获得方式
 */
public abstract class DaoEngineUtils {
	
	/**
	 * 获得EDao
	 * @param sqlmapFile sqlmap资源文件
	 * @return EDao对象
	 */
	public static EDao getDao2(String sqlmapFile) {
		// The empty data source name means the default data source, as in getDao.
		return getDao2(sqlmapFile, "");
	}
	
	/**
	 * 获得EDao
	 * @param sqlmapFile sqlmap资源文件
	 * @param dsName 数据源名称
	 * @return EDao对象
	 */
	public static EDao getDao2(String sqlmapFile, String dsName) {
		// Both variants go through the single DaoEngine instance.
		return DaoEngine.getInstance().getDao2(sqlmapFile, dsName);
	}

	/**
	 * 获得EDao，使用默认数据源
	 * @param sqlfile sqlfile
	 * @return EDao对象
	 */
	public static EDao getDao(String sqlfile){
		// An empty name selects the default data source.
		return getDao(sqlfile,"");
	}
	
	/**
	 * 获得EDao
	 * @param sqlfile sqlfile
	 * @param dsName 数据源名称
	 * @return EDao对象
	 */
	public static EDao getDao(String sqlfile, String dsName){
		return DaoEngine.getInstance().getDao(sqlfile,dsName);
	}

}
