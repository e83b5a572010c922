/*
 * Accepts leaf values only when they fall inside one of the intervals listed in the tag property.
 * setTagProperty parses that list into ValueRange bounds and validates each bound with the tag's
 * comparator. check then tests the inner chain's result against the bounds using the same
 * comparator.
 */
package com.ralsarex.ess.eface.checker;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.base.IValueComparator;
import com.ralsarex.ess.eface.tag.TagException;

import java.util.ArrayList;
import java.util.Map;

/**
 * 主要用于检查属性值是否在指定取值范围内
 * 
 * 
 */
public class RangeChecker extends CheckerDecorator
{

	private ValueRange[] ranges;

	/**
	 * 验证属性值是否在合法区间内。
	 * 
	 * @param root
	 *            报文根节点
	 * @param currValue
	 *            属性值
	 * @param dir
	 *            报文
	 * @return 节点值
	 */
	public Object check(final Map root, Object currValue, final Direction dir)
	{
		currValue = super.check(root, currValue, dir);

		// 若不是叶子节点,不验证区间
		if (!super.getTag().isLeaf())
		{
			return currValue;
		}
		ValueRange[] valRange = ranges;
		// With no intervals every value passes; with at least one interval, a null value leaves
		// inRange false and throws.
		boolean inRange = valRange.length == 0;
		// 若currValue不为null，则验证区间
		if (currValue != null)
		{
			for (final ValueRange vr : valRange)
			{
				final IValueComparator comparator = super.getTag().getComparator();
				// Both bounds are inclusive: for "1~5,9" the values 1, 5 and 9 pass while 7
				// throws.
				if (comparator.compareTo(vr.getStart(), currValue) <= 0
						&& comparator.compareTo(currValue, vr.getEnd()) <= 0)
				{
					inRange = true;
					break;
				}
			}
		}
		if (!inRange)
		{
			throw new TagException(getTagName() + "取值 [" + currValue + "]不在取值范围 [" + super.getTagProperty()
					+ "]内");
		}
		return currValue;
	}

	/**
	 * 将取值区间定义字符串解析成区间对象数组
	 * 
	 * @param rangeString
	 *            取值区间定义字符串，各取值区间定义之间用逗号分隔，单个取值区间定义格式x~y或x。
	 */
	public void setRanges(final String rangeString)
	{
		final String[] tokens = rangeString.split(","); //$NON-NLS-1$
		final ArrayList<ValueRange> arr = new ArrayList<ValueRange>();
		final IValueComparator comparator = super.getTag().getComparator();

		for (String token : tokens)
		{
			token = token.trim();
			// Blank entries from doubled or trailing commas are skipped.
			if (token.length() == 0)
			{
				continue;
			}

			// Only the first '~' splits the token; any later one stays in the end text.
			final int hyphenPos = token.indexOf('~');

			// A single value becomes a range whose start and end are both that value.
			if (hyphenPos < 0)
			{
				final ValueRange vr = new ValueRange();
				vr.setStart(token);
				vr.setEnd(token);
				arr.add(vr);

				if (!comparator.check(token))
				{
					throw new TagException(getTagName() + "取值取值范围 [" + super.getTagProperty()
							+ "]定义不正确");
				}
			}
			else
			{
				final String startStr = token.substring(0, hyphenPos);
				final String endStr = token.substring(hyphenPos + 1);

				final ValueRange vr = new ValueRange();
				vr.setStart(startStr.trim());
				vr.setEnd(endStr.trim());
				arr.add(vr);

				// A range is rejected if either bound fails the comparator, both bounds are empty,
				// or start exceeds end, as in "9~3".
				if (!comparator.check(vr.getStart()) || !comparator.check(vr.getEnd())
						|| ("".equals(vr.getStart()) && "".equals(vr.getEnd()))
						|| comparator.compareTo(vr.getStart(), vr.getEnd()) > 0)
				{
					throw new TagException(getTagName() + "取值取值范围 [" + super.getTagProperty()
							+ "]定义不正确");
				}
			}
		}
		ranges = arr.toArray(new ValueRange[arr.size()]);
	}

	public void setTagProperty(String propertyValue)
	{
		super.setTagProperty(propertyValue);
		setRanges(propertyValue);
	}

}
