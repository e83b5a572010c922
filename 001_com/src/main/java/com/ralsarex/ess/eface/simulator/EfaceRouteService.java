/*
 * Saves a route as one database operation. The head and body XML from the input map are each
 * stored by name: a row found by the existence query is updated, otherwise a new row is inserted
 * under a fresh id. The two ids are then written into the same input map, and the route row is
 * inserted from it. EfaceService.updateSaveRoute runs transaction through DbOperation.guard, and
 * the caller's map is modified.
 */
package com.ralsarex.ess.eface.simulator;

import com.ralsarex.base.dao.EDao;
import com.ralsarex.base.dao.IDbOperation;
import com.ralsarex.base.exception.AppException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EfaceRouteService implements IDbOperation {

	@SuppressWarnings("rawtypes")
	private Map inMap = null;

	private EDao cDao = null;

	@SuppressWarnings("rawtypes")
	public EfaceRouteService(Map map, EDao dao) {
		this.inMap = map;
		this.cDao = dao;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void transaction() throws Exception {

		// Both ids must exist before the route insert, which reads HEAD_XML and BODY_XML from
		// inMap.
		String headId = processHeadXml();
		String bodyId = processBodyXml();
		inMap.put("HEAD_XML", headId);
		inMap.put("BODY_XML", bodyId);

		// 保存路由
		cDao.insert("eface.SaveEfaceRoute", inMap);
	}

	private String getStr(String key) {
		return (String) inMap.get(key);
	}

	@SuppressWarnings({ "rawtypes" })
	private void updateXML(Map map) {
		// Exactly one row must change. Zero or several rows throw AppException, which propagates
		// out of transaction.
		if(cDao.update("eface.UpdateXmlContentByID", map) != 1){
			throw new AppException(" 更新报文内容失败。");
		}
	}

	@SuppressWarnings("rawtypes")
	private String createXML(Map map) {
		List exists = cDao.select("eface.SelectExistsXmlID", map);
		//判断是否有同名称的报文
		if(exists != null && exists.size() > 0){
			// Only the first row returned is reused; its id replaces any XML_ID in the map.
			String id = (String) ((Map)exists.get(0)).get("XML_ID");
			map.put("XML_ID", id);
			updateXML(map);	
			return id;
		}
		
		// A new id comes from a query with no parameters, before the insert that uses it.
		String xmlId = (String) cDao.selectSingle("eface.SelectXmlID", null);
		map.put("XML_ID", xmlId);
		cDao.insert("eface.CreateEfaceXml", map);
		return xmlId;
	}

	/**
	 * 保存HEAD报文
	 */
	@SuppressWarnings("rawtypes")
	private String processHeadXml() {
		String inHeadName = getStr("IN_HEAD_NAME");
		Map param = new HashMap();
		param.put("XML_CONTENT", getStr("IN_HEAD_XML"));
		param.put("XML_NAME", inHeadName);
		// Head XML is typed with the constant "HEAD".
		param.put("XML_TYPE", "HEAD");
		return createXML(param);
	}

	/**
	 * 保存BODY报文
	 */
	@SuppressWarnings("rawtypes")
	private String processBodyXml() {
		String inBodyName = getStr("IN_BODY_NAME");
		Map param = new HashMap();
		param.put("XML_CONTENT", getStr("IN_BODY_XML"));
		param.put("XML_NAME", inBodyName);
		// Body XML is typed with the activity code instead of a fixed type.
		param.put("XML_TYPE", getStr("ACTIVITY_CODE"));
		return createXML(param);
	}

}
