/*
 * Sends plain-text and HTML mail and renders FreeMarker templates into strings, using beans from
 * one Spring context. The static initializer builds that context from email/mail.xml once, on
 * first use of the class, and all calls share its sender and template configuration.
 */
package com.valvalio.ecs.esf.service.msg;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.conf.EsfProperties;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * 配置取自 email/mail.xml，发件人取自 EmailFrom
 *
 */
public class MailSender {
	
	//applicationContext
	private static ApplicationContext context = null;
	//邮件发送器
	private static JavaMailSender javaMailSender = null;
	//邮件模板
	private static FreeMarkerConfigurer freeMarkerConfigurer = null;

	static{
		// A failure here, such as a missing file or bean, fails class initialization, and the
		// class then cannot be used.
		context = new ClassPathXmlApplicationContext("email/mail.xml");
		// The bean must be a JavaMailSenderImpl or the cast fails.
		javaMailSender = (JavaMailSenderImpl) context.getBean("javaMailSender");
		freeMarkerConfigurer = (FreeMarkerConfigurer) context.getBean("freeMarkerConfigurer");
	}
	
	/**
	 * 邮件生成
	 * @param templateName 模板名称
	 * @param map 模板数据
	 * @return 生成的内容
	 */
	public static String  generateContent(String templateName,Object map){
		//获取模板引擎
		Configuration configuration = freeMarkerConfigurer.getConfiguration();
		// Both a missing or unreadable template and a rendering error are rethrown wrapped in
		// EsfException.
		try {
			//模板文件查找
			Template t = configuration.getTemplate(templateName);
			//输出html格式
			return FreeMarkerTemplateUtils.processTemplateIntoString(t, map);
		} catch (IOException ex) {
			throw new EsfException(ex);
		} catch (TemplateException ex) {
			throw new EsfException(ex);
		}
	}
	
	/**
	 * 发送text email
	 */
	public static void sendText(String to,String subject,String text) {
		// The sender address is looked up on every call rather than kept in a field.
		String from = EsfProperties.getProperty("EmailFrom");
		
		SimpleMailMessage mail = new SimpleMailMessage();
		mail.setTo(to);
		mail.setFrom(from);
		mail.setSubject(subject);
		mail.setText(text);
		javaMailSender.send(mail);
	}
	
	/**
	 * 发送html email
	 */
	public static void sendHtml(String to,String subject,String html){
		String from = EsfProperties.getProperty("EmailFrom");
		
		MimeMessage mimeMsg;
		try {
			mimeMsg = javaMailSender.createMimeMessage();
			// true makes a multipart message and utf-8 sets the encoding used for subject and
			// body.
			MimeMessageHelper helper = new MimeMessageHelper(mimeMsg,true, "utf-8");
			helper.setFrom(from);
			helper.setTo(to);
			helper.setSubject(subject);
			// true marks the text as HTML content rather than plain text.
			helper.setText(html,true);
			
			javaMailSender.send(mimeMsg);
		} catch (MessagingException ex) {
			throw new EsfException(ex);
		}
		
	}

}
