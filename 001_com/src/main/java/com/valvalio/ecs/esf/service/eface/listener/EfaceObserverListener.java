/*
 * Forwards each finished gateway call's request, reply and elapsed time to EfaceObserverManager,
 * and does nothing before the call.
 */
package com.valvalio.ecs.esf.service.eface.listener;

import com.valvalio.ecs.esf.service.eface.base.EfaceMessageSender;
import com.valvalio.ecs.esf.service.eface.util.EfaceObserverManager;

/**
 * 调用EfaceObserverManager的Listener
 */
public class EfaceObserverListener implements EfaceCallListener {

	/**
	 * Empty body, so this listener has no effect before sending.
	 */
	@Override
	public void beforeSendReceive(EfaceMessageSender sender, String sendMsg,
			String lastSenderReturnMsg) {
	}

	@Override
	public void afterSendReceive(EfaceMessageSender sender, String sendMsg,
			String lastSenderReturnMsg, long custTime) {
		EfaceObserverManager.observeEfaceMsg(sendMsg, lastSenderReturnMsg,
				custTime);
	}

}
