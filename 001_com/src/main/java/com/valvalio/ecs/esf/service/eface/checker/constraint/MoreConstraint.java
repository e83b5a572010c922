/*
 * Rejects a repeated tag that is absent or empty. check looks at the tag's value as it stands, and
 * getSizeChecker hands out a separate checker for when only a node count is known.
 */
package com.valvalio.ecs.esf.service.eface.checker.constraint;

import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;
import com.valvalio.ecs.esf.service.eface.checker.sizechecker.AtleastOneChecker;

import java.util.List;

public class MoreConstraint extends RepeatedConstraint
{

    @Override
    public void check(Object currValue, Direction dir)
    {
        // A null value counts as a missing node. It is let through only for a non-leaf tag that
        // reports isNonMappingAble while sending (Dir_Send). An empty List fails. Any other
        // non-null value, such as a single object, passes as one node.
        boolean pass = true;
        if(currValue == null)
        {
            if(tag.isLeaf() || dir != Direction.Dir_Send || !tag.isNonMappingAble())
                pass = false;
        } else
        if(currValue instanceof List)
        {
            List<?> lst = (List<?>)currValue;
            if(lst.size() == 0)
                pass = false;
        }
        if(!pass)
            throw new EfaceException(dir + "报文节点" + tag.getTagName() + "最少有一个，实际节点数量0个");
    }


    public SizeChecker getSizeChecker()
    {
        return new AtleastOneChecker();
    }
}
