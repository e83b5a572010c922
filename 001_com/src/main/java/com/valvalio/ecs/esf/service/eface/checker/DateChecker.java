/*
 * Validates leaf values against a SimpleDateFormat pattern taken from the property and turns Date
 * values into strings in that pattern. It also records the pattern on the root object under the
 * tag's mapped name plus _datefmt.
 */
package com.valvalio.ecs.esf.service.eface.checker;

import com.valvalio.ecs.esf.base.utils.PropUtils;
import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DateChecker extends CheckerDecorator {
    public static final String DatefmtSuffix = "_datefmt";

    private SimpleDateFormat fmt;

    public DateChecker(String propertyValue) {
        // No tag is attached yet at this point, so a bad pattern reports the tag name as NULL.
        setTagProperty(propertyValue);
    }

    @Override
    public void setTagProperty(String propertyValue) {
        super.setTagProperty(propertyValue);
        try {
            fmt = new SimpleDateFormat(propertyValue);
            // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
            fmt.setLenient(false);
        } catch (IllegalArgumentException ex) {
            throw new EfaceException(super.getTagName() + "的节点属性type取值[" + propertyValue + "]Date格式定义不正确");
        }
    }

    @Override
    public Object check(Object root, Object currValue, Direction dir) {
        currValue = super.check(root, currValue, dir);
        if (super.getTag().isLeaf()) {
            if (currValue instanceof String) {
                try {
                    // 如果不是必须输入的属性，而且现在的值是""，那么就直接使用""
                    if (!super.getTag().isRequired() && StringUtils.isEmpty((String) currValue)) {
                        return currValue;
                    }

                    // Formatting the parsed date and comparing the result with the input rejects
                    // text that parses but is written differently from the pattern, such as a
                    // month without the zero padding the pattern prints.
                    Date d = fmt.parse((String) currValue);

                    String fmtD = fmt.format(d);
                    if (!fmtD.equals(currValue))
                        throw new EfaceException(getTagName() + "的值 " + currValue + "不符合日期格式"
                                + super.getTagProperty());
                } catch (ParseException e) {
                    throw new EfaceException(getTagName() + "的值 " + currValue + "不符合日期格式" + super.getTagProperty());
                }
            } else if (currValue instanceof Date) {
                // A Date is turned into text in the same pattern, so the chain passes a String
                // outward.
                currValue = fmt.format((Date) currValue);
            }

            // Reached for every leaf value except an empty optional string, including null, so the
            // pattern is stored on root beside the value.
            PropUtils.setProperty(root, super.getTag().getMappedName() + DatefmtSuffix, super.getTagProperty());
        }

        return currValue;
    }
}
