/*
 * Builds a TemplateDefinition from template XML by walking the element tree recursively. Reserved
 * element names fill the definition's processor, interceptor and sender lists, store constants or
 * inline another file's elements. Every other element becomes an EfaceTag whose attributes are
 * validated and turned into properties and a chain of wrapped checkers. After the walk, parseXml
 * derives each tag's non-mapping flag bottom-up, forces the root to be output, ensures at least
 * one sender and may install a NameConverter named by a constant. The parser keeps no state;
 * everything accumulates in the definition passed down.
 */
package com.valvalio.ecs.esf.service.eface.tag;

import com.valvalio.ecs.esf.base.utils.BeansUtils;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.base.utils.InOutUtils;
import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.base.utils.XmlUtils;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.EfaceMessageSender;
import com.valvalio.ecs.esf.service.eface.base.EfaceProcessor;
import com.valvalio.ecs.esf.service.eface.base.Interceptor;
import com.valvalio.ecs.esf.service.eface.base.NameConverter;
import com.valvalio.ecs.esf.service.eface.base.TagParsable;
import com.valvalio.ecs.esf.service.eface.checker.CheckerDecorator;
import com.valvalio.ecs.esf.service.eface.network.WsMessageSender;
import com.valvalio.ecs.esf.service.eface.util.ExtraInfoUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * 负责解析并建立eface模块，模块中的数据映射规则，模板，扩展信息（包括处理器，过滤器）等模块。
 */
public class TagParser {

	/** 命名转换器。 */
	private final static String NAME_CONVERTER = "NameConverter";

	/** 包含标签。 */
	private static final String TAG_INCLUDE = "_include";

	/** 常量标签。 */
	private static final String TAG_CONST = "_const";

	/** 处理器标签。 */
	private static final String TAG_PROCESSOR = "_processor";

	/** 前处理器标签。 */
	private static final String TAG_PREPROCESSOR = "_preprocessor";

	/** 过滤器标签。 */
	private static final String TAG_INTERCEPTOR = "_interceptor";

	/**
	 * Element names that mark the start and end of a batch; setTagFlag matches tag names against
	 * them.
	 */
	private static final String FLAG_START = "_flagstart";
	private static final String FLAG_END = "_flagend";

	/** 报文参数发送器 */
	private static final String TAG_SENDER = "_sender";

	/**
	 * 解析文件。
	 * <p/>
	 * 
	 * @param templateFileName
	 * @return 映射模板定义信息
	 */
	public TemplateDefinition parseFile(String templateFileName) {
		// The whole file is read into a string and parsed exactly as parseXml would parse literal
		// XML.
		String templateXml = InOutUtils.readFileToString(templateFileName);
		return parseXml(templateXml);
	}

	/**
	 * 解析xml.
	 * 
	 * @param templateXml
	 *            包含模板的xml文本。注意不是xsd
	 * @return 映射模板定义信息
	 */
	public TemplateDefinition parseXml(String templateXml) {
		// 创建模板定义
		TemplateDefinition tmplDef = new TemplateDefinition();

		// 分析标签结构信息
		walkXml(XmlUtils.getRootElement(templateXml), tmplDef.getRootTag(),
				tmplDef);
		// 分析节点是否可以mapping
		tagNonMappingAble(tmplDef.getRootTag());

		// 根标签始终输出
		tmplDef.getRootTag().setMappedOut(true);

		// 建立报文参数发送器
		processSenders(tmplDef);

		// 设置命名规则转换器
		@SuppressWarnings("rawtypes")
		Map constsMap = tmplDef.getConstsMap();
		// The converter class name comes from a _const entry named NameConverter; with no
		// constants at all the map is null and nothing is looked up.
		String nameConverter = (String) (constsMap != null ? constsMap
				.get(NAME_CONVERTER) : null);
		// A missing class or one that does not implement NameConverter is silently ignored and the
		// definition keeps a null converter; a matching class is instantiated again for the
		// assignment.
		if (ClazzUtils.classExists(nameConverter)) {
			Object createObject = ClazzUtils.createObject(nameConverter);
			if (createObject instanceof NameConverter) {
				tmplDef.setNameConverter((NameConverter) ClazzUtils
						.createObject(nameConverter));
			}
		}
		return tmplDef;
	}

	/**
	 * 设定发送器。
	 * 
	 * @param tmplDef
	 *            模板定义
	 */
	private void processSenders(TemplateDefinition tmplDef) {
		List<EfaceMessageSender> senders = tmplDef.getSenders();
		// When the template declared no _sender element, a WsMessageSender becomes the single
		// default, so parsed definitions carry at least one sender.
		if (senders.size() == 0) {
			senders.add(new WsMessageSender());
		}
	}

