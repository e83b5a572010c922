package com.valvalio.ecs.esf.service.eface.engine;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.valvalio.ecs.esf.base.utils.PropUtils;
import com.valvalio.ecs.esf.base.utils.XmlUtils;
import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.EfaceListException;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * 由对象组织出XML字符串的XML输出引擎
 */
public class XmlWriterEngine extends XmlBaseEngine {

	/**
	 * 创建子元素，根据Each标签创建子的时候有用
	 * 
	 * @param root
	 *            模板Root，贯穿整个模板，是各标签取值的源头
	 * @param currTag
	 *            当前操作的标签对象
	 * @param elem
	 *            当前XML节点
	 * @param mona
	 *            true表示子对象可以全为null
	 * @param eachObj
	 *            每次循环的对象，用在Each标签取下级标签值上
	 * @throws EfaceException
	 */
	private boolean createChildElem(Object root, EfaceTag currTag, Branch elem, boolean mona, Object eachObj) {
		// The element is attached to elem at once, so a subtree later found empty has to be
		// removed again.
		Element tagElement = newElement(currTag, elem);
		// With mona set, a null item reports the subtree as empty; a Map or bean item is expanded
		// into children.
		if (mona && eachObj == null) {
			elem.remove(tagElement);
			return true;
		}
		// Under mona, true means some children failed and none produced content. The element is
		// then dropped, so the caller sees this subtree as empty.
		boolean monaEnd = eachChild(root, currTag, tagElement, eachObj, mona);
		if (monaEnd) {
			elem.remove(tagElement);
			return true;
		} else {
			// Export runs only after the children are filled, so the exported XML holds the whole
			// subtree.
			exportXml(root, currTag, tagElement);
			return false;
		}
	}

	/**
	 * 循环创建子标签
	 * 
	 * @param root
	 *            模板Root，贯穿整个模板，是各标签取值的源头
	 * @param currTag
	 *            当前操作的标签对象
	 * @param data
	 *            传递给子标签的对象
	 * @param elem
	 *            当前XML节点
	 * @param dataObj
	 *            映射到当前标签的对象
	 * @param mona
	 *            true表示子对象可以全为null
	 * @throws EfaceException
	 */
	private boolean createChildren(Object root, EfaceTag currTag, Object data, Branch elem, Object dataObj,
			boolean mona) {
		Iterator iter;
		boolean ret = false;
		if (dataObj instanceof List) {
			List lstDataObj = (List) dataObj;
			// Each list item gets its own element. The first item that reports empty stops the
			// loop and makes the whole list report empty, while elements of earlier items stay.
			for (iter = lstDataObj.iterator(); iter.hasNext();) {
				ret = createChildElem(root, currTag, elem, mona, iter.next());
				if (ret)
					return true;
			}

		} else {
			ret = createChildElem(root, currTag, elem, mona, dataObj);
		}
		return ret;
	}

	/**
	 * 创建文档并返回节点是否全为空
	 * 
	 * @param root
	 *            模板Root，贯穿整个模板，是各标签取值的源头
	 * @param currTag
	 *            当前操作的标签对象
	 * @param data
	 *            传递给子标签的对象
	 * @param elem
	 *            当前XML节点
	 * @return true表示某节点及其子节点并无有效内容，一路遍历回滚
	 * @throws EfaceException
	 */
	private boolean createDoc(Object root, EfaceTag currTag, Object data, Branch elem) {
		// 引入导入的XML
		if (importXml(root, currTag, elem))
			return false;
		// mona holds only when the tag is both mapped out and nullable.
		boolean mona = currTag.isMappedOut() && currTag.isNullable();
		// 映射对象
		Pair<Object, Boolean> ret = getMappedObject(root, currTag, data);
		Object dataObj = ret.getFirst();
		// The key is absent and the value is null on a nullable tag, so nothing is written for
		// this tag.
		if (isMona(ret, dataObj, currTag)) {
			return currTag.isNullable() ? false : mona;
		}
		// tagCheck may replace the object. Null under mona is reported upward as empty.
		dataObj = tagCheck(currTag, data, dataObj, mona);
		if (dataObj == null && mona) {
			return true;
		}
		// 叶子节点
		if (currTag.isLeaf()) {
			// Leaf values are decoded before they are written; a decoded list becomes sibling
			// elements.
			createLeaf(root, currTag, data, elem, decode(root, data, currTag, dataObj));
			return false;
		}
		return createDoc4NonLeaf(root, currTag, data, elem, mona, dataObj);
	}

