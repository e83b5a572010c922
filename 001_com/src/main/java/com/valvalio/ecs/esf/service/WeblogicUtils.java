package com.valvalio.ecs.esf.service;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

/**
 * WebLogic server utility class.
 *
 */
public abstract class WeblogicUtils {

	/** WebLogic's default listen port, returned when not running inside WebLogic Server */
	private static final String DEFAULT_LISTEN_PORT = "7001";

	/**
	 * Get the listen port of the WebLogic server this code runs in
	 * (ListenPort of its ServerRuntime MBean, read through the runtime MBean server in JNDI)
	 * @return the listen port, or the default port when there is no WebLogic server; never null
	 */
	public static String getListenPort() {
		try {
			MBeanServer server = (MBeanServer) new InitialContext().lookup("java:comp/env/jmx/runtime");
			ObjectName service = new ObjectName(
					"com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
			ObjectName runtime = (ObjectName) server.getAttribute(service, "ServerRuntime");
			return String.valueOf(server.getAttribute(runtime, "ListenPort"));
		} catch (Exception e) {
			return DEFAULT_LISTEN_PORT;
		}
	}
}
