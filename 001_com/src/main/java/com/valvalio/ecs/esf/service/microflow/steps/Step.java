/*
 * Base step that stores its parameter and owns a StepLogRecorder bound to itself. By default,
 * exception() rethrows. beforeExec logs the argument it is given, while afterExec logs the
 * parameter stored by setParam together with the exception.
 */
package com.valvalio.ecs.esf.service.microflow.steps;

import com.valvalio.ecs.esf.service.microflow.log.StepLogRecorder;

public abstract class Step implements IStep
{

    private StepLogRecorder stepLogRecorder = new StepLogRecorder(this);
    
    private Object param;
    
    @Override
    public Object getParam()
    {
        return param;
    }
    
    @Override
    public void setParam(Object in)
    {
        this.param = in;
        
    }

    @Override
    public StepReturn exception(Exception exception) throws Exception
    {
        throw exception;
    }

    @Override
    public void beforeExec(Object param)
    {
        stepLogRecorder.logBeforeExec(param);
    }

    @Override
    public void afterExec(Exception exception)
    {
        stepLogRecorder.logAfterExec(this.param, exception);
    }

}
