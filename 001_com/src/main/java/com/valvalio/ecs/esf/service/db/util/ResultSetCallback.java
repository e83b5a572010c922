/*
 * Reads a ResultSet in processResultSet, then returns what it built through getResult.
 */
package com.valvalio.ecs.esf.service.db.util;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetCallback {
	
	void processResultSet(ResultSet rs) throws SQLException;
	
	Object getResult();
}
