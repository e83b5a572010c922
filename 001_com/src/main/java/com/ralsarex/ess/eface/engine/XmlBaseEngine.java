/*
 * Provides the shared machinery for template-driven conversion between XML text and data maps;
 * subclasses supply the direction and the actual walk in toMapImpl and toXmlImpl. A template must
 * first be loaded with parseTemplateFile or parseTemplateXml, because every conversion reads its
 * processors, interceptors and root tag. For each tag a subclass can fetch and complete a value
 * with getMappedObject, translate it with decode, and validate it with requiredCheck and tagCheck.
 * BaseException failures are offered to exception interceptors before being rethrown.
 */
package com.ralsarex.ess.eface.engine;

import com.ralsarex.base.exception.BaseException;
import com.valvalio.ecs.esf.base.utils.EsfLocal;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.base.ICallback;
import com.ralsarex.ess.eface.base.IEfaceProcessor;
import com.ralsarex.ess.eface.base.ITagChecker;
import com.ralsarex.ess.eface.base.Interceptor;
import com.ralsarex.ess.eface.tag.Tag;
import com.ralsarex.ess.eface.tag.TagException;
import com.ralsarex.ess.eface.tag.TagParser;
import com.ralsarex.ess.eface.tag.TemplateDefinition;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 基于模板的xml与map互相转换的基类
 */
@SuppressWarnings("unchecked")
public abstract class XmlBaseEngine{
 
	private TemplateDefinition templateDefinition;

 
	/**
	 * 获得指定对象的嵌套属性值
	 * @param bean 指定对象
	 * @param nestedPropertyName 属性名字
	 * @return Object 属性值
	 * @throws NoSuchMethodException 没有该方法
	 */
	public static Object getNestedProperty(Object bean, String nestedPropertyName) throws NoSuchMethodException {
		// Splits at the first dot and recurses, so "a.b.c" reads a, then b on it, then c; a null
		// at any step ends in null.
		if (bean == null) {
			return null;
		}

		int dotPos = nestedPropertyName.indexOf('.');
		if (dotPos < 0) {
			return getProperty(bean, nestedPropertyName);
		}

		String propertyName = nestedPropertyName.substring(0, dotPos);
		String nextNested = nestedPropertyName.substring(dotPos + 1);

		Object property = getProperty(bean, propertyName);
		if (property == null) {
			return null;
		}
		return getNestedProperty(property, nextNested);
	}

	/**
	 *获得指定对象的属性值
	 * @param bean 指定对象
	 * @param propertyName 属性名字
	 * @return Object 属性值
	 * @throws NoSuchMethodException 没有该方法
	 */
	public static Object getProperty(Object bean, String propertyName) throws NoSuchMethodException {
		if (bean instanceof Map) {
			Map m = (Map) bean;
			return m.get(propertyName);
		}
		// Only methods declared on the bean's own class are searched, so inherited getters are not
		// found. The first method with the getter name is invoked with no arguments, and
		// reflection failures are rethrown as NoSuchMethodException.
		String getter = "get" + StringUtils.capitalize(propertyName);
		Method[] methods = bean.getClass().getDeclaredMethods();

		if (methods != null) {
			try {
				for (Method method : methods) {
					if (method.getName().equals(getter))
						return method.invoke(bean);
				}
			} catch (IllegalArgumentException e) {
				throw new NoSuchMethodException(e.getMessage());
			} catch (IllegalAccessException e) {
				throw new NoSuchMethodException(e.getMessage());
			} catch (InvocationTargetException e) {
				throw new NoSuchMethodException(e.getMessage());
			}
		}
		throw new NoSuchMethodException();
	}
   


	/**
	 * 把接收到的xml转换成map
	 * @param recvXml 接收到的xml数据
	 * @return Map map对象
	 */
	public Map createMap(String recvXml) {
		
		Map ret = new HashMap(); 
		try
		{
			// If an exception interceptor absorbs the failure, the partly filled map is returned
			// as it stands.
			toMap(ret, recvXml);
		}
		catch(BaseException e)
		{
			processException(ret,e) ;
		}  
		return ret;
	}

