/*
 * Single-method hook that hands an implementer an array of extra string settings.
 */
package com.ralsarex.ess.eface.base;

/**
 * 该接口须由接入接口的receiver实现, 用于从配置文件读取外部数据
 *
 */
public interface IExtraInfoSetter
{
	public void setExtraInfo(String[] extraInfo);
}
