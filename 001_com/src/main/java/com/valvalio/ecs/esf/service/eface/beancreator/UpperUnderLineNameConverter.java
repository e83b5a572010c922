/*
 * Turns underscore-separated tag names into lower camel case property names.
 */
package com.valvalio.ecs.esf.service.eface.beancreator;

import com.valvalio.ecs.esf.service.eface.base.NameConverter;

import org.apache.commons.lang.StringUtils;

public class UpperUnderLineNameConverter implements NameConverter {
    // XML标签名先转为小写,去掉下划线"_"并将下划线的下一个字符转换为大写.
    // 例如:
    // member_car 将转换为 memberCar
    // agent_area 将转换为 agentArea
    @Override
    public String convert(String name) {
        String lower = name.toLowerCase();

        StringBuffer sb = new StringBuffer(lower.length());

        // Each segment between underscores is capitalized, and indexOf returning -1 ends the loop.
        // Empty segments from leading or doubled underscores add nothing, so "_A__B" becomes "AB"
        // and then "aB".
        int startPos = 0;
        int underLinePos = lower.indexOf('_', startPos);
        while (underLinePos >= startPos) {
            sb.append(StringUtils.capitalize(lower.substring(startPos, underLinePos)));
            startPos = underLinePos + 1;
            underLinePos = lower.indexOf('_', startPos);
        }

        if (startPos < lower.length()) {
            sb.append(StringUtils.capitalize(lower.substring(startPos)));
        }

        // The first segment was capitalized like the others, so it is lowered back here.
        return StringUtils.uncapitalize(sb.toString());
    }
}