	/**
	 * 把data转换成xml
	 * 
	 * @param data data
	 * @return String xml数据
	 */
	public String createMsg(Map data) {
		String ret=null; 
		try{
			ret=toXml(data);
		} 		
		catch(BaseException e){
			// When the failure is absorbed, no XML was produced and null is returned.
			processException(data,e);
		}   
		return ret;
	}  

	protected Object createValue(Map root, Tag currTag, Object dataObj,boolean containsKey) {
		// A leaf with no value falls back in this order: default value, creator, then context
		// mapping. After that, an empty default replaces null or empty text, a key present without
		// a value becomes "", and trimming is applied last.
		if (!currTag.isLeaf()) {
			return dataObj;
		}
		else if (dataObj == null) {//默认值
			dataObj = currTag.getDefaultValue();
		}
		if (dataObj == null && currTag.getCreator() != null) {
			dataObj = currTag.getCreator().create(root, currTag);//由生成器生成值
		}
		if (dataObj == null && currTag.getContextMapping() != null) {//上下文映射
			// A "const." mapping reads from the template's constants map, e.g. "const.bank.code"
			// looks up bank and then code; an unknown constant leaves the value null.
			if (currTag.getContextMapping().startsWith("const.")) {
				try {
					dataObj = getNestedProperty(getTemplateDefinition().getConstsMap(), currTag.getContextMapping().substring(6));//从常量表中取值
				} catch (NoSuchMethodException e) {//该常量在配置文件中没有
				}
			} else {
				dataObj = contextMapping(currTag);//该数据不是常量，而且指定了来源，则获取该数据的值
			}
		}
		if (dataObj == null || (currTag.getEmptyDefault() != null && dataObj instanceof String && StringUtils.isEmpty((String) dataObj))) {
			dataObj = currTag.getEmptyDefault();		//定义了空值默认值
		}
		
		if (dataObj == null && containsKey) {
			dataObj = "";	//数据中有该字段但值为空，则设置为空串
		}
		if (currTag.isTrim() && (dataObj instanceof String)) {
			dataObj = ((String) dataObj).trim();//去掉前后空格
		}
		return dataObj;
	}
	

	protected Object decode(Tag currTag, Object dataObj) {
		if (currTag.isLeaf() && currTag.getValueMapping() != null && (dataObj instanceof String)) {
			// With the mapping "1,Y,0,N,X", "1" becomes "Y", "0" becomes "N" and anything else
			// becomes "X"; with an even count, an unmatched value passes through unchanged.
			String[] arr = currTag.getValueMapping().split(",");
			int i = 0;
			for (; i < arr.length - 1; i += 2) {
				if (StringUtils.equals((String) dataObj, arr[i])) {
					return arr[i + 1];	//按"原值,映射值"成对匹配
				}
			}
			if (arr.length - i == 1) {//元素个数为奇数时，最后一个为未匹配时的默认值
				return arr[i];
			}
			return dataObj;
		}
		return dataObj;
	}

	protected Pair<Object,Boolean> getMappedObject(Map root, Tag currTag, Map data) {

		boolean containsKey = false;
		Object dataObj = data;
		// For a mapped-out tag, or when data is null, no lookup is done and data itself is passed
		// on as the value.
		if (!currTag.isMappedOut() && data != null) {
			String mappedName = currTag.getMappedName();
			dataObj = data.get(mappedName);
			// A key present with a null value still counts, so createValue can give it "" when no
			// fallback yields a value.
			containsKey = (dataObj != null) || data.containsKey(mappedName);
		}
		dataObj = createValue(root, currTag, dataObj, containsKey);
		callback(root, currTag, data, dataObj);

		return Pair.makePair(dataObj,containsKey);
	}

	abstract protected Direction getDirection() ;
	