	/**
	 * 递归判断标签是否无需映射并设定isNonMappingAble。叶子标签可为空或有默认值、上下文映射、创建器时为true；
	 * 非叶子标签在所有子标签都为true时为true。
	 * 
	 * @param t
	 *            需要分析的标签
	 * @return true或者false
	 */
	private boolean tagNonMappingAble(EfaceTag t) {
		boolean nonMappingAble = true;
		// A leaf needs no input value when it is nullable or can be filled from a default value, a
		// context mapping or a creator.
		if (t.isLeaf()) {
			nonMappingAble = (t.isNullable() || null != t.getDefaultValue()
					|| null != t.getContextMapping() || null != t.getCreator());
			t.setNonMappingAble(nonMappingAble);
			return nonMappingAble;
		} else {
			if (t.getChildren() != null) {
				for (EfaceTag child : t.getChildren()) {
					// The recursive call sits before the && so that every child is visited and
					// flagged even after one child has already made the parent false.
					if (!tagNonMappingAble(child) && nonMappingAble) {
						nonMappingAble = false;
					}
				}
			}
			t.setNonMappingAble(nonMappingAble);
			return nonMappingAble;
		}
	}

	/**
	 * 遍历xml节点树，建立整个Eface模块的描述信息，包括属性，子标签，处理器，过滤器等。
	 * <p/>
	 * 
	 * @param baseElem
	 *            base element
	 * @param tag
	 *            base tag
	 * @param attach
	 *            额外属性，如处理器，分析器，约束符等
	 * @return true表示为普通结点，false表示为扩展元素，在后面的处理中将不再有tag这一项。
	 */
	@SuppressWarnings("unchecked")
	private boolean walkXml(Element baseElem, EfaceTag tag,
			TemplateDefinition attach) {
		// Returns false for every reserved name, so processElements discards the EfaceTag it
		// created for such an element and never adds it as a child.
		String name = baseElem.getName();
		if (TAG_SENDER.equals(name)) {
			processTag(baseElem, attach.getSenders(), EfaceMessageSender.class);
		} else if (TAG_INCLUDE.equals(name)) {
			processInclude(baseElem, tag, attach);
		} else if (TAG_CONST.equals(name)) {
			processConst(baseElem, tag, attach);
		} else if (TAG_PROCESSOR.equals(name)) {
			processTag(baseElem, attach.getProcessors(), EfaceProcessor.class);
		} else if (TAG_PREPROCESSOR.equals(name)) {
			processTag(baseElem, attach.getPreProcessors(),
					EfaceProcessor.class);
		} else if (TAG_INTERCEPTOR.equals(name)) {
			processTag(baseElem, attach.getIntercepors(), Interceptor.class);
		} else {
			processNormalTag(baseElem, tag, attach);
			return true;
		}
		return false;
	}

	/**
	 * 处理扩展tag。按class属性创建对象，检查其实现的接口后加入集合。
	 * <p>
	 * 
	 * @param baseElem
	 *            xml节点
	 * @param interfaceClazz
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> void processTag(Element baseElem, Collection<T> lst,
			Class<T> interfaceClazz) {
		String tagName = baseElem.getName();
		Attribute classAttr = baseElem.attribute("class");
		String clazzName = classAttr.getValue();
		Object obj = null;
		try {
			// A class that cannot be created is reported with the element name and class name, and
			// the original exception is kept as the cause.
			obj = ExtraInfoUtils.createObject(clazzName);
		} catch (Exception e) {
			throw new EfaceException(tagName + "'s " + "class " + clazzName
					+ " is uncorrect", e);
		}
		if (!interfaceClazz.isAssignableFrom(obj.getClass())) {
			throw new EfaceException(tagName + "'s " + "class " + clazzName
					+ " does not implement "
					+ interfaceClazz.getCanonicalName());
		}
		// The object is added before parse runs, so a TagParsable still sits in the list if its
		// own parsing of the element throws.
		lst.add((T) obj);
		if (obj instanceof TagParsable) {
			((TagParsable) obj).parse(baseElem);
		}
	}

	/**
	 * 把常量标签保存在模板定义中。
	 * <p>
	 * 
	 * @param elem
	 *            xml节点
	 * @param tag
	 * @param attach
	 */
	private void processConst(Element elem, EfaceTag tag, TemplateDefinition attach) {
		// Allows at most the two attributes name and value and no child elements.
		if (elem.attributeCount() > 2 || elem.elements().size() > 0) {
			throw new EfaceException("_const标签用法错误");
		}
		Attribute attr = elem.attribute("name");
		if (attr == null || StringUtils.isEmpty(attr.getValue()) || StringUtils.isEmpty(attr.getValue())) {
			throw new EfaceException("_const标签name属性取值不能为空");
		}
		attr = elem.attribute("value");
		if (attr == null || StringUtils.isEmpty(attr.getValue()) || StringUtils.isEmpty(attr.getValue())) {
			throw new EfaceException("_const标签value属性取值不能为空");
		}
        Map<String, String> constMap = attach.getConstsMap();
		if (constMap == null) {
			constMap = new HashMap();
			attach.setConstsMap(constMap);
		}
		// A later _const with the same name overwrites the earlier value in the map; the map
		// itself is created lazily on the first constant.
		constMap.put(elem.attribute("name").getValue(), elem.attribute("value").getValue());
	}
	
