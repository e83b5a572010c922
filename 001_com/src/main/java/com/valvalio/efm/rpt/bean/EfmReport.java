/*
 * Holds one report's configuration: its procedure, columns, paging, feature flags, processor and
 * creator class names, and data source. The class names are kept as plain strings; nothing here
 * loads them. getJndi and getProvider serve DbConnInfoGetter from rptJndi and connProvider, so the
 * report itself can be handed to code that needs data source details. setSelectTagData sorts the
 * select options against selectIds and selectTagDataMap, so those two must be set before it.
 */
package com.valvalio.efm.rpt.bean;

import com.valvalio.efm.rpt.base.DbConnInfoGetter;
import com.valvalio.efm.rpt.util.SortUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表配置
 * 
 */
public class EfmReport implements DbConnInfoGetter, Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 8811466550021474693L;
	/**
	 * 报表ID
	 */
	private String rptId;
	/**
	 * 报表名字
	 */
	private String rptName;
	/**
	 * 数据查询对应的SP
	 */
	private String rptProcedure;
	/**
	 * SP分片参数
	 */
	private String rptCondSlice;
	/**
	 * 固定的列
	 */
	private int rptFixedCols;
	/**
	 * 查询到的报表数据呈现的列
	 */
	private List<EfmReportColumn> reportColumn;

	/**
	 * Option data for select tags; the setter passes it through the sort before storing it, and
	 * the getter returns that same list.
	 */
	private List<SelectTagData> selectTagData;
	
	/**
	 * 每页显示的行数
	 */
	private int rptPaging;
	/**
	 * 报表翻页方式
	 */
	private String rptPageOpt;
	/**
	 * 是否开启了报表打印功能
	 */
	private boolean rptPrint;
	/**
	 * 是否开启了Excel导出功能
	 */
	private boolean rptExcel;
	/**
	 * 是否开启了序列号功能
	 */
	private boolean rptSeqno;
	/**
	 * 是否开启帮助图标
	 */
	private boolean rptHelp;
	/**
	 * 是否开启了 [BigDownload] 功能
	 */
	private boolean rptBigDownload;
	/**
	 * 是否需要显示查询按钮
	 */
	private boolean rptQryBtn;
	/**
	 * 汇总起作用的SP
	 */
	private String rptSummary;

	/**
	 * 自定义存储过程参数处理器的全限定类名
	 */
	private String spParamProcessor;
	/**
	 * 自定义数据行处理器的全限定类名
	 */
	private String rowDataProcessor;
	/**
	 * 自定义Excel创建器的全限定类名
	 */
	private String rptExcelCreator;
	/**
	 * 自定义Csv创建器的全限定类名
	 */
	private String rptCsvCreator;
	/**
	 * 自定义Html创建器的全限定类名
	 */
	private String rptHtmlCreator;

	/**
	 * 报表JNDI
	 */
	private String rptJndi;
	/**
	 * 报表驱动提供商
	 */
	private String connProvider;
	/**
	 * 报表下载文件名
	 */
	private String rptDlName;
	/**
	 * 列表select标签记录
	 */
	private Map<String, List<SelectTagData>> selectTagDataMap = new HashMap<String, List<SelectTagData>>();
	/**
	 * 单元测试用例
	 */
	private List<EfmReportTestCase> reportCase;

	/**
	 * select标签选择数据加载数据过程中供应商数据统计集
	 */
	private List<String> dataProviders;
	/**
	 * select标签的ID顺序队列
	 */
	private List<String> selectIds;

	public String getRptId() {
		return rptId;
	}

	public void setRptId(String rptId) {
		this.rptId = rptId;
	}

	public String getRptName() {
		return rptName;
	}

	public void setRptName(String rptName) {
		this.rptName = rptName;
	}

	public String getRptProcedure() {
		return rptProcedure;
	}

	public void setRptProcedure(String rptProcedure) {
		this.rptProcedure = rptProcedure;
	}

	public String getRptCondSlice() {
		return rptCondSlice;
	}

	public void setRptCondSlice(String rptCondSlice) {
		this.rptCondSlice = rptCondSlice;
	}

	/**
	 * A primitive, so it reads 0 when never set.
	 */
	public int getRptFixedCols() {
		return rptFixedCols;
	}

	public void setRptFixedCols(int rptFixedCols) {
		this.rptFixedCols = rptFixedCols;
	}

	/**
	 * Like every boolean flag here, false until its setter is called.
	 */
	public boolean isRptPrint() {
		return rptPrint;
	}

	public void setRptPrint(boolean rptPrint) {
		this.rptPrint = rptPrint;
	}

	public boolean isRptExcel() {
		return rptExcel;
	}

	public void setRptExcel(boolean rptExcel) {
		this.rptExcel = rptExcel;
	}

	public boolean isRptHelp() {
		return rptHelp;
	}

	public void setRptHelp(boolean rptHelp) {
		this.rptHelp = rptHelp;
	}

	public String getRptSummary() {
		return rptSummary;
	}

	public void setRptSummary(String rptSummary) {
		this.rptSummary = rptSummary;
	}

	public boolean isRptBigDownload() {
		return rptBigDownload;
	}

	public void setRptBigDownload(boolean rptBigDownload) {
		this.rptBigDownload = rptBigDownload;
	}

	public String getRptExcelCreator() {
		return rptExcelCreator;
	}

	public void setRptExcelCreator(String rptExcelCreator) {
		this.rptExcelCreator = rptExcelCreator;
	}

	public String getRptCsvCreator() {
		return rptCsvCreator;
	}

	public void setRptCsvCreator(String rptCsvCreator) {
		this.rptCsvCreator = rptCsvCreator;
	}

	public String getRptHtmlCreator() {
		return rptHtmlCreator;
	}

	public void setRptHtmlCreator(String rptHtmlCreator) {
		this.rptHtmlCreator = rptHtmlCreator;
	}

	/**
	 * Same field that getJndi returns.
	 */
	public String getRptJndi() {
		return rptJndi;
	}

	public void setRptJndi(String rptJndi) {
		this.rptJndi = rptJndi;
	}

	public List<EfmReportColumn> getReportColumn() {
		return reportColumn;
	}

	public void setReportColumn(List<EfmReportColumn> reportColumn) {
		this.reportColumn = reportColumn;
	}

	/**
	 * Rows per page; 0 when never set, and no range is checked here.
	 */
	public int getRptPaging() {
		return rptPaging;
	}

	public void setRptPaging(int rptPaging) {
		this.rptPaging = rptPaging;
	}

	/**
	 * Same field that getProvider returns.
	 */
	public String getConnProvider() {
		return connProvider;
	}

	public void setConnProvider(String connProvider) {
		this.connProvider = connProvider;
	}

	public String getSpParamProcessor() {
		return spParamProcessor;
	}

	public void setSpParamProcessor(String spParamProcessor) {
		this.spParamProcessor = spParamProcessor;
	}

	public List<SelectTagData> getSelectTagData() {
		return selectTagData;
	}

	/**
	 * The sort runs first on the incoming list with the current selectIds and selectTagDataMap; if
	 * selectIds is set afterwards, the sort saw the old value, null by default. The field is
	 * assigned only after the sort call returns, so an exception there leaves the previous list in
	 * place.
	 */
	public void setSelectTagData(List<SelectTagData> selectTagData) {
		SortUtils.sortSelectOption(selectTagData, selectIds, selectTagDataMap);
		this.selectTagData = selectTagData;
	}

	public String getRowDataProcessor() {
		return rowDataProcessor;
	}

	public void setRowDataProcessor(String rowDataProcessor) {
		this.rowDataProcessor = rowDataProcessor;
	}

	/**
	 * Returns the live map, an empty HashMap unless replaced, which later setSelectTagData calls
	 * also receive.
	 */
	public Map<String, List<SelectTagData>> getSelectTagDataMap() {
		return selectTagDataMap;
	}

	/**
	 * Replaces rather than merges; a later setSelectTagData call passes this new map to the sort.
	 */
	public void setSelectTagDataMap(
			Map<String, List<SelectTagData>> selectTagDataMap) {
		this.selectTagDataMap = selectTagDataMap;
	}

	public List<String> getDataProviders() {
		return dataProviders;
	}

	public void setDataProviders(List<String> dataProviders) {
		this.dataProviders = dataProviders;
	}

	public List<String> getSelectIds() {
		return selectIds;
	}

	/**
	 * Set this before setSelectTagData, since the sort reads it at that moment.
	 */
	public void setSelectIds(List<String> selectIds) {
		this.selectIds = selectIds;
	}

	public List<EfmReportTestCase> getReportCase() {
		return reportCase;
	}

	public void setReportCase(List<EfmReportTestCase> reportCase) {
		this.reportCase = reportCase;
	}

	public void setRptSeqno(boolean rptSeqno) {
		this.rptSeqno = rptSeqno;
	}

	public boolean isRptSeqno() {
		return rptSeqno;
	}

	public boolean isRptQryBtn() {
		return rptQryBtn;
	}

	public void setRptQryBtn(boolean rptQryBtn) {
		this.rptQryBtn = rptQryBtn;
	}

	/**
	 * Stores the download file name in rptDlName; the parameter's longer name refers to the same
	 * value.
	 */
	public void setRptDlName(String rptDownloadName) {
		this.rptDlName = rptDownloadName;
	}

	public String getRptDlName() {
		return rptDlName;
	}

	/**
	 * Returns rptJndi, the same value as getRptJndi.
	 */
	@Override
	public String getJndi() {
		return rptJndi;
	}

	@Override
	public String getProvider() {
		return connProvider;
	}

	/**
	 * Stored as given; no check limits it to particular options.
	 */
	public void setRptPageOpt(String rptPageOpt) {
		this.rptPageOpt = rptPageOpt;
	}

	public String getRptPageOpt() {
		return rptPageOpt;
	}
}
