/*
 * Contract for running an extractor's SQL and keeping its results.
 */
package com.valvalio.efm.rpt.executor;

import com.valvalio.efm.rpt.extractor.RptExtractable;

/**
 * 
 * 执行sql接口定义
 * 
 */
public interface RptExecutable {

	void execute(RptExtractable extractor) throws Exception;

}
