/*
 * Produces a simulated interface response from a request XML string. querySimulateRsp goes through
 * rspRouting, which picks the first cached template whose compare rules match the request. It then
 * picks the first matching route from a route list cached per activity code and extracted staff id
 * values, fetches that route's head and content XML, and merges the content into a placeholder tag
 * of the head. Both caches come from RefreshCacheManager, with a lifetime in minutes read from
 * IFACE_SIMULATOR.CACHE_MINUTES (default 10). All tag lookups are plain substring searches on the
 * raw XML text, not XML parsing.
 */
package com.valvalio.ecs.esf.service.eface.simulator;

import com.valvalio.ecs.esf.base.cache.CacheRefreshable;
import com.valvalio.ecs.esf.base.cache.RefreshCacheManager;
import com.valvalio.ecs.esf.base.utils.MapUtils;
import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.conf.EsfProperties;
import com.valvalio.ecs.esf.service.db.engine.EDao;
import com.valvalio.ecs.esf.service.db.util.DaoEngineUtils;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 模拟器配置类
 * <p>
 * 根据请求xml依次匹配模拟模板和路由，再取出对应的head和body内容拼成模拟响应报文。
 */
public class EfaceSimulatorConfig {
	private static final String COMMA = ",";

	/**
	 * 响应head中可被body内容替换的占位标签，逗号分隔；
	 * 以<code>*</code>结尾的标志表示body内容以CDATA包装后放入同名标签中
	 */
	private static final String BODY_REPLACE_FLAGS_VAL = "_EFACEBODY_, SvcCont*";
	private static final String BODY_REPLACE_FLAGS_KEY = "IFACE_SIMULATOR.BODY_REPLACE_FLAGS";

	/**
	 * 查询匹配的模拟返回
	 * 
	 * @param xml 请求报文
	 * @return 模拟响应报文
	 */
	public String querySimulateRsp(String xml) {
		
		// Null means no template or no route matched, and that case is reported as an undefined
		// simulated interface.
		Map rsp = rspRouting(xml);
		
		if(rsp == null)
			throw new EfaceException("模拟接口未定义");
	
		String cont = (String)rsp.get("CONTENT");
		
		String head = (String)rsp.get("HEAD");

		// An empty head returns the content alone, or "" when both are empty. An empty content
		// returns the head unchanged. A merge is attempted only when both are present.
		if(StringUtils.isEmpty(head)){
			return StringUtils.defaultIfEmpty(cont, "");
		}else if(StringUtils.isEmpty(cont)){
			return head;
		}else{
			return mergeSimulateRsp(cont, head);
		}
		
	}
	
	

