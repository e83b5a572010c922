/*
 * Size rule that throws TagException unless a tag has exactly one node, so zero fails as well.
 */
package com.ralsarex.ess.eface.checker.sizechecker;

import com.ralsarex.ess.eface.base.ISizeChecker;
import com.ralsarex.ess.eface.tag.TagException;

public class OnlyOneChecker implements ISizeChecker {

    @Override
    public void check(String tagName, int size) {
        if (size != 1) {
            throw new TagException(tagName + "只能有一个节点，目前节点数" + size);
        }
    }

}
