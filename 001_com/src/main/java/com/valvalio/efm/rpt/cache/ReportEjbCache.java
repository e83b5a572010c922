/*
 * Read-through caches of report and chart definitions, held by one eagerly created instance: each
 * lookup checks its Ehcache region and on a miss loads the row through the DAO and stores it,
 * while refresh evicts an id from both regions.
 */
package com.valvalio.efm.rpt.cache;

import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.EfmRptChart;
import com.ralsarex.base.cache.EhcacheWrapper;
import com.ralsarex.base.dao.DaoEngineUtils;
import com.ralsarex.base.dao.EDao;
import com.ralsarex.base.exception.AppException;
import com.valvalio.ecs.esf.base.utils.MapUtils;

import net.sf.ehcache.CacheManager;

import org.springframework.core.io.ClassPathResource;

public class ReportEjbCache {
	
	private static EDao dao = DaoEngineUtils.getDao("com/valvalio/efm/rpt/service/EfmReportService.xml");
	
	/**
	 * The cache names below are compile-time constants, so they are already set when this
	 * initializer runs the constructor.
	 */
	private static ReportEjbCache cache = new ReportEjbCache();
	
	private static final String cacheName = "reportEjbCache";
	
	private static final String chartCacheName = "reportChartEjbCache";
	
	private static final String ehcacheConfigFile = "ehcache.ejb.xml";
	
	private EhcacheWrapper<String, EfmReport> reportCache = null;
	
	private EhcacheWrapper<String, EfmRptChart> chartCache = null;
	
	
	/**
	 * Both regions come from one CacheManager built from the classpath file; any failure becomes
	 * an AppException, which, thrown during class initialization, surfaces as an
	 * ExceptionInInitializerError.
	 */
	private ReportEjbCache(){
		CacheManager manager = null;
		try {
			manager = new CacheManager(new ClassPathResource(ehcacheConfigFile).getInputStream());
			reportCache = new EhcacheWrapper<String, EfmReport>(cacheName, manager);
			chartCache = new EhcacheWrapper<String, EfmRptChart>(chartCacheName, manager);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("获取缓存失败", e);
		}
	}
	
	public void refresh(String rptId){
		reportCache.remove(rptId);
		chartCache.remove(rptId);
	}
	
	public static ReportEjbCache getInstance(){
		return cache;
	}
	
	public EfmReport getReportCache(String rptId){
		EfmReport report = reportCache.get(rptId);
		if(report != null){
			return report;
		}
		report = (EfmReport)dao.selectSingle(
				"rpt.SelectReports", MapUtils.asMap("RPT_ID", rptId));
		// Only found rows are stored, so an id with no row queries the database on every call.
		if(report != null){
			reportCache.put(rptId, report);
		}
		return report;
	}
	
	public EfmRptChart getChartCache(String chartId){
		EfmRptChart chart = chartCache.get(chartId);
		if(chart != null){
			return chart;
		}
		chart = (EfmRptChart)dao.selectSingle(
				"rpt.SelectCharts", MapUtils.asMap("CHART_ID", chartId));
		if(chart != null){
			chartCache.put(chartId, chart);
		}
		return chart;
	}
	
}
