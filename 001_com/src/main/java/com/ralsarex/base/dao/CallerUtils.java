package com.ralsarex.base.dao;

import org.apache.commons.lang.StringUtils;

/**
 * 从创建时的调用栈中取得调用者的包路径和类名。
 */
public final class CallerUtils {
    private StackTraceElement[] stackTrace; // 调用栈内容

    /** 调用者所在帧在调用栈中的位置. */
    private int stackPos;

    public CallerUtils(int stackPos) {
        // The stack is captured once here, so later lookups see the stack as it was at
        // construction, not where they are called.
        this.stackTrace = Thread.currentThread().getStackTrace();
        this.stackPos = stackPos;
    }

    /**
     * With this constructor the package and name methods read the frame of the code that created
     * this helper.
     */
    public CallerUtils() {
        this.stackTrace = Thread.currentThread().getStackTrace();
        this.stackPos = 2;
    }

    /**
     * 在调用栈中寻找指定类的指定方法所在的帧.
     * 
     * @param cls 本类
     * @param methodName 本类方法
     * @return 找到的帧，找不到时为null
     */
    public StackTraceElement findStackTrace(Class<?> cls, String methodName) {
        String className = cls.getName();
        // Returns the first matching frame, which is the innermost one.
        for (StackTraceElement stack : stackTrace) {
            if (StringUtils.equals(stack.getClassName(), className)
                            && StringUtils.equals(stack.getMethodName(), methodName)) {
                return stack;
            }
        }
        return null;
    }

    /**
     * 从调用栈中得到并返回类full ClassName中得到它的package path。例如：类名为：fw.usr.Usr则返回
     * "fw/usr/"
     * 
     * @return 该类的package path，包括结尾的'/'
     */
    public String getPackagePath() {
        String callerClsName = stackTrace[stackPos].getClassName();
        // For example fw.usr.Usr gives fw/usr/. A class with no package gives its own name plus
        // '/'.
        return StringUtils.substringBeforeLast(callerClsName, ".").replace('.', '/') + '/';
    }

    public String getSimpleClsName() {
        String callerClsName = stackTrace[stackPos].getClassName();
        // Returns an empty string for a class with no package.
        return StringUtils.substringAfterLast(callerClsName, ".");
    }
}
