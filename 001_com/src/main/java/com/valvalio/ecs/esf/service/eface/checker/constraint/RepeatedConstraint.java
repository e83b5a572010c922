/*
 * Base constraint for how often a tag may repeat. It does nothing on check and has no size
 * checker. Subclasses read the tag field, so setTag must run before their check.
 */
package com.valvalio.ecs.esf.service.eface.checker.constraint;

import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

public class RepeatedConstraint
{

    public RepeatedConstraint()
    {
    }

    public void setTag(EfaceTag tag)
    {
        this.tag = tag;
    }

    public void check(Object currValue, Direction dir)
    {
    }

    public SizeChecker getSizeChecker()
    {
        return null;
    }

    protected EfaceTag tag;
}
