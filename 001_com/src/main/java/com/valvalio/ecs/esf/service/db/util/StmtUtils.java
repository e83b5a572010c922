package com.valvalio.ecs.esf.service.db.util;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.ralsarex.base.component.Pager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;

/**
 * 原生态Stantement封装工具类
 * <p>
 * <ul>
 *   <li>没有解决数据库可能出现的排序操作问题
 * </ul>
 */
public abstract class StmtUtils {

	/** Map转存ResultSetConverter接口实现类 */
	private final static ResultSetConverter<Map<String, Object>> mapConverter = new ResultSetConverter<Map<String, Object>>() {
		// Keys are metadata column names. With duplicate names, such as two joined ID columns,
		// only the last value stays. Paged queries also yield an RN key.
		public Map<String, Object> convert(ResultSet rs) throws SQLException {
			ResultSetMetaData metaData = rs.getMetaData();
			final int columnCount = metaData.getColumnCount();
			Map<String, Object> map = new HashMap<String, Object>(columnCount);
			for (int i = 1; i <= columnCount; i++) {
				map.put(metaData.getColumnName(i), rs.getObject(i));
			}
			return map;
		}
	};

	/**
	 * 执行SQL语句<br>
	 * 其实安全性非常差，只适用于内部操作SQL，但不对外公开
	 * @param ds DataSource对象
	 * @param sql SQL语句
	 * @return boolean值
	 */
	public static boolean execute(DataSource ds, String sql) {
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = ds.getConnection();
			stmt = conn.createStatement();
			// JDBC execute returns true only when the first result is a result set, and false for
			// updates and DDL.
			return stmt.execute(sql);
		} catch (SQLException e) {
			throw new EsfException(e);
		} finally {
			// closeQuietly skips nulls and swallows close errors, so a failure before stmt exists
			// still frees the connection.
			DbUtils.closeQuietly(conn, stmt, null);
		}
	}

	/**
	 * 执行非select相关操作
	 * @param ds DataSource对象
	 * @param sql sql语句
	 * @param params 参数集合
	 * @return int值
	 */
	public static int executeUpdate(DataSource ds, String sql, Object... params) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = ds.getConnection();
			stmt = conn.prepareStatement(sql);
			// Parameters bind to placeholders 1..n in order. Calling with no params gives an empty
			// array, which binds nothing.
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			throw new EsfException(e);
		} finally {
			DbUtils.closeQuietly(conn, stmt, null);
		}
	}

	/**
	 * 执行select相关操作
	 * @param ds DataSource对象
	 * @param sql sql操作
	 * @param converter ResultSetConverter实现类
	 * @param params 操作参数集合
	 * @return 返回采用ResultSetConverter类实现List
	 */
	public static <T> List<T> executeQuery(DataSource ds,String sql, ResultSetConverter<T> converter, Object... params) {
		// A new callback is made per call, since its list keeps every row it has been given.
		MyResultSetCallback<T> myResultSetCallback = new MyResultSetCallback<T>(converter);
		executeQuery(ds, sql, myResultSetCallback, params);
		return (List<T>) myResultSetCallback.getResult();
	}
	
	/**
	 * 实现MyResultSetCallback
	 * @param <T>
	 */
	private static class MyResultSetCallback<T> implements ResultSetCallback{
		/**
		 * The list grows with each processResultSet call, so one instance serves one query.
		 */
		private final List<T> retList = new ArrayList<T>();
		private final ResultSetConverter<T> converter;
		
		public MyResultSetCallback(ResultSetConverter<T> converter){
			this.converter = converter;
		}
		
		public void processResultSet(ResultSet rs) throws SQLException{
			while (rs.next()) {
				retList.add(converter.convert(rs));
			}
		}
		
		public Object getResult(){
			return retList;
		}
		
	}

	/**
	 * 执行select相关操作<br>
	 * <strong>注意：</strong>采用ResultSetCallback.processResultSet读取结果集数据，执行完毕后连接、Statement和ResultSet均会关闭
	 * @param ds DataSource对象
	 * @param sql sql操作
	 * @param callback ResultSetCallback实现类
	 * @param params 操作参数集合
	 */
	public static void executeQuery(DataSource ds,String sql,ResultSetCallback callback,Object... params){
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = ds.getConnection();
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			// The callback must read all it needs here. The finally block closes the result set,
			// statement and connection.
			callback.processResultSet(rs);
		}catch(SQLException e){
			throw new EsfException(e);
		}finally{
			DbUtils.closeQuietly(conn,stmt,rs);
		}
	}
	
	/**
	 * 执行select相关操作,返回Map集合
	 * <p>主条件：非分页查询（不返回分页对象）且查询结果集较小
	 * <p>该操作类似于dbutils包中的MapListHandler实现
	 * @param ds DataSource对象
	 * @param sql sql操作
	 * @param params 操作参数集合
	 * @return 每行数据一个Map的集合
	 */
	public static List<Map<String, Object>> executeQuery(DataSource ds, String sql, Object... params) {
		return executeQuery(ds, sql, mapConverter, params);
	}
	
	/**
	 * 分页复杂操作<br>
	 * <p>从DataSource获得连接,重载executePage方法
	 * <p><strong>注意：</strong>
	 * 		<ul>
	 * 			<li>sql本身是否包含order by操作由调用方自行控制
	 * 			<li>可以使用之前2,3…10页的查询，该方法实现没有限制
	 * 			<li>如果是自己执行该方法，特别注意的是sql参数和params参数传递参数不同
	 * 		</ul>
	 * @param ds DataSource对象
	 * @param sql sql操作语句
	 * @param inMap 分页业务查询参数集合，必须键入PAGERKEY对象，PAGERKEY对象传参规范请参考Pager类
	 * @param params 如果是自己执行该方法，特别注意的是sql语句和params参数传递函数参数不同，该值包括通过inMap集合中的参数
	 * @return Map对象 PAGERVALUE 当前页数据；TOTALSIZE 数据查询总量
	 */
	public static Map executePage(DataSource ds, String sql,
			Map inMap,Object... params) {
		Connection conn = null;
		try {
			conn = ds.getConnection();
			// The page and count queries share this connection, which is closed after both finish.
			return executePage(conn, sql, inMap, mapConverter, params);
		} catch (SQLException e) {
			throw new EsfException(e);
		} finally {
			DbUtils.closeQuietly(conn);
		}
	}
	
	/**
	 * 分页复杂操作<br>
	 * <p>重载executePage方法
	 * <p><strong>注意：</strong>
	 * 		<ul>
	 * 			<li>sql本身是否包含order by操作由调用方自行控制
	 * 			<li>可以使用之前2,3…10页的查询，该方法实现没有限制
	 * 			<li>如果是自己执行该方法，特别注意的是sql参数和params参数传递参数不同
	 * 		</ul>
	 * @param conn 连接对象
	 * @param sql sql操作语句
	 * @param inMap 分页业务查询参数集合，必须键入PAGERKEY对象，PAGERKEY对象传参规范请参考Pager类
	 * @param converter ResultSet转换对象，实现ResultSetConverter类
	 * @param params 如果是自己执行该方法，特别注意的是sql语句和params参数传递函数参数不同，该值包括通过inMap集合中的参数
	 * @return Map对象 PAGERVALUE 当前页数据；TOTALSIZE 数据查询总量
	 */
	public static Map executePage(Connection conn, String sql,
			Map inMap, ResultSetConverter converter, Object... params) {
		return executePage(conn, sql, inMap, new MyResultSetCallback(converter), params);
	}	
	
	/**
	 * 分页复杂操作<br>
	 * <p>该内部实现方案如下：
	 * <ol>
	 * <li>构建符合分页参数查询sql
	 * <li>执行符合分页参数查询sql
	 * <li>执行查询数据总量sql
	 * </ol>
	 * <p><strong>注意：</strong>
	 * 		<ul>
	 * 			<li>sql本身是否包含order by操作由调用方自行控制
	 * 			<li>可以使用之前2,3…10页的查询，但是极端条件下没有效率可言
	 * 			<li>如果是自己执行该方法，特别注意的是sql参数和params参数传递参数不同
	 * 		</ul>
	 * @param conn 连接对象
	 * @param sql sql操作语句
	 * @param inMap 分页业务查询参数集合，必须键入PAGERKEY对象，PAGERKEY对象传参规范请参考Pager类；如果Pager中总量大于0，则不再查询总量
	 * @param callback ResultSet转换，提供结果处理方式
	 * @param params 如果是自己执行该方法，特别注意的是sql语句和params参数传递函数参数不同，该值包括通过inMap集合中的参数
	 * @return Map对象 PAGERVALUE 当前页数据；TOTALSIZE 数据查询总量
	 */
	public static Map executePage(Connection conn,String sql,Map inMap,ResultSetCallback callback,Object... params){
		Map ret = new HashMap();
		// Throws when inMap is null or has no PAGERKEY. A PAGERKEY mapped to null fails later with
		// NullPointerException.
		Pager pager = getPager(inMap);
		// 获得StartIndex
		int startIndex = pager.getStartIndex();
		// 获得原sql+pager所产生的新sql
		int pageSize = pager.getPageSize();
		String exeSql = buildPageSql(sql,startIndex, pageSize);
		// 执行sql
		List pagerValue = getPagerValue(conn, exeSql, callback, params);
		ret.put("PAGERVALUE", pagerValue);
		// 获得sql总量
		if(pager.getTotalSize() <= 0){
			ret.put("TOTALSIZE", getTotalSize(conn, buildtotalSizeSql(sql),params));
		}
		return ret;
	}

	/**
	 * 获得Pager值
	 * @param inMap
	 * @return
	 */
	private static Pager getPager(Map inMap) {
		if(inMap == null || inMap.containsKey("PAGERKEY") == false){
			throw new EsfException("分页数据不能为null。");
		}
		return (Pager) inMap.get("PAGERKEY");
	}
	
	/**
	 * 获得当前页元素集合
	 * @param conn 连接对象
	 * @param sql 查询sql语句
	 * @param callback ResultSet处理对象，实现ResultSetCallback类
	 * @param params 操作参数集合
	 * @return 返回callback处理得到的List
	 */
	private static List getPagerValue(Connection conn, String sql,
			ResultSetCallback callback, Object... params) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			callback.processResultSet(rs);
			// A custom callback must return a List from getResult, or this cast throws.
			return (List) callback.getResult();
		} catch (SQLException e) {
			// On failure the caller's connection is closed too. On success only the statement and
			// result set are closed, so the count query can reuse the connection.
			DbUtils.closeQuietly(conn, stmt, rs);
			throw new EsfException(e);
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(stmt);
		}
	}
	
	/**
	 * 获得查询记录量
	 * @param conn 连接对象
	 * @param sql 查询sql语句
	 * @param params 操作参数集合
	 * @return 数量
	 */
	private static int getTotalSize(Connection conn,String sql,Object...params){
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			// COUNT without GROUP BY returns exactly one row, so the result of next() is not
			// checked.
			rs.next();
			return rs.getInt(1);
		} catch (SQLException e) {
			// As in getPagerValue, a failure also closes the caller's connection.
			DbUtils.closeQuietly(conn, stmt, rs);
			throw new EsfException(e);
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(stmt);
		}
	}
	
	/**
	 * 构建分页sql
	 * @param sql 原sql语句
	 * @param startIndex 查询起始位置
	 * @param pageSize 每页页面大小
	 * @return
	 */
	private static String buildPageSql(String sql,int startIndex,int pageSize){
		// Example: sql "select * from t", startIndex 20 and pageSize 10 give "SELECT * FROM
		// (SELECT ROW_.*, ROWNUM RN FROM (select * from t) ROW_ WHERE ROWNUM <= 30) WHERE RN >
		// 20", which is rows 21 to 30. The outer RN filter is needed because Oracle never matches
		// ROWNUM > n, for n of 1 or more, in the query that assigns it.
		final String templSelect = "SELECT * FROM (SELECT ROW_.*, ROWNUM RN FROM (";
		final String templWhere = ") ROW_ WHERE ROWNUM <=";
		final String templWhere2 = ") WHERE RN >";
		final String space = " ";
		StringBuilder retSql = new StringBuilder();
		retSql.append(templSelect);
		retSql.append(sql);
		retSql.append(templWhere);
		retSql.append(space);
		// The sum is an int. Values near Integer.MAX_VALUE wrap negative, and the page comes back
		// empty.
		int endIndex = startIndex + pageSize;
		retSql.append(endIndex);
		retSql.append(templWhere2);
		retSql.append(space);
		retSql.append(startIndex);
		return retSql.toString();
	}
	
	/**
	 * 构建totalSize sql
	 * @param sql 原sql语句
	 * @return
	 */
	private static String buildtotalSizeSql(String sql){
		// The original sql, including any ORDER BY, stays inside the subquery, and ordering does
		// not change the count.
		final String templSelect = "SELECT COUNT(1) FROM (";
		
		StringBuilder retSql = new StringBuilder();
		retSql.append(templSelect);
		retSql.append(sql);
		retSql.append(')');
		return retSql.toString();
	}
}
