/*
 * Bean for the head element: callers set code, and ver is filled in when a message is read.
 */
package com.valvalio.ecs.esf.service.eface.testbean;

public class Head {
	private String code;
	private String ver;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getVer() { return ver; }
	public void setVer(String ver) { this.ver = ver; }
}
