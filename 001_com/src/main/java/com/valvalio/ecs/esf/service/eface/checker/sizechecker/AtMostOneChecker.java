/*
 * Size rule used by OptionalConstraint: a count of 0 or 1 passes.
 */
package com.valvalio.ecs.esf.service.eface.checker.sizechecker;

import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;

public class AtMostOneChecker
    implements SizeChecker
{

    public AtMostOneChecker()
    {
    }

    public void check(String tagName, int size)
    {
        // The check throws for any count above one, for example 2.
        if(size > 1)
            throw new EfaceException(tagName + "最多有一个节点，目前节点数" + size);
        else
            return;
    }
}
