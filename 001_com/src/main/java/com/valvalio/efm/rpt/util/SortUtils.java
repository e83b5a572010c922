/*
 * Groups select options by select id, keeping each group ordered by option order as each option is
 * inserted.
 */
package com.valvalio.efm.rpt.util;

import com.valvalio.efm.rpt.bean.SelectTagData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SortUtils {
	
	/**
	 * 将option按照id，order分类
	 * @param selectTagData
	 * @param selectIds
	 * @param selectTagDataMap
	 */
	public static void sortSelectOption(List<SelectTagData> selectTagData, List<String> selectIds, 
			Map<String, List<SelectTagData>> selectTagDataMap){
		// Every id in selectIds gets an entry, an empty list when no option matches, and any
		// existing entry for that id is replaced.
		for (String selectId : selectIds) {
			List<SelectTagData> selectGrouplist = new ArrayList<SelectTagData>();
			for (SelectTagData option : selectTagData) {
				if(selectId.equals(option.getSelectId())){
					addSelectOption(selectGrouplist, option);
				}
			}
			selectTagDataMap.put(selectId, selectGrouplist);
		}
	}

	// 按optionOrder升序插入
	private static void addSelectOption(List<SelectTagData> selectGrouplist, SelectTagData option) {
		if(selectGrouplist.size() != 0){
			boolean hasInsert = false;
			for(int i = 0; i < selectGrouplist.size(); i++){
				// The new option goes before the first element with an equal or larger order, so
				// orders [1,3] plus 2 become [1,2,3], and among equal orders the option added
				// later comes first.
				if(option.getOptionOrder() <= selectGrouplist.get(i).getOptionOrder()){
					selectGrouplist.add(i, option);
					hasInsert = true;
					break;
				}
			}
			if(!hasInsert){
				selectGrouplist.add(option);
			}
		} else{
			selectGrouplist.add(option);
		}
	}
}
