/*
 * Runs configured steps in order or by jumps. addStep appends id, class and default next target to
 * three lists kept at matching indexes, and addTransition maps a step id and return code to a
 * target that overrides that default. run starts at index 0, builds each step afresh in
 * createStep, hands it the previous step's getParam, and lets nextIndex choose the following index
 * until it leaves the list.
 */
package com.valvalio.ecs.esf.service.microflow.steps;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.service.microflow.interceptor.StepMethodInterceptor;
import com.valvalio.ecs.esf.service.microflow.wiring.DaoSqlAutoWiring;
import com.valvalio.ecs.esf.service.microflow.wiring.DaoSqlMapAutoWiring;
import com.valvalio.ecs.esf.service.microflow.wiring.EfaceFieldAutoWiring;
import com.valvalio.ecs.esf.service.microflow.wiring.EsfContextFieldAutoWiring;
import com.valvalio.ecs.esf.service.microflow.wiring.FieldAutoWirable;
import com.valvalio.ecs.esf.service.microflow.wiring.InputMapFieldAutoWiring;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 步骤流程控制：按加入的顺序或按跳转执行步骤。<br>
 * 一个实例按步骤文件缓存并被多个线程共用，运行时的状态只放在run的局部变量中，
 * 每次运行都通过{@link StepMethodInterceptor}重新生成步骤并注入标注的成员变量。
 */
public class StepFlow
{

    private static final String CONTINUE = "CONTINUE";

    private static final String TERMINATE = "TERMINATE";

    /**
     * 成员变量注入处理器，每个处理一种标注
     */
    private static final FieldAutoWirable[] WIRINGS =
        {new DaoSqlAutoWiring(), new DaoSqlMapAutoWiring(),
            new EfaceFieldAutoWiring(), new EsfContextFieldAutoWiring(),
            new InputMapFieldAutoWiring()};

    /**
     * 一个跳转目标：CONTINUE、TERMINATE或步骤ID，以及定义它的配置行
     */
    private static class Jump
    {
        private final String line;

        private final String to;

        Jump(String line, String to)
        {
            this.line = line;
            this.to = to;
        }
    }

    /**
     * Entry i of stepIds, stepClasses and nextSteps describes the same step, and the three lists
     * are only appended together, in addStep.
     */
    private final List<String> stepIds = new ArrayList<String>();

    private final List<Class<? extends IStep>> stepClasses =
        new ArrayList<Class<? extends IStep>>();

    private final List<Jump> nextSteps = new ArrayList<Jump>();

    private final Map<String, Map<StepReturn, Jump>> transitions =
        new HashMap<String, Map<StepReturn, Jump>>();

    public void addStep(String id, Class<? extends IStep> cls)
    {
        addStep(id + "," + cls.getName(), id, cls, CONTINUE);
    }

    /**
     * @param line 步骤的配置行
     * @param id 步骤ID
     * @param cls 步骤类
     * @param next CONTINUE、TERMINATE或下一步骤的ID
     */
    public void addStep(String line, String id, Class<? extends IStep> cls,
            String next)
    {
        // Duplicate ids are accepted, but indexOf sends jumps to the first one, and transitions
        // for that id apply to every copy.
        stepIds.add(id);
        stepClasses.add(cls);
        nextSteps.add(new Jump(line, next));
    }

    /**
     * @param line 跳转的配置行
     * @param id 步骤ID
     * @param stepReturn 该步骤的返回码
     * @param to TERMINATE或跳转到的步骤ID
     */
    public void addTransition(String line, String id, StepReturn stepReturn,
            String to)
    {
        Map<StepReturn, Jump> stepTransitions = transitions.get(id);
        if (stepTransitions == null)
        {
            stepTransitions = new HashMap<StepReturn, Jump>();
            transitions.put(id, stepTransitions);
        }
        // A second transition for the same id and return code replaces the first.
        stepTransitions.put(stepReturn, new Jump(line, to));
    }

    /**
     * 运行步骤：跳转中有该步骤返回码的按跳转，否则按步骤的下一步，CONTINUE为顺序的下一个。
     * 
     * @param param 第一个步骤的参数，之后每个步骤的参数为上一步骤的getParam
     * @return 最后执行的步骤的getParam
     */
    public Object run(Object param) throws Exception
    {
        Object current = param;
        int index = 0;
        // TERMINATE gives -1 and CONTINUE after the last step gives the size, so both end the
        // loop; with no steps at all, param is returned unchanged.
        while (index >= 0 && index < stepIds.size())
        {
            IStep step = createStep(stepClasses.get(index));
            step.setParam(current);
            StepReturn stepReturn = execStep(step, current);
            // The step may replace its param during exec; that value is what the next step
            // receives.
            current = step.getParam();

            Jump jump = null;
            Map<StepReturn, Jump> stepTransitions =
                transitions.get(stepIds.get(index));
            // A null return code skips the transitions and falls back to the step's default
            // target.
            if (stepTransitions != null && stepReturn != null)
            {
                jump = stepTransitions.get(stepReturn);
            }
            if (jump == null)
            {
                jump = nextSteps.get(index);
            }
            // E.g. steps a, b, c where a's return code is mapped to c: index 0 jumps to 2, then
            // c's CONTINUE gives 3 and run ends.
            index = nextIndex(index, jump);
        }
        return current;
    }

    private StepReturn execStep(IStep step, Object param) throws Exception
    {
        Exception error = null;
        // beforeExec is outside the try, so if it throws, neither exec nor afterExec runs.
        step.beforeExec(param);
        try
        {
            try
            {
                return step.exec(param);
            }
            catch (Exception e)
            {
                error = e;
                // The step's exception handler supplies the return code; if it throws, afterExec
                // still runs with the original exception.
                return step.exception(e);
            }
        }
        finally
        {
            step.afterExec(error);
        }
    }

    private int nextIndex(int index, Jump jump)
    {
        if (CONTINUE.equals(jump.to))
        {
            return index + 1;
        }
        if (TERMINATE.equals(jump.to))
        {
            return -1;
        }
        // Unknown target ids are detected only when reached at run time, and the message names the
        // configuration line.
        int to = stepIds.indexOf(jump.to);
        if (to < 0)
        {
            throw new EsfException("没有找到步骤" + jump.to + ":" + jump.line);
        }
        return to;
    }

    /**
     * 通过StepMethodInterceptor生成步骤，并由注入处理器填充本类及父类中带标注的成员变量
     */
    private IStep createStep(Class<? extends IStep> cls)
    {
        IStep step = StepMethodInterceptor.newProxyInstance(cls);
        // Walking the superclasses also wires annotated fields declared in base step classes; a
        // field with several annotations is handled by each matching wiring in WIRINGS order.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                for (FieldAutoWirable wiring : WIRINGS)
                {
                    if (field.isAnnotationPresent(wiring.getAnnotationClass()))
                    {
                        wiring.autoWiring(step, c, field);
                    }
                }
            }
        }
        return step;
    }
}
