/*
 * Contract for extractors that run against a connection and then expose the SQL they obtained.
 */
package com.valvalio.efm.rpt.extractor;

import java.sql.Connection;
import java.util.Map;

/**
 * 抽取器
 * 只负责抽取SQL
 */
public interface RptExtractable
{
    public void extract(Connection connection);
   
    public Map getInMap();
    
    public String getSql();
    
    public void setSql(String sql);
    
}
