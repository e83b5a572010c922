/*
 * Sends an XML request either to a local simulator or to a web service endpoint, and returns the
 * XML reply. send(EjfContext, String) picks the path from an XmlMessageObserve built for each
 * call, times the call, notifies the call listener and writes one log entry per call; the
 * message-object overload wraps it. Static mock flags let a test supply a canned reply for the
 * next simulated call. Both flags are cleared once a simulated call gets its reply, so set them
 * again before each call that should be mocked.
 */
package com.ralsarex.ess.eface.ws;

import com.valvalio.ecs.esf.base.utils.CalendarUtils;
import com.valvalio.ecs.esf.conf.EsfProperties;
import com.valvalio.ecs.esf.service.eface.util.EfaceCallListenerBuilder;
import com.ralsarex.base.dao.CommonCenterDao;
import com.ralsarex.base.exception.AppException;
import com.ralsarex.base.log.LoggerHelper;
import com.ralsarex.base.util.EfaceUtils;
import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;
import com.ralsarex.ess.eface.base.EfaceCallTimeoutException;
import com.ralsarex.ess.eface.base.IEfaceMessage;
import com.ralsarex.ess.eface.base.IEfaceSender;
import com.ralsarex.ess.eface.simulator.EfaceSimulator;

import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class WebServiceSender  implements IEfaceSender {
	private static Logger logger = Logger.getLogger(WebServiceSender.class);
	/**
	 * Web service call timeout in milliseconds, 30 * 1000 = 30000 by default; it is static, so
	 * setIfaceTiemout changes it for every sender.
	 */
	private static int ifaceTiemout = 30 * 1000;

	/**
	 * @return ifaceTiemout值
	 */
	public static int getIfaceTiemout() {
		return ifaceTiemout;
	}

	/**
	 * @param ifaceTiemout 设置 ifaceTiemout的值
	 */
	public static void setIfaceTiemout(int ifaceTiemout) {
		WebServiceSender.ifaceTiemout = ifaceTiemout;
	}

	private final EfaceSimulator efaceSimulator = new EfaceSimulator();
	/**
	 * Replaced on every send call; holds the observer built from that call's context.
	 */
	private XmlMessageObserve observe;

	public String send(EjfContext ejf, String xml) throws Exception {
		// Collects this call's log text; the finally block appends the duration and writes the
		// text out even when the call fails.
		StringBuilder sb = new StringBuilder();
		String retObj = null;
		long startTimeMillis = System.currentTimeMillis();
		try {
			sb.append(CalendarUtils.timeNow()).append("调用报文:\n").append(xml)
					.append("\n\n\n");
			// The listener is told before the path is chosen, but afterSendReceive is reached only
			// on success, because an exception skips it.
			listenerBuilder.beforeSendReceive(null, xml, null);
			observe = new XmlMessageObserve(ejf);
			// Simulated path: a testing context whose URL is empty or names a non-http observer; a
			// testing context with an http URL falls through to the real call below.
			if (observe.isTesting()&&(observe.isIfaceUrlEmpty() ||observe.isHasObserver())) {
				observe.writeSendMsg(xml);
				LocalUtils.setEjfContext(ejf);
				if (logger.isDebugEnabled()) {
					logger.debug("请求报文:");
					logger.debug(EfaceUtils.prettyFormat(xml));
				}
				// A canned reply set through setMockRspXml takes precedence over the simulator.
				retObj = isMockSender() ? getMockRspXml() : efaceSimulator
						.call(xml);
				// Clearing both flags here makes a mock reply and its timeout header apply to one
				// call only.
				setMockSender(false);
				setMockTimeOut(false);
				if (logger.isDebugEnabled()) {
					logger.debug("返回报文:");
					logger.debug(EfaceUtils.prettyFormat(retObj));
				}

				observe.writeRecvMsg(retObj);

			} else {
				String endPoint;
				// For a testing context this URL contains "http", since empty or non-http URLs
				// took the simulated path.
				if(observe.isTesting())
					endPoint=observe.getIfaceUrl();
					else
					{
					String url = "http://203.0.113.10:9003/interface/xservices/eCardAction";
					// Outside testing the endpoint comes from the property, and if that is missing
					// or empty, from the IFACE_CONNECT/CONNECT_URL setting read through
					// CommonCenterDao with the hard-coded URL as the third argument.
					endPoint = EsfProperties
							.getProperty("IFACE_CONNECT.CONNECT_URL");
					if (endPoint == null || endPoint.isEmpty())
						endPoint = new CommonCenterDao().read("IFACE_CONNECT",
								"CONNECT_URL", url);
					}
				retObj=XmlMessageObserve.callWebService(xml, endPoint, ifaceTiemout);
			}
			long costMiliSeconds = System.currentTimeMillis() - startTimeMillis;
			listenerBuilder.afterSendReceive(null, xml, retObj,
					costMiliSeconds);
			return retObj;
		} catch (Exception ex) {
			sb.append(CalendarUtils.timeNow()).append("调用接口异常:")
					.append(ex.getMessage()).append("\n\n\n");

			// A message matching time.*out in any case, such as "Read timed out", becomes
			// EfaceCallTimeoutException; any other failure becomes AppException, and both keep the
			// cause.
			if (ex.getMessage() != null && timeoutPattern.matcher(ex.getMessage()).find())
				throw new EfaceCallTimeoutException("接口调用超时", ex);
			throw new AppException("", "接口调用异常", ex);
		} finally {
			long costMiliSeconds = System.currentTimeMillis() - startTimeMillis;
			// retObj stays null when the call failed, so only the duration-and-reply line is
			// skipped; the error line was already added.
			if (retObj != null)
				sb.append(CalendarUtils.timeNow()).append("调用接口耗时:")
						.append(costMiliSeconds).append("ms, 返回报文:\n").append(retObj);
			// ejf must not be null, because its province is read here even after a failure, to key
			// the whole log text.
			LoggerHelper.writeLog(ejf.getSubScribe_Province(), sb.toString());
		}

	}

	/**
	 * Expects sendMsg to hold a String; the reply is wrapped in a new WebServiceMsg.
	 */
	public IEfaceMessage send(EjfContext ejf, IEfaceMessage sendMsg)
			throws Exception {
				IEfaceMessage msg = new WebServiceMsg();
				msg.setMessage(this.send(ejf,(String) sendMsg.getMessage()));
				return msg;
	}

	private EfaceCallListenerBuilder listenerBuilder = new EfaceCallListenerBuilder();
	/**
	 * 用于测试的回送报文
	 */
	private static String mockRspXml;
	


	/**
	 * Setting a reply also turns on mock mode; the text is the inner body that getMockRspXml
	 * places inside the CDATA section of SvcCont.
	 */
	public static void setMockRspXml(String mockRspXml) {
		WebServiceSender.setMockSender(true);
		WebServiceSender.mockRspXml = mockRspXml;
	}

	/**
	 * Builds the full reply from the timeout header when isMockTimeOut is set (otherwise the
	 * normal header), then the stored body, then the closing CDATA and tags; with no body set, the
	 * text "null" is inserted.
	 */
	public static String getMockRspXml() {
		return (isMockTimeOut ? getMockheader2() : getMockheader()) + mockRspXml
				+ "]]></SvcCont></UniBSS>";
	}

	/**
	 * Identical to getMockheader except for the RspCode value inside Response.
	 */
	public static String getMockheader2() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UniBSS><OrigDomain>UESS</OrigDomain><HomeDomain>UCRM</HomeDomain><BIPCode>BIP2F001</BIPCode><BIPVer>0100</BIPVer><ActivityCode>T2031505</ActivityCode><ActionCode>1</ActionCode><ActionRelation>0</ActionRelation><Routing><RouteType>00</RouteType><RouteValue>11</RouteValue></Routing><ProcID>1109112410049876</ProcID><TransIDO>1109112410090569</TransIDO><TransIDH>52005</TransIDH><ProcessTime>20091124085643</ProcessTime>"
				+ "<Response><RspType>0</RspType><RspCode>0110</RspCode><RspDesc>超时</RspDesc></Response>"
				+ "<SPReserve><TransIDC>UESS04001109112410090569</TransIDC><CutOffDay>20091019</CutOffDay><OSNDUNS>0400</OSNDUNS><HSNDUNS>1100</HSNDUNS><ConvID>UESSpsns5001110911241009056920091124091204033</ConvID></SPReserve>"
				+ "<TestFlag>1</TestFlag><MsgSender>9800</MsgSender><MsgReceiver>9801</MsgReceiver><SvcContVer>0100</SvcContVer><SvcCont><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	}

	/**
	 * Selects getMockheader2 in getMockRspXml; static, so it is shared by every sender and thread.
	 */
	private static boolean isMockTimeOut = false;

	public static void setMockTimeOut(boolean isMockTimeOut) {
		WebServiceSender.isMockTimeOut = isMockTimeOut;
	}

	public static boolean isMockTimeOut() {
		return isMockTimeOut;
	}

	public static String getMockheader() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UniBSS><OrigDomain>UESS</OrigDomain><HomeDomain>UCRM</HomeDomain><BIPCode>BIP2F001</BIPCode><BIPVer>0100</BIPVer><ActivityCode>T2031505</ActivityCode><ActionCode>1</ActionCode><ActionRelation>0</ActionRelation><Routing><RouteType>00</RouteType><RouteValue>11</RouteValue></Routing><ProcID>1109112410049876</ProcID><TransIDO>1109112410090569</TransIDO><TransIDH>52005</TransIDH><ProcessTime>20091124085643</ProcessTime>"
				+ "<Response><RspType>0</RspType><RspCode>0000</RspCode><RspDesc>超时</RspDesc></Response>"
				+ "<SPReserve><TransIDC>UESS04001109112410090569</TransIDC><CutOffDay>20091019</CutOffDay><OSNDUNS>0400</OSNDUNS><HSNDUNS>1100</HSNDUNS><ConvID>UESSpsns5001110911241009056920091124091204033</ConvID></SPReserve>"
				+ "<TestFlag>1</TestFlag><MsgSender>9800</MsgSender><MsgReceiver>9801</MsgReceiver><SvcContVer>0100</SvcContVer><SvcCont><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	}

	/**
	 * Static flag that send reads to choose the canned reply over the simulator.
	 */
	private static boolean isMockSender;

	public static void setMockSender(boolean isMockSender) {
		WebServiceSender.isMockSender = isMockSender;
	}

	public static boolean isMockSender() {
		return isMockSender;
	}
	
	/**
	 * Used with find, so the words may appear anywhere in the message, for example "Connect
	 * timeout" or "Read timed out".
	 */
	private static Pattern timeoutPattern = Pattern.compile("time.*out", Pattern.CASE_INSENSITIVE);

}
