package com.valvalio.ecs.esf.service.eface.engine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MAP包 负责报文信息的存储,当从输入转化为某个对象时候，会出现该类的引用。对取值，赋值，以及分离等操作进行了封装
 * 
 * 
 */
public class EfaceMap {
	private Map map;

	public EfaceMap() {
		this.map = new HashMap();
	}

	/**
	 * The given map is wrapped without copying, so later puts show up in the caller's map too.
	 */
	public EfaceMap(Map m) {
		this.map = m;
	}

	@Override
	public String toString() {
		return map.toString();
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public Map getMap() {
		return map;
	}

	/**
	 * 存入参数值的Map
	 * 
	 * @param keys
	 * @param value
	 */
	public void put(String keys, Object value) {
		// Keys are dot paths with optional [n] indexes, e.g. "a.b[1].c"; MapPutter never
		// overwrites an existing value.
		EfaceMap.putMap(map, keys, value);
	}

	public Object get(String keys) {
		return EfaceMap.getMap(map, keys);
	}

	/**
	 * 得到Map.
	 * 
	 * @param keys
	 * @return
	 */
	public Map getMap(String keys) {
		Object obj = get(keys);

		if (obj == null)
			return null;

		if (obj instanceof Map)
			return (Map) obj;

		
		
		// A value that is not a map gives null rather than throwing.
		return null;
	}

	/**
	 * 字符串的转型
	 * 
	 * @param keys
	 * @return
	 */
	public String getStr(String keys) {

		Object obj = get(keys);
		if (obj == null)
			return null;

		return obj + "";
	}

	/**
	 * 日期的转型
	 * 
	 * @param keys
	 * @return
	 */
	public Date getDate(String keys) {
		Object obj = get(keys);
		if (obj == null)
			return null;

		if (obj instanceof Date)
			return (Date) obj;

		if (obj instanceof String) {
			// The pattern is read from a sibling entry, e.g. key "birth" uses "birth_datefmt".
			// Text without that entry, or not matching the pattern, gives null.
			String objFmt = getStr(keys+"_datefmt");
			if (objFmt == null)
				return null;
			try {
				SimpleDateFormat format = new SimpleDateFormat(objFmt);
				return format.parse((String)obj);
			} catch (ParseException pe) {
				return null;
			}
		}

		return null;
	}

	/**
	 * LIST类型的转型
	 * 
	 * @param keys
	 * @return
	 */
	public List getList(String keys) {
		Object obj = get(keys);
		if (obj == null)
			return null;

		if (obj instanceof List)
			return (List) obj;

		return null;
	}

	/**
	 * 整型的转型
	 * 
	 * @param keys
	 * @return
	 */
	public Integer getInt(String keys) {
		Object obj = get(keys);
		if (obj == null)
			return null;
		
		// Other Number types are narrowed, so 3.9 becomes 3.
		if (obj instanceof Number)
			return ((Number) obj).intValue();
		
		if (obj instanceof String) {
			// Non-numeric text throws NumberFormatException rather than returning null.
			return Integer.valueOf((String) obj);
		}

		// 此处情况特殊处理
		return Integer.valueOf(obj + "");
	}

	/**
	 * 长整型的转型
	 * 
	 * @param keys
	 * @return
	 */
	public Long getLong(String keys) {
		Object obj = get(keys);
		if (obj == null)
			return null;

		if (obj instanceof Number)
			return ((Number) obj).longValue();

		if (obj instanceof String) {
			// Non-numeric text throws NumberFormatException rather than returning null.
			return Long.valueOf((String) obj);
		}

		// 此处情况特殊处理
		return Long.valueOf(obj + "");
	}

	/**
	 * 浮点型的转型
	 * 
	 * @param keys
	 * @return
	 */
	public Double getDouble(String keys) {
		Object obj = get(keys);
		if (obj == null)
			return null;

		if (obj instanceof Double) {
			return (Double) obj;
		}

		// Other values are parsed from their string form, so 2.5f works and bad text throws.
		return Double.parseDouble(obj + "");

	}

	/**
	 * 对某个KEY放入一个NEW RawMap
	 * 
	 * @param keys
	 * @return
	 */
	public EfaceMap newMap(String keys) {
		// The new map sits inside this map, so writes through the returned wrapper land here.
		return new EfaceMap(EfaceMap.newMap(getMap(), keys));
	}

	/**
	 * 对某个KEY放入一个NEW RawMap
	 * 
	 * @param map
	 * @param keys
	 * @return
	 */
	public static Map newMap(Map map, String keys) {
		Map dataMap = new HashMap();
		EfaceMap.putMap(map, keys, dataMap);
		return dataMap;
	}

	/**
	 * 对预定的KEY，插入VALUE数据
	 * 
	 * @param dataMap
	 * @param keys
	 * @param value
	 */
	public static void putMap(Map dataMap, String keys, Object value) {
		new MapPutter(dataMap, keys, value).putMap();
	}

	/**
	 * 对预定的KEY，取出VALUE数据
	 * 
	 * @param map
	 * @param keys
	 * @return
	 */
	public static Object getMap(Map map, String keys) {
		return new MapGetter(map, keys).getMapValue();
	}
}
