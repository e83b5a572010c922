/*
 * Accepts or rejects one value via check and orders two values via compareTo.
 */
package com.ralsarex.ess.eface.base;

/**
 * 数据比较器接口
 *
 */
public interface IValueComparator {
	public boolean check(Object o);
	
	public int compareTo(Object o, Object o1);
}
