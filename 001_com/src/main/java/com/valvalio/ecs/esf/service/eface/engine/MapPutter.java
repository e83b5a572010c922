/*
 * Writes a value into nested maps and lists by a dotted path, creating missing levels, as the
 * write side of the path getter. Segments before the last are walked through lastMap, with i,
 * matched and pos holding the current segment's state; when the walk reaches a list element or
 * must turn a value into a list, a new putter rooted there takes the rest of the path and this one
 * stops. An existing non-null value at the final key is kept, never replaced.
 */
package com.valvalio.ecs.esf.service.eface.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对某个KEY赋值
 * 
 * 
 */
class MapPutter {
	/**
	 * The index is optional, so items[] matches with a null group 2, which means append.
	 */
	private static Pattern patPutKey = Pattern.compile("(.+)\\[(-?\\d+)?\\]");
	private int i;
	private Map lastMap;
	private String lastKey;
	private Object value;
	private String[] keysArray;
	private boolean matched = false;
	private String pos = null;

	MapPutter(Map dataMap, String keys, Object value) {
		this.value = value;
		this.keysArray = keys.split("\\.");
		this.lastMap = dataMap;
		this.lastKey = keysArray[keysArray.length - 1];
	}

	void putMap() {
		while (i < keysArray.length - 1) {
			matched = false;
			pos = null;
			String key = keysArray[i];
			key = matchPutKey(key);

			Object val = lastMap.get(key);
			// A missing level becomes a new map even if indexed: a[2].b on an empty map gives
			// {a={b=value}}.
			if (val == null) {
				Map temp = new HashMap();
				lastMap.put(key, temp);
				lastMap = temp;
			} else if (val instanceof Map) {
				// Indexing an existing map, as in a[1].b, turns a into [oldMap, newMap] and writes
				// b into the new map.
				if (matched) {
					putMatchedMap(key, val);
					return;
				} else
					lastMap = (Map) val;
			} else if (val instanceof List) {
				List lstVal = (List) val;
				int iPos = computePos(lstVal);
				if (iPos < 0 || iPos >= lstVal.size()) {
					addMap2List(val, lstVal, iPos);
				} else {
					putListValue(lstVal, iPos);
					return;
				}
			} else {
				// A plain value becomes the list [value, new map], and the rest of the path is
				// written into the new map.
				putMatchedMap(key, val);
				return;
			}
			i++;
		}
		putLastKey();
	}

	private void addMap2List(Object val, List lstVal, int iPos) {
		Map temp = computeTemp(val);
		if (temp == null || pos == null || iPos >= lstVal.size()) { // pos null,append
			temp = new HashMap();
			lstVal.add(temp);
		} // else pos valid ,found
		lastMap = temp;
	}

	private void putListValue(List lstVal, int iPos) {
		Object objAtPos = lstVal.get(iPos);
		StringBuilder sb = computeNextNestedkeys();
		if (objAtPos instanceof Map) {
			new MapPutter((Map) objAtPos, sb.toString(), value).putMap();
		} else {
			Map temp = new HashMap();
			if (objAtPos instanceof List) {
				new MapPutter(temp, sb.toString(), value).putMap();
				((List) objAtPos).add(temp); // to 3 levels
			} else { // obj
				List lst = new ArrayList();
				lst.add(objAtPos);
				lst.add(temp);
				lstVal.set(iPos, lst);
				new MapPutter(temp, sb.toString(), value).putMap();
			}
		}
	}

	/**
	 * Moves the shared i past the current segment and joins what remains: segments a, b, c at i =
	 * 0 give b.c.
	 */
	private StringBuilder computeNextNestedkeys() {
		StringBuilder sb = new StringBuilder();
		i++;
		for (; i < keysArray.length - 1; i++) {
			sb.append(keysArray[i]).append('.');
		}
		sb.append(keysArray[keysArray.length - 1]);
		return sb;
	}

	/**
	 * For a list of three: no index gives 3 (append), 1 gives 1, -1 gives 2, -5 gives 0 and 7
	 * gives 2.
	 */
	private int computePos(List lstVal) {
		int iPos = lstVal.size();
		if (pos != null) {
			iPos = Integer.parseInt(pos);
			if (iPos < -lstVal.size())
				iPos = 0;
			else if (iPos < 0)
				iPos = lstVal.size() + iPos;
			else if (iPos > lstVal.size())
				iPos = lstVal.size() - 1;
		}
		return iPos;
	}

	private Map computeTemp(Object val) {
		Map temp = null;
		if (matched) {
			for (Object obj : (List) val) {
				if (obj instanceof Map)
					temp = (Map) obj;
			}
		}
		return temp;
	}

	private String matchPutKey(String key) {
		Matcher matcher = patPutKey.matcher(key);
		if (matcher.matches()) {
			key = matcher.group(1);
			pos = matcher.group(2);
			matched = true;
		}
		return key;
	}

	private void putLastKey() {
		// Brackets on the last segment are dropped, so tags[0] writes the same way as tags.
		Matcher matcher = patPutKey.matcher(lastKey);
		if (matcher.matches()) {
			lastKey = matcher.group(1);
		}

		// 如果插入目标为List,直接插入即可;否则为移位操作
		Object object = lastMap.get(lastKey);
		if (object == null) {
			lastMap.put(lastKey, value);
		} else if (object instanceof List) {
			((List) object).add(value);
		} else {
			List lst = new ArrayList();
			lst.add(object);
			lst.add(value);
			lastMap.put(lastKey, lst);
		}
	}

	private void putMatchedMap(String key, Object val) {
		List lst = new ArrayList();
		Map temp = new HashMap();
		lst.add(val);
		lst.add(temp);
		lastMap.put(key, lst);
		StringBuilder sb = computeNextNestedkeys();
		new MapPutter(temp, sb.toString(), value).putMap();
	}

}
