/*
 * Turns the current row of a ResultSet into one object; StmtUtils calls it once per row.
 */
package com.valvalio.ecs.esf.service.db.util;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ResultSet转换接口
 * <p>主要是将ResultSet转换为list对象中的每个元素
 */
public interface ResultSetConverter<T> {
	T convert(ResultSet rs) throws SQLException;
}
