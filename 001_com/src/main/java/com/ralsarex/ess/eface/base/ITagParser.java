/*
 * Parses one dom4j Element; returning void, it keeps results in implementer state.
 */
package com.ralsarex.ess.eface.base;

import org.dom4j.Element;

/**
 * 标签切片解析器接口
 *
 */
public interface ITagParser
{
	public void parse(Element element);
}
