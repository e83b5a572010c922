/*
 * Base of a chain of tag checkers. Each checker may wrap an inner TagChecker and run it first
 * through super.check, then apply its own rule to the value that check returned. As a result, the
 * innermost checker acts first and any converted value flows outward. The class also holds the raw
 * attribute text and the tag, which subclasses use to configure themselves and to build error
 * messages.
 */
package com.valvalio.ecs.esf.service.eface.checker;

import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.TagChecker;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

/**
 * 检查器的装饰器，明确了检查器的责任链
 * 
 */
public abstract class CheckerDecorator implements TagChecker {
    private TagChecker tagChecker;

    /**
     * Empty until a property is given.
     */
    private String property = "";

    private EfaceTag tag;

    public CheckerDecorator() {
    }

    public CheckerDecorator(String propertyValue) {
        this.property = propertyValue;
    }

    public void setTagChecker(TagChecker tagChecker) {
        this.tagChecker = tagChecker;
    }

    public String getTagName() {
        if (getTag() != null) {
            return getTag().getTagName();
        }

        // Used in messages before a tag is attached, such as when a subclass parses its property
        // inside a constructor.
        return "NULL";
    }

    public void setTagProperty(String propertyValue) {
        this.property = propertyValue;
    }

    public String getTagProperty() {
        return property;
    }

    @Override
    public Object check(Object root, Object currValue, Direction dir) {
        if (tagChecker != null) {
            return tagChecker.check(root, currValue, dir);
        }

        // End of the chain: the value passes through unchanged.
        return currValue;
    }

    public void setTag(EfaceTag tag) {
        this.tag = tag;
    }

    public EfaceTag getTag() {
        return tag;
    }

    /**
     * Requires a tag. The message is the tag name followed directly by msg.
     */
    public void throwEfaceException(String msg) {
        throw new EfaceException(tag.getTagName() + msg);
    }
}
