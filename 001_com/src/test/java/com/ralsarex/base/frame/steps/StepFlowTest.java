/*
 * Runs micro-flows with StepFlowUtils on a table created from the FlowTest SQL map. The tests
 * check that a steps file with int ids runs its steps in order, and that @TransactionGuard undoes
 * the writes when a step throws. All steps share one map as input. "trace" records which steps
 * ran, "key" tags the rows with a fresh UUID so each run counts only its own rows, "no" numbers
 * each row, and "fail" makes Write throw between its two inserts.
 */
package com.ralsarex.base.frame.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.base.dao.DaoEngineUtils;
import com.ralsarex.base.dao.EDao;
import com.ralsarex.base.frame.annotations.TransactionGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Micro-flows of the older lineage: int step ids, transitions and @TransactionGuard on the database
 * stand-in.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class StepFlowTest {
	static final String SQLMAP = "com/valvalio/ecs/esf/service/microflow/FlowTest.sql.xml";

	@BeforeClass
	public static void createTable() {
		// The table is created once, before all tests, by the statement named in the SQL map.
		DaoEngineUtils.getDao(SQLMAP).update("flowtest.createTable", null);
	}

	/** Writes two rows under the guard (throws between them when the map holds "fail"), then jumps. */
	public static class Write extends Step {
		@TransactionGuard
		public StepReturn exec(Object in) throws Exception {
			Map map = (Map) in;
			((List) map.get("trace")).add("Write");
			EDao dao = DaoEngineUtils.getDao(SQLMAP);
			// "no" is overwritten before each insert, so rows 1 and 2 share the same key and
			// differ only in their number.
			map.put("no", 1);
			dao.insert("flowtest.insertRow", map);
			// The throw comes after the first insert, so a count of 0 afterwards shows the guard
			// rolled that insert back.
			if (map.containsKey("fail")) {
				throw new IllegalStateException("failed after the first write");
			}
			map.put("no", 2);
			dao.insert("flowtest.insertRow", map);
			// The steps file turns this return value into the next step; the trace check expects
			// Mark to run after Write.
			return StepReturn.StepCase01;
		}
	}

	/** Writes row 1 through a nested guarded call and row 2 itself, then throws. */
	public static class Nested extends Step {
		@TransactionGuard
		public StepReturn exec(Object in) throws Exception {
			Map map = (Map) in;
			// insertFirst is itself guarded but is called inside the guarded exec. The test
			// expects its row to go away together with the outer failure.
			insertFirst(map);
			map.put("no", 2);
			DaoEngineUtils.getDao(SQLMAP).insert("flowtest.insertRow", map);
			// The throw comes after both rows are written, so both must be rolled back for the
			// count to be 0.
			throw new IllegalStateException("failed after both writes");
		}

		@TransactionGuard
		public void insertFirst(Map map) {
			map.put("no", 1);
			DaoEngineUtils.getDao(SQLMAP).insert("flowtest.insertRow", map);
		}
	}

	public static class Mark extends Step {
		public StepReturn exec(Object in) throws Exception {
			((List) ((Map) in).get("trace")).add("Mark");
			return StepReturn.StepOK;
		}
	}

	// Returns the number of rows under this run's key after guarded.steps.ini has run. It asserts
	// completion when fail is false and an IllegalStateException when fail is true. For example,
	// false gives 2 and true gives 0.
	private static int rowsAfter(boolean fail) throws Exception {
		Map map = new HashMap();
		map.put("trace", new ArrayList());
		map.put("key", "flow-" + UUID.randomUUID());
		if (fail) {
			map.put("fail", "y");
		}
		try {
			StepFlowUtils.runSteps("com/ralsarex/base/frame/steps/guarded.steps.ini", map);
			assertEquals(Arrays.asList("Write", "Mark"), map.get("trace"));
			// An AssertionError is not an IllegalStateException, so a run that was meant to fail
			// but did not fails the test here.
			assertTrue(!fail);
		} catch (IllegalStateException e) {
			assertTrue(fail);
		}
		return DaoEngineUtils.getDao(SQLMAP).selectInteger("flowtest.countRows", map);
	}

	@Test
	public void stepsFileWithIntIdsTransitionsAndGuard() throws Exception {
		assertEquals(2, rowsAfter(false));
		assertEquals(0, rowsAfter(true));
	}

	@Test
	public void nestedGuardJoinsTheOuterOne() throws Exception {
		Map map = new HashMap();
		map.put("key", "flow-" + UUID.randomUUID());
		try {
			// Nested runs as the only step of a plain StepFlow, without a steps file.
			StepFlowUtils.runSteps(StepFlow.class, map, Nested.class);
			fail();
		} catch (IllegalStateException e) {
		}
		// Zero rows shows that both the nested insert and the outer insert were undone.
		assertEquals(0, (int) DaoEngineUtils.getDao(SQLMAP).selectInteger("flowtest.countRows", map));
	}
}
