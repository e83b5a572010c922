/*
 * Produces a String value from the shared context and a Tag.
 */
package com.ralsarex.ess.eface.base;

import com.ralsarex.ess.eface.tag.Tag;

import java.util.Map;

/**
 * 数据构造器接口
 *
 */
public interface IValueCreator {
	public String create(Map context,Tag tag);
}
