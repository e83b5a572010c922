/*
 * Holds the result of one report call: ten echoed strings, a total row count, column headers and
 * rows of column values. EssReport fills it through the setters and add methods, then calls
 * endCreate to drop spare list capacity. The getters return the internal array and lists
 * themselves, so changes made by callers show up in this object.
 */
package com.ralsarex.base.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EssReportData implements Serializable {
    private static final long serialVersionUID = 498276243302250051L;

    /**
     * Fixed at ten slots, matching the procedure's echo parameters; slots that are never set stay
     * null.
     */
    private String[] vars = new String[10];

    /**
     * 设置VARS
     * 
     * @param pos 位置 0开始，最大9
     * @param var
     */
    public void setVars(int pos, String var) {
        // A pos outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        this.vars[pos] = var;
    }

    public String[] getVars() {
        return this.vars;
    }

    /**
     * 按位置取出VARS
     * 
     * @param pos
     * @return
     */
    public String getVar(int pos) {
        return this.vars[pos];
    }

    /**
     * Stays 0 until setTotalSize is called.
     */
    private int totalSize;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    // ======本体数据和头部
    private ArrayList<String> headers = new ArrayList<String>();

    private ArrayList<List<Object>> data = new ArrayList<List<Object>>();

    public ArrayList<List<Object>> getData() {
        return data;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public void addHeader(String header) {
        headers.add(header);
    }

    public void addRow(List<Object> row) {
        data.add(row);
    }

    /**
     * Meant to be called after the last row. Adding rows later still works, but the lists have to
     * grow again.
     */
    public void endCreate() {
        headers.trimToSize();
        data.trimToSize();
    }
}
