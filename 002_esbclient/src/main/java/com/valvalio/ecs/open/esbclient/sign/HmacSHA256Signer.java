/*
 * Produces an HMAC-SHA256 signature over the sorted parameters, keyed with the shared secret.
 */
package com.valvalio.ecs.open.esbclient.sign;

import com.valvalio.ecs.open.esbclient.encrypt.HmacSHA256Encrypt;

import java.util.Map;
import java.util.TreeMap;

/**
 * HmacSHA256Signer <br>
 * <p>使用对称签名算法 {@link SignAlgorithmType#HmacSHA256} 生成签名信息
 **/
public class HmacSHA256Signer implements SignAlgorithm {

    private TreeMap<String, String> treeMap;
    private String signSecurity;

    public HmacSHA256Signer(TreeMap<String, String> treeMap, String signSecurity) {
        this.treeMap = treeMap;
        this.signSecurity = signSecurity;
    }

    @Override
    public String sign() throws Exception {
        // Builds secret + key1 + value1 + ... + secret in key order, with values trimmed. Secret S
        // and {a=" 1",b="2"} give "Sa1b2S". Every value must be non-null.
        StringBuilder signParam = new StringBuilder();
        signParam.append(signSecurity);
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            signParam.append(entry.getKey()).append(entry.getValue().trim());
        }
        signParam.append(signSecurity);
        return HmacSHA256Encrypt.hmacSHA256(signParam.toString(), signSecurity);
    }
    
}
