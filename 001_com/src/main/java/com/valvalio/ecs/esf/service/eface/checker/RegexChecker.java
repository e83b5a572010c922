/*
 * Requires the whole string form of a value to match the regular expression given as the property.
 * It checks leaf and non-leaf values alike.
 */
package com.valvalio.ecs.esf.service.eface.checker;

import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexChecker extends CheckerDecorator {
    private Pattern pattern;

    @Override
    public void setTagProperty(String propertyValue) {
        super.setTagProperty(propertyValue);
        try {
            pattern = Pattern.compile(propertyValue);
        } catch (PatternSyntaxException ex) {
            throw new EfaceException(super.getTagName() + "的节点属性regex取值不是合法的正则表达式");
        }
    }

    @Override
    public Object check(Object root, Object currValue, Direction dir) {
        currValue = super.check(root, currValue, dir);
        // matches needs the entire text to match, not just a part of it. A null value is tested as
        // the text "null".
        Matcher matcher = pattern.matcher("" + currValue);
        if (!matcher.matches())
            throw new EfaceException(dir + "报文节点[" + getTagName() + "]的值[" + currValue + "]不匹配正则表达式["
                    + super.getTagProperty() + "]");
        return currValue;
    }
}
