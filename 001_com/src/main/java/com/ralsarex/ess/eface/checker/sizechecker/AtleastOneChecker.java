/*
 * Size rule that throws TagException when a tag has no nodes; any positive count passes.
 */
package com.ralsarex.ess.eface.checker.sizechecker;

import com.ralsarex.ess.eface.base.ISizeChecker;
import com.ralsarex.ess.eface.tag.TagException;

public class AtleastOneChecker implements ISizeChecker {

    @Override
    public void check(String tagName, int size) {
        if (size == 0) {
            throw new TagException(tagName + "至少有一个节点，目前节点数" + size);
        }
    }

}
