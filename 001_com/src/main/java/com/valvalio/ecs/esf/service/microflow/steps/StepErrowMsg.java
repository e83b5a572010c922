/*
 * Error texts raised while parsing a flow definition: more than one StepFlow line, or no steps.
 */
package com.valvalio.ecs.esf.service.microflow.steps;

public interface StepErrowMsg
{

    public static final String MORE_THAN_ONE_FLOW = "步骤流定义段存在多行定义，只允许一行";

    public static final String NO_STEP = "没有找到步骤";

}
