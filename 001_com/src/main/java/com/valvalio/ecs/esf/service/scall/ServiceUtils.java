package com.valvalio.ecs.esf.service.scall;

import com.valvalio.ecs.esf.service.ServiceRouting;

/**
 * Service invoking utility class.
 *
 */
public abstract class ServiceUtils {
	
	/**
	 * Get the unified service delegate
	 * @param module the service module name known to the service routing
	 * @return the service delegate object
	 */
	public static ServiceAccessible getServiceDelegate(String module){
		Class<? extends ServiceAccessible> remote=ServiceRouting.getRemoteServiceClass(module);
		return getService(module, remote);	
	}
		
	private static <T> T getService(String module,Class<T> clazz){		
		return ServiceRouting.getRemoteService(module, clazz);
	}
}
