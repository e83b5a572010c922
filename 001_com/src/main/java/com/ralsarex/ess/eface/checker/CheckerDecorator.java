package com.ralsarex.ess.eface.checker;

import com.ralsarex.ess.eface.base.Direction;
import com.ralsarex.ess.eface.base.ITagChecker;
import com.ralsarex.ess.eface.tag.Tag;

import java.util.Map;

/**
 * Base of a checker chain: subclasses call this check first, so the wrapped checker runs before
 * their own rule and they work on the value it returns.
 */
public abstract class CheckerDecorator implements ITagChecker
{

	private ITagChecker tagChecker;

	private Tag tag;

	private String property;

	public Object check(Map root, Object currValue, Direction dir)
	{
		// With no wrapped checker the value comes back unchanged, which ends the chain.
		if (tagChecker != null)
		{
			return tagChecker.check(root, currValue, dir);
		}
		else
		{
			return currValue;
		}
	}

	/**
	 * @return the tag
	 */
	public Tag getTag()
	{
		return tag;
	}

	public String getTagName()
	{
		return getTag().getTagName();
	}

	/**
	 * @return the tagChecker
	 */
	public ITagChecker getTagChecker()
	{
		return tagChecker;
	}

	/**
	 * @return the tagProperty
	 */
	public String getTagProperty()
	{
		return property;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(Tag tag)
	{
		this.tag = tag;
	}

	/**
	 * @param tag
	 *            the tag checker to set
	 */
	public void setTagChecker(ITagChecker tag)
	{
		this.tagChecker = tag;
	}

	/**
	 * @param propertyValue
	 *            the tagProperty to set
	 */
	public void setTagProperty(String propertyValue)
	{
		property = propertyValue;
	}

}
