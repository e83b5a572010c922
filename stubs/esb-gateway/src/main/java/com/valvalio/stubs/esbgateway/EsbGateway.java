package com.valvalio.stubs.esbgateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the open-platform gateway (HTTP form POST) that 002_esbclient's OpenEsbClient calls.
 * Written from the client's code only: it checks the sign as the client computes it (HmacSHA256 with
 * the app secret, or RSAWithMD5 checked with the RSA public key), decrypts the content (AES with the
 * secret, or RSA with the public key; ENTIRETY or the SINGLE paths), and answers
 * {"respCode":"00000","respDesc":"success","result":<the business content it received>} with the
 * result encrypted back the same way, and the headers txid and apptx. A sign that doesn't check gets
 * respCode 10001; any other failure gets 99999.
 *
 * Start: EsbGateway port secret|publicKey [HmacSHA256|RSAWithMD5] [NO|SINGLE|ENTIRETY] [AES|RSA]
 * [decryptPaths] [encryptPaths] (paths comma-separated, e.g. user.name). It listens on 127.0.0.1.
 */
public class EsbGateway {

    private final HttpServer server;
    private final String secret;
    private final String signType;
    private final String encryptType;
    private final String algorithm;
    private final List<String> decryptPaths;
    private final List<String> encryptPaths;
    private RSAPublicKey publicKey;

    public EsbGateway(int port, String secret, String signType, String encryptType, String algorithm,
            String decryptPaths, String encryptPaths) throws Exception {
        this.secret = secret;
        this.signType = signType;
        this.encryptType = encryptType;
        this.algorithm = algorithm;
        this.decryptPaths = paths(decryptPaths);
        this.encryptPaths = paths(encryptPaths);
        if ("RSAWithMD5".equals(signType) || ("RSA".equals(algorithm) && !"NO".equals(encryptType))) {
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(secret)));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: EsbGateway port secret|publicKey [HmacSHA256|RSAWithMD5] [NO|SINGLE|ENTIRETY] [AES|RSA] [decryptPaths] [encryptPaths]");
            System.exit(2);
        }
        EsbGateway gateway = new EsbGateway(Integer.parseInt(args[0]), args[1], arg(args, 2, "HmacSHA256"),
                arg(args, 3, "NO"), arg(args, 4, "AES"), arg(args, 5, null), arg(args, 6, null));
        gateway.start();
        System.out.println("esb-gateway listening on http://127.0.0.1:" + gateway.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        JSONObject rsp = new JSONObject(true);
        try {
            if (!checkSign(form)) {
                rsp.put("respCode", "10001");
                rsp.put("respDesc", "sign check failed");
            } else {
                Object content = decryptContent(form.get("content"));
                rsp.put("respCode", "00000");
                rsp.put("respDesc", "success");
                rsp.put("result", encryptResult(content));
            }
        } catch (Exception e) {
            rsp.put("respCode", "99999");
            rsp.put("respDesc", String.valueOf(e));
        }
        byte[] body = rsp.toJSONString().getBytes(StandardCharsets.UTF_8);
        String busiSerial = form.get("busiSerial") == null ? "" : form.get("busiSerial");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.getResponseHeaders().set("txid", UUID.randomUUID().toString().replace("-", ""));
        // header bytes go out as Latin-1 chars: carry the serial's UTF-8 bytes
        exchange.getResponseHeaders().set("apptx",
                new String(busiSerial.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The sign covers every other field, in name order, values trimmed. */
    private boolean checkSign(Map<String, String> form) throws Exception {
        String sign = form.get("sign");
        TreeMap<String, String> fields = new TreeMap<String, String>(form);
        fields.remove("sign");
        if (sign == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        if ("RSAWithMD5".equals(signType)) {
            for (String value : fields.values()) {
                sb.append(value.trim());
            }
            try {
                byte[] signed = rsa(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(sign));
                return hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)))
                        .equals(new String(signed, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return false;
            }
        }
        sb.append(secret);
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue().trim());
        }
        sb.append(secret);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))).equals(sign);
    }

    private Object decryptContent(String content) throws Exception {
        if ("ENTIRETY".equals(encryptType)) {
            return JSON.parse(decrypt(content));
        }
        Object parsed = JSON.parse(content);
        if ("SINGLE".equals(encryptType)) {
            // the client encrypts RSA values as JSON text, AES string values as they are
            for (String path : decryptPaths) {
                walk(parsed, path.split("\\."), 0, value -> {
                    String plain = decrypt(value.toString());
                    return "RSA".equals(algorithm) ? JSON.parse(plain) : plain;
                });
            }
        }
        return parsed;
    }

    private Object encryptResult(Object content) throws Exception {
        if ("ENTIRETY".equals(encryptType)) {
            return encrypt(JSON.toJSONString(content));
        }
        if ("SINGLE".equals(encryptType)) {
            for (String path : encryptPaths) {
                walk(content, path.split("\\."), 0,
                        value -> encrypt(value instanceof String ? (String) value : JSON.toJSONString(value)));
            }
        }
        return content;
    }

    private interface Crypt {
        Object apply(Object value) throws Exception;
    }

    /** Replaces the value at the end of the path, through maps and lists; absent levels are skipped. */
    @SuppressWarnings("unchecked")
    private void walk(Object node, String[] path, int index, Crypt crypt) throws Exception {
        if (node instanceof List) {
            for (Object item : (List<Object>) node) {
                walk(item, path, index, crypt);
            }
        } else if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            Object value = map.get(path[index]);
            if (value == null) {
                return;
            }
            if (index == path.length - 1) {
                map.put(path[index], crypt.apply(value));
            } else {
                walk(value, path, index + 1, crypt);
            }
        }
    }

    private String encrypt(String plain) throws Exception {
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        byte[] cipher = "RSA".equals(algorithm) ? rsa(Cipher.ENCRYPT_MODE, data) : aes(Cipher.ENCRYPT_MODE).doFinal(data);
        return Base64.getEncoder().encodeToString(cipher);
    }

    private String decrypt(String text) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(text);
        byte[] plain = "RSA".equals(algorithm) ? rsa(Cipher.DECRYPT_MODE, data) : aes(Cipher.DECRYPT_MODE).doFinal(data);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** AES-128 keyed with the MD5 digest of the app secret, as the client does. */
    private Cipher aes(int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /** RSA/ECB/PKCS1Padding with the public key, block by block. */
    private byte[] rsa(int mode, byte[] data) throws Exception {
        int keyBytes = publicKey.getModulus().bitLength() / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, (Key) publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new TreeMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static List<String> paths(String paths) {
        return paths == null || paths.trim().isEmpty() ? Collections.<String>emptyList() : Arrays.asList(paths.split(","));
    }

    private static String arg(String[] args, int index, String def) {
        return args.length > index ? args[index] : def;
    }
}
