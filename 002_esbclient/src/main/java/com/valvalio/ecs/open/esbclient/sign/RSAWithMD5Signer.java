/*
 * Signs parameters by MD5-hashing their joined values and RSA-encrypting that digest with a
 * private key.
 */
package com.valvalio.ecs.open.esbclient.sign;

import com.valvalio.ecs.open.esbclient.encrypt.Md5Encrypt;
import com.valvalio.ecs.open.esbclient.encrypt.RBase64;
import com.valvalio.ecs.open.esbclient.encrypt.RSAEncrypt;

import java.util.Map;
import java.util.TreeMap;

/**
 * RSAWithMD5Signer <br>
 * <p>使用非对称签名算法 {@link SignAlgorithmType#RSAWithMD5} 生成签名信息
 **/
public class RSAWithMD5Signer implements SignAlgorithm {

    private TreeMap<String, String> treeMap;
    private String signSecurity;

    public RSAWithMD5Signer(TreeMap<String, String> treeMap, String signSecurity) {
        this.treeMap = treeMap;
        this.signSecurity = signSecurity;
    }

    @Override
    public String sign() throws Exception {
        StringBuilder signParam = new StringBuilder();
        // Only values are joined, trimmed and in key order. Keys are not part of the signed text,
        // so {a=1,b=2} signs "12".
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            signParam.append(entry.getValue().trim());
        }
        String source = Md5Encrypt.md5(signParam.toString());
        // The MD5 string is turned into bytes with the platform default charset before encryption,
        // and the ciphertext is returned Base64-encoded.
        byte[] cipherData = RSAEncrypt.encrypt(RSAEncrypt.loadPrivateKeyByStr(signSecurity), source.getBytes());
        return RBase64.encode(cipherData);
    }
    
}
