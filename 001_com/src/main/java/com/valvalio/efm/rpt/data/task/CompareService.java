/*
 * Holds a batch id, report id, test and production connections and a task list, and on compare()
 * hands them all to a TaskController started on a new thread, so the call returns at once without
 * waiting for the comparison. The setters let an instance built with the no-argument constructor
 * be filled in before compare() is called.
 */
package com.valvalio.efm.rpt.data.task;

import com.valvalio.efm.rpt.data.Task;
import com.ralsarex.base.util.LocalUtils;

import java.sql.Connection;
import java.util.List;

/**
 * 
* 数据对比服务类,在后台线程中启动对比任务
*
 */
public class CompareService {
	/**
	 * 测试批次ID
	 */
	private String batchId = "";
	
	/**
	 * 报表ID
	 */
	private String rptId = "";
	
	/**
	 * 测试库连接
	 */
	private Connection testConn = null;
	
	/**
	 * 生产库连接
	 */
	private Connection prdConn = null;
	
	/**
	 * 对比任务列表
	 */
	private List<Task> tasks;
	
	public CompareService(){
		
	}
	
	
	public CompareService(List<Task> tasks,String batchId,String rptId,Connection testConn,Connection prdConn){
		this.batchId = batchId;
		this.tasks = tasks;
		this.rptId = rptId;
		this.testConn = testConn;
		this.prdConn = prdConn;
	}
	
	public void compare(){
		// A null or empty task list starts no thread, so no batch record is updated for that call.
		if(tasks == null || tasks.size() == 0){
			return;
		}
		// The EjfContext is looked up here on the calling thread and passed to the controller
		// along with both connections.
		TaskController tc = new TaskController(testConn,prdConn,LocalUtils.getEjfContext(),tasks,batchId,rptId);
		Thread thread = new Thread(tc);
		thread.start();
		
	}
	

	public void setTasks(List<Task> tasks) {
		this.tasks = tasks;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setTestConn(Connection testConn) {
		this.testConn = testConn;
	}

	public void setPrdConn(Connection prdConn) {
		this.prdConn = prdConn;
	}

	public void setRptId(String rptId) {
		this.rptId = rptId;
	}

	public Connection getTestConn() {
		return testConn;
	}

	public Connection getPrdConn() {
		return prdConn;
	}
	
	
}
