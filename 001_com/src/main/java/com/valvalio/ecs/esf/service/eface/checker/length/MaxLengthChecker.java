/*
 * Rejects values whose byte length exceeds the configured limit, after the base class has had a
 * chance to truncate them.
 */
package com.valvalio.ecs.esf.service.eface.checker.length;

import com.valvalio.ecs.esf.service.eface.base.EfaceException;

import java.util.List;

public class MaxLengthChecker extends BaseLengthChecker
{

    public MaxLengthChecker()
    {
    }

    @Override
    public Object check(Object obj)
    {
        obj = super.check(obj);
        if(obj instanceof List)
        {
            for(Object o : (List<?>)obj)
                checkMaxlength(o);

        } else
        {
            checkMaxlength(obj);
        }
        return obj;
    }

    private void checkMaxlength(Object obj)
    {
        // null values are skipped. A Number is never truncated by the base check, so for a limit
        // of 2 the value 123 throws here.
        if(obj != null && getLength(obj) > length)
            throw new EfaceException(tag.getTagName() + "的值" + obj + "超过最大字节长度" + length);
    }
}