	/**
	 * 将body内容合并到模拟响应head中：找到head中第一个出现的占位标签并替换为body内容，
	 * 标志以<code>*</code>结尾时body内容先以CDATA包装在同名标签中。
	 * 
	 * @param cont
	 *            模拟响应body内容
	 * @param head
	 *            模拟接口响应head报文
	 * @return 合并后的报文，无占位标签时返回head
	 */
	private String mergeSimulateRsp(String cont, String head) {

		// 占位标签形如 <_EFACEBODY_/>
		String bodyFlagsStr = EsfProperties.getProperty(BODY_REPLACE_FLAGS_KEY,
				BODY_REPLACE_FLAGS_VAL);

		String[] bodyFlags = StrUtils.split(bodyFlagsStr, COMMA, true);

		// Flags are tried in configured order, and the first one whose empty tag occurs in the
		// head wins; later flags are not looked at. For a flag SvcCont*, a head containing
		// <SvcCont/> gets <SvcCont><![CDATA[<?xml version="1.0"
		// encoding="UTF-8"?>content]]></SvcCont> in place of that tag.
		for (String bodyFlag : bodyFlags) {

			boolean likeSvcCont = bodyFlag.endsWith("*");

			if (likeSvcCont) {
				// The trailing * only marks CDATA wrapping and is dropped before the tag is built.
				bodyFlag = bodyFlag.substring(0, bodyFlag.length() - 1);
			}

			String bodyFlagTag = "<" + bodyFlag + "/>";

			if (head.contains(bodyFlagTag)) {

				if (likeSvcCont) {
					cont = startTag(bodyFlag)
							+ "<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+cont+"]]>"
							+ endTag(bodyFlag);
				}
				// StringUtils.replace substitutes every occurrence of the placeholder in the head,
				// not just the first.
				return StringUtils.replace(head, bodyFlagTag, cont);
			}
		}

		// When no placeholder is found, the head is returned and the content is discarded.
		return head;

	}

	/**
	 * 按匹配到的模板查询路由清单的缓存刷新器
	 */
	static class StaffEfaceCacheRefresh implements
			CacheRefreshable<List<Map>> {
		/**
		 * The per-call copy of the matched template, already carrying STAFF_ID, serves as the
		 * parameter map of the route query.
		 */
		private final EDao dao;
		private final Map matchedTmpl;

		public StaffEfaceCacheRefresh(EDao dao,
				Map matchedTmpl) {
			this.dao = dao;
			this.matchedTmpl = matchedTmpl;
		}

		@Override
		public List<Map> refresh() {
			// Called by the cache manager to load the route list stored under the staff-specific
			// key.
			return dao.select("eface.selectRoute", matchedTmpl);
		}
	}

	/**
	 * 接口模拟返回路由
	 * 
	 * @param xml
	 * @return
	 */
	private Map rspRouting(String xml) {
		String sqlfile = "com/valvalio/ecs/esf/service/eface/simulator/simulator.sql.xml";
		// One DAO over the simulator SQL mapping file serves the template, route, head and content
		// queries.
		EDao dao = DaoEngineUtils.getDao(sqlfile);

		Map matchedTmpl = getEfaceTmpl(xml, dao);
		if (matchedTmpl == null)
			return null;

		return getSimulateResponse(xml, dao, matchedTmpl);
	}

	/**
	 * 模板路由
	 * 
	 * @param xml
	 * @param dao
	 * @return
	 */
	private Map getEfaceTmpl(final String xml,
			final EDao dao) {
		int cacheMinutes = EsfProperties.getInt(
				"IFACE_SIMULATOR.CACHE_MINUTES", 10);
		RefreshCacheManager refreshCacheMgr = RefreshCacheManager
				.getRefreshCacheManager(cacheMinutes);
		// The full template list is cached under one fixed key and shared by every request. Its
		// refresher runs eface.selectAllTmpl with no parameters.
		List<Map> efaceTmplList = refreshCacheMgr.getCache("EFACETMPLLIST",
				new CacheRefreshable<List<Map>>() {
					@Override
					public List<Map> refresh() {
						return dao.select("eface.selectAllTmpl", null);
					}
				});
		return routing(efaceTmplList, xml);
	}

	/**
	 * 获取模拟响应结果
	 * 
	 * @param xml
	 * @param dao
	 * @param matchedTmpl
	 * @return
	 */
	private Map getSimulateResponse(String xml,
			EDao dao, Map matchedTmpl) {
		// The key must be built before the refresher, because createStaffIdValues writes STAFF_ID
		// into matchedTmpl, which the route query then receives as its parameters. The template is
		// shared through the cached template list, so each call writes into its own copy.
		matchedTmpl = new HashMap(matchedTmpl);
		String key = createStaffIdValues(xml, matchedTmpl);
		int cacheMinutes = EsfProperties.getInt(
				"IFACE_SIMULATOR.CACHE_MINUTES", 10);
		RefreshCacheManager refreshCacheMgr = RefreshCacheManager
				.getRefreshCacheManager(cacheMinutes);

		// Each activity code and staff id combination has its own cache entry. For example,
		// ACTIVITY_CODE A1 with STAFF_ID 1001-22 gives the key EFACEROUTELLIST-A1-1001-22.
		List<Map> routeList = refreshCacheMgr.getCache(key,
				new StaffEfaceCacheRefresh(dao, matchedTmpl));

		Map matchedRoute = routing(routeList, xml);
		if (matchedRoute == null)
			return null;

		// Head and content are read with two separate queries, each taking the matched route map
		// as parameters.
		String headXml = dao.selectString("eface.selectHeadXml",
				matchedRoute);
		String contentXml = dao.selectString("eface.selectContentXml",
				matchedRoute);

		return MapUtils.asMap("HEAD", headXml, "CONTENT", contentXml);
	}

	/**
	 * 从请求xml中取出工号值放入模板，并返回路由清单的缓存键
	 * 
	 * @param xml
	 * @param matchedTmpl
	 * @return
	 */
	private String createStaffIdValues(String xml, Map matchedTmpl) {
		String staffIdKey = (String) matchedTmpl.get("STAFF_ID_KEY");
		// Without STAFF_ID_KEY, STAFF_ID is set to that same empty or null value. All such
		// requests for an activity therefore share one key, such as EFACEROUTELLIST-A1-null.
		if (StringUtils.isEmpty(staffIdKey)) {
			matchedTmpl.put("STAFF_ID", staffIdKey);
		} else {
			String[] staffIdKeyStrs = StrUtils.split(staffIdKey, COMMA, true);
			String[] staffIdValues = new String[staffIdKeyStrs.length];
			for (int i = 0; i < staffIdKeyStrs.length; i++) {
				String staffIdKeyStr = staffIdKeyStrs[i];
				// Each listed tag's text is taken from its first occurrence in the request. A
				// missing tag yields null, which StringUtils.join writes as an empty string.
				// Example: STAFF_ID_KEY STAFF,ORG with a request holding <STAFF>1001</STAFF> and
				// <ORG>22</ORG> gives 1001-22.
				staffIdValues[i] = StringUtils.substringBetween(xml,
						startTag(staffIdKeyStr), endTag(staffIdKeyStr));
			}
			matchedTmpl.put("STAFF_ID", StringUtils.join(staffIdValues, "-"));
		}
		return "EFACEROUTELLIST-" + matchedTmpl.get("ACTIVITY_CODE") + "-"
				+ matchedTmpl.get("STAFF_ID");
	}

	/**
	 * 循环路由，第一个匹配的作为结果返回
	 * 
	 * @param routeList
	 * @param xml
	 * @return
	 */
	private Map routing(List<Map> routeList, String xml) {
		Map matchedRoute = null;
		// List order sets priority: the first entry that matches wins, and null is returned when
		// none does.
		for (Map route : routeList) {
			if (match(xml, route)) {
				matchedRoute = route;
				break;
			}
		}

		return matchedRoute;
	}

	/**
	 * 根据比较操作符进行匹配
	 * 
	 * @param xml
	 * @param route
	 * @return
	 */
	private boolean match(String xml, Map route) {
		String compareKeys = (String) route.get("COMPARE_KEYS");
		// A blank COMPARE_KEYS makes the entry match any request, so it can serve as a catch-all.
		if (StringUtils.isBlank(compareKeys))
			return true;

		String compareOps = (String) route.get("COMPARE_OPS");
		String compareValues = (String) route.get("COMPARE_VALUES");
		// Keys, operators and values are paired by index, and every pair must hold for a match.
		String[] keys = StrUtils.split(compareKeys, COMMA, false);
		String[] ops = StrUtils.split(compareOps, COMMA, false);
		String[] values = StrUtils.split(compareValues, COMMA, false);

		for (int i = 0; i < keys.length; i++) {
			String value = StringUtils.substringBetween(xml,
					startTag(keys[i]), endTag(keys[i]));
			// A missing tag gives null, which the concatenation turns into the text "null" before
			// comparing. The comparison is lexicographic String.compareTo. So a value 9 checked
			// with > against a configured 10 matches, because "9" sorts after "10".
			if (!matchOp(ops[i], (value + "").compareTo(values[i])))
				return false;
		}

		return true;
	}

	/**
	 * 比较操作符
	 * 
	 * @param operator
	 * @param compareTo
	 * @return
	 */
	private boolean matchOp(String operator, int compareTo) {
		// An operator outside the recognized forms yields false, so the route does not match.
		boolean ret = false;
		if ("==".equals(operator) || "=".equals(operator)) {
			ret = compareTo == 0;
		} else if ("!=".equals(operator) || "<>".equals(operator)) {
			ret = compareTo != 0;
		} else if (">".equals(operator)) {
			ret = compareTo > 0;
		} else if (">=".equals(operator)) {
			ret = compareTo >= 0;
		} else if ("<".equals(operator)) {
			ret = compareTo < 0;
		} else if ("<=".equals(operator)) {
			ret = compareTo <= 0;
		}

		return ret;
	}

	/**
	 * xml开始标签
	 * 
	 * @param value
	 * @return
	 */
	private String startTag(String value) {
		// Trimming lets configured names carry spaces after commas; for example, " SvcCont"
		// becomes <SvcCont>.
		return "<" + StringUtils.trim(value) + ">";
	}

	/**
	 * xml结束标签
	 * 
	 * @param value
	 * @return
	 */
	private String endTag(String value) {
		return "</" + StringUtils.trim(value) + ">";
	}

}
