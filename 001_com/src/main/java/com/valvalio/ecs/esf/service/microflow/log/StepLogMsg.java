package com.valvalio.ecs.esf.service.microflow.log;

/**
 * One log line for a step execution, filled by StepLogRecorder.crtStepLogMsg.
 */
public class StepLogMsg
{

    private String stepName;

    private String execStatus;

    private String paramDtl;

    private String exception;

    /**
     * @return the paramDtl
     */
    public String getParamDtl()
    {
        return paramDtl;
    }

    /**
     * @param paramDtl
     *            the paramDtl to set
     */
    public void setParamDtl(String paramDtl)
    {
        this.paramDtl = paramDtl;
    }

    /**
     * @return the stepName
     */
    public String getStepName()
    {
        return stepName;
    }

    /**
     * @param stepName
     *            the stepName to set
     */
    public void setStepName(String stepName)
    {
        this.stepName = stepName;
    }

    /**
     * @return the execStatus
     */
    public String getExecStatus()
    {
        return execStatus;
    }

    /**
     * @return the exception
     */
    public String getException()
    {
        return exception;
    }

    /**
     * @param exception
     *            the exception to set
     */
    public void setException(String exception)
    {
        this.exception = exception;
    }

    /**
     * @param execStatus
     *            the execStatus to set
     */
    public void setExecStatus(String execStatus)
    {
        this.execStatus = execStatus;
    }

    /**
     * Renders as [stepName][execStatus][paramDtl][exception]. Unset fields print as "null". An
     * exception with no message also shows "null", e.g. [x.MyStep][EXEC METHOD END][{id=7}][null].
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(stepName).append("]")
            .append("[").append(execStatus).append("]").append("[")
            .append(paramDtl).append("]")
            .append("[").append(exception).append("]");
        return sb.toString();
    }
}
