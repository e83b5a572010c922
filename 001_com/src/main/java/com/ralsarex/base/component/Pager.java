/*
 * Serializable paging state carried with a query: the zero-based first row, the page size and the
 * total row count. The page size is 20 by default and has no setter in this class. A total of 0
 * means not counted yet, and resetTotalSize restores that state so the next query recounts.
 */
package com.ralsarex.base.component;

import java.io.Serializable;

/**
 * 分页参数: 起始记录位置(0开始)、每页记录数和记录总数(0表示未知)。
 * 放在查询参数Map的PAGERKEY下，两条DAO线(PageDao、StmtUtils)和报表共用。
 */
public class Pager implements Serializable {
    private static final long serialVersionUID = -3081735429764912367L;

    /** 起始记录位置，0开始 */
    protected int startIndex = 0;

    /** 每页记录数 */
    protected int pageSize = 20;

    /** 记录总数，0表示尚未统计 */
    protected int totalSize = 0;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 清除记录总数，下次查询重新统计
     */
    public void resetTotalSize() {
        this.totalSize = 0;
    }
}
