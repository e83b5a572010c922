package com.valvalio.ecs.esf.service.eface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralsarex.ess.eface.EfaceOldEngineTest;
import com.ralsarex.ess.eface.base.IBaseEngine;
import com.ralsarex.ess.eface.base.IEfaceMap;
import com.ralsarex.ess.eface.tag.TagException;
import com.ralsarex.ess.eface.ws.WebServiceMsg;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.engine.EfaceEngine;
import com.valvalio.ecs.esf.service.eface.engine.EngineFactory;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Each checker family refuses a bad value with the engine's own exception and message, in both
 * lineages (EfaceException for the newer, TagException for the older).
 */
public class EfaceCheckerTest {
	private final EfaceEngine v = EngineFactory.getEngine(EfaceEngineTest.IOrder.class);

	private IBaseEngine r() throws Exception {
		return com.ralsarex.ess.eface.util.EngineFactory.getEngine(EfaceOldEngineTest.IDeal.class);
	}

	private void refusedV(Map<String, Object> in, String xml, String msg) {
		try {
			if (in != null) {
				v.createMsg(in);
			} else {
				v.createMap(xml);
			}
			fail("accepted");
		} catch (EfaceException e) {
			assertEquals(msg, e.getMessage());
		}
	}

	private void refusedR(IEfaceMap in, String xml, String msg) throws Exception {
		try {
			if (in != null) {
				r().createMsg(in);
			} else {
				WebServiceMsg m = new WebServiceMsg();
				m.setMessage(xml);
				r().createMap(m);
			}
			fail("accepted");
		} catch (TagException e) {
			assertEquals(msg, e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tooLong() throws Exception {
		Map<String, Object> in = EfaceEngineTest.order();
		((List<Map<String, Object>>) in.get("item")).get(0).put("sku", "ABCDEFGHIJ");
		refusedV(in, null, "sku的值ABCDEFGHIJ超过最大字节长度8");
		IEfaceMap old = EfaceOldEngineTest.deal();
		((Map<String, Object>) old.getList("item").get(0)).put("sku", "ABCDEFGHIJ");
		refusedR(old, null, "sku的值ABCDEFGHIJ超过最大字节长度8");
	}

	@Test
	public void notANumber() throws Exception {
		Map<String, Object> in = EfaceEngineTest.order();
		in.put("qty", "abc");
		refusedV(in, null, "发送报文节点[qty]取[abc]类型不是Integer");
		IEfaceMap old = EfaceOldEngineTest.deal();
		old.getMap().put("qty", "abc");
		refusedR(old, null, "发送报文节点[qty]取[abc]类型不是Integer");
	}

	@Test
	public void outOfRange() throws Exception {
		Map<String, Object> in = EfaceEngineTest.order();
		in.put("qty", "100");
		refusedV(in, null, "qty取值 [100]不在取值范围 [1~99]内");
		IEfaceMap old = EfaceOldEngineTest.deal();
		old.getMap().put("qty", "100");
		refusedR(old, null, "qty取值 [100]不在取值范围 [1~99]内");
	}

	@Test
	public void requiredTagMissing() throws Exception {
		String xml = v.createMsg(EfaceEngineTest.order()).replace("<qty>5</qty>", "");
		refusedV(null, xml, "接收报文节点qty只允许有一个，实际节点数量0个");
		xml = (String) r().createMsg(EfaceOldEngineTest.deal()).getMessage();
		refusedR(null, xml.replace("<qty>5</qty>", ""), "接收报文节点qty只允许有一个，实际节点数量0个");
	}

	@Test
	public void tooManyRepeats() throws Exception {
		String xml = v.createMsg(EfaceEngineTest.order());
		refusedV(null, xml.replace("<qty>", "<tel>1</tel><tel>2</tel><tel>3</tel><qty>"), "tel只能有0~2个节点，目前节点数3");
		xml = (String) r().createMsg(EfaceOldEngineTest.deal()).getMessage();
		refusedR(null, xml.replace("<qty>", "<tel>1</tel><tel>2</tel><qty>"), "tel最多有一个节点，目前节点数2");
	}
}
