/*
 * Holds a tag's byte-length limit and truncates values to it when the tag is truncating.
 * Subclasses call check first and then measure what it returns with getLength.
 */
package com.valvalio.ecs.esf.service.eface.checker.length;

import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

import org.apache.commons.lang.StringUtils;

public class BaseLengthChecker
{

    public BaseLengthChecker()
    {
    }

    public void setTag(EfaceTag tag)
    {
        this.tag = tag;
    }

    /**
     * The property must be longer than one character, and every character after the first must be
     * a digit. The same message is thrown for either failure. A digit string beyond int range
     * passes the regex but makes parseInt throw NumberFormatException.
     */
    public void setLength(String propertyValue)
    {
        if(propertyValue.length() <= 1)
            throw new EfaceException(tag.getTagName() + " length属性 " + propertyValue + "格式不正确");
        // the first character is a marker; the digits after it give the byte length
        String lengthValue = propertyValue.substring(1);
        if(!lengthValue.matches("[0-9]+"))
        {
            throw new EfaceException(tag.getTagName() + " length属性 " + propertyValue + "格式不正确");
        } else
        {
            length = Integer.parseInt(lengthValue, 10);
            return;
        }
    }

    /**
     * Numbers come back unchanged, so truncation applies only to the string form of other values.
     * When a truncated tag's value exceeds length bytes, it is replaced by the String from
     * StrUtils.substrb, which changes its type.
     */
    public Object check(Object obj)
    {
        if(obj instanceof Number)
            return obj;
        if(obj != null && tag.isTruncated() && StrUtils.getBytes(obj + "").length > length)
            obj = StrUtils.substrb(obj + "", length);
        return obj;
    }

    protected int getLength(Object obj)
    {
        // A null becomes the text "null". For example, 12.0 is measured as "12".
        String s = obj + "";
        // a trailing ".0" is not counted
        if(s.endsWith(".0"))
            s = StringUtils.substringBeforeLast(s, ".0");
        return StrUtils.getBytes(s).length;
    }

    protected EfaceTag tag;
    /**
     * Stays 0 until setLength succeeds.
     */
    protected int length;
}
