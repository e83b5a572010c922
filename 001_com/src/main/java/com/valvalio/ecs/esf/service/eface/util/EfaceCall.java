/*
 * Sends a request built by an EfaceEngine through a chain of message senders and turns the final
 * reply back into a map or object. The engine renders the input, each sender gets the previous
 * sender's reply, and the same engine parses the last reply. Senders stored in EsfLocal under
 * LOCAL_SENDERS take over for one call; otherwise the engine's template definition supplies them.
 */
package com.valvalio.ecs.esf.service.eface.util;

import com.valvalio.ecs.esf.base.utils.EsfLocal;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.valvalio.ecs.esf.service.eface.base.EfaceMessageSender;
import com.valvalio.ecs.esf.service.eface.engine.EfaceEngine;
import com.valvalio.ecs.esf.service.eface.engine.EfaceMap;
import com.valvalio.ecs.esf.service.eface.engine.EngineFactory;
import com.valvalio.ecs.esf.service.eface.tag.TemplateDefinition;

import java.util.Collection;
import java.util.Map;

public class EfaceCall {

		/**
		 * EsfLocal key for one EfaceMessageSender or a Collection of them, used instead of the
		 * template senders for the next call only.
		 */
		public static final String LOCAL_SENDERS = "localSenders";
		private EfaceEngine engine = null;
		/**
		 * Notified before and after every sender runs, with the milliseconds that sender took.
		 */
		private EfaceCallListenerBuilder listenerBuilder = new EfaceCallListenerBuilder();
			
		
		public EfaceCall(EfaceEngine engine) {
			super();
			this.engine = engine;
		}
		
		public EfaceCall(Class efaceClass) {
			this(EngineFactory.getEngine(efaceClass));
		}
		
		public Map call(EfaceMap dataMap) {
			String sendMsg = engine.createMsg(dataMap);
			String lastReturnMsg = sendReceive(sendMsg);
			EfaceMap returnMap = engine.createMap(lastReturnMsg);
			return returnMap.getMap();
		}
		
		public Map call(Map dataMap) {
			return call(new EfaceMap(dataMap));
		}
		

		public Object call2(Object obj) {
			String sendMsg = engine.createMsg(obj);
			String lastReturnMsg = sendReceive(sendMsg);
			return engine.createObject(lastReturnMsg);
		}

		
		/**
		 * Returns (true, last reply) whenever local senders were set, even if none of them ran, so
		 * the template senders are skipped; removing the key afterwards sends the next call back
		 * to the template senders.
		 */
		private Pair<Boolean, String> sendReceiveByLocalSenders(String sendMsg) {
			Object localSenders = EsfLocal.get(LOCAL_SENDERS);
			String lastSenderReturnMsg = null;
			if (localSenders != null) {
				if (localSenders instanceof EfaceMessageSender) {
					EfaceMessageSender sender = (EfaceMessageSender)localSenders;
					lastSenderReturnMsg = sendMessage(engine, sender, sendMsg, lastSenderReturnMsg);
				} else if (localSenders instanceof Collection) {
					// Elements that are not senders are skipped, and chaining continues from the
					// last sender that did run.
					for (Object it : (Collection)localSenders) {
						if (it instanceof EfaceMessageSender) {							
							EfaceMessageSender sender = (EfaceMessageSender)it;
							lastSenderReturnMsg = sendMessage(engine, sender, sendMsg, lastSenderReturnMsg);
						}
					}
				}
				EsfLocal.remove(LOCAL_SENDERS);
			}
			return Pair.makePair(localSenders != null, lastSenderReturnMsg);
		}
		

		private String sendReceive(String sendMsg) {
			Pair<Boolean, String> ret = sendReceiveByLocalSenders(sendMsg);
			String lastSenderReturnMsg = ret.getSecond();
			
			if (!ret.getFirst()) {
				TemplateDefinition tmplDef = engine.getWriterEngine().getTemplateDefinition();
				for (EfaceMessageSender sender : tmplDef.getSenders()) {
					lastSenderReturnMsg = sendMessage(engine, sender, sendMsg, lastSenderReturnMsg);
				}
			}
			
			return lastSenderReturnMsg;
		}
		
		private String sendMessage(EfaceEngine engine, EfaceMessageSender sender, String sendMsg,
				String lastSenderReturnMsg) {
			listenerBuilder.beforeSendReceive(sender, sendMsg, lastSenderReturnMsg);
			// Timing covers only the sender's own sendReceive, not the listener calls around it.
			long startTimeMillis = System.currentTimeMillis();
			String lastSenderRetMsg = sender.sendReceive(engine, sendMsg, lastSenderReturnMsg);
			long costMiliSeconds = System.currentTimeMillis() - startTimeMillis;
			listenerBuilder.afterSendReceive(sender, sendMsg, lastSenderRetMsg, costMiliSeconds);
			return lastSenderRetMsg;
		}
		
}
