/*
 * Runs a stored procedure through either the central or the provincial DAO and copies what it
 * returns into an EssReportData. The constructor builds both DAOs for one subsystem. centerReport
 * and provinceReport differ only in which DAO supplies the connection. essReport binds a fixed
 * 15-parameter call: a function code, ten in/out echo values, two paging bounds, a total count
 * that goes in and out, and a result cursor. After execution it reads back the echoes, the total,
 * the column names and every cursor row.
 */
package com.ralsarex.base.component;

import com.ralsarex.base.dao.CenterDao;
import com.ralsarex.base.dao.EssDao;
import com.ralsarex.base.dao.ProvinceDao;
import com.ralsarex.ess.base.context.EjfContext;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.jdbc.OracleTypes;

import org.apache.commons.dbutils.DbUtils;

public class EssReport {
    private CenterDao centerDao;

    private ProvinceDao proinceDao;

    public EssReport(String subsysid, EjfContext ejfContext) {
        centerDao = new CenterDao(subsysid);
        proinceDao = new ProvinceDao(subsysid);
        // CenterDao's constructor already loaded its resources, and its LoadResource ignores the
        // context, so for it this call repeats that load.
        centerDao.LoadResource(ejfContext);
        proinceDao.LoadResource(ejfContext);
    }

    /**
     * 以中心库权限为出口进行报表数据的查询
     * 
     * @param procedureName
     * @param funcCode
     * @param pager
     * @param vars
     * @return
     * @throws SQLException
     */
    public EssReportData centerReport(String procedureName, String funcCode, Pager pager, String... vars) throws SQLException {
        return essReport(centerDao, procedureName, funcCode, pager, vars);
    }

    /**
     * 以省级库权限为出口进行报表数据的查询
     * 
     * @param procedureName
     * @param funcCode
     * @param pager
     * @param vars
     * @return
     * @throws SQLException
     */
    public EssReportData provinceReport(String procedureName, String funcCode, Pager pager, String... vars) throws SQLException {
        return essReport(proinceDao, procedureName, funcCode, pager, vars);
    }

    /**
     * 事实上的报表查询方法
     * 
     * @param dao
     * @param spName
     * @param funcCode
     * @param pager
     * @param vars
     * @return
     * @throws SQLException
     */
    public static EssReportData essReport(EssDao dao, String spName, String funcCode, Pager pager, String... vars)
                    throws SQLException {
        Connection conn = null;
        CallableStatement cs = null;
        ResultSet rs = null;
        EssReportData erd = new EssReportData();
        try {
            conn = dao.getSession();
            // The procedure must take exactly 15 parameters, in the order bound below.
            cs = conn.prepareCall("{call " + spName + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            cs.setString(1, funcCode); // 输入参数1 -- 功能类型
            int i = 0;
            // Only the first ten vars are bound and any extra ones are ignored. Slots 2 to 11 are
            // both input and output, so vars[0] goes to parameter 2 and vars[9] to parameter 11.
            for (i = 0; i < vars.length && i < 10; i++) {
                cs.setString(i + 2, vars[i]); // 输入参数2-11 -- 参数
                cs.registerOutParameter(i + 2, OracleTypes.VARCHAR); // 输出参数2-11 --
                                                                     // 回显参数
            }
            // 补齐输出参数
            for (; i < 10; i++) {
                // Continues from where the first loop stopped: with three vars, parameters 5 to 11
                // are bound as null VARCHAR, so every echo slot is still registered for output.
                cs.setNull(i + 2, OracleTypes.VARCHAR);
                cs.registerOutParameter(i + 2, OracleTypes.VARCHAR); // 输出参数2-11 --
                                                                     // 回显参数
            }
            //数据分页参数
            if (pager != null) {
                // The upper bound is start plus page size: a start index of 20 and a page size of
                // 10 bind 20 and 30.
                cs.setInt(12, pager.getStartIndex());  // 输入参数12 -- 起记录
                cs.setInt(13, pager.getStartIndex() + pager.getPageSize());  // 输入参数13 -- 至记录
                cs.setInt(14, pager.getTotalSize());  // 输入参数14 -- 结果集合总数
            }else{
                // Without a pager, all three paging inputs are sent as SQL null.
                cs.setNull(12, OracleTypes.INTEGER);
                cs.setNull(13, OracleTypes.INTEGER);
                cs.setNull(14, OracleTypes.INTEGER);
            }
            // Parameter 14 carries the pager's total in and the procedure's total out. A SQL null
            // out value reads as 0 through getInt.
            cs.registerOutParameter(14, OracleTypes.INTEGER);
            // An Oracle REF CURSOR, read back as a ResultSet after execution.
            cs.registerOutParameter(15, OracleTypes.CURSOR);
            cs.execute();
            //从结果中取出参数
            for (i = 0; i < 10; i++) {
                // All ten echo slots are copied, including those that were bound as null.
                erd.setVars(i, cs.getString(i+2));
            }
            //取出结果集合总数
            erd.setTotalSize(cs.getInt(14));
            //从游标中取出数据
            rs = (ResultSet) cs.getObject(15);
            ResultSetMetaData metaData = rs.getMetaData();
            int colCount = rs.getMetaData().getColumnCount();
            for (i = 0; i < colCount; i++) {
                // JDBC column indexes start at 1, hence i+1; headers keep the cursor's column
                // order.
                erd.addHeader(metaData.getColumnName(i+1));
            }
            while (rs.next()) {
                // Each row holds the raw JDBC objects in column order and is trimmed, since it
                // does not grow after this.
                ArrayList<Object> row = new ArrayList<Object>();
                for (i = 0; i < colCount; i++) {
                    row.add(rs.getObject(i + 1));
                }
                row.trimToSize();
                erd.addRow(row);
            }
            //结束数据创建
            erd.endCreate();
        } finally {
            // Runs on success and on failure. closeQuietly skips nulls and swallows close errors,
            // so an exception from execute still propagates. The connection taken from the DAO is
            // closed here as well.
            DbUtils.closeQuietly(conn, cs, rs);
        }
        return erd;
    }
}
