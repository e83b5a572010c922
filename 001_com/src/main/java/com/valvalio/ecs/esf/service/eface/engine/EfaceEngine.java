/*
 * Pairs a writer engine that builds outgoing messages from data with a reader engine that turns
 * incoming messages into maps, each configured from a template given as a file path or as XML
 * text. Each template load also links the parsed template definition back to this engine.
 */
package com.valvalio.ecs.esf.service.eface.engine;

import java.util.Map;

/**
 * 转换引擎级别
 * 
 * 
 */
public class EfaceEngine {
	private XmlReaderEngine readerEngine;
	private XmlWriterEngine writerEngine;
	private String templateName;

	public EfaceEngine() {
		readerEngine = new XmlReaderEngine();
		writerEngine = new XmlWriterEngine();
	}

	/**
	 * The first argument is the send template for the writer, the second the receive template for
	 * the reader.
	 */
	public void createEngineByFile(String sendTmplFile, String recvTmplFile) {
		createWriterEngineByFile(sendTmplFile);
		createReaderEngineByFile(recvTmplFile);
	}

	public void createEngineByXml(String sendTmplXml, String recvTmplXml) {
		createWriterEngineByXml(sendTmplXml);
		createReaderEngineByXml(recvTmplXml);
	}

	/**
	 * Wraps the reader's result for path-style access; createObject returns the same result
	 * unwrapped.
	 */
	public EfaceMap createMap(String recvMsg) {
		return new EfaceMap((Map) readerEngine.createMap(recvMsg));
	}

	public String createMsg(Object dataObj) {
		Object input = dataObj;
		// An EfaceMap is replaced by its backing map before writing; other objects pass through as
		// they are.
		if (dataObj instanceof EfaceMap) {
			input = ((EfaceMap) dataObj).getMap();
		}
		return writerEngine.createMsg(input);
	}

	public Object createObject(String recvMsg) {
		return readerEngine.createMap(recvMsg);
	}

	public void createReaderEngineByFile(String templateFile) {
		readerEngine.parseTemplateFile(templateFile);
		readerEngine.getTemplateDefinition().setEfaceEngine(this);
	}

	public void createReaderEngineByXml(String templateXml) {
		readerEngine.parseTemplateXml(templateXml);
		readerEngine.getTemplateDefinition().setEfaceEngine(this);
	}

	public void createWriterEngineByFile(String templateFile) {
		writerEngine.parseTemplateFile(templateFile);
		writerEngine.getTemplateDefinition().setEfaceEngine(this);
	}

	public void createWriterEngineByXml(String templateXml) {
		writerEngine.parseTemplateXml(templateXml);
		writerEngine.getTemplateDefinition().setEfaceEngine(this);
	}

	public XmlReaderEngine getReaderEngine() {
		return readerEngine;
	}

	public XmlWriterEngine getWriterEngine() {
		return writerEngine;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplateName() {
		return templateName;
	}
}
