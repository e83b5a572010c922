/*
 * Processes one Tag's template content with an XmlBaseEngine and the shared context for a given
 * Direction.
 */
package com.ralsarex.ess.eface.base;

import com.ralsarex.ess.eface.engine.XmlBaseEngine;
import com.ralsarex.ess.eface.tag.Tag;

import java.util.Map;

/**   
 * 处理器接口
 */
public interface IEfaceProcessor {
    public void process(XmlBaseEngine engine,Map context,Tag tag,String templateContent,Direction direction);
}
