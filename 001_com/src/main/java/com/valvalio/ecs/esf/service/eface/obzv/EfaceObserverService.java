/*
 * Answers a query for the interface-call history of the current observer. It reads the observer id
 * from the observer info map and returns the stored EfaceHistoryMsg under the key
 * "_eface_history_msg_". An empty EfaceHistoryMsg is returned instead when there is no observer
 * info or no stored message.
 */
package com.valvalio.ecs.esf.service.eface.obzv;

import com.valvalio.ecs.esf.service.eface.util.EfaceHistoryMsg;
import com.valvalio.ecs.esf.service.eface.util.EfaceObserverManager;

import java.util.HashMap;
import java.util.Map;

public class EfaceObserverService {
	
	private static final String pkg = EfaceObserverService.class.getCanonicalName();
	
	
	/**
	 * Service name string: the canonical class name followed by ".queryEfaceMsg".
	 */
	public static final String queryEfaceMsg = pkg + "." + "queryEfaceMsg";
	
	
	/**
	 * 获取已调用接口的消息
	 */
	public Map queryEfaceMsg(Map inMap){
		
		Map ret = new HashMap();
		
		Map map = EfaceObserverManager.getObzvInfoMap();
		
		if(map == null){
			ret.put("_eface_history_msg_", new EfaceHistoryMsg());
		}else{

			String id = (String)map.get("_esf_eface_observer_id_");
			
			EfaceHistoryMsg msgObject = EfaceObserverManager.getEfaceHistoryMsg(id);
			
			ret.put("_eface_history_msg_", msgObject == null ? new EfaceHistoryMsg() : msgObject);
			
		}
		
		return ret;
	}
	
}
