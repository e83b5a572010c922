/*
 * Size rule used by MoreConstraint: only a count of exactly zero is rejected.
 */
package com.valvalio.ecs.esf.service.eface.checker.sizechecker;

import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;

public class AtleastOneChecker
    implements SizeChecker
{

    public AtleastOneChecker()
    {
    }

    public void check(String tagName, int size)
    {
        if(size == 0)
            throw new EfaceException(tagName + "至少有一个节点，目前节点数" + size);
        else
            return;
    }
}
