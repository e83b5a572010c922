/*
 * Turns a received XML string into a nested Map by walking a tag-definition tree, then checks and
 * rewrites that Map against the same tree. toMapImpl first runs the parse pass (parseChildrenDoc,
 * parseDocument, parseLeaf, parseChildren), which stores leaf text under each tag's mapped name
 * and non-leaf elements as a Map or List of Maps under the tag name. The check pass (checkMap,
 * checkLeaf, checkChildren, checkCdata) then runs tag and required checks and writes decoded
 * values and descriptions back into the Map. Size-check failures from the parse pass are held in a
 * field and thrown only after the check pass ends. Building XML is not supported.
 */
package com.ralsarex.ess.eface.engine;

import com.ralsarex.base.util.EfaceUtils;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.base.ISizeChecker;
import com.ralsarex.ess.eface.tag.Tag;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class XmlReaderEngine extends XmlBaseEngine {

  /** 记录过程中出现的异常，一般为sizeChecker检查出现的 */
  private TagException tagException = null;

  protected void toMapImpl(final Map data, final String recvXml) {
    // Cleared first so a failure from an earlier conversion is not thrown again.
    tagException = null;
    Element rootElement = EfaceUtils.getRootElement(recvXml);

    parseChildrenDoc(data, rootElement, getTemplateDefinition().getRootTag());
    // The check pass runs even when a size check failed; it starts at the root tag with data as
    // both the root and the current map.
    checkMap(data, getTemplateDefinition().getRootTag(), data, false);

    // 如果有size检查的异常
    if (tagException != null) {
      // 直接扔出来
      throw tagException;
    }
  }

  private void parseChildrenDoc(final Map ret, final Element elem,
      final Tag curTag) {
    for (Tag t : curTag.getChildren()) {
      parseDocument(elem, t, ret);
    }
  }

  /**
   * 检查Map数据的正确性
   * 
   * @param root map数据的根map
   * @param currTag 当前Tag
   * @param data 当前map
   * @param mona 上级标记是否已经状态出现异常
   */
  private void checkMap(final Map root, final Tag currTag, final Map data,
      boolean mona) {
    // 忽略的节点
    if (currTag.isIgnoredMapping()) {
      return;
    }

    // 是否状态异常
    mona = mona || (currTag.isMappedOut() && currTag.isNullable());

    // 根据当前map 和 当前Tag定位的数据，可能是String、List、null
    Pair<Object, Boolean> pair = getMappedObject(root, currTag, data);
    Object dataObj = pair.getFirst();

    if (currTag.isLeaf()) {
      // A nullable leaf's located value is written under its mapped name before the checks run.
      if (dataObj != null && currTag.isNullable()) {
        data.put(currTag.getMappedName(), dataObj);
      }
      if (dataObj == null && currTag.isNullable()) {
        return;
      }
      checkLeaf(root, currTag, data, dataObj, mona);

      // 等decode替换掉
      if (data != null) {
        // The checked raw value is replaced by its decoded form, so the checks always see
        // undecoded text.
        data.put(currTag.getMappedName(), decode(currTag, dataObj));
      }
    } else {
      if (currTag.isCdata()) {
        checkCdata(currTag, data, dataObj, mona);
        // CDATA不需要检查子节点，直接返回
        return;
      }
      // A missing non-nullable non-leaf still reaches checkChildren, where tagCheck sees the null.
      if (dataObj == null && currTag.isNullable()) {
        return;
      }
      checkChildren(root, currTag, data, dataObj, mona);
    }

  }

  private void checkCdata(final Tag currTag, final Map data, final Object dataObj,
      boolean mona) {
    if (dataObj instanceof Map) {
      // The CDATA tag's first child describes the embedded document, and the current map becomes
      // the root for that subtree.
      checkMap(data, currTag.getChildren().get(0), (Map) dataObj, mona);
    } else if (dataObj instanceof List) {
      for (Object obj : ((List) dataObj)) {
        checkMap(data, currTag.getChildren().get(0), (Map) obj, mona);
      }
    }
  }

  /**
   * 检查一组(1个)数据，currTag 和 dataObj不一定需要一致，当mapName是数组的时候，他们就不一致了
   * 
   * @param root map的根节点
   * @param currTag 当前Tag
   * @param dataObj 当前dataObj
   * @param mona 状态异常
   */
  private void checkChildren(final Map root, final Tag currTag,
      final Map data, final Object dataObj, final boolean mona) {
    // 对当前节点进行检查
    tagCheck(currTag, root, dataObj, mona);

    if (dataObj instanceof List) {// 数组
      List lstDataObj = (List) dataObj;
      for (int i = 0; i < lstDataObj.size(); i++) {
        // Each list element must be a Map; each is checked against all child tags.
        eachChild(root, currTag, (Map) lstDataObj.get(i), mona);
      }
    } else {
      eachChild(root, currTag, (Map) dataObj, mona);
    }

  }

  private void eachChild(final Map root, final Tag currTag,
      final Map eachObj, final boolean mona) {

    // 检查子节点
    for (Tag child : currTag.getChildren()) {
      checkMap(root, child, eachObj, mona);
    }
  }

  private void checkLeaf(final Map root, final Tag currTag, final Map data,
      final Object dataObj, final boolean mona) {
    // 数组
    if (dataObj instanceof List) {
      for (Object obj : ((List) dataObj)) {
        checkLeaf(root, currTag, data, obj, mona);
      }
    } else {
      // 对当前节点进行检查
      tagCheck(currTag, root, dataObj, mona);// 检查函数
      requiredCheck(dataObj, currTag);
    }
    // For a list this runs once per element and then again for the list itself. The list-level
    // write runs last and stores the list of the elements' descriptions.
    processDesc(currTag, data, dataObj);
  }

  private void processDesc(final Tag currTag, final Map data,
      final Object dataObj) {
    // 如果需要加入描述信息，该数据插入从描述映射的map中获取的值
    if (currTag.getDescription() != null) {
      // Example: descriptionMap {"1":"Yes"} and dataObj ["1","2"] store ["Yes","2"] under the
      // description name; an unmapped single value stores the value itself.
      Object desc = currTag.getDescriptionMap().get(dataObj);
      if (dataObj instanceof List) {
        List<Object> descs = new ArrayList<Object>();
        for (Object obj : (List) dataObj) {
          Object each = currTag.getDescriptionMap().get(obj);
          descs.add(each == null ? obj : each);
        }
        desc = descs;
      }
      data.put(currTag.getDescriptionName(), desc == null ? dataObj : desc);
    }
  }

  /**
   * 从Document中解析数据
   * 
   * @param elem Element
   * @param currTag 当前Tag
   * @param outMap 当前Map
   */
  private void parseDocument(final Element elem, final Tag currTag,
      final Map outMap) {
    // Only direct children with the tag's name are taken; an empty list means the element is
    // absent.
    List<Element> elems = elem.elements(currTag.getTagName());

    // 数据只包括String不包括Map
    if (currTag.isLeaf()) {
      // 忽略不解析
      if (currTag.isIgnoredMapping()) {
        return;
      }
      // 获取List<String>的大小，进入sizeChecker检查
      int elemsSize = elems.size();
      try {
        sizeCheck(currTag, elemsSize);
      }
      catch (TagException ex) {
        // On failure the leaf is left out of the map, and parsing of its siblings goes on.
        tagException = ex;
        return;
      }

      parseLeaf(currTag, outMap, elems);
    }
    else {
      // CDATA text is first parsed into real child elements so parseChildren can descend into it
      // like normal XML.
      extractCdata(currTag, elems);
      parseChildren(currTag, outMap, elems);
    }
  }

  /**
   * 解析多个节点
   * 
   * @param currTag
   * @param outMap
   * @param elems
   */
  private void parseChildren(final Tag currTag, final Map outMap,
      final List<Element> elems) {
    // 把一个Map里面的子元素扔到父map中
    if (currTag.isMappedOut()) {
      // A mapped-out tag has no map of its own: its children write straight into outMap, and its
      // own size is never checked. With two elements, a single-valued leaf ends up with the second
      // element's text.
      for (Tag child : currTag.getChildren()) {
        for (Element el : elems) {
          parseDocument(el, child, outMap);
        }
      }
    } else {
      // 生成List<Map>
      List<Map> lstMap = new ArrayList<Map>(elems.size());
      for (Element el : elems) {
        Map childMap = new HashMap();
        parseChildrenDoc(childMap, el, currTag);
        lstMap.add(childMap);
      }

      // 获取List<Map>的大小，进入sizeChecker检查
      int lstMapSize = lstMap.size();
      try {
        // Size is checked after the children were parsed; on failure nothing is stored for this
        // tag.
        sizeCheck(currTag, lstMapSize);
      }
      catch (TagException ex) {
        tagException = ex;
        return;
      }

      // Ignored tags are still parsed and size-checked but not stored. A single-valued tag keeps
      // only the first Map and stores nothing for zero elements; a multiple tag stores the whole
      // list, even an empty one. The key is the tag name, not the mapped name.
      if (!currTag.isIgnoredMapping()) {
        if (!currTag.isAllowMultiple()) {
          if (lstMapSize > 0) {
            outMap.put(currTag.getTagName(), lstMap.get(0));
          }
        } else {
          outMap.put(currTag.getTagName(), lstMap);
        }
      }
    }
  }

  /**
   * 解析String数据
   * 
   * @param currTag
   * @param outMap
   * @param elems
   */
  private void parseLeaf(Tag currTag, Map outMap, List<Element> elems) {
    // 获取List<String>的大小
    int elemsSize = elems.size();
    if (!currTag.isAllowMultiple()) {
      if (elemsSize > 0) {
        // Zero matches store nothing; more than one keeps only the first element's text.
        outMap.put(currTag.getMappedName(), currTag.isTrim() ? elems.get(0)
            .getTextTrim() : elems.get(0).getText());
      }
    }
    else {
      // An empty list is stored when no element matched.
      List<String> lst = new ArrayList<String>(elems.size());
      for (Element el : elems) {
        lst.add(currTag.isTrim() ? el.getTextTrim() : el.getText());
      }
      outMap.put(currTag.getMappedName(), lst);
    }
  }

  /**
   * 去除xml中的头信息
   * 
   * @param xml
   * @return
   */
  private String removeProcessingInstructions(String xml) {
    String trimmedXml = StringUtils.trim(xml);
    // The trimmed copy decides whether an instruction leads, but the cut is made on the untrimmed
    // text. Each leading instruction is removed in turn, e.g. "<?xml version=\"1.0\"?><a/>"
    // becomes "<a/>". With no "?>" left, substringAfter yields an empty string.
    if (StringUtils.indexOf(trimmedXml, "<?") == 0) {
      String substringAfter = StringUtils.substringAfter(xml, "?>");
      return removeProcessingInstructions(substringAfter);
    }
    return xml;
  }

  /**
   * 解析CDATA数据
   * 
   * @param currTag
   * @param elems
   */
  private void extractCdata(Tag currTag, List<Element> elems) {
    for (Element el : elems) {
      if (currTag.isCdata()) {
        String xml = removeProcessingInstructions(el.getText());
        // Empty content, or content made only of instructions, adds no child.
        if (StringUtils.isNotEmpty(xml)) {
          el.add(EfaceUtils.getRootElement(xml));
        }
      }
    }
  }

  /**
   * 使用当前节点的sizeChecher检查
   * 
   * @param currTag
   * @param elemsSize
   * @throws TagException
   */
  private void sizeCheck(Tag currTag, int elemsSize) {
    ISizeChecker sizeChecker = currTag.getSizeChecker();
    // With no checker any count is accepted, zero included.
    if (sizeChecker != null) {
      sizeChecker.check(currTag.getTagName(), elemsSize);
    }
  }

  protected Direction getDirection() {
    return Direction.Dir_Recv;
  }

  protected String toXmlImpl(Map data) {
    throw new UnsupportedOperationException();
  }
}
