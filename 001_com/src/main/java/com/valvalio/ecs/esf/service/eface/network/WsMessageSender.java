/*
 * Sends a request either to a simulator or to the configured SOAP gateway and returns the reply,
 * logging both messages and the elapsed time. The boolean property Test, true when absent, chooses
 * the simulator. A per-thread slot lets a test plant a reply with setSimulteRsp; the next
 * simulated call returns it and stores the request it received, which getRequestXml reads back.
 * Real calls read their settings from EsfProperties under keys that setExtraInfo may replace.
 */
package com.valvalio.ecs.esf.service.eface.network;

import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.conf.EsfProperties;
import com.valvalio.ecs.esf.service.eface.base.EfaceMessageSender;
import com.valvalio.ecs.esf.service.eface.base.ExtraInfoSetter;
import com.valvalio.ecs.esf.service.eface.engine.EfaceEngine;
import com.valvalio.ecs.esf.service.eface.simulator.EfaceSimulatorConfig;
import com.valvalio.ecs.esf.service.log.LogContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 调用WebService真实接口或模拟接口
 */
public class WsMessageSender implements EfaceMessageSender, ExtraInfoSetter {

	/**
	 * These prefixes tag the thread-local value: S_REQ_ marks a planted reply not yet used, and
	 * S_RSP_ marks the request a simulated call received.
	 */
	private static final String S_RSP = "S_RSP_";
	private static final String S_REQ = "S_REQ_";
	/** 用于模拟请求和返回XML的变量 */
	private static ThreadLocal<String> simulateRsp = new ThreadLocal<String>();

	private static Logger logger = Logger.getLogger(WsMessageSender.class);

	/** 接口请求地址的KEY, 可以用：号改变默认值 */
	private String endPointKey = "IFACE_CONNECT.CONNECT_URL";

	/** 接口OperationName的KEY，可以用：号改变默认值 */
	private String operationNameKey = "IFACE_CONNECT.OPERATION_NAME";

	/** 接口Namespace的KEY，可以用：号改变默认值 */
	private String namespaceKey = "IFACE_CONNECT.NAMESPACE";

	/** 接口响应时间的KEY，可以用：号改变默认值 */
	private String ifaceTimeoutKey = "IFACE_CONNECT.CONNECT_TIMEOUT";

	private String endPoint;
	private int ifaceTimeout;
	private String operationName;
	private String namespace;

	/**
	 * 返回模拟请求发送过来的XML，不建议直接使用
	 * 
	 * @return
	 */
	public static String getRequestXml() {
		String rsp = simulateRsp.get();
		// Strips S_RSP_ once a simulated call has run; before that, the value is returned as
		// stored, still carrying S_REQ_.
		if (StrUtils.startsWith(rsp, S_RSP)) {
			return rsp.substring(S_RSP.length());
		} else {
			return rsp;
		}
	}

	/**
	 * 在模拟时设置当前的返回XML
	 * 
	 * @param xml
	 */
	public static void setSimulteRsp(String xml) {
		// Replaces any earlier value on this thread, so only the last planted reply is served.
		simulateRsp.set(S_REQ + xml);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valvalio.ecs.esf.service.eface.base.EfaceMessageSender#sendReceive(com
	 * .ailk.ecs.esf.service.eface.engine.EfaceEngine, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public String sendReceive(EfaceEngine engine, String sendMsg,
			String lastSenderRet) {
		LogContext.put("templateName", engine.getTemplateName());
		logger.info("调用报文:\n" + sendMsg);
		long startTimeMillis = System.currentTimeMillis();

		// 是否调用模拟接口
		boolean test = EsfProperties.getBoolean("Test", true);

		logger.info(test ? "调用模拟接口" : "调用真实接口");

		String rsp = null;
		if (test) {
			rsp = simulate(sendMsg);
		} else {
			rsp = callService(sendMsg);
		}

		// Elapsed milliseconds cover only the simulator or remote call chosen above.
		long costMiliSeconds = System.currentTimeMillis() - startTimeMillis;
		logger.info("返回报文:\n" + rsp);
		logger.info("调用接口耗时:" + costMiliSeconds + "ms");
		return rsp;
	}

	/**
	 * 调用真实接口
	 * 
	 * @param xml
	 * @return
	 */
	private String callService(String xml) {
		// Settings are read on the first real call while the endpoint is empty; once a non-empty
		// endpoint is cached, later key changes through setExtraInfo have no effect. The timeout
		// falls back to 30000 ms.
		if (StringUtils.isEmpty(endPoint)) {
			endPoint = EsfProperties.getProperty(endPointKey);
			ifaceTimeout = EsfProperties.getInt(ifaceTimeoutKey, 30000);
			operationName = EsfProperties.getProperty(operationNameKey);
			namespace = EsfProperties.getProperty(namespaceKey);
			logger.info("Endpoint: " + endPoint);
			logger.info("IfaceTimeout: " + ifaceTimeout);
			logger.info("OperationName: " + operationName);
			logger.info("Namespace: " + namespace);
		}
		return WebServiceClient.callService(endPoint, operationName, namespace,
				xml, ifaceTimeout);
	}

	public String getEndPointKey() {
		return endPointKey;
	}

	public String getOperationNameKey() {
		return operationNameKey;
	}

	public String getNamespaceKey() {
		return namespaceKey;
	}

	public String getIfaceTimeoutKey() {
		return ifaceTimeoutKey;
	}

	/**
	 * 调用模拟接口
	 * 
	 * @param xml
	 * @return
	 */
	private String simulate(String xml) {
		String simulateXml = simulateRsp.get();
		// A planted reply is used once: its slot is overwritten with S_RSP_ plus the request, so a
		// second call on this thread falls through to EfaceSimulatorConfig.
		if (simulateXml != null && simulateXml.startsWith(S_REQ)) {
			simulateRsp.set(S_RSP + xml);
			return simulateXml.substring(S_REQ.length());
		}
		return new EfaceSimulatorConfig().querySimulateRsp(xml);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valvalio.ecs.esf.service.eface.base.ExtraInfoSetter#setExtraInfo(java
	 * .lang.String[])
	 */
	@Override
	public void setExtraInfo(String[] extraInfos) {
		if (extraInfos == null) {
			return;
		}
		// Positions 0 to 3 override the endpoint, operation, namespace and timeout keys; for {"",
		// "X.OP"} only the operation key changes.
		endPointKey = getParam(extraInfos, 0, endPointKey);

		operationNameKey = getParam(extraInfos, 1, operationNameKey);

		namespaceKey = getParam(extraInfos, 2, namespaceKey);

		ifaceTimeoutKey = getParam(extraInfos, 3, ifaceTimeoutKey);

	}

	private String getParam(String[] extraInfos, int pos, String def) {
		// The length check lets shorter arrays keep the remaining defaults; values are trimmed
		// before use.
		if (extraInfos.length > pos
				&& StringUtils.isNotBlank(extraInfos[pos])) {
			return StringUtils.trim(extraInfos[pos]);
		} else {
			return def;
		}
	}
}
