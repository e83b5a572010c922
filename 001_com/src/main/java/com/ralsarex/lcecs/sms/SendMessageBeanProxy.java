package com.ralsarex.lcecs.sms;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * 短信网关SendMessageBean的Axis客户端
 */
public class SendMessageBeanProxy {

	/** 短信网关的命名空间 */
	public static final String NAMESPACE = "http://sms.lcecs.ralsarex.com";

	private String endpoint = null;

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * 调用短信网关的sendvailCode发送短信
	 * 
	 * @param dto 短信对象
	 * @throws RemoteException 网关调用失败
	 */
	public void sendvailCode(MessageDTO dto) throws RemoteException {
		Call call;
		try {
			call = (Call) new Service().createCall();
			call.setTargetEndpointAddress(new URL(endpoint));
		} catch (Exception ex) {
			throw new RemoteException("短信网关地址错误:" + endpoint, ex);
		}
		call.setOperationName(new QName(NAMESPACE, "sendvailCode"));
		call.registerTypeMapping(MessageDTO.class, new QName(NAMESPACE, "MessageDTO"),
				BeanSerializerFactory.class, BeanDeserializerFactory.class);
		// AxisFault is a RemoteException, so a gateway that is down reaches the caller as one.
		call.invoke(new Object[] { dto });
	}
}
