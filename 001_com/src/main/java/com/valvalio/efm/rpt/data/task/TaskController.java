/*
 * Runs one comparison batch on its own thread. run() gives each task the batch and report ids, a
 * new statement on each connection, the shared dao and the context, then starts each task on its
 * own thread. It waits for every started thread, closes statements and both connections, and
 * writes the start and end times and the success and failure counts to the batch record. Once
 * run() starts, this class closes the connections, so callers should not reuse them.
 */
package com.valvalio.efm.rpt.data.task;

import com.valvalio.efm.rpt.data.Task;
import com.valvalio.efm.rpt.service.EfmReportCaseService;
import com.ralsarex.base.common.FormatHelper;
import com.ralsarex.base.dao.EDao;
import com.ralsarex.ess.base.context.EjfContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

/**
 * 
* 数据测试管理类 
*
 */
public class TaskController implements Runnable {
	
	/**
	 * 测试批次ID
	 */
	private  String batchId = "";
	
	/**
	 * 报表ID
	 */
	private  String rptId = "";
	
	/**
	 * 测试库连接
	 */
	private  Connection testConn = null;
	
	/**
	 * 生产库连接
	 */
	private  Connection prdConn = null;
	
	/**
	 * 对比任务列表
	 */
	private final List<Task> tasks;
	
	/**
	 * 测试库的stmt
	 */
	private Statement testStmt = null;
	
	/**
	 * 生产库的stmt
	 */
	private Statement prdStmt = null;
	
	private String startTime;
	
	private String endTime;
	
	private final EjfContext ejf;
	
	/**
	 * Static dao shared with EfmReportCaseService; every task gets this same instance.
	 */
	private static final EDao dao = EfmReportCaseService.dao;
	public TaskController(Connection testConn,Connection prdConn,EjfContext ejf,List<Task> tasks,String batchId,String rptId){
		
		this.testConn = testConn;
		this.prdConn = prdConn;
		this.ejf = ejf;
		this.tasks = tasks;
		this.batchId = batchId;
		this.rptId = rptId;
	}

	@Override
	public void run() {
		// The start time is taken before any task thread starts, so it covers the whole batch.
		startTime = FormatHelper.dateStr(Calendar.getInstance());
		List<Thread> threads = new ArrayList<Thread>();
		for(Task task : tasks){
			Thread thread = executeCompareTask(task);
			if (thread != null) {
				threads.add(thread);
			}
		}
		// An interrupted join is ignored and the loop moves on to the next thread, so the counts
		// may be read before that task finishes.
		for (Thread thread : threads) {
			try {
				thread.join();
			} catch (InterruptedException e) {}
		}
		DbUtils.closeQuietly(testStmt);
		DbUtils.closeQuietly(prdStmt);
		// Connections are closed only after every started task thread has joined, so no running
		// task loses its statements.
		DbUtils.closeQuietly(testConn);
		DbUtils.closeQuietly(prdConn);
		
		endTime = FormatHelper.dateStr(Calendar.getInstance());
		
		updateRptTestBatch();
		
	}
	
	/**
	 * 执行测试任务
	 * @param task
	 */
	private Thread executeCompareTask(Task task){
		// Ids are set before the thread starts so the task sees them when it runs.
		task.setBatchId(batchId);
		task.setRptId(rptId);
		try {
			// Each call overwrites the fields with a new pair of statements, so they end up
			// holding the pair from the last task that got one.
			testStmt = testConn.createStatement();
			prdStmt = prdConn.createStatement();
		} catch (SQLException e) {
			// If a statement cannot be made, this task is not started and counts as failed. The
			// connections stay open for the tasks already running; run() closes them at the end.
			e.printStackTrace();
			return null;
		}
		task.setTestStmt(testStmt);
		task.setPrdStmt(prdStmt);
		task.setEDao(dao);
		task.setEjfContext(ejf);
		Thread thread = new Thread(task);
		thread.start();
		return thread;
		
	}
	
	private void updateRptTestBatch(){
		int succNum = 0;
		int failNum = 0;
		// Every task in the list is counted, whether or not its thread was started; for example, 5
		// tasks with 3 succeeding give SUCC_NUM 3 and FAIL_NUM 2.
		for(Task task : tasks){
			if(task.isSuccessed()){
				succNum++;
			}else{
				failNum++;
			}
			
		}
		Map dataMap = new HashMap();
		dataMap.put("BATCH_START", startTime);
		dataMap.put("BATCH_END", endTime);
		dataMap.put("SUCC_NUM", succNum);
		dataMap.put("FAIL_NUM", failNum);
		dataMap.put("BATCH_STAFF", ejf.getSubScribe_Staff());
		dataMap.put("BATCH_ID", batchId);
		dao.update("RptTest.UpdateRptTestBatch", dataMap);
	}

}
