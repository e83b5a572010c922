/*
 * Turns an XML template into a TemplateDefinition: a tree of Tag objects plus a constants map and
 * lists of processors, preprocessors and interceptors. parseXml reads the string and hands each
 * element to walkXml, which sends it by name. The reserved names fill the definition or splice in
 * another file's children. Any other element becomes a Tag whose attributes are checked and turned
 * into properties, a comparator and a chain of checkers. Children are linked to their parent
 * before their own walk, and after the whole walk tagNonMappingAble marks bottom-up which subtrees
 * may be absent.
 */
package com.ralsarex.ess.eface.tag;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.ralsarex.base.util.EfaceUtils;
import com.ralsarex.ess.eface.base.ICallback;
import com.ralsarex.ess.eface.base.ITagParser;
import com.ralsarex.ess.eface.base.IValueCreator;
import com.ralsarex.ess.eface.checker.CheckerDecorator;
import com.ralsarex.ess.eface.checker.ConstraintChecker;
import com.ralsarex.ess.eface.checker.DateChecker;
import com.ralsarex.ess.eface.checker.DecimalChecker;
import com.ralsarex.ess.eface.checker.IntegerChecker;
import com.ralsarex.ess.eface.checker.LengthChecker;
import com.ralsarex.ess.eface.checker.RangeChecker;
import com.ralsarex.ess.eface.checker.RegexChecker;
import com.ralsarex.ess.eface.checker.ValidatorChecker;
import com.ralsarex.ess.eface.comparator.DecimalComparator;
import com.ralsarex.ess.eface.comparator.IntegerComparator;
import com.ralsarex.ess.eface.comparator.StringComparator;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 定义文件解析器
 * 
 */
public class TagParser {
	/**
	 * Reserved element names; walkXml tests an element against these before treating it as a
	 * normal tag.
	 */
	private static final String TAG_INCLUDE = "_include";
	private static final String TAG_CONST = "_const";	
	private static final String TAG_PROCESSOR = "_processor";
	private static final String TAG_PREPROCESSOR = "_preprocessor";	
	private static final String TAG_INTERCEPTOR = "_interceptor";

	/**
	 * 从磁盘XML文件来解析生成XML定义对象
	 * 
	 * @param templateFileName
	 * @return
	 * @throws IOException
	 * @throws DocumentException
	 */
	public TemplateDefinition parseFile(String templateFileName) throws IOException, DocumentException {
		// Reads the whole file into one string and parses it exactly as parseXml does.
		return parseXml(EfaceUtils.readFileToString(templateFileName));
	}

