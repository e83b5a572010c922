/*
 * Size rule used by OnlyConstraint: any count other than one is rejected.
 */
package com.valvalio.ecs.esf.service.eface.checker.sizechecker;

import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;

public class OnlyOneChecker
    implements SizeChecker
{

    public OnlyOneChecker()
    {
    }

    public void check(String tagName, int size)
    {
        // The check throws for both 0 and 2.
        if(size != 1)
            throw new EfaceException(tagName + "只能有一个节点，目前节点数" + size);
        else
            return;
    }
}
