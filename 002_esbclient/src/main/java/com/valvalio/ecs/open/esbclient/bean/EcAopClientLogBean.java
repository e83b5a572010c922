/*
 * Records one client call for logging: the URL, the request parameters, the result and any
 * client-side exception, rendered as JSON. The appId and method are copied out of the request map
 * when the object is built, so a later setRequest does not change them.
 */
package com.valvalio.ecs.open.esbclient.bean;

import com.alibaba.fastjson.JSON;

import java.util.TreeMap;

public class EcAopClientLogBean {
	private String url;
	private String appId;
	private String method;
	private TreeMap<String, String> request;
	private EcAopResult response;
	private Class<?> outClazz;
	private Exception clientErr;

	/**
	 * The request must not be null, because appId and method are read from its "appId" and
	 * "method" keys. A missing key leaves that field null.
	 */
	public EcAopClientLogBean(final String url,
			final TreeMap<String, String> request, final EcAopResult response) {
		super();
		setUrl(url);
		setAppId(request.get("appId"));
		setMethod(request.get("method"));
		this.request = request;
		this.response = response;
	}

	/**
	 * Works like the three-argument form, then attaches the exception raised during the call.
	 */
	public EcAopClientLogBean(final String url,
			final TreeMap<String, String> request,
			final EcAopResult response, final Exception clientErr) {
		this(url, request, response);
		this.clientErr = clientErr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(final String appId) {
		this.appId = appId;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(final String method) {
		this.method = method;
	}

	public Class<?> getOutClazz() {
		return outClazz;
	}

	public void setOutClazz(final Class<?> outClazz) {
		this.outClazz = outClazz;
	}

	public TreeMap<String, String> getRequest() {
		return request;
	}

	public void setRequest(final TreeMap<String, String> request) {
		this.request = request;
	}

	public EcAopResult getResponse() {
		return response;
	}

	public void setResponse(final EcAopResult response) {
		this.response = response;
	}

	public Exception getClientErr() {
		return clientErr;
	}

	public void setClientErr(final Exception clientErr) {
		this.clientErr = clientErr;
	}

	@Override
	public String toString() {
		// Serialises through fastjson's getters, so the nested result and the exception appear in
		// the output.
		return JSON.toJSONString(this);
	}
}
