package com.valvalio.efm.rpt.connection;

import com.valvalio.efm.rpt.extractor.RptExtractable;

import java.sql.Connection;

/**
 * get a connection by given extractor
 * @see RptExtractable 
 * 
 */
public interface ConnectionProvidable {
	/**
	 * Returns a connection chosen for the given extractor.
	 */
	Connection getConnection(RptExtractable extractor);
}
