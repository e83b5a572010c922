/*
 * Builds engines through EngineFactory from annotated marker interfaces: IOrder writes and reads
 * Maps, and IOrderB writes and reads OrderBean objects. Each round trip writes a message and reads
 * it back, checking type conversion, constants the templates add, value translation, CDATA and
 * dotted paths into nested and repeated nodes. The last test builds an engine from inline writer
 * XML to show that a null list element writes nothing.
 */
package com.valvalio.ecs.esf.service.eface;

import static com.valvalio.ecs.esf.base.utils.MapUtils.asMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.ecs.esf.service.eface.base.TemplatePath;
import com.valvalio.ecs.esf.service.eface.engine.EfaceEngine;
import com.valvalio.ecs.esf.service.eface.engine.EfaceMap;
import com.valvalio.ecs.esf.service.eface.engine.EngineFactory;
import com.valvalio.ecs.esf.service.eface.testbean.Addr;
import com.valvalio.ecs.esf.service.eface.testbean.Head;
import com.valvalio.ecs.esf.service.eface.testbean.Item;
import com.valvalio.ecs.esf.service.eface.testbean.OrderBean;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * Newer engine: template pair loaded through @TemplatePath, message written from a Map or a bean
 * and read back.
 */
public class EfaceEngineTest {
	@TemplatePath("eface/v")
	public interface IOrder {
	}

	/**
	 * Its engine is the one that maps OrderBean, as beanRoundTrip shows.
	 */
	@TemplatePath("eface/v/")
	public interface IOrderB {
	}

	/**
	 * Also used by EfaceCheckerTest, which changes its copy; every value is text and reading
	 * converts them, for example total 9000000000 to a Long, since it is above the int range, and
	 * price to the Double 12.5.
	 */
	public static Map<String, Object> order() {
		return asMap("head", asMap("code", "AB12"), "qty", "5", "total", "9000000000", "price", "12.5",
				"day", "20240102", "state", "closed", "memo", "hello", "addr", asMap("city", "Rome"),
				"geo", asMap("street", "Corso"),
				"item", Arrays.asList(asMap("sku", "S1", "num", "1"), asMap("sku", "S2", "num", "2")),
				"body", asMap("inner", asMap("note", "n1")));
	}

	@Test
	public void mapRoundTrip() {
		EfaceEngine engine = EngineFactory.getEngine(IOrder.class);
		String xml = engine.createMsg(order());
		// Writing adds channel WEB and ver 1.0, which are not in the input, turns state closed
		// into B and puts at least one value in CDATA.
		assertTrue(xml, xml.contains("<channel>WEB</channel>") && xml.contains("<state>B</state>")
				&& xml.contains("<ver>1.0</ver>") && xml.contains("<![CDATA["));

		// Reading turns B back into closed and adds stateDesc Closed; repeated nodes are reached
		// by index, for example item[1] for the second item.
		EfaceMap out = engine.createMap(xml);
		assertEquals("AB12", out.get("head.code"));
		assertEquals("1.0", out.get("head.ver"));
		assertEquals(5, out.get("qty"));
		assertEquals(9000000000L, out.get("total"));
		assertEquals(12.5, out.get("price"));
		assertEquals("20240102", new SimpleDateFormat("yyyyMMdd").format(out.getDate("day")));
		assertEquals("closed", out.get("state"));
		assertEquals("Closed", out.get("stateDesc"));
		assertEquals("WEB", out.get("channel"));
		assertEquals("S2", out.get("item[1].sku"));
		assertEquals(2, out.get("item[1].num"));
		assertEquals("hello", out.get("memo"));
		assertEquals("Rome", out.get("addr.city"));
		assertEquals("Corso", out.get("geo.street"));
		assertEquals("n1", out.get("body.inner.note"));
	}

	@Test
	public void beanRoundTrip() throws Exception {
		OrderBean in = new OrderBean();
		in.setHead(new Head());
		in.getHead().setCode("CD34");
		in.setQty(7);
		in.setTotal(5L);
		in.setPrice(1.5);
		in.setDay(new SimpleDateFormat("yyyyMMdd").parse("20231231"));
		Item item = new Item();
		item.setSku("S9");
		item.setNum(3);
		in.setItems(Arrays.asList(item));
		in.setMemo("m");
		in.setAddr(new Addr());
		in.getAddr().setCity("Oslo");

		EfaceEngine engine = EngineFactory.getEngine(IOrderB.class);
		String xml = engine.createMsg(in);
		// memo is written nested inside ext, and day is written as yyyyMMdd text.
		assertTrue(xml, xml.contains("<ext><memo>m</memo></ext>") && xml.contains("<day>20231231</day>"));

		// createObject returns an OrderBean in which the head's ver is filled with 1.0 although
		// the input never set it.
		OrderBean out = (OrderBean) engine.createObject(xml);
		assertEquals("CD34", out.getHead().getCode());
		assertEquals("1.0", out.getHead().getVer());
		assertEquals(Integer.valueOf(7), out.getQty());
		assertEquals(Long.valueOf(5), out.getTotal());
		assertEquals(Double.valueOf(1.5), out.getPrice());
		// Equal because the parsed day has no time of day and yyyyMMdd keeps all of it.
		assertEquals(in.getDay(), out.getDay());
		assertEquals("S9", out.getItems().get(0).getSku());
		assertEquals(Integer.valueOf(3), out.getItems().get(0).getNum());
		assertEquals("m", out.getMemo());
		assertEquals("Oslo", out.getAddr().getCity());
	}

	@Test
	public void nullItemOfOptionalMappedOutWritesNothing() {
		EfaceEngine engine = new EfaceEngine();
		// _flagstart with mappedName grp repeats x for each element of the grp list.
		engine.createWriterEngineByXml("<r><_flagstart class=\"java.util.HashMap\" mappedName=\"grp\"/>"
				+ "<x mappedOut=\"true\" constraint=\"*\"><v/></x><_flagend/></r>");
		String xml = engine.createMsg(asMap("grp", Arrays.asList(asMap("v", "1"), null)));
		// The null second element adds no x, so only the first one is written.
		assertTrue(xml, xml.endsWith("<r><x><v>1</v></x></r>"));
	}
}
