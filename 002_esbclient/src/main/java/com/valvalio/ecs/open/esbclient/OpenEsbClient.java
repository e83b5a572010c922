/*
 * Builds, signs and posts one platform request per call and returns the HTTP outcome as an
 * EcAopResult. call turns the system bean into a key-sorted map and adds the business map as JSON
 * under "content". It may swap in encrypted content, then signs the map, stores the signature
 * under "sign" and hands the map to OpenHttpClient.execute. Encryption, signing and timeout
 * settings are instance state set by setters, so they apply to every later call.
 */
package com.valvalio.ecs.open.esbclient;

import com.valvalio.ecs.open.esbclient.bean.EcAopResult;
import com.valvalio.ecs.open.esbclient.bean.SysParamBean;
import com.valvalio.ecs.open.esbclient.decrypter.OpenEsbDecrypter;
import com.valvalio.ecs.open.esbclient.encrypter.EncryptAlgorithmType;
import com.valvalio.ecs.open.esbclient.encrypter.EncryptType;
import com.valvalio.ecs.open.esbclient.encrypter.OpenEsbEncrypter;
import com.valvalio.ecs.open.esbclient.sign.OpenEsbSigner;
import com.valvalio.ecs.open.esbclient.sign.SignAlgorithmType;
import com.valvalio.ecs.open.esbclient.utils.EcAopClientLogger;
import com.valvalio.ecs.open.esbclient.utils.ReqProcessor;
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Each call replaces paramAll, so getParamAll shows only the most recent call's parameters.
 * Each call signs and sends its own map, so concurrent calls on one instance do not mix them.
 */
public class OpenEsbClient {
    private String url;
    private SignAlgorithmType signAlgorithmType = SignAlgorithmType.HmacSHA256;
    private String signSecurity;
    /**
     * Key under which the request map carries the business JSON, and under which the encrypter's
     * result map returns the encrypted text.
     */
    public static final String BUSI_CONTENT_KEY = "content";
    /**
     * Key read from the decrypter's result map; a blank value leaves the raw response in place.
     */
    public static final String BUSI_RSP_KEY = "respEntirety";
    private OpenHttpClient httpClient = new OpenHttpClient();
    private ReqProcessor reqProcessor = new ReqProcessor();
    private TreeMap<String, String> paramAll = null;

    /**
     * NO turns off both request encryption and response decryption in call; any other value turns
     * on both.
     */
    private EncryptType encryptType = EncryptType.NO;
    private EncryptAlgorithmType encryptAlgorithmType = EncryptAlgorithmType.AES;

    /**
     * This list and the one below are passed unchanged to the encrypter and decrypter, and stay
     * null unless their setters are called.
     */
    private List encryptParamWords;
    private List decryptParamWords;

    /**
     * @param signSecurity 应用密钥
     */
    public OpenEsbClient(String url, String signSecurity) {
        this.url = url;
        this.signSecurity = signSecurity;
    }

    /**
     * @param signSecurity      签名使用密钥
     */
    public OpenEsbClient(String url, SignAlgorithmType signAlgorithmType, String signSecurity) {
        this.url = url;
        this.signAlgorithmType = signAlgorithmType;
        this.signSecurity = signSecurity;
    }

