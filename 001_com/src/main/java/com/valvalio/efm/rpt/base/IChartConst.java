package com.valvalio.efm.rpt.base;

/**
 * 图表域访问的Key常量
 * 
 * 
 */
public interface IChartConst {
	/**
     * 图表ID
     */
    public static String CHART_ID = "CHART_ID";
    /**
     * 查询图表使用的参数,具体的查询条件存放在里面
     */
    public static String CHART_PARAM_MAP = "CHART_PARAM_MAP";
    
	/**
	 * 目前所有维度的数据
	 */
    public static String CHART_LIST = "CHART_LIST";
    /**
     * 当前图表,无论单图还是多图,均可多个 Chart 对象构成,因此CHART_OBJECT准备放到一个List里
     */
    public static String CHART_OBJECT = "CHART_OBJECT";
    /**
     * FusionChart版本
     */
    public static String FUSIONCHART_VERSION = "FUSIONCHART_VERSION";
    /**
     * 点击下转或钻取后的存储过程名字
     */
    public static String EXTRACT_SP = "EXTRACT_SP";
    /**
     * 图表系列数据列表
     */
    public static String CHART_SERIAL = "CHART_SERIAL";
    /**
     * 图表系列数据列表(带属性)
     */
    public static String CHART_SERIAL_ATTR = "CHART_SERIAL_ATTR";
    /**
     * 图表横坐标数据列表
     */
    public static String CHART_CATEGORY = "CHART_CATEGORY";
    /**
     * 图表横坐标数据列表(带属性)
     */
    public static String CHART_CATEGORY_ATTR = "CHART_CATEGORY_ATTR";
    /**
     * 数据部分List的List形式
     */
    public static String CHART_DATA = "CHART_DATA";
    /**
     * 图表标识[横坐标\系列\数据 左对齐]
     */
    public static String CHART_CODE = "CHART_CODE";
    /**
     * 图表类型
     */
    public static String CHART_TYPE = "CHART_TYPE";
    /**
     * 图标标题
     */
    public static String CHART_TITLE = "CHART_TITLE";
    /**
     * X轴标题
     */
    public static String X_AXISNAME = "X_AXISNAME";
    /**
     * Y轴标题
     */
    public static String Y_AXISNAME = "Y_AXISNAME";
    /**
     * 图表宽度
     */
    public static String CHART_WIDTH = "CHART_WIDTH";
    /**
     * 图表高度
     */
    public static String CHART_HEIGHT = "CHART_HEIGHT";
    /**
     * 图标属性
     */
    public static String CHART_ATTR = "CHART_ATTR";
    
    /**
     * 图表自身样式，包括横纵坐标的样式信息等
     */
    public static String CHART_STYLE = "CHART_STYLE";
    
    /**
     * 用来确认多图形式
     */
    public static String CHART_BUILDER = "CHART_BUILDER";
	
}
