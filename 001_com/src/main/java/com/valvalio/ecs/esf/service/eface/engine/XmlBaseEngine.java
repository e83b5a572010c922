/*
 * Converts between XML and objects or maps, driven by a TemplateDefinition of EfaceTag trees.
 * parseTemplateFile or parseTemplateXml must run first, because every conversion method reads the
 * template. toMap and toXml run the template's pre-processors, then the subclass's toMapImpl or
 * toXmlImpl, then its post-processors. createMap and createMsg wrap those calls and pass
 * RuntimeExceptions to exception interceptors. Subclasses resolve each tag's value with
 * getMappedObject, createValue, decode, tagCheck and requiredCheck.
 */
package com.valvalio.ecs.esf.service.eface.engine;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.base.utils.EsfLocal;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.valvalio.ecs.esf.base.utils.PropUtils;
import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.service.eface.base.Callback;
import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.EfaceProcessor;
import com.valvalio.ecs.esf.service.eface.base.Interceptor;
import com.valvalio.ecs.esf.service.eface.base.TagChecker;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;
import com.valvalio.ecs.esf.service.eface.tag.TagParser;
import com.valvalio.ecs.esf.service.eface.tag.TemplateDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class XmlBaseEngine {

	/**
	 * Null until one of the parseTemplate methods assigns it.
	 */
	private TemplateDefinition templateDefinition;

	/**
	 * The concrete engine's direction is passed along, so one Callback can tell receiving from
	 * sending; a tag without a callback is skipped.
	 */
	protected void callback(Object root, EfaceTag currTag, Object data, Object dataObj) {
		Callback callback = currTag.getCallback();
		if (callback != null)
			callback.call(root, data, dataObj, currTag, getDirection());
	}

	/**
	 * In toXml the pre-processors get a null xml, because nothing has been rendered yet.
	 */
	protected void callProcessors(List<EfaceProcessor> lst, Object data, String xml) {
		for (EfaceProcessor processor : lst) {
			processor.process(this, data, this.getTemplateDefinition().getRootTag(), xml, this.getDirection());
		}
	}

	/**
	 * The text before the first dot is the context key, looked up in EsfLocal. Any remainder is a
	 * nested property path, so "user.name" reads property "name" of context entry "user".
	 */
	private Object contextMapping(EfaceTag currTag) {
		String contextMapping = currTag.getContextMapping();
		int indexOfDot = contextMapping.indexOf('.');
		String contextKey = null;
		if (indexOfDot < 0) {
			contextKey = contextMapping;
		} else {
			contextKey = contextMapping.substring(0, indexOfDot);
		}
		Object dataObj = null;
		// With no context entry under the key, the result stays null.
		Object obj = EsfLocal.get(contextKey);
		if (obj != null) {
			if (indexOfDot < 0) {
				dataObj = obj;
			} else {
				Pair<Object, Boolean> ret = PropUtils.getNestedProperty2(obj, contextMapping.substring(indexOfDot + 1));
				dataObj = ret.getFirst();
				// A null nested value whose second flag is true becomes an empty string rather
				// than null.
				if (dataObj == null && ret.getSecond()) {
					dataObj = "";
				}
			}
		}
		return dataObj;
	}

	/**
	 * Builds the tag's clazz when one is set, otherwise a HashMap.
	 */
	public Object createMap(String recvXml) {
		String clazz = templateDefinition.getRootTag().getClazz();
		Object retObj = null;
		if (StringUtils.isNotEmpty(clazz)) {
			retObj = ClazzUtils.newInstance(clazz);
		} else {
			retObj = new HashMap<String, Object>();
		}
		try {
			toMap(retObj, recvXml);
		} catch (RuntimeException e) {
			// If an interceptor absorbs the exception, the object is returned as far as it was
			// filled; otherwise the exception is rethrown.
			processException(retObj, e);
		}
		return retObj;
	}

	public String createMsg(Object data) {
		String ret = null;
		try {
			ret = toXml(data);
		} catch (RuntimeException e) {
			// When an interceptor absorbs the exception, ret stays null and null is returned.
			processException(data, e);
		}
		return ret;
	}

	/**
	 * Non-leaf values pass through unchanged. Each fill step acts only while the value is still
	 * null, so the earliest source wins. For example, when a default value is set, the creator and
	 * context mapping never run.
	 */
	protected Object createValue(Object root, EfaceTag currTag, Object dataObj, boolean containsKey) {
		if (!currTag.isLeaf())
			return dataObj;

		dataObj = defaultValue(currTag, dataObj);
		dataObj = valueByCreator(root, currTag, dataObj);
		dataObj = contextMapping(currTag, dataObj);
		dataObj = emptyDefault(currTag, dataObj, containsKey);
		dataObj = trimValue(currTag, dataObj);
		return dataObj;
	}

	private Object trimValue(EfaceTag currTag, Object dataObj) {
		if (currTag.isTrim() && dataObj instanceof String)
			dataObj = ((String) dataObj).trim();
		return dataObj;
	}

	/**
	 * With emptyDefault "0", both null and "" become "0". With no emptyDefault, null becomes ""
	 * when the key was present in the data, and stays null otherwise.
	 */
	private Object emptyDefault(EfaceTag currTag, Object dataObj, boolean containsKey) {
		if (dataObj == null || currTag.getEmptyDefault() != null && dataObj instanceof String && StringUtils.isEmpty((String) dataObj)) {
			dataObj = currTag.getEmptyDefault();
		}
		if (dataObj == null && containsKey) {
			dataObj = "";
		}
		return dataObj;
	}

	private Object contextMapping(EfaceTag currTag, Object dataObj) {
		if (dataObj == null && currTag.getContextMapping() != null) {
			// Skipping the six characters of "const." leaves the path into the constants map, so
			// "const.a.b" reads "a.b". Unlike the context lookup, a null result is not turned into
			// "".
			if (currTag.getContextMapping().startsWith("const.")) {
				Pair<Object, Boolean> ret = PropUtils.getNestedProperty2(getTemplateDefinition().getConstsMap(), currTag.getContextMapping().substring(6));
				dataObj = ret.getFirst();
			} else {// 从上下文获取值
				dataObj = contextMapping(currTag);
			}
		}
		return dataObj;
	}

	private Object valueByCreator(Object root, EfaceTag currTag, Object dataObj) {
		if (dataObj == null && currTag.getCreator() != null) {
			dataObj = currTag.getCreator().create(root, currTag);
		}
		return dataObj;
	}

	private Object defaultValue(EfaceTag currTag, Object dataObj) {
		if (dataObj == null) {
			dataObj = currTag.getDefaultValue();
		}
		return dataObj;
	}

	protected Object decode(Object root, Object data, EfaceTag currTag, Object dataObj) {
		if (currTag.isLeaf()) {
			// valueMapping applies only to String values; a non-String value falls through to the
			// valueMapper, if any.
			if (currTag.getValueMapping() != null && (dataObj instanceof String)) {
				return StrUtils.decode((String) dataObj, currTag.getValueMapping());
			} else if (currTag.getValueMapper() != null) {
				return currTag.getValueMapper().map(this, root, data, dataObj, currTag, getDirection());
			}
		}
		return dataObj;
	}

	protected abstract Direction getDirection();

	/**
	 * Returns the resolved value and whether the key counts as present. A mapped-out tag or null
	 * data uses the data itself and reports false.
	 */
	protected Pair<Object, Boolean> getMappedObject(Object root, EfaceTag currTag, Object data) {
		boolean containsKey = false;
		Object dataObj = data;
		if (!currTag.isMappedOut() && data != null) {
			String mappedName = currTag.getConvertedName(templateDefinition);
			dataObj = PropUtils.getProperty(data, mappedName);
			if (dataObj == null && currTag.isAllowMultiple()) {
				// A tag that allows multiples also tries the plural name, so "item" falls back to
				// "items".
				dataObj = PropUtils.getProperty(data, mappedName + "s");// 允许单个获取多个
			}
			// Present when a value was found, when the data is a bean rather than a Map, or when
			// the Map holds the key with a null value.
			containsKey = dataObj != null || !(data instanceof Map) || ((Map<?, ?>) data).containsKey(mappedName);
		}
		dataObj = createValue(root, currTag, dataObj, containsKey);
		callback(root, currTag, data, dataObj);
		return Pair.makePair(dataObj, containsKey);
	}

	public TemplateDefinition getTemplateDefinition() {
		return templateDefinition;
	}

	protected boolean isRootBean() {
		String clazz = templateDefinition.getRootTag().getClazz();
		return StringUtils.isNotEmpty(clazz);
	}

	public void parseTemplateFile(String templateFileName) {
		templateDefinition = new TagParser().parseFile(templateFileName);
	}

	public void parseTemplateXml(String templateXml) {
		templateDefinition = new TagParser().parseXml(templateXml);
	}

	/**
	 * The first exception interceptor that returns true stops the search; if none does, the
	 * original exception is rethrown.
	 */
	private void processException(Object data, RuntimeException e) {
		for (Interceptor interceptor : this.getTemplateDefinition().getIntercepors()) {
			if (interceptor.getTarget().equals(Interceptor.Target.T_EXCEPTION)) {
				if (interceptor.intercept(data, this.getTemplateDefinition().getRootTag(), this.getDirection(), e))
					return;
			}
		}
		throw e;
	}

	protected String requiredCheck(Object dataObj, EfaceTag currTag) {
		// Any non-null value counts as filled once turned to text, so Integer 0 becomes "0" and
		// passes the required check.
		String currValue = (dataObj == null) ? "" : "" + dataObj;
		if (currTag.isRequired() && currValue.length() == 0)
			throw new EfaceException(currTag.getTagName() + "'s value is required ");
		return currValue;
	}

	/**
	 * The checker is skipped for a null value when mona is true; otherwise the checker's result
	 * replaces the value.
	 */
	protected Object tagCheck(EfaceTag currTag, Object root, Object dataObj, boolean mona) {
		TagChecker tagChecker = currTag.getTagChecker();
		if (tagChecker != null && !(dataObj == null && mona)) {
			return tagChecker.check(root, dataObj, getDirection());
		}
		return dataObj;
	}

	public void toMap(Object data, String recvXml) {
		callProcessors(getTemplateDefinition().getPreProcessors(), data, recvXml);
		toMapImpl(data, recvXml);
		callProcessors(getTemplateDefinition().getProcessors(), data, recvXml);
	}

	protected abstract void toMapImpl(Object data, String recvXml);

	public String toXml(Object data) {
		callProcessors(getTemplateDefinition().getPreProcessors(), data, null);
		String ret = toXmlImpl(data);
		callProcessors(getTemplateDefinition().getProcessors(), data, ret);
		return ret;
	}

	protected abstract String toXmlImpl(Object data);

}
