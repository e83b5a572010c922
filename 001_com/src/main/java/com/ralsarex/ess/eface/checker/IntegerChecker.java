/*
 * Rejects leaf values whose string form is not an optionally signed run of digits, after the inner
 * chain has run; null values and non-leaf tags pass unchanged.
 */
package com.ralsarex.ess.eface.checker;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主要用于检查Integer类型的属性值合法性
 * 
 * 
 */
public class IntegerChecker extends CheckerDecorator
{
	private static Pattern pattern = Pattern.compile("[+-]?\\d+"); //$NON-NLS-1$

	/**
	 * 验证Integer属性值的合法性
	 * 
	 * @param root
	 *            报文报根节点
	 * @param currValue
	 *            值
	 * @param dir
	 *            报文
	 * @return 验证结果
	 */
	public Object check(final Map root, Object currValue, final Direction dir)
	{
		currValue = super.check(root, currValue, dir);
		// 若不是叶子节点，不校验Integer合法性
		if (!super.getTag().isLeaf())
		{
			return currValue;
		}
		if( currValue == null) //空值不验证
		{
			return currValue;
		}
		// The whole string must match: "+42" passes, while "3.0", "" and " 7" throw.
		final Matcher matcher = pattern.matcher("" + currValue);
		if (!matcher.matches())
		{
			throw new TagException(dir + "报文节点[" + getTagName() + "]取[" + currValue + "]类型不是Integer");
		}
		return currValue;
	}
}
