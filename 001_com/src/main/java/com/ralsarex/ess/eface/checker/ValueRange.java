/*
 * Bean holding a range's start and end as strings; both ends are inclusive, and comparing values
 * is left to callers.
 */
package com.ralsarex.ess.eface.checker;

/**
 * 取值区间，起止值都包含在内
 * 
 */
public class ValueRange
{
	private String start;

	private String end;

	public String getStart()
	{
		return start;
	}

	public void setStart(String start)
	{
		this.start = start;
	}

	public String getEnd()
	{
		return end;
	}

	public void setEnd(String end)
	{
		this.end = end;
	}
}
