/*
 * Validates leaf date values against the pattern given as the tag property, and records that
 * pattern next to the data. A String value must survive a strict parse and re-format unchanged,
 * while a Date value is converted to a string in that pattern. The pattern string is then stored
 * under the mapped name plus the _datefmt suffix, in the parent map, in each map of a parent list,
 * or in the root.
 */
package com.ralsarex.ess.eface.checker;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.engine.EfaceMap;
import com.ralsarex.ess.eface.tag.TagException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 主要用于检查DateTime类型的属性值合法性
 * 
 * 
 */
public class DateChecker extends CheckerDecorator
{

	private SimpleDateFormat fmt;
	
	public final static String DatefmtSuffix = "_datefmt";

	/**
	 * 设置节点DateTime类型格式
	 */
	@Override
	public void setTagProperty(String propertyValue)
	{
		super.setTagProperty(propertyValue);
		try
		{
			fmt = new SimpleDateFormat(propertyValue);
			// Strict parsing rejects out-of-range fields instead of rolling them over.
			fmt.setLenient(false);
		}
		catch (final IllegalArgumentException ex)
		{
			throw new TagException(super.getTagName() + "的节点属性type取值[" + propertyValue + "]Date格式定义不正确");
		}
	}

	/**
	 * 验证DateTime属性值的合法性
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

		// 若不是叶子节点，不校验DateTime合法性
		if (!super.getTag().isLeaf())
		{
			return currValue;
		}
		// 字符串类型的配置值
		if (currValue instanceof String)
		{
			try
			{
				// 不是必填项目，并且为空值，则忽略。
				if (!super.getTag().isRequired() && StringUtils.isEmpty((String) currValue))
				{
					return currValue;
				}
				final Date d = fmt.parse((String) currValue);
				// The round trip catches input the parser still accepts: a single-digit month, for
				// example, re-formats with a leading zero and no longer equals the input.
				final String fmtD = fmt.format(d);
				if (!fmtD.equals(currValue))
				{
					throw new TagException(getTagName() + "的值 " + currValue + "不符合日期格式"
							+ super.getTagProperty());
				}
			}
			catch (final ParseException e)
			{
				throw new TagException(getTagName() + "的值 " + currValue + "不符合日期格式"
						+ super.getTagProperty());
			}
		}
		else if (currValue instanceof Date) // java.util.Date类型的配置值
		{
			// A Date leaves this checker as a formatted string.
			currValue = fmt.format((Date) currValue);
		}
		// Null and values of any other type also reach this point, so the pattern is recorded even
		// when nothing was parsed.
		EfaceMap rootMap = new EfaceMap(root);
		String mappedParents = super.getTag().getMappedParents();
		// 把日期格式存放到父节点对应的map中，无父节点时存放到根节点。
		if ( StringUtils.isNotEmpty(mappedParents))
		{
			// The last character of mappedParents is dropped before the lookup, and results that
			// are neither Map nor List are ignored.
			Object obj = rootMap.get( mappedParents.substring(0, mappedParents.length()-1)  );
			if( obj instanceof Map)
			{
				((Map)obj).put( super.getTag().getMappedName() + DatefmtSuffix, super.getTagProperty() );
			}
			if( obj instanceof List)
			{
				List list = (List) obj;
				for(int i=0;i<list.size();i++ )
				{
					if( list.get( i )  instanceof Map)
					{
						((Map)(list.get( i ))).put( super.getTag().getMappedName() + DatefmtSuffix, super.getTagProperty() );
					}
				}
			}  
		}else
		{
			EfaceMap.putMap( root , super.getTag().getMappedName() + DatefmtSuffix, super.getTagProperty());
		}
		return currValue;
	}
}
