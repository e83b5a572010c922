/*
 * Callback that OldPager runs after moving to a page, to reload data.
 */
package com.ralsarex.base.component;

public interface IPagerSupport {

    void paging() throws Exception;
}
