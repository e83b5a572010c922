/*
 * Builds a StepFlow from an INI-style definition read from a stream. getStepFlow reads the valid
 * lines, and parseLines fills the instance fields (flow class name, step lines, transition lines,
 * mode). It then creates the flow class by name and fills it in one of two modes: EasySteps, where
 * steps are numbered in order, or Steps plus Transitions, where ids and jumps are given
 * explicitly. The parse methods depend on parseLines having run first, because they read the
 * fields it sets.
 */
package com.valvalio.ecs.esf.service.microflow.steps;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.service.microflow.utils.IniUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StepFlowResource
{

    private static final String StepFlowSection = "StepFlow";

    /**
     * Used as the flow class name when the definition has no StepFlow section.
     */
    private static final String DefaultStepFlow = "com.valvalio.ecs.esf.service.microflow.steps.StepFlow";

    private static final String StepsSection = "Steps";

    private static final String EasyStepsSection = "EasySteps";

    private static final String TransitionsSection = "Transitions";

    private List<String> steps = new ArrayList<String>();

    private List<String> transitions = new ArrayList<String>();

    private String stepFlowString = "";

    private boolean isEasySteps = false;

    public StepFlow getStepFlow(InputStream is)
    {
        List<String> lines = IniUtils.getValidLines(is);

        parseLines(lines);

        // The cast requires the named class to be StepFlow or a subclass of it.
        StepFlow stepFlow = (StepFlow) ClazzUtils.newInstance(stepFlowString);

        if (isEasySteps)
        {
            parseEasySteps(stepFlow);
        }
        else
        {
            parseNormalSteps(stepFlow);

            parseTransitions(stepFlow);
        }

        return stepFlow;
    }

    /**
     * Each line must split into exactly three tokens: source id, return code, target. For example,
     * "s1, StepCase01, s3" gives addTransition(line, "s1", StepCase01, "s3"). Commons-lang split
     * treats runs of commas, spaces and tabs as one separator.
     */
    private void parseTransitions(StepFlow stepFlow)
    {
        for (String transition : transitions)
        {
            String parts[] = StringUtils.split(transition, ", \t");
            if (parts.length != 3)
            {
                throw new EsfException("步骤跳转配置错误:" + transition);
            }
            String stepId = parts[0];
            StepReturn stepRet = getStepReturn(parts[1]);
            String toStepId =
                StringUtils.equalsIgnoreCase(parts[2], "TERMINATE") ? "TERMINATE"
                    : parts[2];
            stepFlow.addTransition(transition, stepId, stepRet, toStepId);
        }

    }

    private StepReturn getStepReturn(String str)
    {
        StepReturn stepReturn = null;
        try
        {
            // valueOf needs the exact, case-sensitive constant name, so "stepok" is rejected with
            // an EsfException.
            stepReturn = StepReturn.valueOf(str);
        }
        catch (Exception e)
        {
            throw new EsfException("无法识别的步骤返回码" + str);
        }
        return stepReturn;
    }

    /**
     * Each line is "id class [next]". Tokens after the third are ignored. Without a third token
     * the next step is "CONTINUE", and "s2 com.x.MyStep terminate" yields "TERMINATE".
     */
    private void parseNormalSteps(StepFlow stepFlow)
    {
        for (String stepStr : steps)
        {
            String parts[] = StringUtils.split(stepStr, ", \t");
            if (parts.length < 2)
            {
                throw new EsfException("步骤配置错误:" + stepStr);
            }
            String stepId = parts[0];
            Class<?> stepClass = ClazzUtils.loadClass(parts[1]);
            String nextStepId = "CONTINUE";
            if (parts.length > 2)
            {
                if (StringUtils.equalsIgnoreCase("CONTINUE", parts[2]))
                {
                    nextStepId = "CONTINUE";
                }
                else if (StringUtils.equalsIgnoreCase("TERMINATE", parts[2]))
                {
                    nextStepId = "TERMINATE";
                }
                else
                {
                    nextStepId = parts[2];
                }
            }
            stepFlow.addStep(stepStr, stepId, (Class) stepClass, nextStepId);
        }

    }

    /**
     * Each line is taken whole as a class name, and steps get the ids "0", "1", and so on in line
     * order.
     */
    private void parseEasySteps(StepFlow stepFlow)
    {
        int stepNo = 0;
        for (String stepStr : steps)
        {
            Class<? extends IStep> stepClass = ClazzUtils.loadClass(stepStr);
            stepFlow.addStep(String.valueOf(stepNo++), stepClass);
        }
    }

    private void parseLines(List<String> lines)
    {
        List<String> sectionList =
            IniUtils.parseIniSection(lines, StepFlowSection, true);

        // The StepFlow section may hold at most one line, which names the flow class.
        if (sectionList.size() > 1)
        {
            throw new EsfException(StepErrowMsg.MORE_THAN_ONE_FLOW);
        }
        else if (sectionList.size() > 0)
        {
            stepFlowString = sectionList.get(0);
        }
        else
        {
            stepFlowString = DefaultStepFlow;
        }

        // 通过是否存在EasySteps段决定步骤规则
        steps = IniUtils.parseIniSection(lines, EasyStepsSection, true);
        // If EasySteps has any lines, the Steps and Transitions sections are never read.
        if (steps.size() > 0)
        {
            isEasySteps = true;
        }
        else
        {
            isEasySteps = false;
            steps = IniUtils.parseIniSection(lines, StepsSection, true);
            // 读取步骤跳转信息
            transitions =
                IniUtils.parseIniSection(lines, TransitionsSection, true);
        }

        // The check applies to whichever section was chosen, so an empty EasySteps section with an
        // empty Steps section also fails here.
        if (steps.size() == 0)
        {
            throw new EsfException(StepErrowMsg.NO_STEP);
        }

    }

}
