/*
 * Sends a text message to one phone number through a remote SMS web service proxy, building a new
 * proxy on each call.
 */
package com.valvalio.ecs.esf.service.msg;

import com.valvalio.ecs.esf.conf.EsfProperties;
import com.ralsarex.lcecs.sms.MessageDTO;
import com.ralsarex.lcecs.sms.SendMessageBeanProxy;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

public class SmsSender {
	
	private static Logger logger = Logger.getLogger(SmsSender.class);

	public static void sendSms(String phoneNum, String smsMessage) {
		SendMessageBeanProxy proxy = new SendMessageBeanProxy();
		String defaultEndpoint = "http://203.0.113.10:7002/EcsSms/services/SendMessageBean";
		// The SmsEndpoint property overrides the built-in endpoint.
		String endpoint = EsfProperties.getProperty("SmsEndpoint", defaultEndpoint);
		proxy.setEndpoint(endpoint);
		
	    MessageDTO dto = new MessageDTO();
		dto.setContent(smsMessage);
		dto.setMobile(phoneNum);

		//发送短信
		try {
			proxy.sendvailCode(dto);
		} catch (RemoteException e) {
			// Failure is only logged, so the caller gets no error and cannot tell the message was
			// not sent.
			logger.warn("短信发送失败["+ phoneNum+ "]", e);
		}
	}
}
