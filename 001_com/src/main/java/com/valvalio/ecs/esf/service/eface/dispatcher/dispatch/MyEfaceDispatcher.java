/*
 * Does the same message-to-Worker matching as the single-file dispatcher, but each configuration
 * path gets its own dispatcher, built on first request and kept in a static cache. getInstance
 * checks the cache without a lock, then again while holding the cache's monitor before parsing, so
 * concurrent first calls for one path store a single instance.
 */
package com.valvalio.ecs.esf.service.eface.dispatcher.dispatch;

import com.valvalio.ecs.esf.base.utils.InOutUtils;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.Condition;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.DispatcherDefinition;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.Worker;
import com.valvalio.ecs.esf.service.eface.dispatcher.config.ConfigParser;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 报文分发器
 * 
 * 
 */
public class MyEfaceDispatcher {
	private List<DispatcherDefinition> dispatchers = null;

	private MyEfaceDispatcher() {
	}

	/**
	 * 根据输入的报文，选择对应的工作处理类，若没有处理类返回null.
	 */
	public Worker getWorker(String xml) throws Exception {
		// 获取处理类的流程 首先根据efacedispatcher.xml配置中的key，去报文中进行判断获取出key相应的value
		// 然后比较是否和配置中的value一致，如果一致得到对应的处理类，若无一致，则返回null

		// 若有报文和该工作流程相符，则找到报文相应的工作流程
		for (DispatcherDefinition dis : dispatchers) {
			List<Condition> conditions = dis.getConditions();

			boolean checked = true;
			for (Condition con : conditions) {
				String leftTag = "<" + con.getKey() + ">";
				String rightTag = "</" + con.getKey() + ">";

				String keyValue = StringUtils
						.substringBetween(xml, leftTag, rightTag);

				// 若不相等
				if (!StringUtils.equals(StringUtils.trim(keyValue),
						con.getValue())) {
					checked = false;
					break;
				}
			}

			if (checked) {
				// newInstance needs an accessible no-argument constructor; each match yields a
				// fresh worker.
				return dis.getWorkerClass().newInstance();
			}
		}

		return null;
	}

	/**
	 * ConcurrentHashMap makes entries put under the lock visible to the unlocked read.
	 */
	private static volatile ConcurrentHashMap<String,MyEfaceDispatcher> cache = new ConcurrentHashMap<String,MyEfaceDispatcher>();

	private static MyEfaceDispatcher createEfaceDispatcher(String efacedispactcherXmlClassPath) {
		MyEfaceDispatcher instance = new MyEfaceDispatcher();

			InputStream dispatcher =null;
			try{ 
				dispatcher = InOutUtils
					.readFileToStream(efacedispactcherXmlClassPath);

				// If reading or parsing throws, the stream is still closed, nothing is cached, and
				// the next call for that path tries again.
				instance.dispatchers = ConfigParser.parse(dispatcher);
			}finally{
				IOUtils.closeQuietly(dispatcher);
			}
			
		return instance;
	}

	
	
	public static MyEfaceDispatcher getInstance(String efacedispactcherXmlClassPath) {
		MyEfaceDispatcher dispatcher = cache.get(efacedispactcherXmlClassPath);
		if(dispatcher!=null){
			return dispatcher;
		}
		
		synchronized(cache){
			// Another thread may have stored the entry between the first check and taking the
			// lock.
			dispatcher = cache.get(efacedispactcherXmlClassPath);
			if(dispatcher!=null){
				return dispatcher;
			}
			
			dispatcher = MyEfaceDispatcher.createEfaceDispatcher(efacedispactcherXmlClassPath);
			cache.put(efacedispactcherXmlClassPath, dispatcher);
			return dispatcher;
		}
	}
}
