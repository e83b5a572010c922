/*
 * Check hook given a name and an int size; implementers decide how violations surface.
 */
package com.ralsarex.ess.eface.base;

/**
 * 大小校验接口
 *
 */
public interface ISizeChecker {
	public void check(String name, int size);
}
