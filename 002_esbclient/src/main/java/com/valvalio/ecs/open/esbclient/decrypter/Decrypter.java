package com.valvalio.ecs.open.esbclient.decrypter;

import java.util.List;

/**
 * Both implementations return a Map<String,String>, and OpenEsbDecrypter casts to that type.
 */
public interface Decrypter {

    /**
     *参数解密
     * @param encryptParamWords 需要加密的数据路径
     * @param params  请求参数
     */
   Object decrypt(List<String> encryptParamWords, String params);
}
