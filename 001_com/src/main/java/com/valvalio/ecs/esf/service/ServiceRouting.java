package com.valvalio.ecs.esf.service;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.service.scall.ServiceAccessible;

import org.apache.commons.lang.StringUtils;

/**
 * 服务路由：根据模块名获取服务的远程接口类和服务实例。
 * 
 * 远程接口类名为 "com.valvalio.ecs.service." + 首字母大写的模块名 + "ServiceRemote"，
 * 如模块esf对应com.valvalio.ecs.service.EsfServiceRemote。
 */
public abstract class ServiceRouting {

	private static final String SERVICE_PACKAGE = "com.valvalio.ecs.service.";

	/**
	 * 根据模块名获取服务的远程接口类
	 * 
	 * @param module 模块名
	 * @return 远程接口类
	 */
	public static Class<? extends ServiceAccessible> getRemoteServiceClass(String module) {
		return ClazzUtils.loadClass(SERVICE_PACKAGE + StringUtils.capitalize(module) + "ServiceRemote");
	}

	/**
	 * 根据模块名和远程接口类获取服务实例：本地模式下实例化远程接口类名去掉"Remote"的类
	 * 
	 * @param module 模块名
	 * @param clazz 远程接口类
	 * @return 服务实例
	 */
	public static <T> T getRemoteService(String module, Class<T> clazz) {
		String name = clazz.getName();
		Class<T> loadClass = ClazzUtils.loadClass(name.substring(0, name.indexOf("Remote")));
		return ClazzUtils.newInstance(loadClass);
	}
}
