package com.valvalio.efm.rpt.base;

/**
 * 获得报表普通查询过程时使用的数据库数据源信息
 * 
 */
public interface DbConnInfoGetter {
	    /**
	     * 获得JNDI
	     */
		String getJndi();

		/**
		 * 获得数据库的供应商
		 */
	    String getProvider();
}
