/*
 * Holds the signature algorithm and secret, and creates a signer for the given parameter map on
 * each call.
 */
package com.valvalio.ecs.open.esbclient.sign;

import java.util.TreeMap;

/**
 * OpenEsbSigner
 **/
public class OpenEsbSigner {

    private SignAlgorithmType signAlgorithmType;
    private String signSecurity;

    public OpenEsbSigner(SignAlgorithmType signAlgorithmType, String signSecurity) {
        this.signAlgorithmType = signAlgorithmType;
        this.signSecurity = signSecurity;
    }

    /**
     * 签名说明 <br/>
     * 通过 {@link AlgorithmFactory} 兼容多种签名算法
     * @param treeMap 签名规则参数
     */
    public String sign(TreeMap<String, String> treeMap) throws Exception {
        // The secret is an HMAC key for HmacSHA256 and a private key string for RSAWithMD5.
        SignAlgorithm signAlgorithm = AlgorithmFactory.create(signAlgorithmType, treeMap, signSecurity);
        return signAlgorithm.sign();
    }

}
