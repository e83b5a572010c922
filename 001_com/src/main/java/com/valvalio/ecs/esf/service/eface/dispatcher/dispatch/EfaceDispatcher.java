/*
 * Picks a Worker for a message by testing each configured dispatcher definition, in file order,
 * against the message text; the first whose conditions all match supplies a new worker instance,
 * else null. Rules come from efacedispatcher.xml, parsed once when getInstance first loads the
 * holder class, and are shared by all callers.
 */
package com.valvalio.ecs.esf.service.eface.dispatcher.dispatch;

import com.valvalio.ecs.esf.base.utils.InOutUtils;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.Condition;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.DispatcherDefinition;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.Worker;
import com.valvalio.ecs.esf.service.eface.dispatcher.config.ConfigParser;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 报文分发器
 * 
 * 
 */
public final class EfaceDispatcher {
	private List<DispatcherDefinition> dispatchers = null;

	private EfaceDispatcher() {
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
				// Matching is on raw text: for key type, the trimmed text between the first <type>
				// and the next </type> must equal the configured value; an absent tag gives null
				// and fails.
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

			// A definition with no conditions matches every message.
			if (checked) {
				return dis.getWorkerClass().newInstance();
			}
		}

		return null;
	}

	private static class SingletonCreate {
		private static final EfaceDispatcher instance = new EfaceDispatcher();

		static {
			InputStream dispatcher =null;
			try{ 
				dispatcher = InOutUtils
					.readFileToStream("efacedispatcher.xml");

				instance.dispatchers = ConfigParser.parse(dispatcher);
			}finally{
				IOUtils.closeQuietly(dispatcher);
			}
		}
	}

	public static EfaceDispatcher getInstance() {
		return SingletonCreate.instance;
	}
}
