/*
 * Size rule that throws TagException when a tag has more than one node; zero or one passes.
 */
package com.ralsarex.ess.eface.checker.sizechecker;

import com.ralsarex.ess.eface.base.ISizeChecker;
import com.ralsarex.ess.eface.tag.TagException;

public class AtMostOneChecker implements ISizeChecker {

    @Override
    public void check(String tagName, int size) {
        if (size > 1) {
            throw new TagException(tagName + "最多有一个节点，目前节点数" + size);
        }
    }

}