	/**
	 * 处理普通xml元素。处理属性和子元素。
	 * <p>
	 * 
	 * @param elem
	 *            xml节点
	 * @param tag
	 * @param attach
	 */
	@SuppressWarnings("unchecked")
	private void processNormalTag(Element elem, EfaceTag tag, TemplateDefinition attach) {
		walkAttributes(elem, tag);
		List subElements = elem.elements();
		// Leaf status depends only on child elements, so text content alone still makes a leaf and
		// stops the recursion here.
		tag.setLeaf(subElements.size() == 0);
		if (tag.isLeaf()) {
			return;
		} else {
			// A cdata tag may hold one first-level child, e.g. a single wrapped document; two or
			// more children throw.
			if (tag.isCdata() && subElements.size() > 1) {
				throw new EfaceException(tag.getTagName()
						+ "是cdata标签，下面不允许有多个一级子节点 ");
			}
			processElements(tag, subElements, attach);
		}
	}

	/**
	 * 处理xml元素。
	 * <p>
	 * 
	 * @param tag
	 * @param subElements
	 * @param attach
	 */
	private void processElements(EfaceTag tag, List<?> subElements, TemplateDefinition attach) {
		for (int i = 0; i < subElements.size(); i++) {
			Element element = (Element) subElements.get(i);
			
			// An _include is walked with the parent tag itself, so the included file's elements
			// become siblings of this element instead of being nested under a new tag.
			if (TAG_INCLUDE.equals(element.getName())) {
			  walkXml(element, tag, attach);
			} else {

				EfaceTag newTag = new EfaceTag();
				// The new tag is filled before the duplicate check, because the check compares tag
				// names that walkAttributes sets.
				boolean isNormalTag = walkXml(element, newTag, attach);
				if (isNormalTag) { // 普通标签
					checkDuplicateTags(tag, newTag);
					tag.addChild(newTag);
				}
			}
		}
	}
	
	/**
	 * 验证同一级下面是否有名称相同的标签。
	 * <p>
	 * 
	 * @param tag
	 *            父EfaceTag
	 * @param newTag
	 *            即将添加到父节点下的子EfaceTag
	 */
	private void checkDuplicateTags(EfaceTag tag, EfaceTag newTag) {
		if (tag.getChildren() == null) {
			return;
		}
		for (EfaceTag child : tag.getChildren()) {
			// Tags are compared by local name only, so two children that differ only in namespace
			// prefix still count as duplicates.
			if (child.getTagName().equals(newTag.getTagName())) {
				throw new EfaceException("同一级下面不能有名称相同的标签"
						+ newTag.getTagName());
			}
		}
	}

	/**
	 * 处理eface-tag的包含关系标签，将其对应的模板文件转换为一组EfaceTag加入。
	 * <p>
	 * 
	 * @param elem
	 *            xml节点
	 * @param tag
	 *            父EfaceTag
	 * @param attach
	 */
	private void processInclude(Element elem, EfaceTag tag,
			TemplateDefinition attach) {
        Attribute attr = elem.attribute("src");
        if (attr == null)  throw new EfaceException("_include包含节点必须指定src属性");
        // The included file's root element is dropped and only its children are added; they pass
        // through processElements, so nested includes and duplicate-name checks apply to them too.
        Element rootElement = XmlUtils.getRootElementByFile(attr.getValue());
        @SuppressWarnings("unchecked")
        List<?> subElements = rootElement.elements();
        processElements(tag, subElements, attach);
	}

