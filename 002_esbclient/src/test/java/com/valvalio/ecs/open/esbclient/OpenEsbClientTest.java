/*
 * Runs OpenEsbClient over HTTP. Four tests start an EsbGateway on a free local port with the
 * client's key, sign type, encryption mode and algorithm, call it with fixed parameters and check
 * the EcAopResult; the other two aim the client at ports with no gateway to check that a refused
 * connection and a read timeout come back inside the result.
 */
package com.valvalio.ecs.open.esbclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valvalio.ecs.open.esbclient.bean.EcAopResult;
import com.valvalio.ecs.open.esbclient.bean.SysParamBean;
import com.valvalio.ecs.open.esbclient.encrypter.EncryptAlgorithmType;
import com.valvalio.ecs.open.esbclient.encrypter.EncryptType;
import com.valvalio.ecs.open.esbclient.sign.SignAlgorithmType;
import com.valvalio.stubs.esbgateway.EsbGateway;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;

/**
 * OpenEsbClient against the gateway stand-in (stubs/esb-gateway), started on a free port.
 */
public class OpenEsbClientTest {

    private static final String SECRET = "SHA_test_secret";
    private EsbGateway gateway;

    /**
     * Runs after every test; gateway stays null in the two tests that start none.
     */
    @After
    public void stopGateway() {
        if (gateway != null) {
            gateway.stop();
        }
    }

    /**
     * Port 0 lets the system choose a free port, read back by getPort; the same paths are
     * decrypted from the request and encrypted in the answer.
     */
    private String startGateway(String key, String signType, String encryptType, String algorithm, String paths) throws Exception {
        gateway = new EsbGateway(0, key, signType, encryptType, algorithm, paths, paths);
        gateway.start();
        return "http://127.0.0.1:" + gateway.getPort() + "/oppf";
    }

    private static SysParamBean sysParam() {
        SysParamBean bean = new SysParamBean();
        bean.setAppId("000000");
        bean.setMethod("com.aop.method.test");
        bean.setBusiSerial("serial-001");
        return bean;
    }

    /**
     * Parsed anew on each call, so asserts compare against a separate object; the nested user map
     * gives SINGLE mode a two-level path.
     */
    private static JSONObject busiParam() {
        return JSON.parseObject("{\"userId\":\"18600000000\",\"user\":{\"name\":\"张三\",\"city\":\"北京\"}}");
    }

    @Test
    public void hmacSha256WithAesEntirety() throws Exception {
        OpenEsbClient client = new OpenEsbClient(startGateway(SECRET, "HmacSHA256", "ENTIRETY", "AES", null),
                SignAlgorithmType.HmacSHA256, SECRET);
        client.setEncryptType(EncryptType.ENTIRETY);
        EcAopResult result = client.call(sysParam(), busiParam());

        assertEquals(200, result.getStatusCode());
        assertNotNull(result.getTxid());
        assertEquals("serial-001", result.getApptx());
        assertFalse(client.getParamAll().get("content").contains("userId"));
        JSONObject rsp = JSON.parseObject(result.getResponse());
        assertEquals("00000", rsp.getString("respCode"));
        assertEquals(busiParam(), rsp.getJSONObject("result"));
    }

    @Test
    public void rsaWithMd5WithRsaSingle() throws Exception {
        // With a 1024-bit key, RSA runs in 117-byte plain and 128-byte cipher blocks; the gateway
        // holds only the public key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String privateKey = "RSA_" + Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        OpenEsbClient client = new OpenEsbClient(startGateway(publicKey, "RSAWithMD5", "SINGLE", "RSA", "user.name,userId"),
                SignAlgorithmType.RSAWithMD5, privateKey);
        client.setEncryptType(EncryptType.SINGLE);
        client.setEncryptAlgorithmType(EncryptAlgorithmType.RSA);
        // Only these two paths are encrypted, so the phone number must not appear in the sent
        // content; the gateway re-encrypts the same paths in its answer.
        client.setEncryptParamWords(Arrays.asList("user.name", "userId"));
        client.setDecryptParamWords(Arrays.asList("user.name", "userId"));
        EcAopResult result = client.call(sysParam(), busiParam());

        assertFalse(client.getParamAll().get("content").contains("18600000000"));
        JSONObject rsp = JSON.parseObject(result.getResponse());
        assertEquals("00000", rsp.getString("respCode"));
        assertEquals(busiParam(), rsp.getJSONObject("result"));
    }

    @Test
    public void apptxHeaderKeepsAChineseSerial() throws Exception {
        OpenEsbClient client = new OpenEsbClient(startGateway(SECRET, "HmacSHA256", "NO", "AES", null), SECRET);
        SysParamBean sysParam = sysParam();
        sysParam.setBusiSerial("流水号-001");
        EcAopResult result = client.call(sysParam, busiParam());

        assertEquals("流水号-001", result.getApptx());
    }

    @Test
    public void wrongSecretIsRefused() throws Exception {
        // The HMAC cannot match, and the gateway checks the sign before decrypting, so the code is
        // 10001 rather than 99999 and result is absent.
        OpenEsbClient client = new OpenEsbClient(startGateway(SECRET, "HmacSHA256", "ENTIRETY", "AES", null),
                SignAlgorithmType.HmacSHA256, "SHA_wrong_secret");
        client.setEncryptType(EncryptType.ENTIRETY);
        EcAopResult result = client.call(sysParam(), busiParam());

        JSONObject rsp = JSON.parseObject(result.getResponse());
        assertEquals("10001", rsp.getString("respCode"));
        assertNull(rsp.get("result"));
    }

    @Test
    public void closedPortGivesResultWithException() throws Exception {
        int port;
        // Binding port 0 and closing at once leaves a free port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        OpenEsbClient client = new OpenEsbClient("http://127.0.0.1:" + port + "/oppf", SECRET);
        EcAopResult result = client.call(sysParam(), busiParam());

        assertNotNull(result.getException());
        assertFalse(result.isSucc());
    }

    @Test(timeout = 5000)
    public void readTimeoutSetOnTheClientIsApplied() throws Exception {
        // Bound but never accepting, the socket lets the connection wait in its backlog with no
        // reply, so only the 500 ms read timeout ends the call; the 5000 ms test timeout catches
        // it being ignored.
        try (ServerSocket silent = new ServerSocket(0)) {
            OpenEsbClient client = new OpenEsbClient("http://127.0.0.1:" + silent.getLocalPort() + "/oppf", SECRET);
            client.setReadTimeoutMillis(500);
            EcAopResult result = client.call(sysParam(), busiParam());

            assertEquals("999997", JSON.parseObject(result.getResponse()).getString("respCode"));
        }
    }
}