	private Object contextMapping(Tag currTag){
		String contextMapping = currTag.getContextMapping();
		int indexOfDot = contextMapping.indexOf('.');
		String contextKey = null;
		// The first segment is the EsfLocal key and the rest a property path: "user.name" reads
		// getName() on the "user" entry.
		if (indexOfDot < 0) {
			contextKey = contextMapping;
		} else {
			contextKey = contextMapping.substring(0, indexOfDot);
		}

		Object dataObj = null;
		Object obj = EsfLocal.get(contextKey);
		if (obj != null) {
			// A missing context entry gives null; an existing getter that returns null gives "",
			// while a missing getter gives null.
			if (indexOfDot < 0) {
				dataObj = obj;
			} else {
				boolean hasNestedProperty = true;
				try {
					dataObj = getNestedProperty(obj, contextMapping.substring(indexOfDot + 1));
				} catch (NoSuchMethodException e) {
					hasNestedProperty = false;
				}
				if (dataObj == null && hasNestedProperty) {
					dataObj = "";
				}
			}
		}
		return dataObj;
	}
	
	
	public TemplateDefinition getTemplateDefinition() {
		return templateDefinition;
	}

	/**
	 * Each parse replaces the whole template definition that later conversions use.
	 */
	public void parseTemplateFile(String templateFileName) throws Exception {
		templateDefinition = new TagParser().parseFile(templateFileName);
	}

	public void parseTemplateXml(String templateXml) throws Exception {
		templateDefinition = new TagParser().parseXml(templateXml);
	}

	protected String requiredCheck(Object dataObj, Tag currTag) {
		// Null and empty values count the same, and the string form is returned with null as "".
		String currValue = (dataObj == null ? "" : ("" + dataObj));
		if (currTag.isRequired() && currValue.length() == 0) {
			throw new TagException(currTag.getTagName() + "'s value is required ");
		}
		return currValue;
	}

	protected Object tagCheck(Tag currTag, Map root, Object dataObj, boolean mona) {
		ITagChecker tagChecker = currTag.getTagChecker();
		// The checker runs on a non-null value, and on a null one only when mona is false; its
		// result replaces the value.
		if (tagChecker != null && (dataObj != null || !mona)) {
			//存在校验器时进行校验
			dataObj = tagChecker.check(root, dataObj, getDirection());
		}
		return dataObj;
	}
	
	private void processException(Map data,BaseException e){
		// The first exception interceptor that returns true absorbs the error; if none does, it is
		// rethrown to the caller.
		for (Interceptor interceptor : getTemplateDefinition().getIntercepors()) {//拦截器链
			if (interceptor.getTarget().equals(Interceptor.Target.T_EXCEPTION)) {
				if (interceptor.intercept(data, getTemplateDefinition().getRootTag(), getDirection(),e )) {//异常拦截
					return;//消化异常，并且程序正常继续
				}
			}
		}		
		throw e;
	}
	
	public void toMap(Map data,String recvXml){
		callProcessors(getTemplateDefinition().getPreProcessors(), data, recvXml);
		
		toMapImpl( data,  recvXml);

		callProcessors(getTemplateDefinition().getProcessors(), data, recvXml);		 
	}

	protected abstract void toMapImpl(Map data,String recvXml);
	
	public String toXml(Map data) {
		// Pre-processors run on the data before any XML exists, so they receive null; processors
		// run afterwards and receive the generated text.
		callProcessors(getTemplateDefinition().getPreProcessors(), data, null);

		String ret= toXmlImpl(data);//转换成xml

		callProcessors(getTemplateDefinition().getProcessors(), data, ret);
		
		return ret;
	
	}

	abstract protected String toXmlImpl(Map data );
	
	protected void callback(Map root, Tag currTag, Map data, Object dataObj)
	{
		ICallback callback = currTag.getCallback();
		if (callback != null) {
			callback.call(root, data, dataObj, currTag, getDirection());
		}
	}
	
	protected void callProcessors(List<IEfaceProcessor> lst,Map data, String xml){
		for (IEfaceProcessor processor : lst) {
			processor.process(this, data, getTemplateDefinition().getRootTag(), xml, getDirection());
		}	
		
	}	
}