	/**
	 * 遍历属性。
	 * <p>
	 * 
	 * @param elem
	 *            xml节点
	 * @param tag
	 *            EfaceTag
	 */
	@SuppressWarnings("unchecked")
	private void walkAttributes(Element elem, EfaceTag tag) {
		// The tag name must be set before setTagFlag and the later error messages, which read it.
		tag.setNamespacePrefix(elem.getNamespacePrefix());
		tag.setDeclaredNamespaces(elem.declaredNamespaces());
		tag.setTagName(elem.getName());

		setTagFlag(tag);

		// 检查各属性是否允许
		EfaceTagAttribute.checkAllowedAttributes(elem, tag);

        // These attributes are copied only when present; the null default leaves absent ones
        // unset.
        setTagStringProperties(elem, tag, null, null, "defaultValue", "emptyDefault", "contextMapping",
            "valueMapping", "exportName", "importName", "remark");
        // 将class属性设定到clazz属性
        setTagStringProperty(elem, tag, null, "clazz", "class");
        // 解析description
        addDesciptionProperty(elem, tag);

        String type;

        // 设置各个属性，包括检查等
        setTagStringProperty(elem, tag, tag.getTagName(), null, "mappedName");
        // Without a type attribute the tag is treated as String, for which getTypeChecker creates
        // no checker. The mappedName line above falls back the same way to the tag's own name.
        type = setTagStringProperty(elem, tag, "String", null, "type");

        // getTypeChecker also records the tag's type and any date format, which
        // TagTypeUtils.getTypedValue later reads.
        CheckerDecorator checker = TagTypeUtils.getTypeChecker(tag, type);
        setChecker(tag, checker);
        // 未指定constraint属性时默认取值为1
        addDefaultProperty("constraint", elem, tag,  "1");
        // 其他一些入range,length,regex等属性检查和设定
        for (Attribute attr : (List<Attribute>) elem.attributes()) {
            // Checkers are added in the element's attribute order, and each one wraps the checkers
            // added before it, so the type checker ends up innermost and the last listed attribute
            // outermost.
            addTagProperty(attr, elem, tag, "constraint",
                "range", "length", "regex", "validator");
        }

        // Each of these attributes names a class that is instantiated and set as an object
        // property on the tag.
        setObjectProperty(elem, tag, "creator", "callback", "valueMapper");
    }

	/**
	 * 设定标签的标识，用于标识一个批量标签的开始和结束。
	 * @param tag
	 */
	private void setTagFlag(EfaceTag tag) {
		// Any other name leaves the flag untouched.
		if (tag.getTagName().equals(FLAG_START)) {
			tag.setFlag(EfaceTag.Flag.START);
		} else if (tag.getTagName().equals(FLAG_END)) {
			tag.setFlag(EfaceTag.Flag.END);
		}
	}

	/**
	 * 设定对象类型属性。
	 * <p>
	 * @param elem
	 * @param tag
	 * @param propertyNames
	 */
	private void setObjectProperty(Element elem, EfaceTag tag, String...propertyNames) {
		for (String propertyName : propertyNames) {
			setObjectProperty(elem, tag, propertyName);
		}
	}

	/**
	 * 建立对象属性并设定。
	 * <p>
	 * 
	 * @param elem
	 * @param tag
	 * @param propertyName
	 */
	private void setObjectProperty(Element elem, EfaceTag tag, String propertyName) {
		Attribute attr = elem.attribute(propertyName);
		if (attr == null) {
			return;
		}
		try {
			// Creation and property-setting failures are both wrapped with the tag name, property
			// and class name.
			PropertyUtils.setProperty(tag, propertyName, ExtraInfoUtils.createObject(attr.getValue()));
		} catch (Exception e) {
			throw new EfaceException(tag.getTagName() + "'s " + propertyName + " " + attr.getValue() + " is uncorrect", e);
		}
	}

	/**
	 * 设定描述属性。
	 * <p>
	 * 
	 * @param elem
	 * @param tag
	 */
	private void addDesciptionProperty(Element elem, EfaceTag tag) {
		String description = setTagStringProperty(elem, tag, null, null, "description");
		if (StringUtils.isEmpty(description)) {
			return;
		}
		// The description must read name=rest; the text before the first '=' becomes the
		// description name, e.g. "code=xyz" gives "code" and passes "xyz" to parseMapStr.
		int posEq = description.indexOf('=');
		EfaceException efaceException = new EfaceException(tag.getTagName() + "' description is not well defined");
		if (posEq < 0) {
			throw efaceException;
		}
		String descName = description.substring(0, posEq).trim();
		if (StringUtils.isEmpty(descName)) {
			throw efaceException;
		}
		// A null result from parseMapStr counts as malformed and throws the exception prepared
		// above, which is built eagerly but thrown only on these failures.
		Map<String, String> descMap = StrUtils.parseMapStr(description.substring(posEq + 1));
		if (descMap == null) {
			throw efaceException;
		}
		tag.setDescriptionName(descName);
		tag.setDescription(description);
		tag.setDescriptionMap(descMap);
	}

