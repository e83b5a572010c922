/*
 * Holds the mode, algorithm and key, and hands each encrypt call to an encrypter from
 * EncrypterFactory.
 */
package com.valvalio.ecs.open.esbclient.encrypter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * OpenEsbEncrypter
 **/
public class OpenEsbEncrypter {

    private EncryptType encryptType;
    private EncryptAlgorithmType algorithmType;
    private String key;

    /**
     * 加密器构造方法
     * @param encryptType 加密类型，不加密/单个字段加密/整体加密
     * @param algorithmType 加密算法，AES-对称加密，RSA-非对称加密
     * @param key AES时为业务参数加解密KEY，RSA时为私钥
     */
    public OpenEsbEncrypter(EncryptType encryptType, EncryptAlgorithmType algorithmType, String key) {
        this.encryptType = encryptType;
        this.algorithmType = algorithmType;
        this.key = key;
    }

    public Map<String, String> encrypt(List encryptParamWords, TreeMap<String,Object> treeMap) {
        // A fresh encrypter is built on every call; the cast matches the String-to-String map that
        // both the AES and RSA encrypters return.
        Encrypter encrypter = EncrypterFactory.create(encryptType, algorithmType, key);
        return (Map<String, String>) encrypter.encrypt(encryptParamWords, treeMap);
    }

}
