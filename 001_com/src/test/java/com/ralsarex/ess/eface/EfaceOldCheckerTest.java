/*
 * Feeds the older eface engine bad values and checks each TagException message. refused() takes an
 * engine built from the IDeal templates of EfaceOldEngineTest. When in is null, it reads an XML
 * string with createMap; otherwise it writes the map with createMsg. Outbound tests start from a
 * valid deal() map and change one value. Inbound tests edit the text of validXml(), the message
 * the engine writes for deal().
 */
package com.ralsarex.ess.eface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralsarex.ess.eface.base.IBaseEngine;
import com.ralsarex.ess.eface.base.IEfaceMap;
import com.ralsarex.ess.eface.engine.EfaceEngine;
import com.ralsarex.ess.eface.engine.EfaceMap;
import com.ralsarex.ess.eface.tag.TagException;
import com.ralsarex.ess.eface.util.EngineFactory;
import com.ralsarex.ess.eface.ws.WebServiceMsg;

import java.util.Map;

import org.junit.Test;

/**
 * Each checker family of the older engine refuses a bad value with a TagException and its message.
 */
public class EfaceOldCheckerTest {
	/**
	 * in selects the write path; xml is used only when in is null.
	 */
	private void refused(IEfaceMap in, String xml, String msg) throws Exception {
		IBaseEngine engine = EngineFactory.getEngine(EfaceOldEngineTest.IDeal.class);
		try {
			if (in != null) {
				engine.createMsg(in);
			} else {
				WebServiceMsg m = new WebServiceMsg();
				m.setMessage(xml);
				engine.createMap(m);
			}
			// fail throws an AssertionError, which is not a TagException, so an accepted value
			// fails the test.
			fail("accepted");
		} catch (TagException e) {
			assertEquals(msg, e.getMessage());
		}
	}

	private String validXml() throws Exception {
		return (String) EngineFactory.getEngine(EfaceOldEngineTest.IDeal.class).createMsg(EfaceOldEngineTest.deal()).getMessage();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tooLong() throws Exception {
		IEfaceMap in = EfaceOldEngineTest.deal();
		((Map<String, Object>) in.getList("item").get(0)).put("sku", "ABCDEFGHIJ");
		refused(in, null, "sku的值ABCDEFGHIJ超过最大字节长度8");
	}

	@Test
	public void notANumber() throws Exception {
		IEfaceMap in = EfaceOldEngineTest.deal();
		in.getMap().put("qty", "abc");
		refused(in, null, "发送报文节点[qty]取[abc]类型不是Integer");
	}

	@Test
	public void outOfRange() throws Exception {
		IEfaceMap in = EfaceOldEngineTest.deal();
		// 100 lies just above the range 1~99 named in the expected message.
		in.getMap().put("qty", "100");
		refused(in, null, "qty取值 [100]不在取值范围 [1~99]内");
	}

	@Test
	public void requiredTagMissing() throws Exception {
		// Deleting the element leaves 0 nodes where exactly one is required.
		refused(null, validXml().replace("<qty>5</qty>", ""), "接收报文节点qty只允许有一个，实际节点数量0个");
		refused(null, validXml().replace("<price>12.5</price>", ""), "接收报文节点price只允许有一个，实际节点数量0个");
	}

	@Test
	public void badLengthDefinition() throws Exception {
		try {
			// createEngineByXml takes two template strings. Here "V" has no number after it,
			// unlike the accepted "V3" further down.
			new EfaceEngine().createEngineByXml("<a><b length=\"V\"/></a>", "<a><b/></a>");
			fail("accepted");
		} catch (TagException e) {
			assertEquals("b length属性 V格式不正确", e.getMessage());
		}
	}

	@Test
	public void mappedOutUnderPlainParent() throws Exception {
		// mappedOut on b, directly under the root, is accepted. On c it is refused, because c's
		// parent b does not set mappedOut.
		new EfaceEngine().createEngineByXml("<a><b mappedOut=\"true\"><c/></b></a>", "<a><b/></a>");
		try {
			new EfaceEngine().createEngineByXml("<a><b><c mappedOut=\"true\"><d/></c></b></a>", "<a><b/></a>");
			fail("accepted");
		} catch (TagException e) {
			assertEquals("b节点的属性mappedOut必须设置为true", e.getMessage());
		}
	}

	@Test
	public void truncatedListCutEachValue() throws Exception {
		EfaceEngine engine = new EfaceEngine();
		// constraint "*" allows repeats, and length V3 with truncated set cuts each value to 3
		// characters: "abcdef" becomes "abc" and "x" stays "x".
		engine.createEngineByXml("<a><b constraint=\"*\" length=\"V3\" truncated=\"true\"/></a>", "<a><b/></a>");
		IEfaceMap in = new EfaceMap();
		// Putting "b[]" twice appends two values to one list, so b is written twice.
		in.put("b[]", "abcdef");
		in.put("b[]", "x");
		// The regex strips the XML declaration and all whitespace, so only the element text is
		// compared.
		assertEquals("<a><b>abc</b><b>x</b></a>", ((String) engine.createMsg(in).getMessage()).replaceAll("<\\?.*?\\?>|\\s", ""));
	}

	@Test
	public void tooManyRepeats() throws Exception {
		// Two tel elements are inserted before qty, where the template allows at most one.
		refused(null, validXml().replace("<qty>", "<tel>1</tel><tel>2</tel><qty>"), "tel最多有一个节点，目前节点数2");
	}
}
