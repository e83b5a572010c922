/*
 * These tests start a GreenMail SMTP server on the host and port that the Spring bean
 * javaMailSender in email/mail.xml gives, so MailSender's real sends land there. Each test purges
 * all mailboxes first, so receiveOne sees only that test's message. Template tests call
 * generateContent with notice.ftl and with a missing name, which must raise EsfException.
 */
package com.valvalio.ecs.esf.service.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.conf.EsfProperties;

import java.util.HashMap;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * MailSender against GreenMail, started where email/mail.xml points the sender.
 */
public class MailSenderTest {

	private static GreenMail smtp;

	@BeforeClass
	public static void startSmtp() {
		// The context is opened only to read host and port, then closed once the server is
		// running.
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("email/mail.xml");
		JavaMailSenderImpl conf = ctx.getBean("javaMailSender", JavaMailSenderImpl.class);
		smtp = new GreenMail(new ServerSetup(conf.getPort(), conf.getHost(), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		ctx.close();
	}

	@AfterClass
	public static void stopSmtp() {
		smtp.stop();
	}

	@Before
	public void purge() throws Exception {
		// Without the purge, messages from an earlier test would break receiveOne's count of
		// exactly one.
		smtp.purgeEmailFromAllMailboxes();
	}

	@Test
	public void generateContentFillsTemplate() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", "张三");
		data.put("content", "工单已完成");
		String html = MailSender.generateContent("notice.ftl", data);
		assertTrue(html, html.contains("<p>张三，您好：</p>") && html.contains("<p>工单已完成</p>"));
	}

	@Test(expected = EsfException.class)
	public void missingTemplateIsRefused() {
		MailSender.generateContent("no-such.ftl", new HashMap<String, Object>());
	}

	@Test
	public void sendTextReachesServer() throws Exception {
		MailSender.sendText("ops@example.com", "日报", "今日无异常");
		MimeMessage msg = receiveOne();
		assertEquals("日报", msg.getSubject());
		// The sender address comes from the EmailFrom property, not from the call.
		assertEquals(EsfProperties.getProperty("EmailFrom"), msg.getFrom()[0].toString());
		assertEquals("今日无异常", msg.getContent());
	}

	@Test
	public void sendHtmlReachesServer() throws Exception {
		MailSender.sendHtml("ops@example.com", "周报", "<b>本周无异常</b>");
		MimeMessage msg = receiveOne();
		assertEquals("周报", msg.getSubject());
		// The HTML sits two levels down: the first part of the outer multipart is itself a
		// multipart, and its first part is the HTML.
		MimeMultipart related = (MimeMultipart) ((MimeMultipart) msg.getContent()).getBodyPart(0).getContent();
		BodyPart html = related.getBodyPart(0);
		assertTrue(html.isMimeType("text/html"));
		assertEquals("<b>本周无异常</b>", html.getContent());
	}

	private MimeMessage receiveOne() {
		// Waits up to 5000 ms for one message; a timeout fails the test instead of letting it
		// hang.
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		MimeMessage[] msgs = smtp.getReceivedMessages();
		assertEquals(1, msgs.length);
		return msgs[0];
	}
}
