/*
 * Pairs a writer engine, which turns a data map into an outgoing XML message, with a reader
 * engine, which turns a received XML message into a data map; each uses its own template.
 * Templates must be loaded through one of the create methods before createMap or createMsg is
 * used. The send template goes to the writer and the receive template goes to the reader.
 */
package com.ralsarex.ess.eface.engine;

import com.ralsarex.ess.eface.base.IBaseEngine;
import com.ralsarex.ess.eface.base.IEfaceMap;
import com.ralsarex.ess.eface.base.IEfaceMessage;
import com.ralsarex.ess.eface.ws.WebServiceMsg;

import java.util.Map;

/**
 * xml读引擎与写引擎的整合类
 *
 */
public class EfaceEngine implements IBaseEngine{
	
	/**
	 * 读引擎
	 */
	XmlReaderEngine readerEngine = new XmlReaderEngine();

	/**
	 * 写引擎
	 */
	XmlWriterEngine writerEngine = new XmlWriterEngine();
	
	public void createEngineByFile(String sendTmplFile, String recvTmplFile)
			throws Exception {
		createWriterEngineByFile(sendTmplFile);
		createReaderEngineByFile(recvTmplFile);

	}

	public void createEngineByXml(String sendTmplXml, String recvTmplXml)
			throws Exception {
		createWriterEngineByXml(sendTmplXml);
		createReaderEngineByXml(recvTmplXml);

	}

	
	@Override
	public IEfaceMap createMap(IEfaceMessage recvMsg) {
		// The message payload is cast to String, so a message carrying another type fails here;
		// the result map is wrapped as it is, not copied.
		Map ret = readerEngine.createMap((String) recvMsg.getMessage());
		return new EfaceMap(ret);
	}

	@Override
	public IEfaceMessage createMsg(IEfaceMap dataMap) {
		String createdMsg = writerEngine.createMsg(dataMap.getMap());
		WebServiceMsg msg = new WebServiceMsg();
		msg.setMessage(createdMsg);
		return msg;
	}

	public void createReaderEngineByFile(String templateFile) throws Exception {
		readerEngine.parseTemplateFile(templateFile);
	}

	public void createReaderEngineByXml(String templateXml) throws Exception {
		readerEngine.parseTemplateXml(templateXml);
	}

	public void createWriterEngineByFile(String templateFile) throws Exception {
		writerEngine.parseTemplateFile(templateFile);
	}

	public void createWriterEngineByXml(String templateXml) throws Exception {
		writerEngine.parseTemplateXml(templateXml);
	}

	@Override
	public void setPrettyXml(boolean prettyXml) {
		writerEngine.setPrettyXml(prettyXml);
	}

}
