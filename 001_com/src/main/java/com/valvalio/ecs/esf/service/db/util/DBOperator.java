package com.valvalio.ecs.esf.service.db.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;

/**
 * 数据库操作基本类
 */
public class DBOperator {
	/**
	 * Each instance has one connection, opened by the constructor and held until close(). Every
	 * call shares it.
	 */
	private Connection conn = null;
	private QueryRunner qr = new QueryRunner();

	/**
	 * @param url 连接语句
	 * @param usr 用户名
	 * @param password 密码
	 */
	public DBOperator(String url, String usr, String password) {
		try {
			conn = getConnection(url, usr, password);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param ds 数据源
	 */
	public DBOperator(DataSource ds) {
		try {
			conn = ds.getConnection();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获得数据库连接
	 * @param url 连接语句
	 * @param usr 用户名
	 * @param psWord 密码
	 * @return 连接对象
	 * @throws SQLException .
	 */
	private Connection getConnection(String url, String usr, String psWord) throws SQLException {
		// Only the Oracle driver is loaded, so the url must be one it accepts.
		String className = "oracle.jdbc.driver.OracleDriver";
		DbUtils.loadDriver(className);
		return DriverManager.getConnection(url, usr, psWord);
	}

	/**
	 * 执行drop table 语句
	 * @param tableName 表名
	 */
	public void dropTable(String tableName) {
		try {
			// The name goes into the SQL text as given. Failures are printed, not thrown.
			qr.update(conn, "DROP TABLE " + tableName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行insert、update、delete等语句
	 * @param sqlStr sql语句
	 * @param parmas sql数据值
	 */
	public void executeUpdate(String sqlStr, Object... parmas) {
		try {
			qr.update(conn, sqlStr, parmas);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		try {
			DbUtils.close(conn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交当前连接的操作
	 * 
	 */
	public void commit() {
		try {
			// JDBC connections start in auto-commit mode. Unless that was turned off, updates are
			// already committed by this point.
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
