/*
 * Step result codes; StepFlowResource matches transition names to these constants exactly and
 * case-sensitively.
 */
package com.ralsarex.base.frame.steps;

/**
 * <p> 步骤的返回码，用于决定步骤的跳转
 * 
 */

public enum StepReturn {
    StepOK, StepCase01, StepCase02, StepCase03, StepCase04, StepCase05,
    StepCase06, StepCase07, StepCase08, StepCase09, StepCase10;

}
