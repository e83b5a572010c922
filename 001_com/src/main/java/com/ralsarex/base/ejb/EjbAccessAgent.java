/*
 * Implements IEjbAccessAgent by handing the context and inputs straight to
 * EjbAccessUtils.processBiz, without an EJB container.
 */
package com.ralsarex.base.ejb;

import com.ralsarex.ess.base.context.EjfContext;

import java.util.Map;

/**
 * 为不通过EJB3.0容器直接访问BIZ的外壳提供代理（即作为IEjbAccessAgent的一个实现）
 *
 */
public class EjbAccessAgent implements IEjbAccessAgent {

    @Override
    public Map processBiz(EjfContext ejfContext, Map in) throws Exception {
        return EjbAccessUtils.processBiz(ejfContext, in);
    }
}
