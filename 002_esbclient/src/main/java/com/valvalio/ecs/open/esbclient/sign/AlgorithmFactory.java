/*
 * Maps a signature algorithm type to a signer bound to the sorted parameters and the secret.
 */
package com.valvalio.ecs.open.esbclient.sign;

import java.util.TreeMap;

/**
 * 签名算法工厂
 */
public class AlgorithmFactory {

    public static SignAlgorithm create(SignAlgorithmType type, TreeMap<String, String> treeMap, String signSecurity) {
        SignAlgorithm signAlgorithm;
        switch (type) {
            case RSAWithMD5:
                signAlgorithm = new RSAWithMD5Signer(treeMap, signSecurity);
                break;
            // HmacSHA256 shares the default branch, so any type other than RSAWithMD5 gets the
            // HMAC signer.
            case HmacSHA256:
            default:
                signAlgorithm = new HmacSHA256Signer(treeMap, signSecurity);
                break;
        }
        return signAlgorithm;
    }
    
}
