/*
 * Runs the engine built from the IOrder templates on the sample order from EfaceEngineTest. Each
 * test breaks one rule, either by changing one input value before writing or by editing a valid
 * generated message before reading, and asserts the exact EfaceException message. Two tests call
 * FixedLengthChecker and ExtraInfoUtils directly.
 */
package com.valvalio.ecs.esf.service.eface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.checker.length.FixedLengthChecker;
import com.valvalio.ecs.esf.service.eface.engine.EfaceEngine;
import com.valvalio.ecs.esf.service.eface.engine.EngineFactory;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;
import com.valvalio.ecs.esf.service.eface.util.ExtraInfoUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Each checker family of the newer engine refuses a bad value with an EfaceException and its
 * message, and lets an absent optional value pass.
 */
public class EfaceCheckerTest {
	/**
	 * A new engine for each test instance, built from the IOrder templates.
	 */
	private final EfaceEngine engine = EngineFactory.getEngine(EfaceEngineTest.IOrder.class);

	/**
	 * A non-null map tests the write path through createMsg; otherwise the XML tests the read path
	 * through createMap. fail throws AssertionError, which the catch does not take, so an accepted
	 * value fails the test.
	 */
	private void refused(Map<String, Object> in, String xml, String msg) {
		try {
			if (in != null) {
				engine.createMsg(in);
			} else {
				engine.createMap(xml);
			}
			fail("accepted");
		} catch (EfaceException e) {
			assertEquals(msg, e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tooLong() {
		Map<String, Object> in = EfaceEngineTest.order();
		((List<Map<String, Object>>) in.get("item")).get(0).put("sku", "ABCDEFGHIJ");
		refused(in, null, "sku的值ABCDEFGHIJ超过最大字节长度8");
	}

	@Test
	public void notANumber() {
		Map<String, Object> in = EfaceEngineTest.order();
		in.put("qty", "abc");
		refused(in, null, "发送报文节点[qty]取[abc]类型不是Integer");
	}

	@Test
	public void outOfRange() {
		Map<String, Object> in = EfaceEngineTest.order();
		in.put("qty", "100");
		// 100 lies just above the allowed range of 1 to 99.
		refused(in, null, "qty取值 [100]不在取值范围 [1~99]内");
	}

	@Test
	public void absentOptionalFixedLength() {
		EfaceTag tag = new EfaceTag();
		tag.setTagName("code");
		FixedLengthChecker checker = new FixedLengthChecker();
		checker.setTag(tag);
		checker.setLength("F4");
		// check returns null, meaning no error, when the value is absent.
		assertNull(checker.check(null));
	}

	@Test
	public void validatorsSeparatedBySpace() {
		// Each space-separated class name is instantiated; the (x) part adds no object, so two
		// remain.
		List<Object> objects = ExtraInfoUtils.createObjects("java.util.ArrayList java.util.HashMap (x)");
		assertEquals(2, objects.size());
	}

	@Test
	public void requiredTagMissing() {
		String xml = engine.createMsg(EfaceEngineTest.order());
		// Dropping qty from a valid message leaves 0 nodes where exactly one is required.
		refused(null, xml.replace("<qty>5</qty>", ""), "接收报文节点qty只允许有一个，实际节点数量0个");
	}

	@Test
	public void tooManyRepeats() {
		String xml = engine.createMsg(EfaceEngineTest.order());
		// Three tel nodes put before qty go over the limit of 0 to 2.
		refused(null, xml.replace("<qty>", "<tel>1</tel><tel>2</tel><tel>3</tel><qty>"), "tel只能有0~2个节点，目前节点数3");
	}
}
