package com.ralsarex.ess.eface.checker;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 主要用于检查属性值是否符合正则模式
 * 
 * 
 */
public class RegexChecker extends CheckerDecorator
{
	private Pattern pattern;

	/**
	 * 验证属性值是否匹配正则表达式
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
		// 若不是叶子节点，不校验Regex合法性
		if (!super.getTag().isLeaf())
		{
			return currValue;
		}
		if( currValue == null) //空值不验证
		{
			return currValue;
		}
		// matches() requires the whole value to match, not just part of it.
		final Matcher matcher = pattern.matcher("" + currValue);
		if (!matcher.matches())
		{
			throw new TagException(dir + "报文节点[" + getTagName() + "]的值[" + currValue + "]不匹配正则表达式["
					+ super.getTagProperty() + "]");
		}
		return currValue;
	}

	public void setTagProperty(String propertyValue)
	{
		super.setTagProperty(propertyValue);
		try
		{
			// Compiled once here, so an invalid expression throws TagException while the tag is
			// configured, not on each check.
			pattern = Pattern.compile(propertyValue);
		}
		catch (final PatternSyntaxException ex)
		{
			throw new TagException(super.getTagName() + "的节点属性regex取值不是合法的正则表达式");
		}
	}

}
