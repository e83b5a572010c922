/*
 * Turns objects into JSON text and parses JSON text back into a JSON object or array.
 */
package com.valvalio.ecs.esf.base.utils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.lang.StringUtils;

public abstract class JSONUtils {

	public static String toJSON(final Object obj) {
		return JSONSerializer.toJSON(obj).toString();
	}

	public static Object fromJSON(final String jsonString) {
		final String json = StringUtils.trim(jsonString);
		// Only a leading { after trimming picks JSONObject; anything else, such as [1,2], goes to
		// JSONArray.
		return StrUtils.startsWith(json, "{") ? JSONObject.fromObject(json) : JSONArray.fromObject(json);
	}

}
