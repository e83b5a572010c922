/*
 * Writes one open-platform call to the log through an EcAopClientLogBean: the three-argument form
 * at info level, the form with an exception at error level with its stack trace.
 */
package com.valvalio.ecs.open.esbclient.utils;

import com.valvalio.ecs.open.esbclient.bean.EcAopClientLogBean;
import com.valvalio.ecs.open.esbclient.bean.EcAopResult;

import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开放平台访问日志
 */
public class EcAopClientLogger {
    private static final Logger logger = LoggerFactory.getLogger(EcAopClientLogger.class);

    public static void log(String url, TreeMap<String, String> request, EcAopResult response) {
        logger.info("{}", new EcAopClientLogBean(url, request, response));
    }

    /**
     * 请求参数构造失败时request可能为空
     */
    public static void log(String url, TreeMap<String, String> request, EcAopResult response, Exception e) {
        if (request == null) {
            // The one placeholder takes url, so SLF4J treats the trailing e as the throwable and
            // logs its stack trace.
            logger.error("url:{}, request:null", url, e);
            return;
        }
        logger.error("{}", new EcAopClientLogBean(url, request, response, e), e);
    }
}
