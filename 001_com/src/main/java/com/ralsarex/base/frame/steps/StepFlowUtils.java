/*
 * Runs step flows in two ways. One takes explicit step classes, which are added to a flow numbered
 * from zero. The other reads a definition resource through StepFlowResource. Flows built from
 * resources are cached by path in a static concurrent map, so each file is parsed once and the
 * same StepFlow instance is reused by every later run of that path.
 */
package com.ralsarex.base.frame.steps;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * <p>
 * 简化Step类的使用，快捷使用一些Step步骤集
 * </p>
 */
public class StepFlowUtils {
	private static Logger logger = Logger.getLogger(StepFlowUtils.class);
	
	/**
	 * 快捷运行一次完整的步骤集
	 * @param stepFlowCls 流程控制类型
	 * @param param 初始化参数
	 * @param cls 第一个将要被执行的步骤
	 * @param classes 后续被执行的步骤列表
	 * @return 返回值由stepFlow的执行结果决定
	 * @throws Exception
	 */
	public static Object runSteps(Class<? extends StepFlow> stepFlowCls, Object param, Class<? extends IStep> cls, Class<?>... classes) throws Exception {
		// Creates the flow class reflectively and then delegates to the overload that takes a
		// StepFlow instance.
		return runSteps(ClazzUtils.newInstance(stepFlowCls), param, cls, classes);
	}
	
	public static Object runSteps(StepFlow stepFlow, Object param, Class<? extends IStep> cls, Class<?>... classes) throws Exception {
		// The first class becomes step 0 and the rest follow in order; for example, (A, B, C)
		// gives steps 0, 1 and 2.
		int stepNo = 0;
		stepFlow.addStep(stepNo++, cls);
		for (Class<?> clz : classes) {
			stepFlow.addStep(stepNo++, (Class) clz);
		}
		return stepFlow.run(param);
	}

	private static Map<String, StepFlow> stepsFileCache = new ConcurrentHashMap<String, StepFlow>();

	private static StepFlow getStepFlow(String stepsFile) {
		// This fast path skips the lock on a cache hit. The second lookup under the lock stops two
		// threads that both missed from parsing the same file twice.
		StepFlow stepFlow = stepsFileCache.get(stepsFile);
		if (stepFlow != null)
			return stepFlow;

		synchronized (stepsFileCache) {
			stepFlow = stepsFileCache.get(stepsFile);
			if (stepFlow != null)
				return stepFlow;

			InputStream inputStream = null;
			try {
				inputStream = ClazzUtils.loadResource(stepsFile);
				stepFlow = new StepFlowResource().getStepFlow(inputStream);
				stepsFileCache.put(stepsFile, stepFlow);
				return stepFlow;
			} finally {
				// The stream is closed whether parsing succeeds or throws; a failed parse caches
				// nothing, so the next call for that path tries again.
				IOUtils.closeQuietly(inputStream);
			}
		}

	}

	/**
	 * 运行步骤定义文件中定义的步骤
	 * @param stepsFile
	 * @param param
	 * @throws Exception
	 */
	public static Object runSteps(String stepsFile, Map param) throws Exception {
	    logger.debug("Start to Run StepFlow:"+stepsFile);
	    Object ret = getStepFlow(stepsFile).run(param);
	    logger.debug("End to Run StepFlow:"+stepsFile);
		return ret;
	}
}
