package com.valvalio.ecs.esf.service.db.page;

/**
 * Oracle数据库分页方言<br>
 * <p>通过ROWNUM对原sql进行封装，查询语句情形如下所示：
 * <p>select * from (select A.*, ROWNUM RN from ( 原select ) A ) where RN > startIndex and RN <= endIndex
 */
public class OracleDialect {

	/** iBATIS表示不限制记录数的值 */
	private static final int NO_MAXIMUM = -999999;

	/**
	 * 是否支持通过sql分页
	 * @return true
	 */
	public boolean supportsLimit() {
		return true;
	}

	/**
	 * 生成分页sql
	 * @param sql 原sql语句
	 * @param skip 跳过的记录数
	 * @param max 最多返回的记录数，-999999表示不限制
	 * @return 只返回第skip+1至第skip+max条记录的sql
	 */
	public String getLimitString(String sql, int skip, int max) {
		StringBuilder retSql = new StringBuilder();
		retSql.append("select * from (select A.*, ROWNUM RN from ( ");
		retSql.append(sql);
		retSql.append(" ) A ) where RN > ");
		retSql.append(skip);
		if (max != NO_MAXIMUM) {
			retSql.append(" and RN <= ");
			retSql.append((long) skip + max);
		}
		return retSql.toString();
	}
}
