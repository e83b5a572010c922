/*
 * Wraps a plain Map as a tree of nested maps and lists addressed by dot-separated paths such as
 * "a.b[1].c". put and the static putMap create intermediate maps on demand, and on repeated or
 * indexed keys they turn a slot into a list instead of overwriting it. get and the static getMap
 * walk the same structure and read list elements by index. The typed getters go through get and
 * convert or reject its result, and newMap places an empty child map at a path and returns it for
 * filling.
 */
package com.ralsarex.ess.eface.engine;

import com.ralsarex.ess.eface.base.IEfaceMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IEfaceMap的实现类，在原HashMap的基础上增加了一些接口方法
 * 默认节点名字中间用 . 间隔
 *
 */
public class EfaceMap implements IEfaceMap {
	
	
	

	@Override
	public String toString() {
		return map.toString();
	}

	/**
	 * Map的实现类
	 */
	private Map map = null;

	/**
	 * 构造方法
	 */
	public EfaceMap() {
		map = new HashMap();
	}

	/**
	 * 构造方法
	 * 
	 * @param m
	 *            map实现类
	 */
	public EfaceMap(Map m) {
		// The given map is used directly, not copied, so changes made through either reference are
		// seen by both.
		map = m;
	}

	/**
	 * @param map
	 *            the map to set
	 */
	public void setMap(Map map) {
		this.map = map;
	}

	/**
	 * 返回Map对象
	 * 
	 * @return Map 返回值
	 * @see IEfaceMap里的注释
	 */
	public Map getMap() {
		return this.map;
	}

	/**
	 * 放入指定的key和值
	 * 
	 * @param keys
	 *            key的名字，中间按 . 过渡
	 * @param value
	 *            key对应的值，肯定是个对象
	 * @see IEfaceMap里的注释
	 */
	public void put(String keys, Object value) {
		this.putMap(this.map, keys, value);
	}


	/**
	 * 获得指定的过渡keys对应的值
	 * 
	 * @param keys 过渡的keys
	 * @return Object 值，可以强制转换成其他更具体的类型对象
	 */
	public Object get(String keys) {
		return this.getMap(this.map, keys);
	}

	/**
	 * 获得指定keys对应的值，并把返回值强制转换为Map对象，方便把递归遍历
	 * 
	 * @param keys
	 *            过渡keys
	 * @return Map 返回值
	 */
	public Map getMap(String keys) {
		Object obj = this.get(keys);
		if (obj == null) {
			return null;
		} else if (obj instanceof Map) {
			return (Map) obj;
		}
		return null;
	}

	/**
	 * 获得指定keys的字符串值
	 * 
	 * @param keys
	 *            过渡keys
	 * @return String 返回String值，没有值时为null
	 */
	public String getStr(String keys) {
		Object obj = this.get(keys);
		if (obj == null) {
			return null;
		} else {
			return "" + obj;
		}
	}

	/**
	 * 获得指定keys的时间值
	 * 
	 * @param keys
	 *            过渡keys
	 * @return java.util.Date
	 */
	public Date getDate(String keys) {
		Object obj = this.get(keys);
		if (obj == null) {
			return null;
		} else if (obj instanceof Date) {
			return (Date) obj;
		}
		else if (obj instanceof String) {
			// A string date is parsed with the pattern stored under the sibling key plus
			// "_datefmt", e.g. "birth" uses "birth_datefmt"; text that does not fit the pattern
			// yields null.
			String objFmt = this.getStr(keys + "_datefmt");
			try{
				return new SimpleDateFormat(objFmt).parse((String)obj);
			}
			catch(ParseException ex){
				return null;
			}
		}		else
			return null;
	}

	/**
	 * 获得指定keys对应的列表值,存在不同业务类型的字段名字一样的情形，这时，该字段会是一个列表
	 * 
	 * @param keys
	 *            过渡keys
	 * @return java.util.List 返回值
	 */
	public List getList(String keys) {
		// A key stored only once holds the bare value, not a one-element list, so this returns
		// null until the key has been put at least twice.
		Object obj = this.get(keys);
		if (obj == null) {
			return null;
		} else if (obj instanceof List) {
			return (List) obj;
		} else
			return null;
	}
	

	/**
	 * 获得指定keys对应的int值
	 * 
	 * @param keys
	 *            过渡keys
	 * @return Integer 返回值
	 */
	public Integer getInt(String keys) {
		Object obj = this.get(keys);
		if (obj == null) {
			return null;
		} else if (obj instanceof Integer) {
			return (Integer) obj;
		} else if (obj instanceof String) {
			return Integer.parseInt((String) obj);
		} else
			return Integer.parseInt(""+obj);
	}

