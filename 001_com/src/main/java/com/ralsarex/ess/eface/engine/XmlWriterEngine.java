/*
 * Builds an XML string from a nested Map by walking the tag-definition tree from the root tag.
 * createDoc handles one tag: it may splice in XML exported earlier, skips absent nullable values,
 * checks the value, then creates a leaf, a CDATA block holding a separately built document, or
 * child elements through createChildren, createChildElem and eachChild. Each call returns a flag
 * marking a failed subtree under a mapped-out nullable tag, and that flag makes the caller remove
 * the element it just added. Parsing to a Map is not supported.
 */
package com.ralsarex.ess.eface.engine;

import com.ralsarex.base.exception.AppException;
import com.ralsarex.base.util.EfaceUtils;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.tag.Tag;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlWriterEngine extends XmlBaseEngine {

  /** 是否漂亮xml */
  private boolean prettyXml;

  protected Direction getDirection() {
    return Direction.Dir_Send;
  }

  protected void toMapImpl(Map data, String recvXml) {
    throw new UnsupportedOperationException();
  }

  protected String toXmlImpl(Map data) {
    // 先创建Document
    Document doc = DocumentHelper.createDocument();

    // 创建建doc
    createDoc(data, getTemplateDefinition().getRootTag(), data, doc, false);

    return EfaceUtils.formatXml(doc, isPrettyXml());
  }

  private boolean createDoc(final Map root, final Tag currTag, final Map data,
      final Branch elem, final boolean parentMona) {

    // 把导入数据添加进去
    if (importXml(root, currTag, elem)) {
      return parentMona;
    }

    // 是否状态异常
    boolean mona = parentMona
        || (currTag.isMappedOut() && currTag.isNullable());

    // 获取Map中存放的对应Tag名称的数据
    Pair<Object, Boolean> ret = getMappedObject(root, currTag, data);
    Object dataObj = ret.getFirst();
    boolean containsKey = ret.getSecond();

    // 如果该元素可以为空，而且原来的map没有这个key，不处理，继续向下
    if (containsKey == false && dataObj == null && currTag.isNullable()) {
      return mona;
    }
    // 如果该元素可以为空，而且原来的map是这个key，但是获取到的是空的，则不处理，继续向下
    if (containsKey == true && "".equals(dataObj) && currTag.isNullable()) {
      return mona;
    }

    // 检查数据是否符合要求
    dataObj = tagCheck(currTag, data, dataObj, mona);

    // tagCheck返回的数据如果为null而mona为true，说明状态已经出现异常，不处理
    if ((dataObj == null) && mona) {
      // True tells the caller that this subtree failed under a flagged ancestor.
      return true;
    }

    if (currTag.isLeaf()) {
      // 创建String类型
      createLeaf(root, currTag, data, elem, decode(currTag, dataObj));
      return false;
    } else if (currTag.isCdata()) {
      // 把Map中的数据解析成xml赋给currTag
      processCdata(currTag, data, elem, dataObj, mona);
      // 数据是数组
      if (dataObj instanceof List) {
        for (Object obj : ((List) dataObj)) {
          processCdata(currTag, data, elem, obj, mona);
        }
      }
      return false;
    }

    // 创建子节点
    return createChildren(root, currTag, data, elem, dataObj, parentMona, mona);
  }

  private void processCdata(final Tag currTag, final Map data,
      final Branch elem, final Object dataObj, boolean mona) {

    if (!(dataObj instanceof Map)) {
      return;
    }

    Document doc = DocumentHelper.createDocument();
    // The child tree is built against the current map as root, so its exports land there; the
    // returned flag is dropped.
    createDoc(data, currTag.getChildren().get(0), (Map) dataObj, doc, mona);
    Element tagElement = elem.addElement(currTag.getTagName());
    tagElement.addCDATA(EfaceUtils.formatXml(doc, isPrettyXml()));
  }

  private boolean createChildren(final Map root, final Tag currTag,
      final Map data, final Branch elem, final Object dataObj,
      final boolean parentMona, final boolean mona) {
    boolean ret = false;
    // 数据是数组
    if (dataObj instanceof List) {
      List lstDataObj = (List) dataObj;
      for (Object eachObj : lstDataObj) {
        ret = createChildElem(root, currTag, elem, parentMona, mona, eachObj);

        // The first element whose subtree reports true stops the loop and passes true up.
        if (ret)
          return true;
      }
    } else {
      ret = createChildElem(root, currTag, elem, parentMona, mona, dataObj);
    }
    return ret;
  }

  private boolean createChildElem(final Map root, final Tag currTag,
      final Branch elem, final boolean parentMona, final boolean mona,
      Object eachObj) {
    // The element is added before the checks so children can attach to it; it is removed again
    // below if a child fails.
    Element tagElement = elem.addElement(currTag.getTagName());
    // 状态异常, 如果是状态异常，则忽略当前Tag
    if (mona && !(eachObj instanceof Map)) {
      return true;
    }

    // 进入每个子节点
    boolean monaEnd = eachChild(root, currTag, tagElement, (Map) eachObj, mona);

    // 某个子节点出现状态异常，mona为true
    if (monaEnd == true) {
      // 把刚刚添加的子节点删除
      elem.remove(tagElement);
      // Removing the element and returning the parent's flag lets an optional subtree vanish
      // without failing ancestors that are not flagged.
      return parentMona;
    }

    // 根据导出把元素放在根map中
    exportXml(root, currTag, tagElement);
    return false;
  }

  private void exportXml(final Map root, final Tag currTag,
      final Element tagElement) {
    if (StringUtils.isNotBlank(currTag.getExportName())) {
      // The serialized element is stored in the root map, where a later tag's importXml can read
      // it, so the exporting tag must be visited first.
      root.put(currTag.getExportName(), tagElement.asXML());
    }
  }

  /**
   * 根据导入数据，把数据添加到包着元素的Branch中
   * 
   * @param root map的根节点
   * @param currTag 当前Tag
   * @param elem 当前节点的包着元素
   * @return 成功导入，直接返回
   */
  private boolean importXml(final Map root, final Tag currTag,
      final Branch elem) {
    if (StringUtils.isBlank(currTag.getImportName()))
      return false;

    String importString = (String) root.get(currTag.getImportName());

    if (StringUtils.isBlank(importString)) {
      // A blank import name means no import, but a named import with no data is an error.
      throw new TagException("找不到名称是" + currTag.getImportName() + "的导入数据");
    }

    try {
      Element importRoot = EfaceUtils.getRootElement(importString);

      elem.add(importRoot);
    }
    catch (AppException e) {
      // Parse failures of the imported text are rethrown as TagException naming the import.
      throw new TagException("名称是" + currTag.getImportName() + "的导入数据不是有效XML格式");
    }

    return true;
  }

  /**
   * 生成String类型的Tag
   * 
   * @param root map的根节点
   * @param currTag 当前节点
   * @param data 当前节点包着的map
   * @param elem 当前节点的包着元素
   * @param dataObj 当前节点的数据
   */
  private void createLeaf(final Map root, final Tag currTag, final Map data,
      final Branch elem, final Object dataObj) {

    // 需要检查每个对象
    if (dataObj instanceof List) {
      // Each list element becomes its own sibling element with the same tag name.
      for (Object obj : ((List) dataObj)) {
        createLeaf(root, currTag, data, elem, obj);
      }
      return;
    }

    // 必须性检查
    String currValue = requiredCheck(dataObj, currTag);

    Element tagElement = elem.addElement(currTag.getTagName());

    // 是否需要在CDATA中填充数据
    if (currTag.isCdata()) {
      tagElement.addCDATA(currValue);
    } else {
      tagElement.setText(currValue);
    }

    // 根据导出把元素放在根map中
    exportXml(root, currTag, tagElement);
  }

  /**
   * 每个子元素调用一次createDoc方法
   * 
   * @param root map的根节点
   * @param currTag 当前Tag
   * @param tagElem 当前Tag的包着元素
   * @param eachObj 当前map
   */
  private boolean eachChild(final Map root, final Tag currTag,
      final Element tagElem, final Map eachObj, final boolean mona) {

    for (Tag child : currTag.getChildren()) {
      // 递归处理子节点
      boolean monaEnd = createDoc(root, child, eachObj, tagElem, mona);
      // 子节点出现状态异常
      if (monaEnd == true) {
        // Stops at the first child that reports true and returns this tag's own flag, so the
        // failure travels up only when this level is flagged; the remaining children are not
        // created.
        return mona;
      }
    }

    return false;
  }

  public void setPrettyXml(boolean prettyXml) {
    this.prettyXml = prettyXml;
  }

  public boolean isPrettyXml() {
    return prettyXml;
  }
}
