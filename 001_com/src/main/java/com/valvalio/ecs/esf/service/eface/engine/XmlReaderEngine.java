/*
 * Receive-side engine that fills a map or bean from XML in two passes. The first pass
 * (parseChildrenDoc, parseNode, parseDocument) walks the template against dom4j elements and
 * stores typed leaf text, nested objects and lists. The second pass (checkMap) walks the template
 * over the filled data, resolving values through the base class, running checkers and required
 * checks, writing descriptions and storing decoded values. Size-check failures are kept in the
 * esfException field rather than thrown at once; the field is reset at the start of each call and
 * thrown after the checks, which makes one instance stateful during a call. Building XML is not
 * supported.
 */
package com.valvalio.ecs.esf.service.eface.engine;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.valvalio.ecs.esf.base.utils.PropUtils;
import com.valvalio.ecs.esf.base.utils.XmlUtils;
import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;
import com.valvalio.ecs.esf.service.eface.tag.TagTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class XmlReaderEngine extends XmlBaseEngine {

	/**
	 * Holds a size-check failure for the current toMapImpl call; a later failure overwrites an
	 * earlier one.
	 */
	private EsfException esfException = null;

	@Override
	protected void toMapImpl(Object data, String recvXml) {
		// Cleared so that a failure from a previous call is not rethrown.
		esfException = null;
		Element rootElement = XmlUtils.getRootElement(recvXml);
		EfaceTag rootTag = this.getTemplateDefinition().getRootTag();
		parseChildrenDoc(data, rootElement, rootTag);// 最外层的子标签
		checkMap(data, rootTag, data, false);// 检查并处理数据
		// Thrown only after the check pass, so an EfaceException raised during checking surfaces
		// before a recorded size failure.
		if (esfException != null)
			throw esfException;
	}

	private void checkMap(Object root, EfaceTag currTag, Object data, boolean mona) {
		if (currTag.isIgnoredMapping())
			return;
		// Once true, mona stays true for every descendant, because it is passed down the
		// recursion.
		mona = mona || (currTag.isMappedOut() && currTag.isNullable());
		Pair<Object, Boolean> pair = getMappedObject(root, currTag, data);
		Object dataObj = pair.getFirst();
		if (currTag.isLeaf()) {
			checkMap4Leaf(root, currTag, data, dataObj, mona);
		} else {
			checkMap4NoneLeaf(root, currTag, data, dataObj, mona);
		}
	}

	private void checkMap4NoneLeaf(Object root, EfaceTag currTag, Object data, Object dataObj, boolean mona) {

		// A cdata tag checks only its first child template, against the nested map. An absent
		// nullable non-leaf skips its children entirely.
		if (currTag.isCdata()) {
			checkCdata(currTag, data, dataObj, mona);
			return;
		} else if (dataObj == null && currTag.isNullable()) {
			return;
		}
		checkChildren(root, currTag, data, dataObj, mona);
	}

	private void checkMap4Leaf(Object root, EfaceTag currTag, Object data, Object dataObj, boolean mona) {
		String convertedName = currTag.getConvertedName(this.getTemplateDefinition());
		// A nullable leaf stores its raw value first; an absent nullable leaf returns early, so
		// required checks are never enforced for it.
		if (dataObj != null && currTag.isNullable()) {
			PropUtils.setProperty(data, convertedName, dataObj);
		}
		if (dataObj == null && currTag.isNullable()) {
			return;
		}
		checkLeaf(root, currTag, data, dataObj, mona);
		// The decoded value overwrites whatever the parse pass stored under the same name.
		if (data != null)
			PropUtils.setProperty(data, convertedName, decode(root, data, currTag, dataObj));
	}

	private void checkCdata(EfaceTag currTag, Object data, Object dataObj, boolean mona) {
		// Values that are not Maps, including null, are not checked.
		if (dataObj instanceof Map<?, ?>) {
			checkMap(data, currTag.getChildren().get(0), dataObj, mona);
		}
	}

	private void checkChildren(Object root, EfaceTag currTag, Object data, Object dataObj, boolean mona) {

		tagCheck(currTag, root, dataObj, mona);

		// A list, as built for a tag that allows multiples, has each element checked against the
		// child tags.
		if (dataObj instanceof List<?>) {
			@SuppressWarnings("unchecked")
			List<Object> lstDataObj = (List<Object>) dataObj;
			for (int i = 0; i < lstDataObj.size(); i++) {
				eachChild(root, currTag, lstDataObj.get(i), mona);
			}
		} else {
			eachChild(root, currTag, dataObj, mona);
		}
	}

	private void eachChild(Object root, EfaceTag currTag, Object eachObj, boolean mona) {
		if (currTag.getChildren() != null) {
			// As in parseNode, START points the following children at the object it created and END
			// points them back at eachObj.
			Object dataObj = eachObj;
			for (EfaceTag child : currTag.getChildren()) { // 遍历子成员
				if (child.getFlag().equals(EfaceTag.Flag.START)) {
					// If the property is missing, the children up to END are checked against null
					// data.
					dataObj = PropUtils.getProperty(eachObj, child.getConvertedName(this.getTemplateDefinition()));
				} else if (child.getFlag().equals(EfaceTag.Flag.END)) {
					dataObj = eachObj;
				} else {
					checkMap(root, child, dataObj, mona);
				}
			}
		}
	}

	/**
	 * The checker's return value is discarded here; only its exceptions matter.
	 */
	private void checkLeaf(Object root, EfaceTag currTag, Object data, Object dataObj, boolean mona) {
		tagCheck(currTag, root, dataObj, mona);
		requiredCheck(dataObj, currTag);
		processDesc(currTag, data, dataObj);
	}

	private void processDesc(EfaceTag currTag, Object data, Object dataObj) {
		if (currTag.getDescription() != null) {
			// The description is looked up by value; when none is found, the value itself is
			// written under the description name.
			String desc = currTag.getDescriptionMap().get(dataObj);
			PropUtils.setProperty(data, currTag.getDescriptionName(), desc == null ? dataObj : desc);
		}
	}

	private void parseDocument(Element elem, EfaceTag currTag, Object outMap) {
		// Only direct children of elem with the tag's name are matched.
		List<Element> elems = elem.elements(currTag.getTagName());

		if (currTag.isLeaf()) { // 叶子节点
			if (currTag.isIgnoredMapping())
				return;
			int elemsSize = elems.size();
			try {
				sizeCheck(currTag, elemsSize);
			} catch (EsfException ex) {
				// The failure is recorded and this leaf left unset, while its siblings keep
				// parsing.
				esfException = ex;
				return;
			}
			parseLeaf(currTag, outMap, elems);
		} else {

			extractCdata(currTag, elems); // 对Cdata进行处理

			parseChildren(currTag, outMap, elems);
		}
	}

	private void parseChildrenDoc(Object ret, Element elem, EfaceTag currTag) {

		if (currTag.getChildren() != null) {

			// replaceObject carries across siblings, so a START tag redirects the following
			// siblings until an END.
			Object replaceObject = ret;
			for (EfaceTag t : currTag.getChildren()) {
				replaceObject = parseNode(ret, elem, replaceObject, t);
			}
		}
	}

	private Object parseNode(Object ret, Element elem, Object replaceObject, EfaceTag t) {

		if (t.getFlag().equals(EfaceTag.Flag.START)) {
			// The new object is attached to ret at once, and the siblings that follow fill it in.
			replaceObject = ClazzUtils.newInstance(t.getClazz());
			String convertedName = t.getConvertedName(this.getTemplateDefinition());
			PropUtils.setProperty(ret, convertedName, replaceObject);
		} else if (t.getFlag().equals(EfaceTag.Flag.END)) {
			replaceObject = ret;
		} else {
			parseDocument(elem, t, replaceObject);
		}
		return replaceObject;
	}

	private void parseChildren(EfaceTag currTag, Object outMap, List<Element> elems) {
		// Mapped-out tags create no intermediate object: each matching element's children are
		// written into outMap itself.
		if (currTag.isMappedOut()) { // 不生成子中间节点
			for (Element el : elems) {
				parseChildrenDoc(outMap, el, currTag);// 将子标签直接挂载到上一层
			}
		} else {
			List<Object> lstMap = new ArrayList<Object>(elems.size());
			Class<?> childMapClass = extractClazz(currTag);

			for (Element el : elems) {
				Object childMap = ClazzUtils.newInstance(childMapClass);
				parseChildrenDoc(childMap, el, currTag); // 将当前标签的子标签分别处理
				lstMap.add(childMap);
			}

			int lstMapSize = lstMap.size();
			try {
				// Checked after all children are parsed; on failure nothing is assigned to outMap.
				sizeCheck(currTag, lstMapSize);
			} catch (EsfException ex) {
				esfException = ex;
				return;
			}
			if (!currTag.isIgnoredMapping()) {
				String convertedName = currTag.getConvertedName(this.getTemplateDefinition());
				if (!currTag.isAllowMultiple()) {
					// Only the first element is kept; with zero elements the property is left
					// unset.
					if (lstMapSize > 0) {
						PropUtils.setProperty(outMap, convertedName, lstMap.get(0));
					}
				} else {
					// If setting the plain name fails, the plural is tried, so "item" goes to
					// "items", matching the fallback in getMappedObject.
					if (!PropUtils.setProperty(outMap, convertedName, lstMap))// 批量设置
						PropUtils.setProperty(outMap, convertedName + "s", lstMap);
				}
			}
		}
	}

	/**
	 * Uses the tag's own clazz when set. Otherwise, when the root is a bean, it climbs to the
	 * nearest ancestor with a clazz and takes that class's package plus the capitalised mapped
	 * name: parent "a.b.Order" with name "item" gives "a.b.Item". Failing both, it uses HashMap.
	 */
	private Class<?> extractClazz(EfaceTag currTag) {
		Class<?> childMapClass = HashMap.class;

		if (StringUtils.isNotEmpty(currTag.getClazz())) {
			childMapClass = ClazzUtils.loadClass(currTag.getClazz());
		} else if (isRootBean()) { // 根节点存在对象时，子节点对象的约定
			EfaceTag tmpTag = currTag;
			while (StringUtils.isEmpty(tmpTag.getClazz())) {
				tmpTag = tmpTag.getParent();
			}

			String parentClazz = tmpTag.getClazz();
			String mappedName = currTag.getConvertedName(super.getTemplateDefinition());
			String className = StringUtils.substringBeforeLast(parentClazz, ".") + "." + StringUtils.capitalize(mappedName);
			childMapClass = ClazzUtils.loadClass(className);
		}
		return childMapClass;
	}

	/**
	 * Text is converted by TagTypeUtils. Multiples always yield a list, which is empty with zero
	 * elements.
	 */
	private void parseLeaf(EfaceTag currTag, Object outMap, List<Element> elems) {
		int elemsSize = elems.size();
		String convertedName = currTag.getConvertedName(this.getTemplateDefinition());
		if (!currTag.isAllowMultiple()) {// 只取一个值
			if (elemsSize > 0) {
				String value = currTag.isTrim() ? elems.get(0).getTextTrim() : elems.get(0).getText();
				PropUtils.setProperty(outMap, convertedName, TagTypeUtils.getTypedValue(currTag, value));
			}
		} else {
			List lst = new ArrayList(elems.size());
			for (Element el : elems) {
				String value = currTag.isTrim() ? el.getTextTrim() : el.getText();
				lst.add(TagTypeUtils.getTypedValue(currTag, value));
			}
			PropUtils.setProperty(outMap, convertedName, lst);
		}
	}

	private void extractCdata(EfaceTag currTag, List<Element> elems) {
		for (Element el : elems) {
			// Non-blank cdata text is parsed as XML and its root appended under el, so
			// parseChildren then finds the nested elements.
			if (currTag.isCdata() && el.getTextTrim().length() != 0) {
				Element root = XmlUtils.getRootElement(el.getText());
				el.add(root);
			}
		}
	}

	private void sizeCheck(EfaceTag currTag, int elemsSize) {
		{
			SizeChecker sizeChecker = currTag.getSizeChecker();
			// Without a checker, any element count is accepted.
			if (sizeChecker != null) {
				sizeChecker.check(currTag.getTagName(), elemsSize);
			}
		}
	}

	@Override
	protected Direction getDirection() {
		return Direction.Dir_Recv;
	}

	@Override
	protected String toXmlImpl(Object data) {
		// This engine only reads XML; createMsg and toXml reach this method and fail.
		throw new UnsupportedOperationException();
	}

}
