/*
 * Stand-in for the interface server (SOAP) that the eface senders call: a small HTTP server (JDK
 * HttpServer) answering the Axis 1.x RPC call of WsMessageSender / WebServiceSender (any operation,
 * one string argument: the request message) with a string reply built from that request: the
 * message it received, with ActionCode 0 (request) turned into 1 (response) when it has one.
 * It records each request; a delay (milliseconds) before every answer lets callers time out.
 * Start: java -cp stubs/iface-server/target/classes com.valvalio.stubs.iface.IfaceServer [port] [delay]
 */
package com.valvalio.stubs.iface;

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

public class IfaceServer {

	public static final String PATH = "/interface/xservices/eCardAction";

	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final long delay;

	private HttpServer server;

	public IfaceServer(long delay) {
		this.delay = delay;
	}

	public IfaceServer start(int port) throws IOException {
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

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The request messages received, in order. */
	public List<String> getReceived() {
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
			Element arg = op == null ? null : firstElement(op.getChildNodes());
			if (arg == null) {
				throw new IllegalArgumentException("no RPC call with one argument");
			}
			String msg = arg.getTextContent();
			received.add(msg);
			String name = op.getLocalName();
			System.out.println(name + " received:\n" + msg);
			String reply = msg.replace("<ActionCode>0</ActionCode>", "<ActionCode>1</ActionCode>");
			// the reply element in the operation's namespace (none when the call has none)
			String ns = op.getNamespaceURI() == null ? "" : op.getNamespaceURI();
			String rsp = ns.isEmpty() ? name + "Response" : "ns1:" + name + "Response";
			body = "<" + rsp + " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\""
					+ (ns.isEmpty() ? "" : " xmlns:ns1=\"" + escape(ns) + "\"") + "><" + name
					+ "Return xsi:type=\"xsd:string\">" + escape(reply) + "</" + name + "Return></" + rsp + ">";
			if (delay > 0) {
				Thread.sleep(delay);
			}
		} catch (Exception e) {
			status = 500;
			body = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		try {
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (IOException e) {
			// the caller gave up waiting (its timeout)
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

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18703;
		long delay = args.length > 1 ? Long.parseLong(args[1]) : 0;
		new IfaceServer(delay).start(port);
		System.out.println("Interface server stand-in on http://127.0.0.1:" + port + PATH);
	}
}
