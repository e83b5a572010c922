/*
 * Service facade over the simulator's DAO mapping. Each public method takes an input map, runs one
 * named statement (or the route transaction) and returns the result map, or null for writes. The
 * constants are BASE_NAME plus the name of a public method in this class. The DAO is a single
 * static instance set up once when the class loads. freshRsp reaches into EfaceConfig's cache.
 * Saves and deletes do not touch that cache, so a cached activity code keeps serving its old
 * content until freshRsp runs for it.
 */
package com.ralsarex.ess.eface.simulator;

import com.ralsarex.base.common.StringUtil;
import com.ralsarex.base.dao.DaoEngineUtils;
import com.ralsarex.base.dao.DbOperation;
import com.ralsarex.base.dao.EDao;

import java.sql.Blob;
import java.util.List;
import java.util.Map;

public class EfaceService {

	/**
	 * Each constant's suffix equals a method name here. For example, SELECT_TMPL ends in
	 * "queryTmpl" and REFRESH_RSP ends in "freshRsp".
	 */
	private static final String BASE_NAME = "com.ralsarex.ess.eface.simulator.EfaceService.";

	public static final String SELECT_TMPL = BASE_NAME + "queryTmpl";
	public static final String QUERY_TMPL_BYID = BASE_NAME + "queryTmplById";
	public static final String ADD_TMPL = BASE_NAME + "addTmpl";
	public static final String UPDATE_TMPL = BASE_NAME + "updateTmpl";
	public static final String DELETE_TMPL = BASE_NAME + "deleteTmpl";

	public static final String QUERY_RSP = BASE_NAME + "queryRsp";
	public static final String QUERY_ROUTES = BASE_NAME + "queryRoutes";
	public static final String QUERY_CONDITIONS = BASE_NAME
			+ "queryConditions";
	public static final String QUERY_EXISTXMLS = BASE_NAME + "queryExistXmls";
	public static final String QUERY_EXISTCONTENT = BASE_NAME
			+ "queryExistXmlContent";
	public static final String QUERY_XMLCONTENTBYID = BASE_NAME
			+ "queryXmlContentByID";

	public static final String UPDATE_SAVEROUTE = BASE_NAME
			+ "updateSaveRoute";
	public static final String DELETE_ROUTEBYKEY = BASE_NAME
			+ "deleteRouteByKey";
	public static final String REFRESH_RSP = BASE_NAME + "freshRsp";

	private static EDao cDao = null;

	static {
		// An exception here fails class initialization, so no method of this class can run
		// afterwards.
		cDao = DaoEngineUtils
				.getCDao("com/ralsarex/ess/eface/simulator/EfaceSimulator_C.xml");
	}

	public Map queryTmpl(Map inMap) throws Exception {
		// selectPage returns a paging map. queryRsp reads the row list from its "PAGERVALUE"
		// entry.
		return cDao.selectPage("eface.SelectTmpl", inMap);
	}

	public Map addTmpl(Map inMap) throws Exception {
		cDao.insert("eface.InsertTmpl", inMap);
		return null;
	}

	public Map updateTmpl(Map inMap) throws Exception {
		cDao.update("eface.UpdateTmpl", inMap);
		return null;
	}

	public Map queryTmplById(Map inMap) throws Exception {
		return cDao.selectMap("eface.SelectTmplById", inMap);
	}

	public Map deleteTmpl(Map inMap) throws Exception {
		cDao.delete("eface.DeleteTmpl", inMap);
		return null;
	}

	/**
	 * EfaceConfig builds its keys from the calling thread's staff id. Only that staff's list, the
	 * default list and their XML contents are dropped and reloaded.
	 */
	public Map freshRsp(Map inMap) throws Exception {
		EfaceConfig.forceRefresh((String) inMap.get("ACTIVITY_CODE"));
		return null;
	}

	@SuppressWarnings("unchecked")
	public Map queryRsp(Map inMap) throws Exception {
		Map ret = cDao.selectPage("eface.SelectTmplRsps", inMap);
		List<Map> l = (List<Map>) ret.get("PAGERVALUE");
		// Each row's CONTENT and HEAD Blobs are replaced in place with their string text.
		for (Map map : l) {
			map.put("CONTENT",
					StringUtil.readBlobAsString((Blob) map.get("CONTENT")));
			map.put("HEAD", StringUtil.readBlobAsString((Blob) map.get("HEAD")));
		}
		return ret;
	}

	public Map queryRoutes(Map inMap) throws Exception {
		return cDao.selectPage("eface.SelectRoutes", inMap);
	}

	public Map queryConditions(Map inMap) throws Exception {
		return (Map) cDao.selectSingle("eface.SelectConditions", inMap);
	}

	public Map queryExistXmls(Map inMap) throws Exception {
		return cDao.selectPage("eface.SelectExistXmls", inMap);
	}

	public Map queryExistXmlContent(Map inMap) throws Exception {
		return (Map) cDao.selectSingle("eface.SelectExistContent", inMap);
	}

	public Map queryXmlContentByID(Map inMap) throws Exception {
		return (Map) cDao.selectSingle("eface.SelectXmlContentByID", inMap);
	}

	/**
	 * guard runs routeService.transaction with this DAO. EfaceConfig's cache is not refreshed, so
	 * call freshRsp to serve the new route.
	 */
	public Map updateSaveRoute(Map inMap) throws Exception {
		EfaceRouteService routeService = new EfaceRouteService(inMap, cDao);
		DbOperation.guard(routeService, cDao);

		return null;
	}

	/**
	 * The delete leaves any cached list for the route in EfaceConfig until freshRsp runs.
	 */
	public Map deleteRouteByKey(Map inMap) throws Exception {
		cDao.delete("eface.DeleteRouteByKey", inMap);
		return null;
	}
}
