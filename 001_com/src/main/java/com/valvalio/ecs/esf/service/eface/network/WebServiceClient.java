/*
 * Performs one blocking Axis SOAP call: it targets the given endpoint and namespaced operation,
 * sends the message as the only argument and converts the reply to a String.
 */
package com.valvalio.ecs.esf.service.eface.network;

import com.valvalio.ecs.esf.service.eface.base.EfaceException;

import java.net.URL;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.utils.JavaUtils;
import org.apache.commons.lang.StringUtils;

public abstract class WebServiceClient {

	/**
	 * 通过Axis调用WebService接口，返回字符串结果
	 */
	public static String callService(String endPoint, String operationName,
			String namespace, String sendMsg, int ifaceTiemout) {
		try {
			Service ws = new Service();
			Call call = (Call) ws.createCall();
			call.setTargetEndpointAddress(new URL(endPoint));
			call.setOperationName(new QName(namespace, operationName));
			// The timeout goes to Axis as milliseconds.
			call.setTimeout(ifaceTiemout);
			Object rsp = call.invoke(new Object[] { sendMsg });
			return (String) JavaUtils.convert(rsp, String.class);
		} catch (Exception ex) {
			// Every failure, including a malformed URL, becomes an EfaceException; only a message
			// containing TimeoutException is reported as a timeout, and a null message is treated
			// as a general call error.
			if (StringUtils.indexOf(ex.getMessage(), "TimeoutException") >= 0) {
				throw new EfaceException("接口调用超时", ex);
			} else {
				throw new EfaceException("接口调用异常", ex);
			}
		}

	}
}
