/*
 * Checks a tag's node count against a configured Range. The same Range is handed to the
 * RangeSizeChecker that getSizeChecker returns, so both checks apply one rule.
 */
package com.valvalio.ecs.esf.service.eface.checker.constraint;

import com.valvalio.ecs.esf.base.range.Range;
import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;
import com.valvalio.ecs.esf.service.eface.checker.sizechecker.RangeSizeChecker;

import java.util.List;

public class RangeContraint extends RepeatedConstraint
{

    public RangeContraint(Range numberRange)
    {
        this.numberRange = numberRange;
    }

    @Override
    public void check(Object currValue, Direction dir)
    {
        // The counting matches OnlyConstraint: a non-List value counts as 1, and a List counts as
        // its size. A null counts as 0 unless the tag is non-leaf, reports isNonMappingAble and
        // the direction is Dir_Send. For example, a null received value yields 0 and throws unless
        // numberRange accepts 0.
        int num = 1;
        if(currValue == null)
        {
            if(tag.isLeaf() || dir != Direction.Dir_Send || !tag.isNonMappingAble())
                num = 0;
        } else
        if(currValue instanceof List)
            num = ((List<?>)currValue).size();
        if(!numberRange.inRange(Integer.valueOf(num)))
            throw new EfaceException(dir + "报文节点" + tag.getTagName() + "允许有" + numberRange.getExpr() + "个，实际节点数量" + num + "个");
    }


    public SizeChecker getSizeChecker()
    {
        return new RangeSizeChecker(numberRange);
    }

    /**
     * Set only by the constructor and shared with every RangeSizeChecker this instance creates.
     */
    private Range numberRange;
}
