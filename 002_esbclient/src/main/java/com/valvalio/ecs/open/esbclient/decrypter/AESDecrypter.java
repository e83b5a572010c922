/*
 * Decrypts the result part of a JSON response with AES and returns the rewritten response. decrypt
 * parses the response and stops early unless respCode shows success. It then either replaces the
 * whole result with its decrypted JSON, or calls decryptWord once per dotted path to decrypt
 * single leaf values in place. The mode and key are fixed at construction.
 */
package com.valvalio.ecs.open.esbclient.decrypter;

import com.valvalio.ecs.open.esbclient.bean.CommonConstant;
import com.valvalio.ecs.open.esbclient.encrypt.AESEncrypt;
import com.valvalio.ecs.open.esbclient.encrypter.EncryptType;
import com.valvalio.ecs.open.esbclient.utils.RList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AESDecrypter implements Decrypter{
    private static final Logger logger = LoggerFactory.getLogger(AESDecrypter.class);
    private EncryptType encryptType;
    private String key;

    public AESDecrypter(EncryptType encryptType, String key) {
        this.encryptType = encryptType;
        this.key = key;
    }

    @Override
    public Object decrypt(List<String> encryptParamWords, String params) {
        // The map stays empty for an unsuccessful response, a mode that is neither ENTIRETY nor
        // SINGLE, or SINGLE with no paths. Otherwise it holds the rewritten JSON under
        // respEntirety.
        Map<String,String> result=new HashMap<>(4);
        try {
            final JSONObject rspInfo = JSON.parseObject(params);
            final String respCode = rspInfo.getString(CommonConstant.RESP_CODE);
            if (!StringUtils.equals(respCode, CommonConstant.ESB_SUCCESS)) {
                return result;
            }
            if( encryptType == EncryptType.ENTIRETY){
                // The decrypted text must itself be a JSON object, since it is parsed and put in
                // place of the encrypted string.
                final String deResult =
                        AESEncrypt.decrypt(rspInfo.getString(CommonConstant.ESB_RESULT), key);
                rspInfo.put(CommonConstant.ESB_RESULT, JSON.parseObject( deResult));
                result.put("respEntirety",rspInfo.toJSONString());
                logger.debug("ENTIRETY decrypt rsp result:" +params);
            }else if(encryptType == EncryptType.SINGLE){
                if(RList.isNotEmpty(encryptParamWords)){
                    for (String word : encryptParamWords) {
                        // Each path such as "a.b" is split on dots. A path that throws stops the
                        // remaining paths.
                        final String[] path = word.split("\\.");
                        decryptWord(path,0,(Map) rspInfo.get(CommonConstant.ESB_RESULT));
                    }
                    result.put("respEntirety",rspInfo.toJSONString());
                    logger.debug("SINGLE decrypt rsp result:"+params);
                }
            }
            return result;
        }catch (Exception e){
            throw new RuntimeException(CommonConstant.DECRYPT_RESULT_ERR,e);
        }
    }


    /**
     * 签名参数解密处理
     * @param path 参数路径
     * @param index 当前路径下标
     * @param params 当前层级参数
     * @throws Exception
     */
    private void decryptWord(String[] path, int index, Map params) throws Exception {
        // For path ["a","b"], the value of "a" is followed as a map. Then index becomes 2, equal
        // to the path length, so the value of "b" is replaced by its decrypted text. Missing keys
        // are skipped, and a non-map before the last segment throws.
        if(params==null){
            return ;
        }
        final String paramKey = path[index];
        final Object val = params.get(paramKey);
        index++;
        if(val==null){
            return;
        }
        if(path.length==index){
            params.put(paramKey, AESEncrypt.decrypt(val.toString(),key));
            return;
        }
        if(val instanceof Map){
            decryptWord(path,index, (Map) val);
            return;
        }
        throw new RuntimeException(CommonConstant.PARAM_WORDS_PARSE_ERR);
    }
}
