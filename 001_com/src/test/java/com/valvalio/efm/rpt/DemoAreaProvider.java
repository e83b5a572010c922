/*
 * Supplies the options for the select tag V_AREA: two fixed areas, North then South, each with the
 * same text and value.
 */
package com.valvalio.efm.rpt;

import com.valvalio.efm.rpt.bean.SelectTagData;
import com.valvalio.efm.rpt.service.SelectTagDataProvidable;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider named by the demo report RPT_DEMO (rpt/rpt_demo.sql): the areas of the demo table.
 */
public class DemoAreaProvider implements SelectTagDataProvidable {

	public String getDataId() {
		return "V_AREA";
	}

	public List<SelectTagData> provide() {
		List<SelectTagData> list = new ArrayList<SelectTagData>();
		for (String area : new String[] { "North", "South" }) {
			SelectTagData option = new SelectTagData();
			option.setSelectId(getDataId());
			// The size is read before the add, so the order is 0 for North and 1 for South.
			option.setOptionOrder(list.size());
			option.setOptionValue(area);
			option.setOptionText(area);
			list.add(option);
		}
		return list;
	}
}
