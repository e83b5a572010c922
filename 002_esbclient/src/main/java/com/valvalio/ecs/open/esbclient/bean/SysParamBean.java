/*
 * Holds the system-level parameters of one ESB request, each with a getter and setter. Format and
 * version start as json and 1.0, and the timestamp is taken when the bean is built.
 */
package com.valvalio.ecs.open.esbclient.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 开放平台ESB的系统级请求参数
 */
public class SysParamBean {

    private String appId;
    private String method;
    private String busiSerial;
    private String format = "json";
    private String version = "1.0";
    /**
     * Fixed at construction in the default time zone as yyyy-MM-dd HH:mm:ss; a reused bean keeps
     * this time unless setTimestamp is called.
     */
    private String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBusiSerial() {
        return busiSerial;
    }

    public void setBusiSerial(String busiSerial) {
        this.busiSerial = busiSerial;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
