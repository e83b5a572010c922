/*
 * Entry point for decrypting a response. It stores the mode, algorithm and key, and on each call
 * builds a fresh decrypter through DecrypterFactory and hands it the paths and the response.
 */
package com.valvalio.ecs.open.esbclient.decrypter;

import com.valvalio.ecs.open.esbclient.encrypter.EncryptAlgorithmType;
import com.valvalio.ecs.open.esbclient.encrypter.EncryptType;

import java.util.List;
import java.util.Map;

/**
 * 返回参数解密处理
 */
public class OpenEsbDecrypter {

    private EncryptType encryptType;
    private EncryptAlgorithmType algorithmType;
    private String key;

    public OpenEsbDecrypter(EncryptType encryptType, EncryptAlgorithmType algorithmType, String key){
        super();
        this.encryptType=encryptType;
        this.algorithmType=algorithmType;
        this.key=key;
    }
    /**
     * 返回参数解密
     * @param encryptParamWords 需要加密的数据路径
     * @param params  返回参数
     */
    public Map<String,String> decrypt(List encryptParamWords, String params) {
        final Decrypter decrypter = DecrypterFactory.create(encryptType,algorithmType,key);
        // The cast holds because both decrypters return a String map, either empty or holding the
        // rewritten response under respEntirety.
        return (Map<String,String>)decrypter.decrypt(encryptParamWords,params);
    }

}
