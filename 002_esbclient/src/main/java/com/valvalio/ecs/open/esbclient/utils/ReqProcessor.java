package com.valvalio.ecs.open.esbclient.utils;

/**
 * 请求处理器
 */
public class ReqProcessor {

}
