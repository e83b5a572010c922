/*
 * Writes info-level log entries before and after a step runs, turning the step's parameter object
 * into text and hiding the values of map entries whose keys match configured fragments. The
 * separator, replacement text and key fragments are read from EsfProperties once, when the class
 * loads, and are shared by all instances. Each Step builds its own recorder, and logBeforeExec and
 * logAfterExec feed the parameter through convertParamToStr. That method picks mapToString (which
 * recurses through loopMap), an own toString, or BeanUtils.describe. crtStepLogMsg then wraps the
 * text in a StepLogMsg, whose toString writes the bracketed line.
 */
package com.valvalio.ecs.esf.service.microflow.log;

import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.conf.EsfProperties;
import com.valvalio.ecs.esf.service.WeblogicUtils;
import com.valvalio.ecs.esf.service.microflow.steps.Step;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public class StepLogRecorder
{
    private static final Logger logger = Logger
        .getLogger(StepLogRecorder.class);

    private static String GRP_SEPERATE = EsfProperties.getProperty(
        IStepLogKey.GRP_SEPERATE, IStepLogKey.DFT_GRP_SEPERATE);

    private static String SEC_REPLACER = EsfProperties.getProperty(
        IStepLogKey.SEC_REPLACER, IStepLogKey.DFT_SEC_REPLACER);

    /**
     * The fragments are upper-cased here and containSecKey upper-cases each key, so matching
     * ignores case.
     */
    private static String[] SEC_KEYS =
        StrUtils.split(EsfProperties.getProperty(IStepLogKey.SEC_KEY,
            IStepLogKey.DFT_SEC_KEY).toUpperCase(), ",", true);
    
    static
    {
        // Runs once, when the class first loads; that happens as soon as the first Step is built,
        // because Step creates a recorder in its field initializer.
        System.setProperty(IStepLogKey.WEBLOGIC_PORT, WeblogicUtils.getListenPort());
    }

    private Step step;

    public StepLogRecorder(Step step)
    {
        this.step = step;
    }

    public void logBeforeExec(Object obj)
    {
        // Any exception from rendering or logging is caught and dropped, so logging cannot make a
        // step fail.
        try
        {
            // Checking the level first skips the rendering, which may walk nested maps or call
            // getters, when info output is off.
            if (!logger.isInfoEnabled())
            {
                return;
            }
            String paramStr = convertParamToStr(obj);
            StepLogMsg msg =
                crtStepLogMsg(IStepLogKey.EXEC_START,
                        paramStr, null);
            logger.info(msg);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * e is null when the step succeeded; crtStepLogMsg then records an empty exception text.
     */
    public void logAfterExec(Object obj, Exception e)
    {

        try
        {
            if (!logger.isInfoEnabled())
            {
                return;
            }
            String paramStr = convertParamToStr(obj);
            StepLogMsg msg =
                crtStepLogMsg(IStepLogKey.EXEC_END,
                            paramStr, e);
            logger.info(msg);
        }
        catch (Exception ex)
        {
        }
    }

    @SuppressWarnings("unchecked")
    public static String convertParamToStr(Object obj)
    {
        String paramStr = "";

        if (isMap(obj))
        {
            paramStr = mapToString((Map) obj);
        }
        else
        {
            if (null == obj)
            {
                paramStr = "null";
            }
            else
            {

                // getDeclaredMethod finds only a toString declared on the runtime class itself, so
                // a toString inherited from a superclass counts as not overridden and the bean
                // path is used.
                if (isToStringMethodOverrided(obj))
                {
                    paramStr = obj.toString();
                }
                else
                {
                    try
                    {
                        paramStr = BeanUtils.describe(obj).toString();
                    }
                    catch (IllegalAccessException e)
                    {
                    }
                    catch (InvocationTargetException e)
                    {
                    }
                    catch (NoSuchMethodException e)
                    {
                    }
                }
            }
        }

        return paramStr;
    }

    public static <K, V> String mapToString(Map m)
    {
        Iterator<Map.Entry<K, V>> iter = m.entrySet().iterator();
        if (!iter.hasNext())
            return "{}";
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        for (;;)
        {
            Map.Entry<K, V> e = iter.next();
            K key = e.getKey();
            // Keys also go through loopMap, so a map used as a key is rendered recursively, and
            // the masking test runs on that rendered text.
            String keyStr = loopMap(m, key);
            V value = e.getValue();
            String valueStr = "";
            if (containSecKey(keyStr))
            {
                valueStr = SEC_REPLACER;
            }
            else
            {
                // A value under a non-matching key that is itself a map is rendered by
                // mapToString, so its own keys are checked for masking as well.
                valueStr = loopMap(m, value);
            }
            sb.append(keyStr).append("=").append(valueStr);
            if (!iter.hasNext())
                return sb.append('}').toString();
            sb.append(GRP_SEPERATE);
        }
    }

    @SuppressWarnings("unchecked")
    public static String loopMap(Map m, Object obj)
    {
        String result = "";
        // A map that holds itself as a key or value prints "(this Map)" instead of recursing into
        // itself.
        if (obj == m)
        {
            result = "(this Map)";
        }
        else
        {
            if (isMap(obj))
            {
                result = mapToString((Map) obj);
            }
            else
            {
                // Concatenation turns a null key or value into "null", so callers never receive
                // null.
                result = obj + "";
            }
        }

        return result;

    }

    public static boolean isMap(Object obj)
    {
        return obj instanceof Map;
    }

    public static boolean isToStringMethodOverrided(Object obj)
    {
        boolean ret = false;
        try
        {
            obj.getClass().getDeclaredMethod("toString");
            ret = true;
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchMethodException e)
        {
        }

        return ret;
    }

    /**
     * Uses a substring test: "userPassword" becomes "USERPASSWORD", which contains a fragment
     * "PASSWORD".
     */
    public static boolean containSecKey(String key)
    {
        boolean ret = false;
        String bigKey = key.toUpperCase();
        for (String secKey : SEC_KEYS)
        {
            if (bigKey.contains(secKey))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public StepLogMsg crtStepLogMsg(String execStatus, String paramDtl,
            Exception e)
    {
        StepLogMsg msg = new StepLogMsg();
        // The step name is the fully qualified runtime class name of the step that owns this
        // recorder.
        msg.setStepName(step.getClass().getName());
        msg.setExecStatus(execStatus);
        msg.setParamDtl(paramDtl);
        msg.setException(null == e ? "" : e.getMessage());
        return msg;
    }

}
