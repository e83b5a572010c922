/*
 * Produces a signature string from state bound at construction.
 */
package com.valvalio.ecs.open.esbclient.sign;

/**
 * 签名算法
 **/
public interface SignAlgorithm {

    String sign() throws Exception;

}
