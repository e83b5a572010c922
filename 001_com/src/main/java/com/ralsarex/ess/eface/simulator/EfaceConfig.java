/*
 * Resolves a simulated reply for an incoming message. It reads the message's ActivityCode, makes
 * sure that code's route candidates and their XML contents are in the static caches, and returns
 * the head and body content of the matching candidate. rspRouting calls refresh, which on a miss
 * runs refreshData under the tmplMap lock. refreshData reads the routes from the database, caches
 * each route's list under the route's own key, and loads every referenced XML id through
 * refreshXml. forceRefresh drops both lists and their contents for a code, then reloads them.
 */
package com.ralsarex.ess.eface.simulator;

import com.ralsarex.base.dao.DaoEngineUtils;
import com.ralsarex.base.dao.EDao;
import com.ralsarex.base.util.EfaceUtils;
import com.ralsarex.base.util.LocalUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Static caches shared by all instances. tmplMap keys look like "activityCode-staffId" or
 * "activityCode-NULL" and hold the list of EfaceXml candidates. xmlMap maps an XML_ID to its
 * content. Both are synchronized maps, so the blocks below lock the same monitor as each read.
 */
public class EfaceConfig {

	/**
	 * 模板。活动编码-staffId为Key
	 */
	private static Map tmplMap = Collections.synchronizedMap(new HashMap());

	/**
	 * 报文内容。数据库ID为Key
	 */
	private static Map xmlMap = Collections.synchronizedMap(new HashMap());

	/**
	 * The whole step holds the tmplMap lock, so a refresh that misses the removed keys waits here
	 * and rechecks after the reload. XML ids shared with other routes are dropped too and get
	 * reloaded only when a later refreshData references them.
	 */
	public static void forceRefresh(String activityCode) {
		synchronized (tmplMap) {
			List<EfaceXml> efaceXmls = (List<EfaceXml>) tmplMap
					.remove(buildTmplKey(activityCode));
			List<EfaceXml> defaultXmls = (List<EfaceXml>) tmplMap
					.remove(buildNullKey(activityCode));
			iteratorXmlList(efaceXmls);
			iteratorXmlList(defaultXmls);
			refreshData(activityCode);
		}
	}

	/**
	 * A null list means that key was never cached, so there is nothing to drop. Lock order is
	 * tmplMap then xmlMap, the same order refreshData and refreshXml use.
	 */
	private static void iteratorXmlList(List<EfaceXml> xmls) {
		if (xmls == null)
			return;
		synchronized (xmlMap) {
			for (EfaceXml efaceXml : xmls) {
				xmlMap.remove(efaceXml.getHeadXml());
				xmlMap.remove(efaceXml.getBodyXml());
			}
		}
	}

	/**
	 * Double-checked: the check is repeated inside the lock, because another thread may have
	 * loaded the keys while this one waited.
	 */
	public static void refresh(String activityCode) {
		String tmplKey = buildTmplKey(activityCode);
		String defaultKey = buildNullKey(activityCode);
		// Fast path outside the block. It returns early only when both the staff-specific and the
		// default lists are already cached.
		if (tmplMap.containsKey(tmplKey)
				&& tmplMap.containsKey(defaultKey)) {
			return;
		}

		// 同步更新
		synchronized (tmplMap) {
			if (tmplMap.containsKey(tmplKey)
					&& tmplMap.containsKey(defaultKey)) {
				return;
			}
			// Only keys returned by the query are stored. If either key has no route row, the
			// check above keeps failing and each call reloads from the database.
			refreshData(activityCode);
		}

	}

	private static String buildTmplKey(String activityCode) {
		// The key depends on the calling thread's context. For example, activity "A01" and staff
		// "S9" give "A01-S9".
		String staffId = LocalUtils.getEjfContext().getSubScribe_Staff();
		return activityCode + "-" + staffId;
	}

	private static String buildNullKey(String activityCode) {
		// The default key for "A01" is "A01-NULL".
		return activityCode + "-" + "NULL";
	}

	/**
	 * 刷新模板数据
	 */
	private static void refreshData(String activityCode) {
		EDao cDao = DaoEngineUtils
				.getCDao("com/ralsarex/ess/eface/simulator/EfaceSimulator_C.xml");
		Map inMap = EfaceUtils.asMap("ACTIVITY_CODE", activityCode);
		// One query returns the routes for every staff id of this activity code.
		List<EfaceRoute> lst = cDao.select("eface.SelectTmplRsps3", inMap);
		for (EfaceRoute route : lst) {
			// An existing entry for the same key is overwritten with the freshly read list.
			tmplMap.put(route.buildTmplKey(), route.getXmls());
			for (EfaceXml efaceXml : route.getXmls()) {
				refreshXml(efaceXml.getHeadXml());
				refreshXml(efaceXml.getBodyXml());
			}
		}
	}

	private static void refreshXmlContent(String xmlId) {
		EDao cDao = DaoEngineUtils
				.getCDao("com/ralsarex/ess/eface/simulator/EfaceSimulator_C.xml");
		Map inMap = EfaceUtils.asMap("XML_ID", xmlId);

		// A null result is still stored, so containsKey stays true and the id is not queried again
		// until forceRefresh removes it.
		String xml = (String) cDao.selectSingle("eface.SelectXmlContent", inMap);

		xmlMap.put(xmlId, xml);

	}

	/**
	 * 根据交易编码获取返回的数据
	 * 
	 * @param xml
	 *            接口输入的报文内容
	 */
	@SuppressWarnings("rawtypes")
	public Map rspRouting(String xml) throws Exception {
		String activityCode = null;

		// If the tags are absent, activityCode stays null and the keys become "null-<staff>" and
		// "null-NULL".
		activityCode = StringUtils.substringBetween(xml, "<ActivityCode>",
				"</ActivityCode>");
		activityCode = StringUtils.trim(activityCode);

		// 刷新模板
		refresh(activityCode);

		Map resp = new HashMap();

		fillRespMap(resp, (List<EfaceXml>) tmplMap.get(buildTmplKey(activityCode)), xml);
		// The default list is consulted only when no staff-specific candidate matched.
		if (resp.isEmpty()) {
			fillRespMap(resp, (List<EfaceXml>) tmplMap.get(buildNullKey(activityCode)), xml);
		}

		return resp;
	}

	@SuppressWarnings("rawtypes")
	private void fillRespMap(Map resp, List<EfaceXml> efaceXmls, String xml) {
		if (efaceXmls == null)
			return;
		// The loop does not stop at the first match. Later matches overwrite HEAD and CONTENT, so
		// the last matching candidate in list order wins.
		for (EfaceXml efaceXml : efaceXmls) {
			if (efaceXml.match(xml)) {
				resp.put("HEAD", xmlContent(efaceXml.getHeadXml()));
				resp.put("CONTENT", xmlContent(efaceXml.getBodyXml()));
			}
		}
	}

	private static void refreshXml(String xmlId) {

		// Fast path without the lock, since synchronizedMap reads are individually safe.
		if (xmlMap.containsKey(xmlId)) {
			return;
		}

		synchronized (xmlMap) {
			if (xmlMap.containsKey(xmlId)) {
				return;
			}
			refreshXmlContent(xmlId);
		}

	}

	/**
	 * Returns null for an id that was never loaded.
	 */
	private String xmlContent(String xmlId) {
		return (String) xmlMap.get(xmlId);
	}

}
