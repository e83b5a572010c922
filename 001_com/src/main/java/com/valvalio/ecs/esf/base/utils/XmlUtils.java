/*
 * Parses XML from a string, a stream or a classpath file into its root element with dom4j, and
 * writes a document in compact form. Each parse or write failure becomes the unchecked
 * EsfException.
 */
package com.valvalio.ecs.esf.base.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import com.valvalio.ecs.esf.base.exception.EsfException;

/**
 * XML工具类
 */
public class XmlUtils {
	public static Element getRootElement(String xml) {
		try {
			return DocumentHelper.parseText(xml).getRootElement();
		} catch (DocumentException e) {
			throw new EsfException(e);
		}
	}

	public static Element getRootElement(InputStream is) {
		try {
			return new SAXReader().read(is).getRootElement();
		} catch (DocumentException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * 从类路径读取XML文件
	 */
	public static Element getRootElementByFile(String classPathFileName) {
		InputStream is = ClazzUtils.loadResource(classPathFileName);
		try {
			return getRootElement(is);
		} finally {
			InOutUtils.closeQuietly(is);
		}
	}

	/**
	 * 紧凑格式输出XML
	 */
	public static String compactFormat(Document doc) {
		try {
			StringWriter out = new StringWriter();
			XMLWriter writer = new XMLWriter(out, OutputFormat.createCompactFormat());
			writer.write(doc);
			// flush pushes the writer's buffered output into the StringWriter before it is read.
			writer.flush();
			return out.toString();
		} catch (IOException e) {
			throw new EsfException(e);
		}
	}
}
