/*
 * Checks the dotted path syntax of both EfaceMap classes: [] appends a new list element, [n]
 * reaches an existing one, [-1] the last, and an index past the end gives null. The newer map also
 * gathers repeated puts on a plain key into a list and gives null for date text when no format is
 * known. The older map converts text to Integer through getInt.
 */
package com.valvalio.ecs.esf.service.eface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvalio.ecs.esf.service.eface.engine.EfaceMap;

import java.util.Arrays;

import org.junit.Test;

/**
 * Dotted path access with indexes and [] appends, in both lineages.
 */
public class EfaceMapTest {
	@Test
	public void newerPaths() {
		EfaceMap m = new EfaceMap();
		// The first [] creates element 0 with c=x, the second creates element 1 with c=y, and
		// [1].d adds d to that second element, so the list has 2 entries.
		m.put("a.b[].c", "x");
		m.put("a.b[].c", "y");
		m.put("a.b[1].d", "z");
		// A second put on a plain key keeps both values, and get returns them as a list.
		m.put("a.tag", "t1");
		m.put("a.tag", "t2");
		assertEquals("x", m.get("a.b[0].c"));
		assertEquals("y", m.getStr("a.b[-1].c"));
		assertEquals("z", m.get("a.b[1].d"));
		assertEquals(2, m.getList("a.b").size());
		assertEquals(Arrays.asList("t1", "t2"), m.get("a.tag"));
		assertNull(m.get("a.b[2].c"));
	}

	@Test
	public void dateTextWithoutFormatGivesNull() {
		EfaceMap m = new EfaceMap();
		m.put("day", "20240102");
		assertNull(m.getDate("day"));
	}

	@Test
	public void olderPaths() {
		com.ralsarex.ess.eface.engine.EfaceMap m = new com.ralsarex.ess.eface.engine.EfaceMap();
		m.put("a.b[].c", "x");
		m.put("a.b[].c", "y");
		m.put("a.b[1].d", "z");
		m.put("a.n", "7");
		assertEquals("x", m.get("a.b[0].c"));
		assertEquals("y", m.getStr("a.b[-1].c"));
		assertEquals("z", m.get("a.b[1].d"));
		// getInt converts the stored text 7 into an Integer.
		assertEquals(Integer.valueOf(7), m.getInt("a.n"));
		assertNull(m.get("a.b[2].c"));
	}
}
