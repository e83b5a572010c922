package com.ralsarex.base.util;

import com.ralsarex.base.exception.AppException;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.base.utils.InOutUtils;
import com.valvalio.ecs.esf.base.utils.MapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Helpers of the message engines: maps, XML parsing and formatting, classpath files.
 */
public class EfaceUtils {

	public static Map asMap(Object... keyValues) {
		return MapUtils.asMap(keyValues);
	}

	/**
	 * Bad XML throws AppException.
	 */
	public static Element getRootElement(String xml) {
		try {
			return DocumentHelper.parseText(xml).getRootElement();
		} catch (DocumentException e) {
			throw new AppException("XML解析失败", e);
		}
	}

	/**
	 * Reads an XML file from the classpath.
	 */
	public static Element getRootElementByFile(String classPathFileName) {
		InputStream is = ClazzUtils.loadResource(classPathFileName);
		try {
			return new SAXReader().read(is).getRootElement();
		} catch (DocumentException e) {
			throw new AppException(classPathFileName + "解析失败", e);
		} finally {
			InOutUtils.closeQuietly(is);
		}
	}

	/**
	 * Writes the document with its XML declaration, indented when pretty, else compact.
	 */
	public static String formatXml(Document doc, boolean pretty) {
		try {
			StringWriter out = new StringWriter();
			OutputFormat format = pretty ? OutputFormat.createPrettyPrint() : OutputFormat.createCompactFormat();
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(doc);
			writer.flush();
			return out.toString();
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Indents XML text; text that is not XML is returned as it is.
	 */
	public static String prettyFormat(String xml) {
		try {
			return formatXml(DocumentHelper.parseText(xml), true);
		} catch (Exception e) {
			return xml;
		}
	}

	public static String readFileToString(String classPathFileName) {
		return InOutUtils.readFileToString(classPathFileName);
	}
}
