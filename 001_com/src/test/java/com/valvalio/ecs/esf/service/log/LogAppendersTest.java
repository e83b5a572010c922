/*
 * Checks two custom log4j appenders, first as log4j.properties wires them to named loggers and
 * then as objects built directly. The first two tests set context for the thread, either a
 * template name through LogContext or a province through EjfContext, log a unique line and expect
 * it in the file under logs/ that this context names. The last two build appenders on temporary
 * files and check threshold filtering, and that a %{logFile:...} file name with no keys resolves
 * to one fixed file.
 */
package com.valvalio.ecs.esf.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * The appenders as log4j.properties configures them: a line lands in the file its context names.
 */
public class LogAppendersTest {
	/** Configures log4j before a test creates an appender itself. */
	private static final Logger LOGGER = Logger.getLogger(LogAppendersTest.class);

	@Test
	public void contextFileAppenderUsesLogContext() throws Exception {
		// nanoTime keeps the line unique, so an older log file cannot make the check pass.
		String line = "ctx-" + System.nanoTime();
		// The template name becomes the file name MiscLogTest.log; finally clears it through MDC.
		LogContext.put("templateName", "MiscLogTest");
		try {
			Logger.getLogger("com.valvalio.ecs.esf.service.eface.network.WsMessageSender").info(line);
		} finally {
			MDC.remove("templateName");
		}
		assertLogged("logs/" + System.getProperty("weblogic.port") + "/eface/MiscLogTest.log", line);
	}

	@Test
	public void catalogAppenderUsesProvinceOfEjfContext() throws Exception {
		String line = "prov-" + System.nanoTime();
		EjfContext ctx = new EjfContext();
		// Province 98 names the province/98 directory; the context is reset to null in finally.
		ctx.setSubScribe_Province("98");
		LocalUtils.setEjfContext(ctx);
		try {
			Logger.getLogger("com.ralsarex.ess.eface.ws.WebServiceSender").info(line);
		} finally {
			LocalUtils.setEjfContext(null);
		}
		assertLogged("logs/" + System.getProperty("weblogic.port") + "/province/98/ess.log", line);
	}

	@Test
	public void staticFileNameKeepsTheThreshold() throws Exception {
		// Both appender types go through the same steps.
		FileAppender[] appenders = { new ContextFileAppender(), new CustomCatalogDailyRollingFileAppender() };
		for (FileAppender appender : appenders) {
			File file = new File(System.getProperty("java.io.tmpdir"), "esf-threshold-" + System.nanoTime() + ".log");
			appender.setFile(file.getPath());
			appender.setLayout(new PatternLayout("%m%n"));
			// With threshold WARN the INFO event is dropped, so the file holds only above.
			appender.setThreshold(Level.WARN);
			appender.activateOptions();
			appender.doAppend(event(Level.INFO, "below"));
			appender.doAppend(event(Level.WARN, "above"));
			appender.close();
			assertEquals("above" + Layout.LINE_SEP, FileUtils.readFileToString(file, "UTF-8"));
			file.delete();
		}
	}

	@Test
	public void dynamicFileNameWithoutKeywordsUsesOneFile() throws Exception {
		String name = System.getProperty("java.io.tmpdir") + "/esf-" + System.nanoTime();
		ContextFileAppender appender = new ContextFileAppender();
		// With no keys, %{logFile:nokeys} resolves to its text nokeys, giving the file name ending
		// in -nokeys.log.
		appender.setFile(name + "-%{logFile:nokeys}.log");
		appender.setLayout(new PatternLayout("%m%n"));
		appender.activateOptions();
		appender.doAppend(event(Level.INFO, "line"));
		appender.close();
		File file = new File(name + "-nokeys.log");
		assertEquals("line" + Layout.LINE_SEP, FileUtils.readFileToString(file, "UTF-8"));
		file.delete();
	}

	/**
	 * Built directly and handed to doAppend, so only the appender's threshold decides whether it
	 * is written.
	 */
	private static LoggingEvent event(Level level, String message) {
		return new LoggingEvent(Logger.class.getName(), LOGGER, level, message, null);
	}

	/**
	 * The file may hold other lines; it only has to exist and contain this one.
	 */
	private static void assertLogged(String path, String line) throws Exception {
		File file = new File(path);
		assertTrue(path, file.isFile());
		assertTrue(FileUtils.readFileToString(file, "UTF-8").contains(line));
	}
}
