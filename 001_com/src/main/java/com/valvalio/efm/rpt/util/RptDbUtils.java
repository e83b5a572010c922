/*
 * Builds JDBC procedure-call SQL and opens report connections, either from a provider class named
 * by the connection description or from a JNDI data source; the caller owns the returned
 * connection and must close it.
 */
package com.valvalio.efm.rpt.util;

import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.efm.rpt.base.DbConnInfoGetter;
import com.valvalio.efm.rpt.bean.ReportProcedure;
import com.valvalio.efm.rpt.connection.ConnectionProvidable;
import com.valvalio.efm.rpt.extractor.RptExtractable;
import com.ralsarex.base.dao.DaoEngineUtils;
import com.ralsarex.base.exception.AppException;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;

import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

public class RptDbUtils {
	
	/**
	 * 根据存储过程生成执行存储过程的SQL
	 * @param procedure 存储过程
	 * @param extraSize 额外的参数个数
	 * @return 执行存储过程的SQL,例{call DEMO()}
	 */
	public static String getProcedureSql(ReportProcedure procedure, int extraSize) {
		// The placeholder count is the procedure's declared parameter count plus extraSize, so a
		// procedure with 2 parameters and extraSize 1 gets 3 placeholders.
		return "{call " + procedure.getName() + "("
				+ StrUtils.repeat("?", ",", procedure.getParamSize() + extraSize) + ")}";
	}

	/**
	 * 获取数据库连接.
	 * @param extractor 抽取器
	 * @param dbConn 数据库描述
	 * @return 数据库连接
	 */
	public static Connection getConnection(RptExtractable extractor, DbConnInfoGetter dbConn){
		Connection conn = null;
		try {
			// A non-empty provider class name takes precedence; the JNDI name is used only when no
			// provider is set.
			if(StringUtils.isNotEmpty(dbConn.getProvider())){
				ConnectionProvidable provider = (ConnectionProvidable)ClazzUtils.newInstance(dbConn.getProvider());
				conn = provider.getConnection(extractor);
			}
			else{
				DataSource ds = DaoEngineUtils.getDS(dbConn.getJndi());
				conn = ds.getConnection();
			}
		} 
		catch (Exception e) {
			// Any failure, including a bad class name or a failed JNDI lookup, surfaces as an
			// AppException with the cause attached.
			throw new AppException("获取数据库连接失败!", e);
		}
		return conn;
	}
}
