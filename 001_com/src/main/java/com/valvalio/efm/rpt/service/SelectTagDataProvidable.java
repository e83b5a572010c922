package com.valvalio.efm.rpt.service;

import com.valvalio.efm.rpt.bean.SelectTagData;

import java.util.List;

/**
 * 下拉框数据提供对象
 */
public interface SelectTagDataProvidable {

	/**
	 * 获取提供的数据对应字段
	 * @return
	 */
	public String getDataId();
	
	/**
	 * 提供数据的方法
	 * @return
	 */
	public List<SelectTagData> provide();
}
