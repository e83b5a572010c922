/*
 * Writes the deal() map into XML with the IDeal templates under eface/r/, then reads it back and
 * checks each typed value. EfaceOldCheckerTest reuses IDeal and deal() as its valid starting
 * point. A second test builds an engine from inline templates to check how descriptions apply to
 * repeated values.
 */
package com.ralsarex.ess.eface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.ess.eface.base.IBaseEngine;
import com.ralsarex.ess.eface.base.IEfaceMap;
import com.ralsarex.ess.eface.base.TemplatePath;
import com.ralsarex.ess.eface.engine.EfaceEngine;
import com.ralsarex.ess.eface.engine.EfaceMap;
import com.ralsarex.ess.eface.util.EngineFactory;
import com.ralsarex.ess.eface.ws.WebServiceMsg;

import java.util.Arrays;

import org.junit.Test;

/**
 * Older engine: the Deal template pair written from an EfaceMap and read back.
 */
public class EfaceOldEngineTest {
	/**
	 * The annotation tells EngineFactory which template folder belongs to this interface, which
	 * has no methods of its own.
	 */
	@TemplatePath("eface/r/")
	public interface IDeal {
	}

	/**
	 * Dotted keys nest elements, and each put on "item[].sku" starts a new item, so item holds S1
	 * and then S2.
	 */
	public static IEfaceMap deal() {
		IEfaceMap in = new EfaceMap();
		in.put("head.code", "AB12");
		in.put("qty", "5");
		in.put("price", "12.5");
		in.put("day", "20240102");
		in.put("state", "open");
		in.put("item[].sku", "S1");
		in.put("item[].sku", "S2");
		in.put("body.inner.note", "n1");
		return in;
	}

	@Test
	public void roundTrip() throws Exception {
		IBaseEngine engine = EngineFactory.getEngine(IDeal.class);
		String xml = (String) engine.createMsg(deal()).getMessage();
		// channel WEB and state A appear in the XML although the map has no channel and its state
		// is "open". The templates supply and map these values on the way out.
		assertTrue(xml, xml.contains("<channel>WEB</channel>") && xml.contains("<state>A</state>")
				&& xml.contains("<![CDATA["));

		WebServiceMsg msg = new WebServiceMsg();
		msg.setMessage(xml);
		IEfaceMap out = engine.createMap(msg);
		assertEquals("AB12", out.get("head.code"));
		// The typed getters convert the read text back: "5" to Integer 5 and "12.5" to Double
		// 12.5.
		assertEquals(Integer.valueOf(5), out.getInt("qty"));
		assertEquals(Double.valueOf(12.5), out.getDouble("price"));
		assertEquals("20240102", new java.text.SimpleDateFormat("yyyyMMdd").format(out.getDate("day")));
		assertEquals("open", out.get("state"));
		// stateDesc and channel are not elements of their own; the read template derives them.
		assertEquals("Opened", out.get("stateDesc"));
		assertEquals("WEB", out.get("channel"));
		// Indexes start at 0, so item[1] is the second item, S2.
		assertEquals("S2", out.get("item[1].sku"));
		assertEquals("n1", out.get("body.inner.note"));
	}

	@Test
	public void describesEachRepeatedValue() throws Exception {
		EfaceEngine engine = new EfaceEngine();
		// The description attribute maps each repeated value separately, "1" to One and "2" to
		// Two, giving a list under bDesc.
		engine.createEngineByXml("<a><b/></a>", "<a><b constraint=\"*\" description=\"bDesc={1:One,2:Two}\"/></a>");
		WebServiceMsg msg = new WebServiceMsg();
		msg.setMessage("<a><b>1</b><b>2</b></a>");
		assertEquals(Arrays.asList("One", "Two"), engine.createMap(msg).get("bDesc"));
	}
}
