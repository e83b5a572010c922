/*
 * Starts a transaction around outermost calls to methods marked TransactionGuard and settles it
 * afterwards. startTransaction publishes the mode under the TransactionGuard key in EsfLocal: a
 * String marker for XA, or an empty DAO list that EDaoMethodInterceptor fills. intercept runs the
 * call, commits on success and rolls back JTA on an exception. finalTransaction then ends any
 * listed DAOs and clears the key.
 */
package com.valvalio.ecs.esf.service.microflow.interceptor;

import com.valvalio.ecs.esf.base.utils.CglibUtils;
import com.valvalio.ecs.esf.base.utils.EsfLocal;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.valvalio.ecs.esf.service.db.engine.EDao;
import com.valvalio.ecs.esf.service.db.engine.JTaConfig;
import com.valvalio.ecs.esf.service.db.util.JTAUtils;
import com.valvalio.ecs.esf.service.microflow.annotations.TransactionGuard;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.transaction.UserTransaction;

import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

/**
 * <p>
 * 初始化步骤中使用事务的支持。<br>
 * 拦截带有{@link TransactionGuard}配置的方法。
 * </p>
 */
public class StepMethodInterceptor implements MethodInterceptor {
    private static Logger logger = Logger.getLogger(StepMethodInterceptor.class);
    
    private Pair<UserTransaction,ArrayList<EDao>> startTransaction(Method method) {
        UserTransaction userTrans = null;
        ArrayList<EDao> daoList = null;
        TransactionGuard tg = method.getAnnotation(TransactionGuard.class);
        // Without the annotation both halves stay null and nothing is published.
        if (tg != null) {
            if (tg.xa()) {
                userTrans = JTAUtils.getUserTransaction(JTaConfig.getProviderUrl());
                JTAUtils.startTransaction(JTaConfig.getTransactionTimeout(), userTrans);
                // Set only after begin succeeds, so a failed start leaves no marker behind.
                EsfLocal.set(TransactionGuard.class, "");
            } else {
                daoList = new ArrayList<EDao>();
                EsfLocal.set(TransactionGuard.class, daoList);
            }
        }
        return Pair.makePair(userTrans, daoList);
    }

    @Override
    public Object intercept(Object object, Method method, Object[] args, MethodProxy methodProxy)
            throws Throwable {
        // A guarded call made inside another joins the outer transaction, which the outer call
        // commits or rolls back.
        if (EsfLocal.containsKey(TransactionGuard.class)) {
            return methodProxy.invokeSuper(object, args);
        }
        logger.debug("开始拦截TransactionGuard");
        // Pre-set so that catch and finally see null halves if startTransaction throws.
        Pair<UserTransaction,ArrayList<EDao>> pair = Pair.makePair(null, null);
        try {
            pair = startTransaction(method);
            Object ret = methodProxy.invokeSuper(object, args);
            // A failing commit is caught below, so it also triggers the rollback and end steps.
            commitTransaction(pair.getFirst(), pair.getSecond());
            return ret;
        } catch (Exception ex) {
            // Only the JTA path is rolled back; listed DAOs stay uncommitted and are just ended in
            // finally. Throwables that are not Exceptions skip this step but still reach finally.
            rollbackTransaction(pair.getFirst());
            throw ex;
        } finally {
            logger.debug("结束拦截TransactionGuard");
            finalTransaction(pair.getFirst(), pair.getSecond());
        }
    }

    private void rollbackTransaction(UserTransaction userTrans) {
        if (userTrans != null) {
            JTAUtils.rollbackTransaction(userTrans);
        }
    }

    private void finalTransaction(UserTransaction userTrans, ArrayList<EDao> daoList) {
        // Ending applies only to the list path, because the XA path has no DAO list.
        if (userTrans == null && daoList != null) {
            for (EDao dao : daoList) {
                dao.end();
            }
        }
        // Cleared after the outermost guarded call so later DAO writes on this thread are not
        // enlisted.
        EsfLocal.remove(TransactionGuard.class);
    }

    private void commitTransaction(UserTransaction userTrans, ArrayList<EDao> daoList) {
        // Precondition: one argument is non-null, which startTransaction ensures only for
        // annotated methods.
        if (userTrans != null) {
            JTAUtils.commitTransaction(userTrans);
        } else {
            for (EDao dao : daoList) {
                dao.commit();
            }
        }
    }
   
    /**
     * Holds no fields, so one instance serves every proxy; per-call state lives in EsfLocal and
     * the returned Pair.
     */
    private static StepMethodInterceptor methodInterceptor = new StepMethodInterceptor();
    private static CallbackFilter methodFilter = new CallbackFilter() {
        @Override
        public int accept(Method method) {
            return method.isAnnotationPresent(TransactionGuard.class) ? 0 : 1;
        }
    };

    /**
     * 申请一个新的动态代理实例。
     * 
     * @param clazz
     *            类别
     * @return 返回动态代理产生的对象
     */
    public static <T> T newProxyInstance(Class<T> clazz) {
        return CglibUtils.newProxyInstance(clazz, methodInterceptor, methodFilter);
    }

}
