/*
 * Contract for one flow step: a stored parameter, exec returning a StepReturn, an exception
 * handler, and logging hooks.
 */
package com.valvalio.ecs.esf.service.microflow.steps;

public interface IStep
{

    Object getParam();

    void setParam(Object param);

    public StepReturn exec(Object param) throws Exception;

    public StepReturn exception(Exception exception) throws Exception;

    public void beforeExec(Object param);

    public void afterExec(Exception exception);
}
