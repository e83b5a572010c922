/*
 * Holds the result of parsing one mapping template: the root EfaceTag tree, the constants map, the
 * processor, preprocessor, interceptor and sender lists, the optional name converter and an engine
 * reference. TagParser fills it by adding to the lists returned by the getters, which are the live
 * final lists created with the object. The constants map starts null and is only created when a
 * _const element is parsed or setConstsMap is called.
 */
package com.valvalio.ecs.esf.service.eface.tag;

import com.valvalio.ecs.esf.service.eface.base.EfaceMessageSender;
import com.valvalio.ecs.esf.service.eface.base.EfaceProcessor;
import com.valvalio.ecs.esf.service.eface.base.Interceptor;
import com.valvalio.ecs.esf.service.eface.base.NameConverter;
import com.valvalio.ecs.esf.service.eface.engine.EfaceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 映射模板定义。
 * 注意，此类是一个可变对象，解析模板的过程中明显的set和get方法，但是请注意
 * {code EfaceTag}也是可变对象，其相应的状态无可避免的包含在这个类中。
 */
public class TemplateDefinition {

	/** 根标签。 */
	private final EfaceTag rootTag = new EfaceTag();

	/** 常量映射。 */
	private Map<String, String> constsMap;

	/** 数据处理器。 */
	private final List<EfaceProcessor> processors = new ArrayList<EfaceProcessor>();

	/** 前置处理器。 */
	private final List<EfaceProcessor> preProcessors = new ArrayList<EfaceProcessor>();

	/** 数据过滤器。 */
	private final List<Interceptor> intercepors = new ArrayList<Interceptor>();

	/** 报文参数发送器 */
	private final List<EfaceMessageSender> senders = new ArrayList<EfaceMessageSender>();

	/** 标签名命名转换器。 */
	private NameConverter nameConverter;
	
	/**
	 * TagParser never sets this; it stays null until setEfaceEngine is called.
	 */
	private EfaceEngine efaceEngine;

	public TemplateDefinition() {
	}
	
	/**
	 * 设定常量Map。
	 * <p>
	 * 
	 * @param constsMap 常量Map
	 */
	public void setConstsMap(Map<String, String> constsMap) {
		this.constsMap = constsMap;
	}

	/**
	 * 返回常量Map。
	 * <p>
	 * 
	 * @return 常量Map
	 */
	public Map<String, String> getConstsMap() {
		// Null when the template declared no _const element, so callers must check it, as parseXml
		// does.
		return constsMap;
	}

	/**
	 * 返回数据处理器。
	 * <p>
	 * 
	 * @return
	 */
	public List<EfaceProcessor> getProcessors() {
		// Returns the live list rather than a copy; TagParser.processTag appends to it directly.
		return processors;
	}

	/**
	 * 返回前置处理器。
	 * <p>
	 * 
	 * @return
	 */
	public List<EfaceProcessor> getPreProcessors() {
		return preProcessors;
	}

	/**
	 * 返回拦截器。 
	 * <p>
	 * 
	 * @return 拦截器集合
	 */
	public List<Interceptor> getIntercepors() {
		return intercepors;
	}

	/**
	 * 返回根标签。
	 * <p>
	 * 
	 * @return 根EfaceTag
	 */
	public EfaceTag getRootTag() {
		// The root tag exists from construction, so parsing fills it in place rather than
		// replacing it.
		return rootTag;
	}

	/**
	 * @return the senders
	 */
	public List<EfaceMessageSender> getSenders() {
		// After parseXml this holds a default WsMessageSender when the template declared no
		// _sender element.
		return senders;
	}

	/**
	 * 设定命名规则转换器。
	 * <p>
	 * 
	 * @param nameConverter
	 */
	public void setNameConverter(NameConverter nameConverter) {
		this.nameConverter = nameConverter;
	}

	/**
	 * 取得命名规则转换器。
	 * <p>
	 * 
	 * @return
	 */
	public NameConverter getNameConverter() {
		// Null unless the constants named a loadable class implementing NameConverter.
		return nameConverter;
	}
	public void setEfaceEngine(EfaceEngine efaceEngine) {
        this.efaceEngine = efaceEngine;

    }
    public EfaceEngine getEfaceEngine() {
        return efaceEngine;

    }

}
