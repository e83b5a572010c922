/*
 * Holds one route read from the database: an activity code, a staff id and its candidate XML list.
 * EfaceConfig caches that list under buildTmplKey.
 */
package com.ralsarex.ess.eface.simulator;

import java.io.Serializable;
import java.util.List;

public class EfaceRoute implements Serializable {

	private static final long serialVersionUID = 6336583589280808585L;

	private String activityCode = null;

	private String staffId = null;

	private List<EfaceXml> xmls = null;

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public List<EfaceXml> getXmls() {
		return xmls;
	}

	public void setXmls(List<EfaceXml> xmls) {
		this.xmls = xmls;
	}

	/**
	 * For example, activityCode "A01" and staffId "S9" give "A01-S9", the same shape EfaceConfig
	 * builds from the caller's staff id.
	 */
	public String buildTmplKey() {
		return activityCode + "-" + staffId;
	}
}