	/**
	 * 设定多个String属性。
	 * <p>
	 * @param elem
	 * @param tag
	 * @param otherValue
	 * @param propertyName
	 * @param attrNames
	 */
	private void setTagStringProperties(Element elem, EfaceTag tag,
			String otherValue, String propertyName, String... attrNames){
    	for (String attrName : attrNames) {
    		setTagStringProperty(elem, tag, otherValue, propertyName, attrName);
    	}
	}


	/**
	 * 设定单个String属性。
	 * <p>
	 * 
	 * @param elem
	 * @param tag
	 * @param otherValue

	 * @param propertyName
	 * @param attrName
	 * @return
	 */
	private String setTagStringProperty(Element elem, EfaceTag tag, String otherValue,
                                        String propertyName, String attrName)  {
        // Attribute text wins over the supplied fallback; with neither present nothing is set and
        // null is returned, e.g. no type attribute with fallback "String" yields "String".
        Attribute attr = elem.attribute(attrName);
        if (attr != null) {
            otherValue = attr.getValue();
        }
        if (otherValue != null) {
            otherValue = otherValue.trim();
            // The value is trimmed before it is stored and returned, and it goes to propertyName
            // when given, otherwise to the property named like the attribute, as with class going
            // to clazz.
            BeansUtils.setPropertyQuietly(tag, propertyName == null ? attrName
				: propertyName, otherValue);
        }
		return otherValue;

    }

	/**
	 * 根据类型设定各种checker.。
	 * <p>
	 * 
	 * @param thisTag
	 * @param checker
	 */
	private void setChecker(EfaceTag thisTag, CheckerDecorator checker) {
		if (checker == null) {
			return;
		}
		// Decorator chaining: the new checker keeps a reference to the tag and to whatever checker
		// the tag already had, then replaces it, so checks nest in the order they were added.
		checker.setTag(thisTag);
		// 新的checker包装标签原有的checker
		checker.setTagChecker(thisTag.getTagChecker());
		thisTag.setTagChecker(checker);
	}

	private void setChecker(EfaceTag thisTag, CheckerDecorator checker, String checkerPropety) {
		setChecker(thisTag, checker);
		// The property string is the checker's argument, such as the constraint value or the raw
		// range, length or regex text.
		checker.setTagProperty(checkerPropety);
	}

	/**
	 * 为一个tag添加默认属性。
	 * <p>
	 * 
	 * @param attrName
	 * @param elem
	 * @param tag
	 * 
	 */
	private void addDefaultProperty(String attrName, Element elem, EfaceTag tag, String defaultValue) {
        Attribute at;
        at = elem.attribute(attrName);
        // Only an absent constraint attribute gets the default; an explicit one is handled by
        // addTagProperty instead, so exactly one constraint checker is added.
        if (at == null) {
			CheckerDecorator tagChecker = CheckerCreator.createConstraintChecker(attrName);
            setChecker(tag, tagChecker, defaultValue);
        }
	}

	/**
	 * 为一个标签添加多个属性。
	 * <p>
	 * 
	 * @param attr
	 * @param elem
	 * @param tag
	 * @param attrNames
	 * @return
	 */
	private boolean addTagProperty(Attribute attr, Element elem, EfaceTag tag, String...attrNames) {
		for (String attrName : attrNames) {
			if (addTagProperty(attr, elem, tag, attrName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 为一个标签添加属性。
	 * <p>
	 * 
	 * @param attr
	 * @param elem
	 * @param tag
	 * @param attrName
	 * @return
	 */
	private boolean addTagProperty(Attribute attr, Element elem, EfaceTag tag, String attrName) {
		// Returns false for a name mismatch so the varargs overload can try the next name and stop
		// at the first match.
		if (!attrName.equals(attr.getName())) {
			return false;
		}
		CheckerDecorator tagChecker = CheckerCreator.createConstraintChecker(attrName);
		setChecker(tag, tagChecker, attr.getValue().trim());
		return true;
	}

}
