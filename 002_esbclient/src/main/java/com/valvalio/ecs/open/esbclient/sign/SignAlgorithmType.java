/*
 * Signature algorithms that AlgorithmFactory can build a signer for.
 */
package com.valvalio.ecs.open.esbclient.sign;

/**
 * 签名算法类型
 **/
public enum SignAlgorithmType {
	HmacSHA256, RSAWithMD5
}
