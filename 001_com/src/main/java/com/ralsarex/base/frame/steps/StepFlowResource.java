/*
 * Reads an INI-like step-flow definition and builds the StepFlow it describes. parseLines first
 * fills the instance fields: the flow class name, the step lines, the transition lines and the
 * mode flag. getStepFlow then creates the named StepFlow class. In EasySteps mode it adds steps
 * numbered from zero in listed order. Otherwise it adds explicitly numbered steps with next-step
 * codes, followed by the transitions. Because each parse overwrites those fields, getStepFlow must
 * call parseLines before the other parse methods.
 */
package com.ralsarex.base.frame.steps;

import com.ralsarex.base.exception.AppException;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.ralsarex.base.util.IniUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * StepFlow流程描述定义资源对象
 * </p>
 *  资源格式类似INI文件：
 * <pre>
 * [StepFlow]
 * StepFlow实现类名
 * [Steps]
 * 1,Step1Basic,CONTINUE
 * ...
 * [Transitions]
 * 4,StepOK,5
 * ...
 * 10,StepOK,TERMINATE
 * </pre>
 * 也可用[EasySteps]段按顺序逐行列出步骤类名。
 * 此类用于读取定义资源，产生对应的StepFlow对象，
 * 
 * 本对象并不线程安全，不应该作为共用对象使用
 */
public class StepFlowResource {
	private static final String StepFlowSection = "StepFlow";

	private static final String StepsSection = "Steps";

	private static final String EasyStepsSection = "EasySteps";

	private static final String TransitionsSection = "Transitions";

	private List<String> steps = new ArrayList<String>();

	private List<String> transitions = new ArrayList<String>();

	private String stepFlowString = "";

	private boolean isEasySteps = false;

	/**
	 * 构造函数
	 */
	public StepFlowResource() {
		super();
	}

	/**
	 * 获取StepFlow对象
	 * 
	 * @param inputStream
	 *            输入流
	 * @return StepFlow对象
	 */
	public StepFlow getStepFlow(InputStream inputStream) {
		// parseLines must run first, because it sets the fields read below and throws when no
		// steps are found.
		parseLines(IniUtils.getValidLines(inputStream));
		StepFlow stepFlow = (StepFlow) ClazzUtils.newInstance(stepFlowString);
		if (isEasySteps) {
			parseEasySteps(stepFlow);
		} else {
			parseNormalSteps(stepFlow);
			parseTransitions(stepFlow);
		}
		return stepFlow;
	}

	/**
	 * @param stepFlow
	 */
	private void parseTransitions(StepFlow stepFlow) {
		for (String transition : transitions) {
			// Each character of ", \t" is a separator and adjacent separators merge, so "10,
			// StepOK, TERMINATE" splits into exactly three parts: step 10, StepOK and -1.
			String[] parts = StringUtils.split(transition, ", \t");
			if (parts.length != 3) {
				throw new AppException("步骤跳转配置错误:" + transition);
			}
			int stepNo = parseInt(parts[0]);
			StepReturn stepRet = getStepReturn(parts[1]);
			// TERMINATE matches in any letter case and becomes -1, which is the same code that
			// parseNormalSteps uses for a terminating step.
			int toStepNo = StringUtils.equalsIgnoreCase(parts[2], "TERMINATE") ? -1
					: parseInt(parts[2]);
			stepFlow.addTransition(stepNo, stepRet, toStepNo);
		}
	}

	/**
	 * @param name
	 */
	private StepReturn getStepReturn(String name) {
		try {
			// valueOf needs the exact, case-sensitive constant name, so "stepok" fails; any
			// failure, including a null name, becomes an AppException.
			return StepReturn.valueOf(name);
		} catch (Exception ex) {
			throw new AppException("无法识别的步骤返回码" + name);
		}
	}

	/**
	 * @param text
	 */
	private int parseInt(String text) {
		try {
			// Text that is not a base-10 integer raises an AppException.
			return Integer.parseInt(text, 10);
		} catch (NumberFormatException ex) {
			throw new AppException("步骤编号必须是大于等于零的整形数字");
		}
	}

	/**
	 * @param stepFlow
	 */
	private void parseNormalSteps(StepFlow stepFlow) {
		for (String stepStr : steps) {
			String[] parts = StringUtils.split(stepStr, ", \t");
			// A step line needs a number and a class; the third token is optional and anything
			// after it is ignored.
			if (parts.length < 2) {
				throw new AppException("步骤配置错误:" + stepStr);
			}
			int stepNo = parseInt(parts[0]);
			Class<?> stepClass = ClazzUtils.loadClass(parts[1]);
			// -2 means continue and -1 means terminate. For example, "2,Step2" and
			// "1,Step1,CONTINUE" give -2, "3,Step3,TERMINATE" gives -1, and "4,Step4,7" gives 7.
			int nextStepNo = -2;
			if (parts.length > 2) {
				if (StringUtils.equalsIgnoreCase("CONTINUE", parts[2])) {
					nextStepNo = -2;
				} else if (StringUtils.equalsIgnoreCase("TERMINATE", parts[2])) {
					nextStepNo = -1;
				} else {
					nextStepNo = parseInt(parts[2]);
				}
			}
			stepFlow.addStep(stepNo, (Class) stepClass, nextStepNo);
		}
	}

	/**
	 * @param stepFlow
	 */
	private void parseEasySteps(StepFlow stepFlow) {
		// Steps are numbered 0, 1, 2 in file order, and no transitions are added in this mode.
		int stepNo = 0;
		for (String stepStr : steps) {
			Class<? extends IStep> stepClass = ClazzUtils.loadClass(stepStr);
			stepFlow.addStep(stepNo++, stepClass);
		}
	}

	/**
	 * @param lines
	 */
	private void parseLines(List<String> lines) {
		List<String> sectionList = IniUtils.parseIniSection(lines,
				StepFlowSection, true);
		// The StepFlow section may hold at most one line, which is the class name.
		if (sectionList.size() > 1) {
			throw new AppException("步骤流定义段存在多行定义，只允许一行");
		}

		if (sectionList.size() > 0) {
			stepFlowString = sectionList.get(0);
		}

		// EasySteps takes priority: if it has any line, the Steps and Transitions sections are not
		// read at all.
		steps = IniUtils.parseIniSection(lines, EasyStepsSection, true);

		if (steps.size() > 0) {
			isEasySteps = true;
		} else {
			isEasySteps = false;
			steps = IniUtils.parseIniSection(lines, StepsSection, true);
			transitions = IniUtils
					.parseIniSection(lines, TransitionsSection, true);
		}
		// This applies in both modes, so a definition with no usable step lines is rejected before
		// any StepFlow is created.
		if (steps.size() == 0) {
			throw new AppException("没有找到步骤");
		}
	}
}
