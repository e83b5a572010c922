/*
 * These tests send through SmsSender to an SMS gateway server started on the port of the
 * SmsEndpoint property. They check that one message arrives with its number and text, and that a
 * send with no gateway listening is logged once at WARN instead of thrown.
 */
package com.valvalio.ecs.esf.service.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.ecs.esf.conf.EsfProperties;
import com.valvalio.stubs.sms.SmsGatewayServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * SmsSender against the SMS gateway stand-in, started on the port SmsEndpoint names.
 */
public class SmsSenderTest {

	@Test
	public void sendSmsReachesGateway() throws Exception {
		// URL.getPort gives -1 when SmsEndpoint has no explicit port, so the property must name
		// one.
		int port = new URL(EsfProperties.getProperty("SmsEndpoint")).getPort();
		SmsGatewayServer gateway = new SmsGatewayServer().start(port);
		try {
			SmsSender.sendSms("13800001111", "您的验证码是 4821");
			assertEquals(1, gateway.getReceived().size());
			// The gateway records each message as an array holding the number, then the text.
			assertArrayEquals(new String[] { "13800001111", "您的验证码是 4821" }, gateway.getReceived().get(0));
		} finally {
			gateway.stop();
		}
	}

	@Test
	public void gatewayDownIsLogged() {
		final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
		// Collects raw events with no layout, so level and message can be checked directly.
		AppenderSkeleton capture = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				events.add(e);
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger logger = Logger.getLogger(SmsSender.class);
		logger.addAppender(capture);
		try {
			// No gateway is started here; sendSms must return normally, or the test would fail
			// with its exception.
			SmsSender.sendSms("13800002222", "无人接收");
		} finally {
			logger.removeAppender(capture);
		}
		assertEquals(1, events.size());
		assertEquals(Level.WARN, events.get(0).getLevel());
		assertTrue(String.valueOf(events.get(0).getMessage()).contains("13800002222"));
	}
}
