/*
 * Collects call messages per observer id taken from the current ESF or input map. observeEfaceMsg
 * appends to that observer's history and then purges expired entries, and
 * getEfaceHistoryMsg(String) hands each history out once. The map is static and shared, and the
 * public methods synchronize on the class.
 */
package com.valvalio.ecs.esf.service.eface.util;

import com.valvalio.ecs.esf.base.utils.CalendarUtils;
import com.valvalio.ecs.esf.base.utils.LocalUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按观察者编号收录并暂存接口调用报文历史
 */
public abstract class EfaceObserverManager {

	public static final String ObserverId = "_esf_eface_observer_id_";
	public static final String DisplayCount = "_esf_eface_display_count_";
	
	public static final String RetKey = "_eface_history_msg_";

	/**
	 * Keyed by observer id; the private helpers reach it only from the synchronized public
	 * methods.
	 */
	private static Map<String,EfaceHistoryMsg> history = new HashMap<String,EfaceHistoryMsg>();
	
	public synchronized static void observeEfaceMsg(String sendMsg, String recieveMsg, long custTime){ 
		EfaceHistoryMsg historyMsg = getEfaceHistoryMsg();
		// Null when neither map carries an observer id, so nothing is recorded, but stale entries
		// are still purged.
		if(historyMsg != null) {
			historyMsg.addHistoryMsg(sendMsg, recieveMsg,custTime);
		}
		removeDiscardHistoryMsg(getDiscardHistoryMsgList());
	}
	

	private static EfaceHistoryMsg getEfaceHistoryMsg() {
		Map map = getObzvInfoMap();
		if(map!=null&&map.containsKey(ObserverId)){
			return getEfaceHistoryMsg(
					(String)map.get(ObserverId),
					(String)map.get(DisplayCount));
		}
		return null;
	}
	

	public static Map getObzvInfoMap() {
		Map esfMap = LocalUtils.getEsfMap();
		// The ESF map wins; the input map is checked only when the ESF map lacks an observer id.
		if(esfMap!=null&&esfMap.containsKey(ObserverId)){
			return esfMap;
		}
		Map inMap = com.ralsarex.base.util.LocalUtils.getInputMap();
		if(inMap!=null&&inMap.containsKey(ObserverId)){
			return inMap;
		}
		return null;
	}


	private static EfaceHistoryMsg getEfaceHistoryMsg(String observerId,
			String displayCount) {
		EfaceHistoryMsg historyMsg = history.get(observerId);
		if(historyMsg==null){
			historyMsg = new EfaceHistoryMsg();
			// A missing or non-numeric display count keeps the default count of 1, because
			// Integer.parseInt throws NumberFormatException on null as well.
			try {
				historyMsg.setCount(Integer.parseInt(displayCount));
			} catch (NumberFormatException e) {
			}
			history.put(observerId, historyMsg);
		}
		// Refreshed on every observation, so an active observer's history is not purged.
		historyMsg.setBirthTime(CalendarUtils.getMinute(Calendar.getInstance()));
		return historyMsg;
	}
	


	/**
	 * Keys are gathered first and removed afterwards, because removing from the HashMap while
	 * iterating its entry set would fail.
	 */
	private static List getDiscardHistoryMsgList() {
		List discardList = new ArrayList();
		Set<Map.Entry<String,EfaceHistoryMsg>> entrys = history.entrySet();
		for(Map.Entry<String,EfaceHistoryMsg> entry :entrys){
			String key = entry.getKey();
			EfaceHistoryMsg msgObject = entry.getValue();
			if(msgObject.isDiscard()){
				discardList.add(key);
			}
		}		
		return discardList;
	}

	private static void removeDiscardHistoryMsg(List<String> discardList) {
		for(String id: discardList){
			history.remove(id);
		}		
	}
	
	/**
	 * Removes as it returns, so each history can be fetched only once; an unknown id gives null.
	 */
	public synchronized static EfaceHistoryMsg getEfaceHistoryMsg(String id) {
		return history.remove(id);
	}	
	
	public synchronized static void clearAllHistoryMsg() {
		history.clear();
	}	
}
