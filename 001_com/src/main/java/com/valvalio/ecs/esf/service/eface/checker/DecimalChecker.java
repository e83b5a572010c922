package com.valvalio.ecs.esf.service.eface.checker;

import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalChecker extends CheckerDecorator {
    private static Pattern pattern = Pattern.compile("([+-]?(\\d+\\.?\\d*|\\.\\d+))?");

    @Override
    public Object check(Object root, Object currValue, Direction dir) {
        currValue = super.check(root, currValue, dir);
        if (super.getTag().isLeaf()) {
            // "" matches, but a sign or a point alone does not. A null value becomes "null" and
            // fails.
            Matcher matcher = pattern.matcher("" + currValue);
            if (!matcher.matches())
                throw new EfaceException(dir + "报文节点[" + getTagName() + "]取[" + currValue + "]类型不是Decimal");
        }
        return currValue;
    }
}
