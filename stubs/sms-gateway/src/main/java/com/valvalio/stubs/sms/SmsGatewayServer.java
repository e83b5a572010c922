/*
 * Stand-in for the SMS gateway: a small HTTP server (JDK HttpServer) that answers the SOAP call
 * sendvailCode of SendMessageBean, as the Axis client com.ralsarex.lcecs.sms.SendMessageBeanProxy
 * sends it, and records the mobile number and content it got.
 * Start: java -cp stubs/sms-gateway/target/classes com.valvalio.stubs.sms.SmsGatewayServer [port]
 */
package com.valvalio.stubs.sms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SmsGatewayServer {

	public static final String PATH = "/EcsSms/services/SendMessageBean";

	/** One received message: {mobile, content}. */
	private final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

	private HttpServer server;

	public SmsGatewayServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				answer(ex);
			}
		});
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public List<String[]> getReceived() {
		return received;
	}

	private void answer(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try (InputStream in = ex.getRequestBody()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(in);
			Element op = firstElement(doc.getElementsByTagNameNS("*", "Body"));
			op = op == null ? null : firstElement(op.getChildNodes());
			if (op == null || !"sendvailCode".equals(op.getLocalName())) {
				throw new IllegalArgumentException("no sendvailCode call");
			}
			String ns = op.getNamespaceURI();
			// The bean may come inline or as an Axis multiRef: its fields are found by name.
			String mobile = text(doc, "mobile");
			String content = text(doc, "content");
			received.add(new String[] { mobile, content });
			System.out.println("sendvailCode mobile=" + mobile + " content=" + content);
			body = "<ns1:sendvailCodeResponse xmlns:ns1=\"" + ns + "\"/>";
		} catch (Exception e) {
			status = 500;
			body = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Element firstElement(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				return (Element) nodes.item(i);
			}
		}
		return null;
	}

	private static String text(Document doc, String name) {
		NodeList nodes = doc.getElementsByTagNameNS("*", name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18702;
		new SmsGatewayServer().start(port);
		System.out.println("SMS gateway stand-in on http://127.0.0.1:" + port + PATH);
	}
}
