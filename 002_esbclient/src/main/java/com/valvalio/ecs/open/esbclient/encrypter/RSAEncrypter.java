/*
 * Does the same two-mode encryption as the AES variant, but with RSA using a private key parsed
 * from the key string, and Base64-encoded output. ENTIRETY encrypts the JSON of the whole
 * parameter map. SINGLE follows dot-separated paths through nested maps and lists, replaces each
 * value it reaches in place, then returns the JSON of the changed map under "content".
 */
package com.valvalio.ecs.open.esbclient.encrypter;

import com.valvalio.ecs.open.esbclient.encrypt.RSAEncrypt;
import com.valvalio.ecs.open.esbclient.utils.RList;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * RSAEncrypter
 **/
public class RSAEncrypter implements Encrypter {

    /**
     * With NO, or SINGLE with an empty word list, encrypt returns an empty map.
     */
    private EncryptType encryptType;
    private String key;

    public RSAEncrypter(EncryptType encryptType, String key) {
        this.encryptType = encryptType;
        this.key = key;
    }

    @Override
    public Object encrypt(List<String> encryptParamWords, Map<String, Object> params) {
        Map<String, String> result = new HashMap<>(4);
        try {
            if (encryptType == EncryptType.ENTIRETY) {
                String content = JSON.toJSONString(params);
                result.put("content", getEncrypt(content));
            } else if (encryptType == EncryptType.SINGLE && RList.isNotEmpty(encryptParamWords)) {
                for (String word : encryptParamWords) {
                    String[] path = word.split("\\.");
                    encryptWord(path, 0, params);
                }
                result.put("content", JSON.toJSONString(params));
            }
        } catch (Exception e) {
            throw new RuntimeException("业务参数(content)加密失败！", e);
        }
        return result;
    }

    /**
     * Encodes content as UTF-8, encrypts it with the private key and returns the ciphertext as a
     * Base64 string.
     */
    private String getEncrypt(String content) throws Exception {
        byte[] byteResult = RSAEncrypt.encrypt(RSAEncrypt.loadPrivateKeyByStr(key),
                content.getBytes("UTF-8"));
        return new String(Base64.encodeBase64(byteResult), "UTF-8");
    }

    private void encryptWord(String[] path, int index, Map params) throws Exception {
        if (params == null) {
            return;
        }
        String paramKey = path[index];
        Object val = params.get(paramKey);
        // Index is advanced before the length check, so a path of n keys encrypts the value found
        // at the n-th key.
        index++;
        if (val == null) {
            //val为空无需加解密
            return;
        }
        if (path.length == index) {
            // Every value, strings included, is JSON-serialised first, so a String's surrounding
            // quotes are encrypted with it.
            params.put(paramKey, getEncrypt(JSON.toJSONString(val)));
        } else {
            if (val instanceof Map) {
                encryptWord(path, index, (Map) val);
            } else if (val instanceof List) {
                encryptWord(path, index, (List) val);
            } else {
                throw new RuntimeException("加解密失败，encryptParamWords 参数不符合要求，content/result非Json结构路径");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void encryptWord(String[] path, int index, List val) throws Exception {
        // The current index is reused for each element, so "items.id" encrypts the id field of
        // every map in the items list. A scalar element stops the walk with an exception.
        for (Object obj : val) {
            if (obj instanceof Map) {
                encryptWord(path, index, (Map) obj);
            } else if (obj instanceof List) {
                encryptWord(path, index, (List) obj);
            } else {
                throw new RuntimeException("加解密失败，encryptParamWords 参数不符合要求，content/result非Json结构路径");
            }
        }
    }

}
