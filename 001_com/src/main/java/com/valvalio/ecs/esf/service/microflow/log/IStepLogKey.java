/*
 * Constants for the step logger: property keys, each paired with a DFT_ default that
 * StepLogRecorder passes to EsfProperties, plus the start and end status labels and a system
 * property name.
 */
package com.valvalio.ecs.esf.service.microflow.log;

public interface IStepLogKey
{

    public static final String SEC_KEY = "SEC_KEY";
    
    public static final String DFT_SEC_KEY = "";
    
    public static final String SEC_REPLACER = "SEC_REPLACER";
    
    public static final String DFT_SEC_REPLACER = "******";
    
    public static final String GRP_SEPERATE = "GRP_SEPERATE";
    
    public static final String DFT_GRP_SEPERATE = ", ";
    
    public static final String EXEC_START = "EXEC METHOD START";

    public static final String EXEC_END = "EXEC METHOD END";
    
    public static final String WEBLOGIC_PORT = "weblogic.port";
}