	/**
	 * 获得指定keys对应的Double值
	 * 
	 * @param keys
	 *            过渡keys
	 * @return Double 返回值
	 */
	public Double getDouble(String keys) {
		Object obj = this.get(keys);
		if (obj == null) {
			return null;
		} else if (obj instanceof Double) {
			return (Double) obj;
		} else
			return Double.parseDouble(""+obj);
	}


 


	/**
	 * 新建一个指定keys的EfaceMap
	 * 
	 * @param keys
	 *            String
	 * @return IEfaceMap EfaceMap的实现类
	 */
	public IEfaceMap newMap(String keys) {
		return new EfaceMap(newMap(this.getMap(), keys));
	}

	/**
	 * 根据指定的keys创建一个map
	 * 
	 * @param map
	 *            java.util.Map
	 * @param keys
	 *            过渡keys
	 * @return java.util.Map 返回新建的一个map
	 */
	public static Map newMap(Map map, String keys) {
		// Because putMap collects repeated leaf keys into a list, calling this twice with the same
		// keys leaves a list of two maps at that path, and the returned map is the newer one.
		Map dataMap = new HashMap();
		putMap(map, keys, dataMap);
		return dataMap;
	}

	/**
	 * Matches a segment with an optional index: "a[]", "a[2]" and "a[-1]" all match, with group 1
	 * as the name and group 2 as the index or null.
	 */
	private static Pattern patPutKey= Pattern.compile("(.+)\\[(-?\\d+)?\\]");
	
	
	/**
	 * 向map指定的key放入值
	 * @param dataMap
	 *            map java.util.Map
	 * @param keys
	 *            过渡keys
	 * @param value
	 *            Object 需要放入的值
	 */
	@SuppressWarnings("unchecked")
	public static void putMap(Map dataMap, String keys, Object value) {
		String[] keysArray = keys.split("\\.");
		Map lastMap = dataMap;
		String lastKey = keysArray[keysArray.length-1];
		boolean matched = false;
		String pos = null;
		for (int i = 0; i < keysArray.length - 1; i++) {
			matched = false;
			pos = null;
			String key = keysArray[i];
			Matcher matcher = patPutKey.matcher(key);
			if(matcher.matches()){
				key = matcher.group(1);
				pos = matcher.group(2);
				matched = true;
			}
			// A missing segment always gets a new map, even when indexed, so "a[3].b" on an empty
			// map simply creates a.b.
			Object val = lastMap.get(key);
			if (val == null) {
				Map temp = new HashMap();
				lastMap.put(key, temp);
				lastMap = temp;
			}
			else if (val instanceof Map) {
				if(matched){//如果上一级节点有[]，而该节点类型是map类型，则把该map对应的值改为list类型
					List lst = new ArrayList();
					Map temp = new HashMap();
					lst.add(val);
					lst.add(temp);
					lastMap.put(key, lst);
					
					// The rest of the path is rejoined and stored inside the new map, so
					// put("a[].b",1) followed by put("a[].b",2) gives a=[{b=1},{b=2}].
					StringBuilder sb = new StringBuilder();
					for (i++; i < keysArray.length-1; i++) {
						sb.append(keysArray[i]).append('.');
					}
					sb.append(keysArray[keysArray.length-1]);
					putMap(temp, sb.toString(), value);
					return;
				}
				else{
					lastMap = (Map) val;
				}
			}
			else if(val instanceof List){
				Map temp=null;
				 
				if(matched){
					List<Map> lstMap=((List<Map>)val); 
					for(Object obj:lstMap){
						if(obj instanceof Map)
							temp=(Map)obj;
					}
				}
				List lstVal=(List)val;
				int iPos=lstVal.size();  
				if(pos!=null){//对指定的位置i，向i添加key值
					// Index normalization: a value below -size becomes 0, other negatives count
					// from the end, a value above size becomes size-1, and exactly size means
					// append. For a list of 2, -1 gives 1 and 5 gives 1.
					iPos=Integer.parseInt(pos);
					if(iPos<-lstVal.size()){
						iPos=0;
					}
					else{ if(iPos<0) iPos=lstVal.size()+iPos;
						  else
						  {if(iPos>lstVal.size()) iPos=lstVal.size()-1;
						  }
					}
					
				}
				{
					if(iPos>=0&&iPos<lstVal.size()){
						Object objAtPos=lstVal.get(iPos);
						StringBuilder sb = new StringBuilder();
						for (i++; i < keysArray.length-1; i++) {
							sb.append(keysArray[i]).append('.');
						}
						sb.append(keysArray[keysArray.length-1]);
						// An existing map at the index receives the rest of the path, so a further
						// put("a[0].b",3) turns a[0].b into the list [1,3].
						if(objAtPos instanceof Map){
							putMap((Map)objAtPos,sb.toString(), value);
							return;
						}
						else{//构造一个HashMap，递归添加.
							temp=new HashMap();
							if(objAtPos instanceof List){
								putMap(temp,sb.toString(), value);
								((List)objAtPos).add(temp);
								return;
							}
							else{
								List lst=new ArrayList();
								lst.add(objAtPos);
								lst.add(temp);
								lstVal.set(iPos, lst);
								putMap(temp,sb.toString(), value);
								return;
							}
						}
					}
				}
				// Reached when the index does not fall inside the list. A new map is appended and
				// becomes the current level, e.g. put("a[].b",3) on a=[{b=1},{b=2}] adds {b=3}.
				if(temp==null||pos==null||iPos>=lstVal.size()){
					temp=new HashMap();
					lstVal.add(temp);
				}
				 
				 lastMap=temp;
			}
		}
		
		// The index on the last segment is ignored. A second value under the same leaf does not
		// overwrite the first but turns the leaf into a list, and later values are appended to it.
		Matcher matcher = patPutKey.matcher(lastKey);
		if(matcher.matches()){
			lastKey = matcher.group(1);
		}
		Object object=lastMap.get(lastKey);
		if(object==null)
			lastMap.put(lastKey, value);
		else if(object instanceof List)//存在不同业务类型的字段名字一样的情形，这时，往值里面添加
		{
			((List)object).add(value);
		}
		else//存在不同业务类型的字段名字一样的情形，这时，把该字段也添加一个值，同时新建一个列表
		{
			List lst=new ArrayList();
			lst.add(object);
			lst.add(value);
			lastMap.put(lastKey, lst);
		}
	}
	
