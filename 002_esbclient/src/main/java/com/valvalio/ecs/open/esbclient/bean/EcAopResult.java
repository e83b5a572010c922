/*
 * Holds the outcome of one call: a status code, the txid and apptx values, the raw response text,
 * an output object and any exception. isSucc combines the status and the exception into one flag.
 */
package com.valvalio.ecs.open.esbclient.bean;

public class EcAopResult {

    private int statusCode;

    private String txid;

    private String apptx;

    private String response;

    private Object out;

    private Exception exception;

    public EcAopResult() {
        super();
    }

    /**
     * Returns true only when no exception is set and statusCode is exactly 200. A new instance has
     * statusCode 0, so it reports failure until the status is set.
     */
    public boolean isSucc() {
        if (exception != null) {
            return false;
        }
        if (statusCode == 200) {
            return true;
        }
        return false;
    }

    public String getResponse() {
        return response;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * 设置返回结果
     *
     * @param response
     */
    public void setResponse(final String response) {
        this.response = response;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTxid(final String txid) {
        this.txid = txid;
    }

    public String getTxid() {
        return txid;
    }

    public Object getOut() {
        return out;
    }

    public void setOut(final Object out) {
        this.out = out;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getApptx() {
        return apptx;
    }

    public void setApptx(final String apptx) {
        this.apptx = apptx;
    }

}
