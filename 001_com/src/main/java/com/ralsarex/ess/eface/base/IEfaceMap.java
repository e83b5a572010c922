/*
 * Name-keyed view of an interface message, with typed getters for String, Integer, Double and Date
 * values, getMap exposing a backing map, and newMap returning an IEfaceMap for a name.
 */
package com.ralsarex.ess.eface.base;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 接口消息的map形式
 */
public interface IEfaceMap {
	
	public Object get(String name);
	
	public void put(String name, Object value);

	public String getStr(String name);
	
	public Integer getInt(String name);
	
	public Double getDouble(String name);
	
	public Date getDate(String name);
	
	public Map getMap(String name);
	
	public Map getMap();
	
	public IEfaceMap newMap(String name);
	
	public List getList(String name);
	
}
