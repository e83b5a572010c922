package com.ralsarex.base.frame.steps;

/**
 * 步骤执行接口，需要执行的步骤均实现本接口
 * 
 * @see Step
 * @see StepFlow
 * @see StepFlowUtils
 */
public interface IStep {
	/**
	 * 获取步骤的传入参数
	 */
	public Object getParam();

	/**
	 * 设置步骤的传入参数
	 */
	public void setParam(Object param);
	
	/**
	 * 需要进行的步骤动作写在此执行中
	 */
	public StepReturn exec(Object in) throws Exception;

	/**
	 * 处理步骤执行时发生的异常
	 */
	public StepReturn exception(Exception ex) throws Exception;
}
