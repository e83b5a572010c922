/*
 * Reads the interface URL and testing flag from a call context and decides whether the call is
 * observed: a testing context whose URL is non-empty and contains no "http" is treated as a
 * host[:port] listener. writeSendMsg parses that address and sends the formatted request over a
 * new TCP connection. writeRecvMsg reuses the parsed address for the reply, so it must follow
 * writeSendMsg on the same instance. callWebService performs the real Axis SOAP call.
 */
package com.ralsarex.ess.eface.ws;

import com.ralsarex.base.util.EfaceUtils;
import com.ralsarex.ess.base.context.EjfContext;

import java.io.DataOutputStream;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.utils.JavaUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class XmlMessageObserve {
	/**
	 * Set by writeSendMsg; writeRecvMsg proceeds only when both are non-null, that is, after
	 * writeSendMsg opened a connection.
	 */
	private Socket clientSocket = null;
	private DataOutputStream outToServer = null;
	private boolean observable = false;

	/**
	 * @return ifaceUrl属性的值
	 */
	public String getIfaceUrl() {
		return ifaceUrl;
	}

	/**
	 * @return testing属性的值
	 */
	public boolean isTesting() {
		return testing;
	}

	private String ifaceUrl = null;
	private boolean testing = false;
	private boolean ifaceUrlEmpty;

	/**
	 * @return ifaceUrlEmpty属性的值
	 */
	public boolean isIfaceUrlEmpty() {
		return ifaceUrlEmpty;
	}

	public XmlMessageObserve(EjfContext ejf) {
		if (ejf != null) {
			this.ifaceUrl = ejf.getIfaceUrl();
			this.testing = ejf.isIfaceTesting();
		}
		// A null context leaves ifaceUrl null, which counts as empty.
		ifaceUrlEmpty = StringUtils.isEmpty(ifaceUrl);
		this.observable = testing && !ifaceUrlEmpty&&(StringUtils.indexOf(ifaceUrl, "http")<0);
	}

	/**
	 * Host part of ifaceUrl, set by writeSendMsg and reused by writeRecvMsg.
	 */
	String addr;

	public void writeRecvMsg(Object retObj) {
		if (!this.observable)
			return;
		try {
			if (clientSocket == null
					|| outToServer == null)
				return;
			// Opens a fresh connection for the reply, because writeSendMsg closed its socket.
			clientSocket = new Socket(addr, port);
			outToServer = new java.io.DataOutputStream(clientSocket
					.getOutputStream());

			String sendMsg = EfaceUtils.prettyFormat((String) retObj);
			Date current = new java.util.Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timestamp = sdf.format(current);
			// writeUTF writes a two-byte length before modified UTF-8 text, so a message over
			// 65535 encoded bytes throws, and the exception is only printed.
			outToServer.writeUTF(timestamp+"响应报文\r\n" + sendMsg);
			outToServer.flush();
			clientSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(clientSocket);
		}
	}

	/**
	 * Port taken from ifaceUrl, or 80 when it has no colon.
	 */
	int port=80;
	public void writeSendMsg(String sendMsg) {
		if (!this.observable)
			return;
		clientSocket = null;
		outToServer = null;
		try {
			// Splits at the first colon: "localhost:9000" gives localhost and 9000, and
			// "localhost" keeps port 80; a non-numeric port throws before the socket is set, so
			// writeRecvMsg later skips.
			int posOfColon=(ifaceUrl).indexOf(":");
			port = 80;
			addr=ifaceUrl;
			if (posOfColon>0){
				addr=ifaceUrl.substring(0,posOfColon);
				port=Integer.parseInt(ifaceUrl.substring(posOfColon+1));
			}
			clientSocket = new Socket(addr, port);
			outToServer = new java.io.DataOutputStream(clientSocket
					.getOutputStream());

			sendMsg = EfaceUtils.prettyFormat(sendMsg);
			Date current = new java.util.Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timestamp = sdf.format(current);
			outToServer.writeUTF(timestamp+"发送报文\r\n" + sendMsg);
			outToServer.flush();
			clientSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(clientSocket);
		}
	}

	public boolean isHasObserver() {

		return observable;
	}

	/**
	 * Calls the getServiceByPlatForm operation with the request as its only argument and the
	 * timeout in milliseconds, then converts the reply to a String.
	 */
	public static String callWebService(String sendMsg,String endPoint,int ifaceTiemout) throws Exception {
		Service ws = new Service();
		Call call = (Call) ws.createCall();
		call.setTargetEndpointAddress(new URL(endPoint));
		call.setOperationName("getServiceByPlatForm");
		call.setTimeout(ifaceTiemout);
		Object resp = call.invoke(new Object[] { sendMsg });
		return (String) JavaUtils.convert(resp, String.class);
	}
}
