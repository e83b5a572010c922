/*
 * Pager driven by a navigation command. setGotoAction stores "first", "prev", "next", "last" or a
 * page number. gotoPage then moves startIndex accordingly and calls the IPagerSupport callback so
 * the caller can reload the page. pageSize, startIndex and totalSize come from Pager. The callback
 * field is transient, so it is not serialized with the pager.
 */
package com.ralsarex.base.component;

public class OldPager extends Pager {
    private static final long serialVersionUID = 4029651304395837334L;

    private String gotoAction;

    private transient IPagerSupport pagerAction;

    public OldPager(IPagerSupport iPager) {
        this.pagerAction = iPager;
    }

    public OldPager(IPagerSupport iPager, int pageSize) {
        this.pagerAction = iPager;
        this.pageSize = pageSize;
    }

    /**
     * 得到默认分页工具类
     * 
     * @param iPager
     * @return
     */
    public static Pager getPager(IPagerSupport iPager) {
        return new OldPager(iPager);
    }

    /**
     * 如果pageSize小于等于0时，得到空的Pager
     * 
     * @param pageSize
     * @param iPager
     * @return
     */
    public static Pager getPager(int pageSize, IPagerSupport iPager) {
        if (pageSize <= 0) {
            // Every non-positive size returns one shared static instance whose callback does
            // nothing, so any state set on it is seen by all callers that received it.
            return OldPager.emptyPager;
        }
        return new OldPager(iPager, pageSize);
    }

    public static Pager emptyPager = new OldPager(new IPagerSupport() {
                                       public void paging() throws Exception {
                                       }
                                   });

    /**
     * 根据按钮动作跳转
     */
    public void gotoPage() throws Exception {
        // gotoAction must be set before this call. A value that matches none of the cases leaves
        // startIndex unchanged but still runs the callback.
        if (gotoAction.equals("first")) { // 首页

            startIndex = 0;
        } else if (gotoAction.equals("prev")) { // 前一页

            startIndex -= pageSize;
            if (startIndex < 0) {
                startIndex = 0;
            }
        } else if (gotoAction.equals("next")) { // 下一页

            startIndex += pageSize;
            // A step past the last row is undone. With total 25, size 10 and start 20, the step
            // gives 30, which reverts to 20. With a total of 0 no limit applies.
            if (startIndex >= this.totalSize && this.totalSize > 0) {
                startIndex -= pageSize;
            }
        } else if (gotoAction.equals("last")) { // 转到最后一页

            // Start of the last page. Total 25 with size 10 gives remainder 5 and start 20. Total
            // 30 gives remainder 0 and start 20. Total 0 gives -10, which is clamped to 0.
            int modValue = totalSize % pageSize;
            startIndex = modValue == 0 ? totalSize - pageSize : totalSize - modValue;
            if (startIndex < 0) {
                startIndex = 0;
            }

        } else if (gotoAction.matches("\\d+")) {
            // Page numbers are 1-based, so page 3 with size 10 starts at 20. Pages at or below 1,
            // or above totalSize / pageSize (integer division), recurse as first or last and leave
            // gotoAction rewritten. With total 25, page 3 exceeds 2 and goes to last, which also
            // starts at 20.
            int gopage = Integer.valueOf(gotoAction);
            if (gopage <= 1) {
                gotoAction = "first";
                gotoPage();
            } else if (gopage > totalSize / pageSize) {
                gotoAction = "last";
                gotoPage();
            } else {
                startIndex = (gopage - 1) * pageSize;
            }
        }

        pagerAction.paging();
    }

    /** 操作实现 * */
    public void reset() {
        setStartIndex(0);
        resetTotalSize();
    }

    /**
     * @return the gotoAction
     */
    public String getGotoAction() {
        return gotoAction;
    }

    /**
     * @param gotoAction the gotoAction to set
     */
    public void setGotoAction(String gotoAction) {
        this.gotoAction = gotoAction;
    }

}