	/**
	 * 解析Xml字符串而生成定义对象
	 * 
	 * @param templateXml
	 * @return 
	 * @throws DocumentException
	 * @throws IOException
	 */
	public TemplateDefinition parseXml(String templateXml) throws DocumentException, IOException {
		SAXReader reader = new SAXReader();
		// 禁用外部实体
		try {
			// A SAXException from setFeature is wrapped so callers only deal with the declared
			// DocumentException.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		// Malformed XML makes read throw DocumentException before any Tag is built.
		Document document = reader.read(new StringReader(templateXml));
		TemplateDefinition attach = new TemplateDefinition();
		// The root element fills the Tag the definition already holds; that Tag has no parent, so
		// checkMappedOut never climbs from it.
		walkXml(document.getRootElement(), attach.getRootTag(), attach);
		// 设置Tag是否为非映射节点
		tagNonMappingAble(attach.getRootTag());
		// 确保根节点必须要输出
		attach.getRootTag().setMappedOut(true);
		return attach;
	}

	/**
	 * 设置这个节点是否可以不出现，只要该节点包含一个必须，整个就是必须包含的，下面的节点的不必须就是无效的
	 * 
	 * @param t
	 * @return
	 */
	private boolean tagNonMappingAble(Tag t) {
		// A leaf may be absent when it is nullable or can get a value from a default, a context
		// mapping or a creator. A non-leaf may be absent only if every child may be; e.g. children
		// a (nullable) and b (no default, not nullable) make the parent false.
		boolean nonMappingAble = true;
		if (t.isLeaf()) {
			nonMappingAble = t.isNullable() || null != t.getDefaultValue() || null != t.getContextMapping() || null != t.getCreator();
			t.setNonMappingAble(nonMappingAble);
			return nonMappingAble;
		}
		// No early exit: every child is still visited so each descendant gets its own flag set,
		// even after one child has made the parent required.
		for (Tag child : t.getChildren()) {
			if (!tagNonMappingAble(child)) {
				if (nonMappingAble) {
					nonMappingAble = false;
				}
			}
		}
		t.setNonMappingAble(nonMappingAble);
		return nonMappingAble;
	}

	/**
	 * Returns true only for a normal element, so processElements attaches the Tag only in that
	 * case; reserved elements return false and their placeholder Tag is dropped.
	 */
	private boolean walkXml(Element baseElem, Tag tag, TemplateDefinition attach) throws IOException, DocumentException {
		String name = baseElem.getName();
		if (TAG_INCLUDE.equals(name)) {
			// 处理include标签的情况
			processInclude(baseElem, tag, attach);
			return false;
		}
		if (TAG_CONST.equals(name)) {
			// 处理Const标签的情况
			processConst(baseElem, tag, attach);
			return false;
		}
		// 处理Processor标签的情况
		if (TAG_PROCESSOR.equals(name)) {
			processTag(baseElem, attach.getProcessors());
			return false;
		}
		// 处理Preprocessor标签的情况
		if (TAG_PREPROCESSOR.equals(name)) {
			processTag(baseElem, attach.getPreProcessors());
			return false;
		}
		if (TAG_INTERCEPTOR.equals(name)) {
			processTag(baseElem, attach.getIntercepors());
			return false;
		}
		// 处理普通的Tag标签
		processNormalTag(baseElem, tag, attach);
		return true;
	}

	/**
	 * 处理Processor、Preprocessor、Interceptor标签
	 * 
	 * @param baseElem
	 * @param lst
	 */
	@SuppressWarnings("unchecked")
	private <T> void processTag(Element baseElem, List<T> lst) {
		// Only a class attribute is accepted; any single other attribute leaves classAttr null and
		// is reported as a missing class.
		String tagName = baseElem.getName();
		if (baseElem.attributeCount() > 1) {
			throw new TagException(tagName + "标签用法错误");
		}
		Attribute classAttr = baseElem.attribute("class");
		if (classAttr == null || StringUtils.isEmpty(classAttr.getValue()) || StringUtils.isEmpty(classAttr.getValue())) {
			throw new TagException(tagName + "标签class属性取值不能为空");
		}
		try {
			// The class is instantiated by name; an ITagParser instance also reads its own
			// settings from the element before it is stored. Any failure here is rethrown with the
			// class name.
			Object obj = ClazzUtils.newInstance(classAttr.getValue());
			if (obj instanceof ITagParser) {
				((ITagParser) obj).parse(baseElem);
			}
			// Because of erasure this cast is unchecked, so an object of the wrong kind is not
			// caught at this point.
			lst.add((T) obj);
		} catch (Exception e) {
			throw new TagException(tagName + "'s class " + classAttr.getValue() + " is uncorrect: " + e.getMessage());
		}
	}

	/**
	 * 处理Const标签
	 * 
	 * @param baseElem
	 * @param tag
	 * @param attach
	 */
	private void processConst(Element baseElem, Tag tag, TemplateDefinition attach) {
		// Only name and value attributes are allowed and the element may have no children.
		if (baseElem.attributeCount() > 2 || baseElem.elements().size() > 0) {
			throw new TagException(TAG_CONST + "标签用法错误");
		}
		Attribute nameAttr = baseElem.attribute("name");
		if (nameAttr == null || StringUtils.isEmpty(nameAttr.getValue()) || StringUtils.isEmpty(nameAttr.getValue())) {
			throw new TagException(TAG_CONST + "标签name属性取值不能为空");
		}
		Attribute valueAttr = baseElem.attribute("value");
		if (valueAttr == null || StringUtils.isEmpty(valueAttr.getValue()) || StringUtils.isEmpty(valueAttr.getValue())) {
			throw new TagException(TAG_CONST + "标签value属性取值不能为空");
		}
		// The definition starts with a null constants map, so it is created on the first constant.
		Map<String, String> constMap = attach.getConstsMap();
		if (constMap == null) {
			constMap = new HashMap<String, String>();
			attach.setConstsMap(constMap);
		}
		// A later constant with the same name replaces the earlier value.
		constMap.put(nameAttr.getValue(), valueAttr.getValue());
	}

	/**
	 * 处理普通的标签
	 * 
	 * @param baseElem
	 * @param tag
	 * @param attach
	 * @throws IOException
	 * @throws DocumentException
	 */
	private void processNormalTag(Element baseElem, Tag tag, TemplateDefinition attach) throws IOException, DocumentException {
		// Attributes are read first so mappedOut and cdata are known before the children are
		// examined.
		walkAttributes(baseElem, tag);
		List<?> subElements = baseElem.elements();
		// Leaf status counts child elements of any name, so an element holding only an _include is
		// a non-leaf even if the included file adds nothing.
		if (subElements.size() == 0) {
			if (tag.isMappedOut()) {
				throw new TagException(tag.getTagName() + "是mappedOut标签，下面至少有一个一级子节点 ");
			}
			tag.setLeaf(true);
			return;
		}
		tag.setLeaf(false);
		// A cdata tag may hold one direct child element at most.
		if (tag.isCdata() && subElements.size() > 1) {
			throw new TagException(tag.getTagName() + "是cdata标签，下面不允许有多个一级子节点 ");
		}
		processElements(tag, subElements, attach);
	}

	/**
	 * 处理多个子Element
	 * 
	 * @param tag
	 * @param subElements
	 * @param attach
	 * @throws IOException
	 * @throws DocumentException
	 */
	private void processElements(Tag tag, List<?> subElements, TemplateDefinition attach) throws IOException, DocumentException {
		// Children are walked in document order; duplicate checks compare each new child only with
		// siblings already added.
		for (int i = 0; i < subElements.size(); i++) {
			Element element = (Element) subElements.get(i);
			// An _include is walked against the current tag, so the included file's top-level
			// elements become siblings at this level.
			if (TAG_INCLUDE.equals(element.getName())) {
				walkXml(element, tag, attach);
			} else {
				Tag newTag = new Tag();
				// Linked before the walk so that checkMappedOut sees the ancestors.
				newTag.setParent(tag);
				boolean isNormalTag = walkXml(element, newTag, attach);
				// Duplicate checking runs after the child's whole subtree is walked, so errors
				// deeper inside surface first.
				if (isNormalTag) {
					// 检查相同名称的标签
					checkDuplicateTags(tag, newTag);
					tag.addChild(newTag);
				}
			}
		}
	}

	/**
	 * 检查相同名称的标签
	 * 
	 * @param tag
	 * @param newTag
	 */
	private void checkDuplicateTags(Tag tag, Tag newTag) {
		// Null children means this is the first child added.
		if (tag.getChildren() == null) {
			return;
		}
		for (Tag child : tag.getChildren()) {
			if (child.getTagName().equals(newTag.getTagName())) {
				throw new TagException("同一级下面不能有名称相同的标签" + newTag.getTagName());
			}
		}
	}

	/**
	 * 处理include标签的情况
	 * 
	 * @param baseElem
	 * @param tag
	 * @param attach
	 * @throws IOException
	 * @throws DocumentException
	 */
	private void processInclude(Element baseElem, Tag tag, TemplateDefinition attach) throws IOException, DocumentException {
		// src is required and is the only attribute allowed.
		Attribute attr = baseElem.attribute("src");
		if (attr == null) {
			throw new TagException("_include包含节点必须指定src属性");
		}
		if (baseElem.attributeCount() > 1) {
			throw new TagException("_include包含节点存在多余属性");
		}
		// Only the children of the included file's root are used; that root's own name and
		// attributes are not read.
		Element rootElement = EfaceUtils.getRootElementByFile(attr.getValue());
		List<?> subElements = rootElement.elements();
		processElements(tag, subElements, attach);
	}

	// 允许出现的String类属性
	private static String[] allowedStrAttrs = { "mappedName", "constraint", "validator", "callback", "exportName", "importName" };
	/**
	 * Leaf-only string attributes; they are rejected on elements that have child elements.
	 */
	private static String[] allowedStrLeafAttrs = { "defaultValue", "type", "range", "length", "regex", "creator", "contextMapping",
			"description", "valueMapping", "emptyDefault" };
	/**
	 * Empty, so no string attribute is limited to non-leaf elements.
	 */
	private static String[] allowedStrNoneLeafAttrs = new String[] {};
	// 允许出现的是否型属性
	private static String[] allowedBoolAttrs = { "cdata", "ignoredMapping" };
	private static String[] allowedBoolLeafAttrs = { "required", "trim", "truncated" };
	/**
	 * mappedOut is allowed only on elements with children.
	 */
	private static String[] allowedBoolNoneLeafAttrs = { "mappedOut" };

	/**
	 * 检查元素的属性是否合法
	 * 
	 * @param elem
	 * @param tag
	 */
	private void checkAllowedProperties(Element elem, Tag tag) {
		// String attributes must be non-blank, except defaultValue, which may be blank. Boolean
		// attributes must read true or false after trimming and are applied to the tag here; e.g.
		// required=" true " on a leaf sets required to true, while required on a non-leaf is
		// rejected as unsupported.
		@SuppressWarnings("unchecked")
		List<Attribute> attributes = elem.attributes();
		// Uses the same test as processNormalTag, so the allowed sets match the leaf flag set
		// there.
		boolean isLeaf = elem.elements().size() == 0;
		for (Attribute attr : attributes) {
			String attrName = attr.getName();
			if (!ArrayUtils.contains(allowedStrAttrs, attrName) && !(isLeaf && ArrayUtils.contains(allowedStrLeafAttrs, attrName))
					&& !(!isLeaf && ArrayUtils.contains(allowedStrNoneLeafAttrs, attrName))) {
				if (ArrayUtils.contains(allowedBoolAttrs, attrName) || (isLeaf && ArrayUtils.contains(allowedBoolLeafAttrs, attrName))
						|| (!isLeaf && ArrayUtils.contains(allowedBoolNoneLeafAttrs, attrName))) {
					String trim = attr.getValue().trim();
					if (!"true".equals(trim) && !"false".equals(trim)) {
						throw new TagException(elem.getName() + "节点的属性" + attrName + "必须取值为true或者false");
					}
					setTagBooleanProperty(elem, tag, attrName, trim.equals("true"));
				} else {
					throw new TagException(elem.getName() + "节点的属性" + attrName + "不支持");
				}
			} else if (!attrName.equals("defaultValue") && attr.getValue().trim().length() == 0) {
				throw new TagException(elem.getName() + "节点的属性" + attrName + "不能取值为空");
			}
		}
	}

	/**
	 * 根据类型设定相关校验类和比较类
	 * 
	 * @param thisTag
	 * @param type
	 */
	private void setTypeChecker(Tag thisTag, String type) {
		if ("Integer".equals(type) || "int".equals(type)) {
			thisTag.setComparator(new IntegerComparator());
			setChecker(thisTag, new IntegerChecker());
		} else if ("String".equals(type) || "string".equals(type)) {
			thisTag.setComparator(new StringComparator());
		} else if ("Decimal".equals(type) || "decimal".equals(type)) {
			thisTag.setComparator(new DecimalComparator());
			setChecker(thisTag, new DecimalChecker());
		} else if (type.startsWith("Date:")) {
			// The stored type becomes "Date" and the text after "Date:" is the format; e.g.
			// "Date:yyyyMMdd" gives format "yyyyMMdd" for both the checker and the tag. The prefix
			// test is case-sensitive, and any other type, e.g. "Long", throws.
			thisTag.setType("Date");
			thisTag.setComparator(new StringComparator());
			String fmt = type.substring(5).trim();
			setChecker(thisTag, new DateChecker(), fmt);
			thisTag.setFormat(fmt);
		} else {
			throw new TagException(thisTag.getTagName() + "节点的type属性写法不正确" + type);
		}
	}

	/**
	 * 处理Attributes，type属性在其余String类属性之后单独处理
	 * 
	 * @param elem
	 * @param tag
	 */
	public void walkAttributes(Element elem, Tag tag) {
		// The order matters: tagName is set first because mappedName defaults to it and errors
		// quote it, and the boolean attributes are applied by checkAllowedProperties before
		// checkMappedOut reads mappedOut. Each checker wraps the previous one, so for <a
		// type="int" length="5"/> the chain is IntegerChecker, then ConstraintChecker("1"), then
		// LengthChecker("5") as the outermost.
		tag.setTagName(elem.getName());
		// 检查属性的合法性
		checkAllowedProperties(elem, tag);
		// 设定String类型属性
		setTagStringProperty(elem, tag, "defaultValue", null);
		setTagStringProperty(elem, tag, "emptyDefault", null);
		setTagStringProperty(elem, tag, "contextMapping", null);
		setTagStringProperty(elem, tag, "valueMapping", null);
		setTagStringProperty(elem, tag, "exportName", null);
		setTagStringProperty(elem, tag, "importName", null);
		addDesciptionProperty(elem, tag);
		setTagStringProperty(elem, tag, "mappedName", tag.getTagName());
		// Type defaults to "String", so setTypeChecker always receives a value; it is stored
		// before setTypeChecker may replace it with "Date".
		String type = setTagStringProperty(elem, tag, "type", "String");
		// 根据类型设定相关校验类和比较类
		setTypeChecker(tag, type);
		// 检查所有父节点是否都设置了mappedOut
		checkMappedOut(tag);
		// 增加默认的约束性
		addDefaultProperty("constraint", new ConstraintChecker(), elem, tag, "1");
		// 插入Tag属性相应的校验类
		List<Attribute> attributes = elem.attributes();
		// Checkers are added in attribute order, and only for the five names matched in
		// addTagProperty; an explicit constraint takes the place of the default one added just
		// above.
		for (Attribute attr : attributes) {
			addTagProperty(attr, "constraint", new ConstraintChecker(), elem, tag);
			addTagProperty(attr, "range", new RangeChecker(), elem, tag);
			addTagProperty(attr, "length", new LengthChecker(), elem, tag);
			addTagProperty(attr, "regex", new RegexChecker(), elem, tag);
			addTagProperty(attr, "validator", new ValidatorChecker(), elem, tag);
		}
		// 设置创建类
		setCreator(elem, tag);
		// 设置回调类
		setCallback(elem, tag);
	}

	/**
	 * 设置创建类
	 * 
	 * @param elem
	 * @param tag
	 */
	@SuppressWarnings("unchecked")
	private void setCreator(Element elem, Tag tag) {
		Attribute attr = elem.attribute("creator");
		if (attr == null) {
			return;
		}
		try {
			// The class is loaded by name and built with its no-argument constructor; a creator
			// also lets a leaf be absent in tagNonMappingAble.
			Class<IValueCreator> forName = (Class<IValueCreator>) Class.forName(attr.getValue());
			IValueCreator creator = forName.newInstance();
			tag.setCreator(creator);
		} catch (Exception e) {
			throw new TagException(tag.getTagName() + "'s creator " + attr.getValue() + " is uncorrect: " + e.getMessage());
		}
	}
	
	/**
	 * 设置回调类
	 * 
	 * @param elem
	 * @param tag
	 */
	private void setCallback(Element elem, Tag tag) {
		Attribute attr = elem.attribute("callback");
		if (attr == null) {
			return;
		}
		try {
			// A class that is not an ICallback fails the cast and is reported with the same
			// message as a missing class.
			ICallback callback = (ICallback)ClazzUtils.newInstance(attr.getValue());
			tag.setCallback(callback);
		} catch (Exception e) {
			throw new TagException(tag.getTagName() + "'s callback " + attr.getValue() + " is uncorrect: " + e.getMessage());
		}
	}

	/**
	 * 增加描述属性
	 * 
	 * @param elem
	 * @param tag
	 */
	private void addDesciptionProperty(Element elem, Tag tag) {
		// setTagStringProperty has already stored the trimmed raw text; the null writes below
		// clear it when the text is not in "name=map" form.
		String description = setTagStringProperty(elem, tag, "description", null);
		description = StringUtils.trim(description);
		if (StringUtils.isEmpty(description)) {
			tag.setDescription(null);
			return;
		}
		// Splits at the first '='; e.g. "sex={1:m,2:f}" gives the name "sex" and the map text
		// "{1:m,2:f}".
		int posEq = description.indexOf('=');
		if (posEq < 0) {
			tag.setDescription(null);
			return;
		}
		String descName = description.substring(0, posEq).trim();
		if (StringUtils.isEmpty(descName)) {
			tag.setDescription(null);
			return;
		}
		// The name is set before the map is parsed, so it stays set even when the map turns out
		// empty.
		tag.setDescriptionName(descName);
		// The rest, "{key:value, key:value}", is read by StrUtils.parseMapStr.
		Map<String, String> descMap = StrUtils.parseMapStr(description.substring(posEq + 1));
		if (descMap == null || descMap.size() == 0) {
			tag.setDescription(null);
			return;
		}
		tag.setDescriptionMap(descMap);
	}

	/**
	 * 该节点为mappedOut时，检查其所有父节点也必须为mappedOut
	 * 
	 * @param tag
	 */
	private void checkMappedOut(Tag tag) {
		if (!tag.isMappedOut()) {
			return;
		}
		Tag parent = tag.getParent();
		// Walks every ancestor through parent links up to the root, which parseXml makes mappedOut;
		// the first ancestor that is not mappedOut is reported.
		while (parent != null && parent.getParent() != null) {
			// Parent attributes are applied before their children are walked, so ancestor flags
			// are already known here; e.g. root > a > b with mappedOut on b only fails, naming a.
			if (!parent.isMappedOut()) {
				throw new TagException(parent.getTagName() + "节点的属性mappedOut必须设置为true");
			}
			parent = parent.getParent();
		}
	}

	/**
	 * 将Attribute属性中的String类属性插入到Tag对象中
	 * 
	 * @param elem
	 * @param tag
	 * @param attrName
	 * @param otherValue
	 * @return
	 */
	private String setTagStringProperty(Element elem, Tag tag, String attrName, String otherValue) {
		// An attribute value wins over otherValue, and the result is trimmed. It returns null when
		// both are absent and is returned even if the property could not be set.
		Attribute attr = elem.attribute(attrName);
		if (attr != null) {
			otherValue = attr.getValue();
		}
		if (otherValue != null) {
			otherValue = otherValue.trim();
			// BeanUtils failures are ignored, so an attribute with no matching Tag property is
			// silently skipped.
			try {
				BeanUtils.setProperty(tag, attrName, otherValue);
			} catch (Exception e) {
			}
		}
		return otherValue;
	}

	/**
	 * 将Attribute属性如Required这样的boolean类属性插入到Tag对象中
	 * 
	 * @param elem
	 * @param tag
	 * @param attrName
	 * @param attrValue
	 */
	private void setTagBooleanProperty(Element elem, Tag tag, String attrName, boolean attrValue) {
		// As with strings, a failed set is ignored.
		try {
			BeanUtils.setProperty(tag, attrName, attrValue);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置相关校验类
	 * 
	 * @param thisTag
	 * @param checker
	 */
	private void setChecker(Tag thisTag, CheckerDecorator checker) {
		setChecker(thisTag, checker, "");
	}

	/**
	 * 设置相关校验类
	 * 
	 * @param thisTag
	 * @param checker
	 * @param checkerPropety
	 */
	private void setChecker(Tag thisTag, CheckerDecorator checker, String checkerPropety) {
		// The new checker wraps whatever checker the tag already holds and then becomes the tag's
		// checker, so checks form a chain with the newest outermost. The int and decimal checkers
		// get "" as their setting.
		checker.setTag(thisTag);
		checker.setTagChecker(thisTag.getTagChecker());
		checker.setTagProperty(checkerPropety);
		thisTag.setTagChecker(checker);
	}

	/**
	 * 当Attributes中不存在该属性性的时候，加上默认的属性
	 * 
	 * @param attrName
	 * @param tagChecker
	 * @param elem
	 * @param tag
	 * @param defaultValue
	 */
	private void addDefaultProperty(String attrName, CheckerDecorator tagChecker, Element elem, Tag tag, String defaultValue) {
		// Adds the checker only when the attribute is absent; an explicit attribute is handled by
		// addTagProperty.
		Attribute at = elem.attribute(attrName);
		if (at == null) {
			setChecker(tag, tagChecker, defaultValue);
		}
	}

	/**
	 * 插入Tag属性相应的校验类
	 * 
	 * @param attr
	 * @param attrName
	 * @param tagChecker
	 * @param elem
	 * @param tag
	 */
	private void addTagProperty(Attribute attr, String attrName, CheckerDecorator tagChecker, Element elem, Tag tag) {
		// Called for every attribute with each checked name, so only the matching pair passes; the
		// value is trimmed before it becomes the checker's setting.
		if (!attrName.equals(attr.getName())) {
			return;
		}
		setChecker(tag, tagChecker, attr.getValue().trim());
	}
}
