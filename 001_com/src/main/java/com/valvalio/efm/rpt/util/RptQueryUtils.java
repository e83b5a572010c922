/*
 * Small JDBC and serialization helpers: count wraps a query as a subquery to read its row total,
 * and sizeOf measures an object's serialized byte length.
 */
package com.valvalio.efm.rpt.util;

import com.ralsarex.base.exception.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.IOUtils;

/**
 * 报表查询使用的组件
 */
public class RptQueryUtils {
	/**
	 * 得到结果集的行数
	 * @param sql SQL查询语句
	 */
	public static int count(Connection conn, String sql) throws SQLException {
		Statement pst = null;
		ResultSet set = null;
		int count = 0;
		try {
			pst = conn.createStatement();
			// The query is inserted as plain text, so sql must be a complete SELECT; for "SELECT *
			// FROM T" this runs "SELECT COUNT(1) FROM (SELECT * FROM T)".
			sql = "SELECT COUNT(1) FROM (" + sql + ")";
			set = pst.executeQuery(sql);
			// Zero is returned if the count query yields no row.
			if (set.next()) {
				count = set.getInt(1);
			}
		} finally {
			// Only the statement and result set are closed here; the connection stays open for the
			// caller.
			DbUtils.closeQuietly(null, pst, set);
		}
		return count;
	}
	
	/**
	 * 检查对象序列化后字节长度
	 * @param object 对象
	 * @return 字节长度数
	 */
	public static long sizeOf(Object object) {  
        long size = 0; 
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
        ObjectOutputStream oos = null;  
        try {  
            oos = new ObjectOutputStream(baos);  
            oos.writeObject(object);  
            // The size includes the Java serialization stream header as well as the object's data.
            // An object that cannot be serialized raises an IOException, which is rethrown wrapped
            // in AppException.
            size = baos.toByteArray().length;
        }  
        catch (IOException e) {  
            throw new AppException(e);
        }  
        finally {  
            IOUtils.closeQuietly(oos);
            IOUtils.closeQuietly(baos);
        }  
        return size;  
    } 
}