	/**
	 * 非叶子节点的创建分支
	 * 
	 * @param root
	 *            模板Root，贯穿整个模板，是各标签取值的源头
	 * @param currTag
	 *            当前操作的标签对象
	 * @param data
	 *            传递给子标签的对象
	 * @param elem
	 *            当前XML节点
	 * @param mona
	 *            true表示子对象可以全为null
	 * @param dataObj
	 *            映射到当前标签的对象
	 * @throws EfaceException
	 */
	private boolean createDoc4NonLeaf(Object root, EfaceTag currTag, Object data, Branch elem, boolean mona,
			Object dataObj) {
		if (currTag.isCdata()) {
			createDoc4Cdata(currTag, data, elem, dataObj);
			return false;
		} else {
			// 遍历子节点
			return createChildren(root, currTag, data, elem, dataObj, mona);
		}
	}

	/**
	 * 创建CDATA节点
	 * 
	 * @param currTag
	 *            当前操作的标签对象
	 * @param data
	 *            传递给子标签的对象
	 * @param elem
	 *            当前XML节点
	 * @param dataObj
	 *            映射到当前标签的对象
	 */
	private void createDoc4Cdata(EfaceTag currTag, Object data, Branch elem, Object dataObj) {
		// The whole object is processed once. A List is then processed again for each item, giving
		// one CDATA element per item in addition to the one for the list.
		processCdata(currTag, data, elem, dataObj);
		if (dataObj instanceof List) {
			Iterator iter = ((List) dataObj).iterator();
			while (iter.hasNext())
				processCdata(currTag, data, elem, iter.next());
		}
	}

	/**
	 * 对象可以全是null
	 */
	private boolean isMona(Pair<Object, Boolean> ret, Object dataObj, EfaceTag currTag) {
		// Unboxed, so the pair's second value must not be null.
		boolean containsKey = ret.getSecond();
		return !containsKey && dataObj == null && currTag.isNullable();
	}

	/**
	 * 创建叶子节点
	 * 
	 * @param root
	 *            模板Root，贯穿整个模板，是各标签取值的源头
	 * @param currTag
	 *            当前操作的标签对象
	 * @param data
	 *            传递给子标签的对象
	 * @param elem
	 *            当前XML节点
	 * @param dataObj
	 *            传递给子标签的对象，对象已经解码
	 * @throws EfaceException
	 */
	private void createLeaf(Object root, EfaceTag currTag, Object data, Branch elem, Object dataObj) {
		// 如果对象被Each复制为多个
		if (dataObj instanceof List) {
			// Recursion flattens nested lists into siblings, all under elem.
			Iterator iter = ((List) dataObj).iterator();
			while (iter.hasNext())
				// 创建叶节点
				createLeaf(root, currTag, data, elem, iter.next());

			return;
		} else {
			String currValue = requiredCheck(dataObj, currTag);
			// 创建新节点
			Element tagElement = newElement(currTag, elem);
			if (currTag.isCdata())
				tagElement.addCDATA(currValue);
			else
				tagElement.setText(currValue);
			exportXml(root, currTag, tagElement);
		}
	}

	/**
	 * 遍历子节点
	 * 
	 * @param root
	 *            模板Root，贯穿整个模板，是各标签取值的源头
	 * @param currTag
	 *            当前操作的标签对象
	 * @param tagElem
	 *            当前XML节点
	 * @param eachObj
	 *            映射到当前节点的对象
	 * @param mona
	 *            true表示子对象可以全为null
	 * @return true表示所有子节点都为空
	 * @throws EfaceException
	 */
	private boolean eachChild(Object root, EfaceTag currTag, Element tagElem, Object eachObj, boolean mona) {
		// A tag without children counts as having content, not as empty.
		if (currTag.getChildren() == null) {
			return false;
		}
		Object dataObj = eachObj;
		List<Throwable> efaceExceptionList = new ArrayList<Throwable>();
		boolean hasValue = false;
		// 逐一遍历子节点
		for (Iterator childIter = currTag.getChildren().iterator(); childIter.hasNext();) {
			EfaceTag child = (EfaceTag) childIter.next();
			// START and END create no element. START points the following children at a property
			// of eachObj, and END points them back at eachObj. A second START before END still
			// reads from eachObj.
			if (child.getFlag().equals(EfaceTag.Flag.START)) {
				// 获得根对象
				dataObj = PropUtils.getProperty(eachObj, child.getMappedName());
				continue;
			} else if (child.getFlag().equals(EfaceTag.Flag.END)) {
				dataObj = eachObj;
				continue;
			}
			try {
				boolean noValue = createDoc(root, child, dataObj, tagElem);
				hasValue = hasValue || !noValue;
				// Under mona, once a child produces content after earlier failures, all collected
				// failures are thrown together.
				if (mona && !noValue && efaceExceptionList.size() > 0) {
					// 已经收到部分数据，只收到SET
					throw new EfaceListException(efaceExceptionList);
				}
			} catch (EfaceListException ex) {
				// A list error aborts the loop and propagates as is, instead of being collected.
				throw ex;
			} catch (EfaceException ex) {
				// Without mona the first failure aborts the whole build.
				if (!mona) {
					throw ex;
				}
				efaceExceptionList.add(ex);
			}
		}
		// Failures that came after the last content are reported here.
		if (mona && hasValue && efaceExceptionList.size() > 0) {
			// 部分成功，部分不成功，报Set
			throw new EfaceListException(efaceExceptionList);
		}
		// True only under mona, when at least one child failed and none produced content. Children
		// that are merely empty do not make this true.
		return efaceExceptionList.size() > 0;
	}

