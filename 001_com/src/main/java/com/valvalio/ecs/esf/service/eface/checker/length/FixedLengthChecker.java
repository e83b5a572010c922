/*
 * Requires each value of a tag to have exactly the configured byte length, after the base class
 * has truncated it.
 */
package com.valvalio.ecs.esf.service.eface.checker.length;

import com.valvalio.ecs.esf.service.eface.base.EfaceException;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FixedLengthChecker extends BaseLengthChecker
{

    public FixedLengthChecker()
    {
    }

    @Override
    public Object check(Object obj)
    {
        obj = super.check(obj);
        // In a List every element is checked, so one null element throws. A single value is
        // skipped when it is null or empty, unless the tag is required. A required tag with a null
        // value throws.
        if(obj instanceof List)
        {
            for(Object o : (List<?>)obj)
                checkFixedLength(o);

        } else
        if(tag.isRequired() || obj != null && !StringUtils.isEmpty(obj + ""))
            checkFixedLength(obj);
        return obj;
    }

    private void checkFixedLength(Object obj)
    {
        if(obj == null || getLength(obj) != length)
            throw new EfaceException(tag.getTagName() + "的值" + obj + "不具有固定字节长度" + length);
        else
            return;
    }
}
