/*
 * Sends one form-encoded POST per execute call through a pooled Apache Commons HttpClient and
 * packs the status code, the txid and apptx headers and the body into an EcAopResult. Failures do
 * not throw: a socket or connect timeout gets a synthetic JSON body with respCode and respDesc,
 * and any other exception is stored on the result with no response. Timeouts are set in the
 * constructor and changed later through setters acting on the shared client and pool parameters.
 */
package com.valvalio.ecs.open.esbclient;

import com.valvalio.ecs.open.esbclient.bean.EcAopResult;
import com.alibaba.fastjson.JSONObject;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenHttpClient {
    private static final Logger logger = LoggerFactory.getLogger(OpenHttpClient.class);
    /**
     * Field names of the synthetic JSON body built for timeouts.
     */
    private static final String PRD_RESP_CODE = "respCode";
    private static final String PRD_RESP_DESC = "respDesc";

    private static final String APPTX = "apptx";
    private static final String TXID = "txid";
    /**
     * Request parameter used as the tag on every log line and as the fallback apptx in the result.
     */
    private static final String OPENPRE_BUSISERIAL = "busiSerial";
    // 999998 OPENESB 请求ECS ConnectTimeout
    private static final String OPENPRE_RSP_CONNECTTIMEOUT_ERROR = "999998";

    // 999997 OPENESB 请求ECS SocketTimeout
    private static final String OPENPRE_RSP_SOCKETTIMEOUT_ERROR = "999997";

    /**
     * 连接管理
     **/
    private MultiThreadedHttpConnectionManager pool;
    /**
     * http client
     **/
    private HttpClient httpClient;
    /**
     * 读超时时间
     **/
    private int timeout = 10000;
    /**
     * 连接超时时间
     **/
    private int connectionTimeout = 10000;

    /**
     * The timeout fields, both 10000 ms, are read only here; later changes go through the setters.
     */
    public OpenHttpClient() {
        HttpClientParams clientPar = new HttpClientParams();
        // The read timeout is set on both the client parameters and the manager parameters. The
        // client parameter is the one a request uses; setReadTimeoutMillis changes both.
        clientPar.setParameter("http.socket.timeout", timeout);
        // Response cookies are ignored, so no session state carries over between calls on the
        // shared client.
        clientPar.setParameter("http.protocol.cookie-policy", "ignoreCookies");
        // Response headers are read as UTF-8, so an apptx header that is not ASCII comes back whole.
        clientPar.setParameter("http.protocol.element-charset", "UTF-8");

        HttpConnectionManagerParams mp = new HttpConnectionManagerParams();
        mp.setConnectionTimeout(connectionTimeout);
        mp.setSoTimeout(timeout);

        // The multi-threaded manager lets several threads call execute on one instance, each with
        // its own pooled connection.
        pool = new MultiThreadedHttpConnectionManager();
        pool.setParams(mp);
        this.httpClient = new HttpClient(clientPar, pool);
    }


    public void shutdown() {
        pool.shutdown();
    }

    public EcAopResult execute(String url, Map<String, String> values) {
        PostMethod method = null;
        String apptx = values.get(OPENPRE_BUSISERIAL);
        EcAopResult ecAopResult = new EcAopResult();
        // Stays 500 unless executeMethod returns, so a result from any exception path carries 500.
        int statusCode = 500;
        try {
            method = new PostMethod(url);
            // Form parameter values, including non-ASCII text, are encoded as UTF-8.
            method.getParams().setContentCharset("UTF-8");
            this.fulfillParamsters(method, values);
            long beginTime = System.currentTimeMillis();
            logger.info("OpenHttpClient_txid:{} ,content get begin url:{}, ", apptx, url);
            statusCode = this.httpClient.executeMethod(method);
            double costs = System.currentTimeMillis() - beginTime;

            ecAopResult.setStatusCode(statusCode);
            Header headerTxid = method.getResponseHeader(TXID);
            Header headerApptx = method.getResponseHeader(APPTX);
            ecAopResult.setTxid(Objects.nonNull(headerTxid) ? headerTxid.getValue() : null);
            // A missing apptx header falls back to the request's busiSerial; a missing txid stays
            // null.
            ecAopResult.setApptx(Objects.nonNull(headerApptx) ? headerApptx.getValue() : values.get(OPENPRE_BUSISERIAL));

            String res = method.getResponseBodyAsString();
            logger.info("OpenHttpClient_txid:{},content get resp res:{} ", apptx, res);
            ecAopResult.setResponse(res);

            if (statusCode != 200) {
                logger.info("OpenHttpClient_txid:{},url:{} returned statusCode:{},", apptx, url, statusCode);
            } else {
                logger.info("OpenHttpClient_txid:{},content get successful {}, costs {} milliseconds,", apptx, url, costs);
                // Newlines are removed only in the logged copy; the stored response keeps them.
                logger.info("OpenHttpClient_txid:{},Response body is:{}", apptx, res.replaceAll("\\n", ""));
            }

        } catch (SocketTimeoutException ste) {
            logger.error("OpenHttpClient_txid:" + apptx, ste);
            ecAopResult.setStatusCode(statusCode);
            ecAopResult.setApptx(values.get(OPENPRE_BUSISERIAL));
            ecAopResult.setException(ste);
            // 伪造一个 返回,返回码为 999997 ,返回描述:Request ESB SocketTimeout
            JSONObject resultJson = new JSONObject();
            resultJson.put(PRD_RESP_CODE, OPENPRE_RSP_SOCKETTIMEOUT_ERROR);
            resultJson.put(PRD_RESP_DESC, "Request ESB SocketTimeout");
            // Example: a read timeout yields status 500 and a body whose respCode is 999997 and
            // respDesc is Request ESB SocketTimeout.
            ecAopResult.setResponse(resultJson.toJSONString());
        } catch (ConnectTimeoutException cte) {
            logger.error("OpenHttpClient_txid:" + apptx, cte);
            ecAopResult.setStatusCode(statusCode);
            ecAopResult.setApptx(values.get(OPENPRE_BUSISERIAL));
            ecAopResult.setException(cte);
            // 伪造一个 返回,返回码为 999998 ,返回描述:Request ESB ConnectTimeout
            JSONObject resultJson = new JSONObject();
            resultJson.put(PRD_RESP_CODE, OPENPRE_RSP_CONNECTTIMEOUT_ERROR);
            resultJson.put(PRD_RESP_DESC, "Request ESB ConnectTimeout");
            ecAopResult.setResponse(resultJson.toJSONString());

        } catch (Exception e) {
            // Other failures, such as an unknown host, leave the response null, which the caller
            // treats as blank and does not decrypt.
            logger.error("OpenHttpClient_txid:" + apptx, e);
            ecAopResult.setStatusCode(statusCode);
            ecAopResult.setApptx(values.get(OPENPRE_BUSISERIAL));
            ecAopResult.setException(e);
        } finally {
            if (method != null) {
                // Runs on every path so the connection goes back to the pool; without it pooled
                // connections would stay taken.
                method.releaseConnection();
            }
        }
        return ecAopResult;
    }

    private void fulfillParamsters(PostMethod method, Map<String, String> values) {
        // Logs the whole parameter map, signature included, at info level.
        logger.info("OpenHttpClient_fulfillParamsters_txid:{},Request body is: {}", values.get(OPENPRE_BUSISERIAL), values);

        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Each entry becomes a form field in the map's iteration order; a null value is sent
            // as an empty string rather than skipped.
            method.addParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
    }

    public void setTimeoutMillis(int timeoutMillis) {
        // Only the client-level read timeout changes here; the pool's socket timeout keeps its
        // earlier value.
        this.httpClient.getParams().setParameter("http.socket.timeout", timeoutMillis);
    }

    public void setConnectTimeoutMillis(int timeoutMillis) {
        // Changes the connect timeout on the pool shared by every connection of this client.
        this.httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(timeoutMillis);
    }

    /**
     * This changes the client-level and the pool-wide socket timeout, which are shared by every
     * connection of this client.
     */
    public void setReadTimeoutMillis(int timeoutMillis) {
        this.httpClient.getParams().setParameter("http.socket.timeout", timeoutMillis);
        this.httpClient.getHttpConnectionManager().getParams().setSoTimeout(timeoutMillis);
    }

}
