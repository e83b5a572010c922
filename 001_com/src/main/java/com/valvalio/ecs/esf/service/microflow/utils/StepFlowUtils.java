/*
 * Runs StepFlow pipelines built either from a list of step classes or from a resource file.
 * File-based flows are parsed once per path and cached in a static map, so later calls with that
 * path reuse one StepFlow instance.
 */
package com.valvalio.ecs.esf.service.microflow.utils;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.service.microflow.steps.IStep;
import com.valvalio.ecs.esf.service.microflow.steps.StepFlow;
import com.valvalio.ecs.esf.service.microflow.steps.StepFlowResource;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class StepFlowUtils {
	
	private static Logger logger = Logger.getLogger(StepFlowUtils.class);

	public static Object runSteps(Class<? extends StepFlow> stepFlowCls, Object param, 
			Class<? extends IStep> cls,Class<?>... classes) throws Exception {
		return runSteps(ClazzUtils.newInstance(stepFlowCls), param, cls, classes);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object runSteps(StepFlow stepFlow, Object param, 
			Class<? extends IStep> cls,Class<?>... classes) throws Exception {

		// Steps are named by position: cls A with classes B and C gives "0" for A, "1" for B and
		// "2" for C.
		int stepNo = 0;

		stepFlow.addStep(String.valueOf(stepNo++), cls);
		
		for (Class<?> clz : classes) {
			stepFlow.addStep(String.valueOf(stepNo++), (Class) clz);
		}
		
		return stepFlow.run(param);
	}
	
	private static Map<String, StepFlow> stepsFileCache = new HashMap<String, StepFlow>();

	private static StepFlow getStepFlow(String stepsFile){
		
		// Locking the map across lookup and load means each file is parsed by one thread only; if
		// loading throws, nothing is cached and the next call tries again.
		synchronized (stepsFileCache) {
		
			StepFlow stepFlow = stepsFileCache.get(stepsFile);
			
			if(stepFlow != null){
				return stepFlow;
			}
			
			InputStream is = null;
			try {
				is = ClazzUtils.loadResource(stepsFile);
				stepFlow = new StepFlowResource().getStepFlow(is);
				stepsFileCache.put(stepsFile, stepFlow);
				return stepFlow;
			} finally {
				//使用完之后,需要关闭输入流,释放文件
				IOUtils.closeQuietly(is);
			}
		
		}
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object runSteps(String stepsFile, Map param) throws Exception {

		logger.debug("Start to Run StepFlow:" + stepsFile);
		
		// If run throws, the end message is not logged.
		Object ret = getStepFlow(stepsFile).run(param);
		
		logger.debug("End to Run StepFlow:" + stepsFile);
		
		return ret;
	}
}
