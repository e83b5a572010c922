/*
 * Holds one chart's configuration as plain strings: type, titles, sizes, series and category
 * settings, the procedure that queries its data, the names of a condition processor and builder,
 * and its data source. Nothing here parses or validates a value. getJndi and getProvider serve
 * DbConnInfoGetter from jndi and connProvider, the same fields behind setJndi and getConnProvider.
 */
package com.valvalio.efm.rpt.bean;

import com.valvalio.efm.rpt.base.DbConnInfoGetter;

import java.io.Serializable;

/**
 * 用以记录fusionChart相关配置信息的Model
 * 
 */
public class EfmRptChart implements DbConnInfoGetter, Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 6114743719576641316L;
	/**
	 * 图表ID
	 */
	private String chartId;
	/**
	 * 图表类型
	 */
	private String chartType;
	/**
	 * 标题
	 */
	private String chartTitle;
	/**
	 * FusionChart版本
	 */
	private String fusionChartVersion;
	/**
	 * X轴标题
	 */
	private String xAxisname;
	/**
	 * Y轴标题
	 */
	private String yAxisname;
	/**
	 * 图表宽度
	 */
	private String chartWidth;
	/**
	 * 图表高度
	 */
	private String chartHeight;
	/**
	 * 图表系列
	 */
	private String chartSerial;
	/**
	 * 图表系列属性
	 */
	private String chartSerialAttr;
	/**
	 * 图表横坐标
	 */
	private String chartCategory;
	/**
	 * 图标横坐标标签属性
	 */
	private String chartCategoryAttr;
	/**
	 * 图标属性
	 */
	private String chartAttr;
	/**
	 * 图表样式
	 */
	private String chartStyle;
	/**
	 * 查询条件处理器
	 */
	private String conditionProcessor;
	/**
	 * 查询数据使用的存储过程
	 */
	private String chartProcedure;
	/**
	 * 图形的生成器
	 */
	private String chartBuilder;
	/**
	 * 数据查询数据源
	 */
	private String jndi;
	/**
	 * 报表所采用的数据库类型
	 */
	private String connProvider;

	public String getChartId() {
		return chartId;
	}

	public void setChartId(String chartId) {
		this.chartId = chartId;
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	/**
	 * The lowercase x keeps the JavaBeans property name as xAxisname, matching the field;
	 * getXAxisname would yield property XAxisname instead.
	 */
	public String getxAxisname() {
		return xAxisname;
	}

	public void setxAxisname(String xAxisname) {
		this.xAxisname = xAxisname;
	}

	/**
	 * Same naming as getxAxisname, giving property yAxisname.
	 */
	public String getyAxisname() {
		return yAxisname;
	}

	public void setyAxisname(String yAxisname) {
		this.yAxisname = yAxisname;
	}

	/**
	 * Width is kept as a String and returned exactly as set; no numeric conversion happens here.
	 */
	public String getChartWidth() {
		return chartWidth;
	}

	public void setChartWidth(String chartWidth) {
		this.chartWidth = chartWidth;
	}

	public String getChartHeight() {
		return chartHeight;
	}

	public void setChartHeight(String chartHeight) {
		this.chartHeight = chartHeight;
	}

	public String getChartSerial() {
		return chartSerial;
	}

	public void setChartSerial(String chartSerial) {
		this.chartSerial = chartSerial;
	}

	public String getChartCategory() {
		return chartCategory;
	}

	public void setChartCategory(String chartCategory) {
		this.chartCategory = chartCategory;
	}

	public String getChartCategoryAttr() {
		return chartCategoryAttr;
	}

	public void setChartCategoryAttr(String chartCategoryAttr) {
		this.chartCategoryAttr = chartCategoryAttr;
	}

	public String getChartAttr() {
		return chartAttr;
	}

	public void setChartAttr(String chartAttr) {
		this.chartAttr = chartAttr;
	}

	public String getChartStyle() {
		return chartStyle;
	}

	public void setChartStyle(String chartStyle) {
		this.chartStyle = chartStyle;
	}

	/**
	 * Only the processor's name is stored; this class never loads or calls it.
	 */
	public String getConditionProcessor() {
		return conditionProcessor;
	}

	public void setConditionProcessor(String conditionProcessor) {
		this.conditionProcessor = conditionProcessor;
	}

	public String getChartProcedure() {
		return chartProcedure;
	}

	public void setChartProcedure(String chartProcedure) {
		this.chartProcedure = chartProcedure;
	}

	/**
	 * Only stored here; IChartConst declares a CHART_BUILDER key with the matching name.
	 */
	public String getChartBuilder() {
		return chartBuilder;
	}

	public void setChartBuilder(String chartBuilder) {
		this.chartBuilder = chartBuilder;
	}

	/**
	 * Returns the field that setJndi fills.
	 */
	@Override
	public String getJndi() {
		return jndi;
	}

	/**
	 * The parameter name differs, but the value goes into jndi and comes back from getJndi.
	 */
	public void setJndi(String dataSourcePath) {
		this.jndi = dataSourcePath;
	}

	public String getChartSerialAttr() {
		return chartSerialAttr;
	}

	public void setChartSerialAttr(String chartSerialAttr) {
		this.chartSerialAttr = chartSerialAttr;
	}

	/**
	 * Kept as text; IChartConst declares a matching FUSIONCHART_VERSION key.
	 */
	public String getFusionChartVersion() {
		return fusionChartVersion;
	}

	public void setFusionChartVersion(String fusionChartVersion) {
		this.fusionChartVersion = fusionChartVersion;
	}

	public String getConnProvider() {
		return connProvider;
	}

	public void setConnProvider(String connProvider) {
		this.connProvider = connProvider;
	}

	/**
	 * Returns connProvider, the same value as getConnProvider.
	 */
	@Override
	public String getProvider() {
		return connProvider;
	}
}
