/*
 * Reads a value from nested maps and lists by a dotted path whose segments may carry an index,
 * such as a.b[1].c. A map descends one level; an indexed list picks an element, and a new getter
 * resolves the rest of the path there. Failing to go deeper before the last segment gives null,
 * while an unindexed last segment returns its value whatever its type.
 */
package com.valvalio.ecs.esf.service.eface.engine;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取某个KEY的对应值
 * 
 * 
 */
class MapGetter {
	/**
	 * Group 1 is the name and group 2 a signed index: items[-1] gives items and -1.
	 */
	private static Pattern patGetKey = Pattern.compile("(.+)\\[(-?\\d+)\\]");
	private String keys;
	private Object obj = null;
	private Map tempMap;
	private int pos = -1;
	private boolean matched = false;

	MapGetter(Map map, String keys) {
		this.keys = keys;
		this.tempMap = map;
	}

	Object getMapValue() {
		String[] keysArray = keys.split("\\.");
		int i = 0;
		for (; i < keysArray.length; i++) {
			String key = keysArray[i];
			pos = -1;
			matched = false;

			matchGetKeys(key);
			if (obj instanceof Map) {
				tempMap = (Map) obj;
				// A map acts as a one-element list: a[0] and a[-1] reach it, while a[1] gives
				// null.
				if (matched && pos != 0 && pos != -1) {
					return null;
				}
			} else if (obj instanceof List) {
				List lst = (List) obj;
				if (matched)
					return getListValue(keysArray, i, lst);
				
				// 未指定下标的LIST：位于末尾时整体返回，否则返回NULL
				break;
			}

			else {
				break;
			}
		}

		// keys = { a, b,c } === > 0....2
		// 如果非尾部，则目标还未能获取到，则返回NULL
		if (i < keysArray.length - 1)
			return null;

		return obj;
	}

	private Object getListValue(String[] keysArray, int i, List lst) {
		// For three elements, -3 to 2 are valid, and -1 becomes 3 + -1 = 2.
		if (pos >= lst.size() || pos < -lst.size())
			return null;
		if (pos < 0) {
			pos = lst.size() + pos;
		}
		obj = lst.get(pos);

		// 如果已经到了末尾，直接返回
		if (i == keysArray.length - 1) {
			return obj;
		}

		// 如果不是末尾，且已经非MAP，直接返回NULL
		if (!(obj instanceof Map))
			return null;

		// 否则，继续递归
		return getRestMap(keysArray, obj, i);
	}

	private void matchGetKeys(String key) {
		Matcher matcher = patGetKey.matcher(key);
		if (matcher.matches()) {
			pos = Integer.parseInt(matcher.group(2));
			key = matcher.group(1);

			matched = true;
		}
		obj = tempMap.get(key);
	}

	private static Object getRestMap(String[] keysArray, Object obj, int i) {
		StringBuilder sb = new StringBuilder();
		i++;
		for (; i < keysArray.length - 1; i++) {
			sb.append(keysArray[i]).append('.');
		}
		sb.append(keysArray[keysArray.length - 1]);
		return new MapGetter((Map) obj, sb.toString()).getMapValue();
	}
}
