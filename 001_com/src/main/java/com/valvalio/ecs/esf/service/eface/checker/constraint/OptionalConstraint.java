/*
 * Allows a tag at most once. Only a List value can break the rule.
 */
package com.valvalio.ecs.esf.service.eface.checker.constraint;

import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;
import com.valvalio.ecs.esf.service.eface.checker.sizechecker.AtMostOneChecker;

import java.util.List;

public class OptionalConstraint extends RepeatedConstraint
{

    @Override
    public void check(Object currValue, Direction dir)
    {
        // null and any non-List value leave num at 0 and always pass. The null exemption the
        // sibling constraints use isn't needed here because zero is allowed. A List of three gives
        // num 3 and throws.
        int num = 0;
        if(currValue != null && (currValue instanceof List))
            num = ((List<?>)currValue).size();
        if(num > 1)
            throw new EfaceException(dir + "报文节点" + tag.getTagName() + "最多有一个，实际节点数量" + num + "个");
    }


    public SizeChecker getSizeChecker()
    {
        return new AtMostOneChecker();
    }
}