	/**
	 * Unlike the put pattern, this one requires an index, so "a[]" is looked up as the literal key
	 * "a[]".
	 */
	private static Pattern patGetKey= Pattern.compile("(.+)\\[(-?\\d+)\\]");

	/**
	 * 获得指定map的 给定keys的最后值
	 * 
	 * @param map
	 *            map java.util.Map
	 * @param keys
	 *            过渡keys
	 * @return Object 值
	 */
	@SuppressWarnings("unchecked")
	public static Object getMap(Map map, String keys) {
		String[] keysArray = keys.split("\\.");
		Object obj = null;
		Map tempMap = map;
		int pos=-1;
		boolean matched=false;
		int i=0;
		for (i = 0; i < keysArray.length ; i++) {
			String key = keysArray[i];
			
			pos=-1;
			matched=false;
			Matcher matcher = patGetKey.matcher(key);
			if(matcher.matches()){
				pos = Integer.parseInt(matcher.group(2));
				key = matcher.group(1);
				matched=true;
			}
			
			obj=tempMap.get(key);
			if(obj instanceof Map){
				tempMap = (Map)obj;
				// A plain map reached with an index counts as a one-element list: [0] and [-1]
				// pass, and any other index gives null.
				if(matched&&pos!=0&&pos!=-1){
					return null;  
				}
				continue;
			}
			else if(obj instanceof List){
				List lst=(List)obj;
				if(matched){
					// In-range indexes run from -size to size-1, with negatives counting from the
					// end; get("a[-1].b") on a=[{b=1},{b=2}] returns 2 through getRestMap.
					if(pos<lst.size()&&pos>=-lst.size()){
						if(pos<0)
							pos=lst.size()+pos;
						obj=lst.get(pos);
						if(i==keysArray.length - 1){
							return obj;
						}
						else if(obj instanceof Map){
							return getRestMap(keysArray,obj,i);
						}
					}
					return null;
				}
			}
			// A null, a scalar or an unindexed list ends the walk. It is returned only when found
			// at the last segment, so get("a") returns the whole list but get("a.b") returns null.
			break;
		}

		if (i < keysArray.length - 1) {
			return null;
		} else {
			return obj;
		}
	}

	private static Object getRestMap(String[] keysArray,Object obj ,int i)
	{
		StringBuilder sb = new StringBuilder();
		for (i++; i < keysArray.length-1; i++) {
			sb.append(keysArray[i]).append('.');
		}
		sb.append(keysArray[keysArray.length-1]);
		return  getMap((Map)obj, sb.toString());
	}
 
}
