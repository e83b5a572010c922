/*
 * Runs a configured sequence of steps: addStep and addTransition fill the definition, then run
 * walks it. For each step, run builds a fresh proxy through StepMethodInterceptor and passes it
 * the previous step's getParam. The next step comes from that step's transition for its return
 * code, or else from its default next number. The definition lists and map are a plain ArrayList
 * and HashMap, so every add must finish before run is shared between threads. run keeps its
 * position and data only in locals.
 */
package com.ralsarex.base.frame.steps;

import com.ralsarex.base.exception.AppException;
import com.ralsarex.base.frame.interceptor.StepMethodInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 步骤流程控制，按步骤编号的加入顺序或按跳转执行步骤
 * </p>
 * 一个实例按步骤文件缓存并被多个线程共用，运行时的状态只放在run的局部变量中，
 * 每次运行都通过StepMethodInterceptor重新生成步骤。
 * 
 * @see StepFlowUtils
 * @see StepFlowResource
 */
public class StepFlow {
	/** 顺序执行下一个步骤 */
	private static final int CONTINUE = -2;

	/** 结束 */
	private static final int TERMINATE = -1;

	/**
	 * stepNos, stepClasses and nextStepNos are parallel lists: index i in each describes the i-th
	 * added step.
	 */
	private final List<Integer> stepNos = new ArrayList<Integer>();

	private final List<Class<? extends IStep>> stepClasses = new ArrayList<Class<? extends IStep>>();

	private final List<Integer> nextStepNos = new ArrayList<Integer>();

	private final Map<Integer, Map<StepReturn, Integer>> transitions = new HashMap<Integer, Map<StepReturn, Integer>>();

	/**
	 * 加入步骤，执行后顺序执行下一个
	 */
	public void addStep(int stepNo, Class<? extends IStep> cls) {
		addStep(stepNo, cls, CONTINUE);
	}

	/**
	 * 加入步骤
	 * 
	 * @param nextStepNo
	 *            -2顺序执行下一个，-1结束，否则为下一步骤编号
	 */
	public void addStep(int stepNo, Class<? extends IStep> cls, int nextStepNo) {
		stepNos.add(stepNo);
		stepClasses.add(cls);
		nextStepNos.add(nextStepNo);
	}

	/**
	 * 加入跳转
	 * 
	 * @param toStepNo
	 *            -1结束，否则为跳转到的步骤编号
	 */
	public void addTransition(int stepNo, StepReturn stepReturn, int toStepNo) {
		Map<StepReturn, Integer> stepTransitions = transitions.get(stepNo);
		if (stepTransitions == null) {
			stepTransitions = new HashMap<StepReturn, Integer>();
			transitions.put(stepNo, stepTransitions);
		}
		stepTransitions.put(stepReturn, toStepNo);
	}

	/**
	 * 运行步骤：跳转中有该步骤返回码的按跳转，否则按步骤的下一步
	 * 
	 * @param param
	 *            第一个步骤的参数，之后每个步骤的参数为上一步骤的getParam
	 * @return 最后执行的步骤的getParam
	 */
	public Object run(Object param) throws Exception {
		Object current = param;
		int index = 0;
		while (index >= 0 && index < stepNos.size()) {
			IStep step = StepMethodInterceptor.newProxyInstance(stepClasses.get(index));
			step.setParam(current);
			StepReturn stepReturn;
			try {
				stepReturn = step.exec(current);
			} catch (Exception ex) {
				// When exec throws, the step's own exception handler picks the return code, so the
				// flow can still route on failure; a null code falls back to the default next.
				stepReturn = step.exception(ex);
			}
			current = step.getParam();

			Integer next = null;
			Map<StepReturn, Integer> stepTransitions = transitions.get(stepNos.get(index));
			if (stepTransitions != null && stepReturn != null) {
				next = stepTransitions.get(stepReturn);
			}
			if (next == null) {
				next = nextStepNos.get(index);
			}
			if (next == CONTINUE) {
				index++;
			} else if (next == TERMINATE) {
				index = -1;
			} else {
				// A jump goes to the first step added with that number; e.g. stepNos [10,20,30]
				// and next 30 give index 2.
				index = stepNos.indexOf(next);
				if (index < 0) {
					throw new AppException("没有找到步骤" + next);
				}
			}
		}
		return current;
	}
}
