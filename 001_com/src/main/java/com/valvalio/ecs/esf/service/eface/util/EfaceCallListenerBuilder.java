/*
 * Holds the listeners that EfaceCall notifies around each sender call and passes every before and
 * after event to them in registration order. In test mode it registers a shared observer listener
 * when it is built.
 */
package com.valvalio.ecs.esf.service.eface.util;

import com.valvalio.ecs.esf.conf.EsfProperties;
import com.valvalio.ecs.esf.service.eface.base.EfaceMessageSender;
import com.valvalio.ecs.esf.service.eface.listener.EfaceCallListener;
import com.valvalio.ecs.esf.service.eface.listener.EfaceObserverListener;
import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;

import java.util.ArrayList;
import java.util.List;

public class EfaceCallListenerBuilder {
	/**
	 * Static, so every builder in test mode registers the same observer instance.
	 */
	private static EfaceObserverListener efaceObserverListener = new EfaceObserverListener();

	public EfaceCallListenerBuilder() {
		EjfContext ejfContext = LocalUtils.getEjfContext();
		// Test 表示 测试模式，此时注册报文观察监听器
		if (EsfProperties.getBoolean("Test", false)
				|| (ejfContext != null && ejfContext.isTesting())) { 
			addEfaceCallListener(efaceObserverListener);
		}
	}
	
	/**
	 * Declared below the constructor but initialized before its body runs, so the add there always
	 * has a list.
	 */
	private final List<EfaceCallListener> listeners = new ArrayList<EfaceCallListener>();
	
	public void beforeSendReceive(EfaceMessageSender sender, String sendMsg,
			String lastSenderReturnMsg) {
		for (EfaceCallListener listener : listeners) {
			listener.beforeSendReceive(sender, sendMsg, lastSenderReturnMsg);
		}
	}

	public void afterSendReceive(EfaceMessageSender sender, String sendMsg,
			String lastSenderReturnMsg, long costTime) {
		for (EfaceCallListener listener : listeners) {
			listener.afterSendReceive(sender, sendMsg, lastSenderReturnMsg,
					costTime);
		}
	}
	
	public void addEfaceCallListener(EfaceCallListener listener) {
		listeners.add(listener);
	}
	
	public boolean removeEfaceCallListener(EfaceCallListener listener) {
		return listeners.remove(listener);
	}
	
	public void clearEfaceCallListener() {
		listeners.clear();
	}

	/**
	 * Returns the live list, so changes made through it affect later notifications.
	 */
	public List<EfaceCallListener> getListeners() {
		return listeners;
	}

}
