/*
 * iBATIS type handler that reads the column as java.sql.Blob, whatever the driver's getObject
 * would return. It writes parameters through setObject unchanged, and valueOf returns the text as
 * given.
 */
package com.ralsarex.ess.eface.simulator;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

/**
 * 报文内容按java.sql.Blob读出（EfaceService.queryRsp按Blob读取HEAD和CONTENT；
 * 各数据库驱动的getObject对BLOB列返回的类型不同）
 */
public class BlobTypeHandler implements TypeHandlerCallback {

	public Object getResult(ResultGetter getter) throws SQLException {
		return getter.getBlob();
	}

	public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
		setter.setObject(parameter);
	}

	public Object valueOf(String s) {
		return s;
	}
}
