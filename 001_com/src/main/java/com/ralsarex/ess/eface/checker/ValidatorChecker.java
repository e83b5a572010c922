/*
 * Runs pluggable validators over the inner chain's result. setTagProperty scans the property for
 * names, each optionally followed by parenthesised word arguments. It creates one validator per
 * match and passes the arguments to those that implement IExtraInfoSetter. check then calls each
 * validator in list order.
 */
package com.ralsarex.ess.eface.checker;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.base.IExtraInfoSetter;
import com.ralsarex.ess.eface.base.IValueValidator;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 配置值验证
 * 
 * 
 */
public class ValidatorChecker extends CheckerDecorator
{

	// 语法为：验证器名称＋验证参数
	private static Pattern validatorPattern = Pattern.compile("\\w+(\\.\\w+)*\\s*(\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)*\\))?"); //$NON-NLS-1$

	/**
	 * Each setTagProperty call appends to this list rather than replacing it.
	 */
	private List<IValueValidator> validators = new ArrayList<IValueValidator>();

	/**
	 * 验证节点值
	 * 
	 * @param root
	 *            根节点
	 * @param currValue
	 *            节点值
	 * @param dir
	 *            方向
	 * @return 验证结果
	 */
	public Object check(final Map root, Object currValue, final Direction dir)
	{
		currValue = super.check(root, currValue, dir);

		for (final IValueValidator validator : validators)
		{
			// The returned value is the inner chain's result; nothing from the validators is
			// assigned to it.
			validator.validate(root, currValue, super.getTag(), dir);
		}
		return currValue;
	}

	public void setTagProperty(String propertyValue)
	{
		super.setTagProperty(propertyValue);

		try
		{
			final Matcher matcher = validatorPattern.matcher(propertyValue);
			while (matcher.find())
			{
				final String group = matcher.group();
				final int posBrace = group.indexOf('(');
				final String validatorName = posBrace < 0 ? group : group.substring(0, posBrace).trim();
				final IValueValidator validator = (IValueValidator) ClazzUtils.newInstance(validatorName);
				validators.add(validator);

				if (posBrace > 0 && validator instanceof IExtraInfoSetter)
				{
					// For "a.B(x, y)" the name is "a.B", and the text between the parentheses, "x,
					// y", is split on commas and spaces into x and y.
					final String extraInfo = group.substring(posBrace + 1, group.length() - 1);
					final String[] extraInfos = StringUtils.split(extraInfo, ", "); //$NON-NLS-1$
					((IExtraInfoSetter) validator).setExtraInfo(extraInfos);
				}
			}
		}
		catch (final Exception e)
		{
			// Any exception in the loop, including a failed cast to IValueValidator, is rethrown
			// as a TagException that names the whole property.
			throw new TagException(getTagName() + "'s validator " + propertyValue + " is uncorrect: "
					+ e.getMessage());
		}
	}
}
