/*
 * Requires a tag to occur exactly once, both when checking a value and, through OnlyOneChecker,
 * when checking a plain count.
 */
package com.valvalio.ecs.esf.service.eface.checker.constraint;

import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;
import com.valvalio.ecs.esf.service.eface.checker.sizechecker.OnlyOneChecker;

import java.util.List;

public class OnlyConstraint extends RepeatedConstraint
{

    @Override
    public void check(Object currValue, Direction dir)
    {
        // num starts at 1, so a non-null value that is not a List counts as one node. A null
        // counts as 0 unless it has the non-leaf, send and isNonMappingAble exemption. A List
        // counts as its size, so a List of two fails with 2.
        int num = 1;
        if(currValue == null)
        {
            if(tag.isLeaf() || dir != Direction.Dir_Send || !tag.isNonMappingAble())
                num = 0;
        } else
        if(currValue instanceof List)
            num = ((List<?>)currValue).size();
        if(num != 1)
            throw new EfaceException(dir + "报文节点" + tag.getTagName() + "只允许有一个，实际节点数量" + num + "个");
    }


    public SizeChecker getSizeChecker()
    {
        return new OnlyOneChecker();
    }
}
