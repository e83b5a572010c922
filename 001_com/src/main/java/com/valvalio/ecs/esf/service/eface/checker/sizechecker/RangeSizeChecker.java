/*
 * Size rule used by RangeContraint: a count passes only when the shared Range accepts it.
 */
package com.valvalio.ecs.esf.service.eface.checker.sizechecker;

import com.valvalio.ecs.esf.base.range.Range;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;

public class RangeSizeChecker
    implements SizeChecker
{

    public RangeSizeChecker(Range numberRange)
    {
        this.numberRange = numberRange;
    }

    public void check(String tagName, int size)
    {
        // The exception text includes the Range's getExpr, so it shows the allowed counts beside
        // the actual one.
        if(!numberRange.inRange(Integer.valueOf(size)))
            throw new EfaceException(tagName + "只能有" + numberRange.getExpr() + "个节点，目前节点数" + size);
        else
            return;
    }

    private Range numberRange;
}