	/**
	 * 导出XML到上下文
	 */
	private void exportXml(Object root, EfaceTag currTag, Element tagElement) {
		// A blank export name skips the export; otherwise the element's XML text is stored on
		// root.
		if (StringUtils.isNotBlank(currTag.getExportName())) {
			PropUtils.setProperty(root, currTag.getExportName(), tagElement
					.asXML());
		}
	}

	@Override
	protected Direction getDirection() {
		return Direction.Dir_Send;
	}

	/**
	 * True when imported XML replaces this tag. The tag gets no element of its own and counts as
	 * having content.
	 */
	private boolean importXml(Object root, EfaceTag currTag, Branch elem) {
		// 将当前级别的所有子节点引入
		if (StringUtils.isBlank(currTag.getImportName())) {
			return false;
		}
		String importString = (String) PropUtils.getProperty(root, currTag
				.getImportName());
		if (StringUtils.isBlank(importString)) {
			throw new EfaceException("找不到名称是" + currTag.getImportName() + "的导入数据");
		}

		try {
			Element importRoot = XmlUtils.getRootElement(importString);
			// The imported root element goes directly under the current node.
			elem.add(importRoot);
		} catch (EsfException e) {
			throw new EfaceException("名称是" + currTag.getImportName() + "的导入数据不是有效XML格式");
		}
		return true;
	}

	private Element newElement(EfaceTag currTag, Branch elem) {
		// The namespace comes from the tag's own prefix. Declared namespaces are added to the new
		// element.
		Namespace namespace = currTag.getNamespace(currTag
				.getNamespacePrefix());
		Element tagElement = elem.addElement(new QName(currTag.getTagName(),
				namespace));
		for (Namespace ns : currTag.getDeclaredNamespaces()) {
			tagElement.add(ns);
		}
		return tagElement;
	}

	/**
	 * Here data serves as the root for the nested build, so import and export names resolve
	 * against it. Only the first child is used, so children must be non-empty.
	 */
	private void processCdata(EfaceTag currTag, Object data, Branch elem, Object dataObj) {
		// 输出的XML格式化
		Document doc = DocumentHelper.createDocument();
		// 子节点都包含内容，CDATA创建XML并格式化
		createDoc(data, currTag.getChildren().get(0), dataObj, doc);
		// 创建当前节点，并新增CDATA,内容是格式化的XML
		Element tagElement = newElement(currTag, elem);
		// The subtree is kept out of the tree and inserted as compact XML text inside CDATA.
		tagElement.addCDATA(XmlUtils.compactFormat(doc));
	}

	@Override
	protected void toMapImpl(Object data, String recvXml) {
		// This engine only writes; parsing a received message is not supported.
		throw new UnsupportedOperationException();
	}

	/**
	 * 将对象生成XML字符串的实现
	 * 
	 * @param data
	 *            需要组织XML的数据对象，占位符等值会从中提取
	 * @return 返回XML字符串
	 * @throws EfaceException
	 */
	@Override
	protected String toXmlImpl(Object data) {
		// 输出的XML格式化,从Root开始遍历
		Document doc = DocumentHelper.createDocument();
		// data is both the template root and the current object.
		createDoc(data, getTemplateDefinition().getRootTag(), data, doc);
		return XmlUtils.compactFormat(doc);
	}

}
