/*
 * Step result codes, matched by exact name in transition lines.
 */
package com.valvalio.ecs.esf.service.microflow.steps;

public enum StepReturn
{
    StepOK, StepCase01, StepCase02, StepCase03, StepCase04, StepCase05, StepCase06, StepCase07, StepCase08, StepCase09, StepCase10
}
