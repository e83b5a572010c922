/*
 * Builds the simulated reply for an input message. It takes head and body content from
 * EfaceConfig.rspRouting and splices the body into the head's "<SvcCont/>" placeholder. With no
 * body, the head alone is returned.
 */
package com.ralsarex.ess.eface.simulator;

import com.ralsarex.base.exception.AppException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class EfaceSimulator {

	private EfaceConfig config = new EfaceConfig();

	/**
	 * 获取模拟交易返回的报文内容。
	 * 
	 * @param xml
	 *            接口输入的报文内容
	 * @return给接口返回的报文内容
	 */
	@SuppressWarnings("rawtypes")
	public String call(String xml) throws Exception {

		Map rsp = config.rspRouting(xml);

		if(rsp==null){
			throw new AppException("模拟接口定义的返回报文为空");
		}
		
		String cont = (String) rsp.get("CONTENT");
		String head = (String) rsp.get("HEAD");
		
		// When no candidate matched, the map has no HEAD, so this check also rejects unmatched
		// messages.
		if(StringUtils.isEmpty(head)){
			throw new AppException("模拟接口定义的返回报文为空");
		}
		
		// 无包体
		if (StringUtils.isEmpty(cont)) {
			return head;
		}
		
		// Example: cont "<A/>" becomes a SvcCont element whose CDATA holds the XML declaration
		// followed by "<A/>".
		String svcCont = "<SvcCont><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + cont + "]]></SvcCont>";

		// Every "<SvcCont/>" in head is replaced. A head without one comes back unchanged and the
		// body is dropped.
		return StringUtils.replace(head, "<SvcCont/>", svcCont);
	}

}