    public EcAopResult call(SysParamBean sysParamBean, Map<String, Object> busiParam) {
        EcAopResult ecAopResult = null;
        // The local map is what this call signs, sends and logs; the field is only a copy for
        // getParamAll. It is still null in the catch if building the map fails.
        TreeMap<String, String> paramAll = null;
        try {
            paramAll = this.paramAll = this.sysBean2TreeMap(sysParamBean);
            // 生成报文,翻译报文请求参数
            TreeMap<String, Object> content = new TreeMap<String, Object>(busiParam);
            // The plain JSON goes in first so it is still sent when encryption is off or the
            // encrypter returns blank content.
            paramAll.put("content", JSON.toJSONString(content));

            if (EncryptType.NO != this.encryptType) {
                Map<String, String> enResult = new OpenEsbEncrypter(
                        this.encryptType,
                        this.encryptAlgorithmType,
                        this.signSecurity)
                        .encrypt(encryptParamWords, content);
                String enContent = enResult.get(BUSI_CONTENT_KEY);
                if (StringUtils.isNotBlank(enContent)) {
                    paramAll.put(BUSI_CONTENT_KEY, enContent);
                }
            }


            // Signing comes after any encryption, so the signature covers the text actually sent;
            // "sign" is added afterwards and is not part of its own input.
            String signResult = new OpenEsbSigner(signAlgorithmType, signSecurity).sign(paramAll);
            paramAll.put("sign", signResult);
            // execute reports timeouts and other HTTP failures inside the result instead of
            // throwing, so the catch mostly sees failures from mapping, encrypting, signing or
            // decrypting.
            ecAopResult = httpClient.execute(url, paramAll);

            // A blank body is not decrypted, e.g. when execute caught an error other than a
            // timeout and left the response unset.
            if (EncryptType.NO != this.encryptType && StringUtils.isNotBlank(ecAopResult.getResponse())) {
                Map<String, String> dtResult = new OpenEsbDecrypter(
                        this.encryptType,
                        this.encryptAlgorithmType,
                        this.signSecurity)
                        .decrypt(decryptParamWords, ecAopResult.getResponse());

                String drResp = dtResult.get(BUSI_RSP_KEY);
                if (StringUtils.isNotBlank(drResp)) {
                    ecAopResult.setResponse(drResp);
                }
            }


            // 打印开放平台访问日志
            EcAopClientLogger.log(url, paramAll, ecAopResult);
            return ecAopResult;
        } catch (Exception e) {
            // ecAopResult is still null here unless the failure came after the HTTP call, such as
            // in the decrypter.
            EcAopClientLogger.log(url, paramAll, ecAopResult, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 将SysParamBean转换为系统级请求参数
     */
    private TreeMap<String, String> sysBean2TreeMap(SysParamBean sysParamBean) {
        // Every system field is put even when null; the HTTP layer sends null values as empty
        // strings.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("appId", sysParamBean.getAppId());
        treeMap.put("method", sysParamBean.getMethod());
        treeMap.put("busiSerial", sysParamBean.getBusiSerial());
        treeMap.put("format", sysParamBean.getFormat());
        treeMap.put("version", sysParamBean.getVersion());
        treeMap.put("timestamp", sysParamBean.getTimestamp());
        return treeMap;
    }


    /**
     * 设置 SignAlgorithmType 默认值为 SignAlgorithmType.HmacSHA256
     */
    public void setSignAlgorithmType(SignAlgorithmType signAlgorithmType) {
        this.signAlgorithmType = signAlgorithmType;
    }

    /**
     * 设置连接超时时间,单位毫秒
     */
    public void setConnectTimeoutMillis(int timeoutMillis) {
        this.httpClient.setConnectTimeoutMillis(timeoutMillis);
    }

    /**
     * 设置读取超时时间,单位毫秒
     */
    public void setReadTimeoutMillis(int timeoutMillis) {
        this.httpClient.setReadTimeoutMillis(timeoutMillis);
    }

    public TreeMap<String, String> getParamAll() {
        return paramAll;
    }

    public void setEncryptType(EncryptType encryptType) {
        this.encryptType = encryptType;
    }

    public void setEncryptAlgorithmType(EncryptAlgorithmType encryptAlgorithmType) {
        this.encryptAlgorithmType = encryptAlgorithmType;
    }

    public void setEncryptParamWords(List encryptParamWords) {
        this.encryptParamWords = encryptParamWords;
    }

    public void setDecryptParamWords(List decryptParamWords) {
        this.decryptParamWords = decryptParamWords;
    }
}
