/*
 * Decrypts the result part of a JSON response with an RSA private key and returns the rewritten
 * response. The flow matches the AES decrypter: a non-success respCode gives an empty map,
 * ENTIRETY decrypts the whole result and parses it back as JSON, and SINGLE calls decryptWord once
 * per dotted path. Each path decrypts one leaf value in place.
 */
package com.valvalio.ecs.open.esbclient.decrypter;

import com.valvalio.ecs.open.esbclient.bean.CommonConstant;
import com.valvalio.ecs.open.esbclient.encrypt.RSAEncrypt;
import com.valvalio.ecs.open.esbclient.encrypter.EncryptType;
import com.valvalio.ecs.open.esbclient.utils.RList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class RSADecrypter implements Decrypter {
    private EncryptType encryptType;
    private String key;

    public RSADecrypter(EncryptType encryptType, String key) {
        this.encryptType = encryptType;
        this.key = key;
    }

    @Override
    public Object decrypt(List<String> encryptParamWords, String params) {
        // The map stays empty unless the response succeeded and there was work to do. Otherwise
        // the rewritten JSON is stored under respEntirety.
        final Map<String,String> result=new HashMap<>(4);
        try {
            final JSONObject rspInfo = JSON.parseObject(params);
            final String respCode = rspInfo.getString(CommonConstant.RESP_CODE);
            if (!StringUtils.equals(respCode, CommonConstant.ESB_SUCCESS)) {
                return result;
            }
            if( encryptType == EncryptType.ENTIRETY){
                final String deResult =
                        getDecrypt(rspInfo.getString(CommonConstant.ESB_RESULT));
                rspInfo.put(CommonConstant.ESB_RESULT, JSON.parseObject( deResult));
                result.put("respEntirety",rspInfo.toJSONString());
            }else if(encryptType == EncryptType.SINGLE){
                if(RList.isNotEmpty(encryptParamWords)){
                    for (String word : encryptParamWords) {
                        // Path segments are split on dots, for example "a.b" gives ["a","b"]. An
                        // exception on one path skips the paths after it.
                        final String[] path = word.split("\\.");
                        decryptWord(path,0,(Map) rspInfo.get(CommonConstant.ESB_RESULT));
                    }
                    result.put("respEntirety",rspInfo.toJSONString());
                }
            }
            return result;
        }catch (Exception e){
            throw new RuntimeException(CommonConstant.DECRYPT_RESULT_ERR,e);
        }
    }

    private String getDecrypt(String params) throws Exception {
        // Base64-decodes the UTF-8 bytes of the text, then decrypts with a private key parsed from
        // the key string on every call. The plaintext is read back as UTF-8.
        byte[] byteResult = RSAEncrypt.decrypt(RSAEncrypt.loadPrivateKeyByStr(key), Base64.decodeBase64(params.getBytes("UTF-8")));
        return new String(byteResult,"UTF-8") ;
    }

    /**
     * 签名参数解密处理
     * @param path 参数路径
     * @param index 当前路径下标
     * @param params 当前层级参数
     * @throws Exception
     */
    private void decryptWord(String[] path, int index, Map params) throws Exception {
        // Walks one index per call into nested maps. Only the last segment's value is decrypted, a
        // missing key ends the walk silently, and a non-map value before the end throws
        // PARAM_WORDS_PARSE_ERR.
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
            params.put(paramKey,getDecrypt(val.toString()));
            return;
        }
        if(val instanceof Map){
            decryptWord(path,index, (Map) val);
            return;
        }
        throw new RuntimeException(CommonConstant.PARAM_WORDS_PARSE_ERR);
    }
}
