package com.valvalio.ecs.esf.service.log;

import static org.junit.Assert.assertTrue;

import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.junit.Test;

/**
 * The appenders as log4j.properties configures them: a line lands in the file its context names.
 */
public class LogAppendersTest {

	@Test
	public void contextFileAppenderUsesLogContext() throws Exception {
		String line = "ctx-" + System.nanoTime();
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
		ctx.setSubScribe_Province("98");
		LocalUtils.setEjfContext(ctx);
		try {
			Logger.getLogger("com.ralsarex.ess.eface.ws.WebServiceSender").info(line);
		} finally {
			LocalUtils.setEjfContext(null);
		}
		assertLogged("logs/" + System.getProperty("weblogic.port") + "/province/98/ess.log", line);
	}

	private static void assertLogged(String path, String line) throws Exception {
		File file = new File(path);
		assertTrue(path, file.isFile());
		assertTrue(FileUtils.readFileToString(file, "UTF-8").contains(line));
	}
}
