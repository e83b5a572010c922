/*
 * These tests run step classes declared here, and steps files under DIR, through
 * StepFlowUtils.runSteps. They check the order steps run in, which fields the framework injects,
 * what the step log records, and whether guarded writes commit together or not at all. All steps
 * share one HashMap built by newMap: its "trace" list collects letters, and its random "key" goes
 * to every countRows and insertRow call. The assertions of 0 and 2 rows on one shared table
 * therefore rely on each run's rows being told apart by that key. createTable must run before any
 * DAO test.
 */
package com.valvalio.ecs.esf.service.microflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valvalio.ecs.esf.base.EsfContext;
import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.LocalUtils;
import com.valvalio.ecs.esf.service.db.engine.EDao;
import com.valvalio.ecs.esf.service.db.util.DaoEngineUtils;
import com.valvalio.ecs.esf.service.eface.EfaceCallTest;
import com.valvalio.ecs.esf.service.eface.util.EfaceCall;
import com.valvalio.ecs.esf.service.microflow.annotations.DaoSql;
import com.valvalio.ecs.esf.service.microflow.annotations.DaoSqlMap;
import com.valvalio.ecs.esf.service.microflow.annotations.EfaceTemplate;
import com.valvalio.ecs.esf.service.microflow.annotations.LocalEsfContext;
import com.valvalio.ecs.esf.service.microflow.annotations.LocalInputMap;
import com.valvalio.ecs.esf.service.microflow.annotations.TransactionGuard;
import com.valvalio.ecs.esf.service.microflow.log.StepLogRecorder;
import com.valvalio.ecs.esf.service.microflow.steps.IStep;
import com.valvalio.ecs.esf.service.microflow.steps.Step;
import com.valvalio.ecs.esf.service.microflow.steps.StepFlow;
import com.valvalio.ecs.esf.service.microflow.steps.StepReturn;
import com.valvalio.ecs.esf.service.microflow.utils.StepFlowUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Micro-flows of the newer lineage: steps files, field wiring, step logs and transaction guards on
 * the database stand-in (and, for xa=true, the WebLogic transaction-service stand-in).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class StepFlowTest {
	// Classpath prefix shared by the steps files, the sql map and the sqlmap config used below.
	static final String DIR = "com/valvalio/ecs/esf/service/microflow/";
	static final String SQLMAP = DIR + "FlowTest.sql.xml";

	@BeforeClass
	public static void createTable() {
		// Runs once per class, with no parameters, before any test inserts or counts rows.
		DaoEngineUtils.getDao(SQLMAP).update("flowtest.createTable", null);
	}

	/** Adds its letter to the trace; returns StepCase01 when the map holds its letter. */
	public abstract static class Mark extends Step {
		/**
		 * The letter is both the trace entry and the map key that switches the step to StepCase01.
		 */
		abstract String letter();

		@Override
		public StepReturn exec(Object param) throws Exception {
			Map map = (Map) param;
			((List) map.get("trace")).add(letter());
			// Only the key's presence matters; newMap("B") maps "B" to "y", so B returns
			// StepCase01, which flow.steps.ini sends straight to C (trace A, B, C instead of A, B,
			// D, C).
			return map.containsKey(letter()) ? StepReturn.StepCase01 : StepReturn.StepOK;
		}
	}

	public static class A extends Mark {
		String letter() { return "A"; }
	}

	public static class B extends Mark {
		String letter() { return "B"; }
	}

	public static class C extends Mark {
		String letter() { return "C"; }
	}

	public static class D extends Mark {
		String letter() { return "D"; }
	}

	/** Hands its wired fields back through the map. */
	public static class Wired extends Step {
		/**
		 * Both DAOs run the same countRows statement, one built from the sql map file and one from
		 * the sqlmap config.
		 */
		@DaoSql(SQLMAP)
		private EDao sqlDao;
		@DaoSqlMap(DIR + "flow-sqlmap-config.xml")
		private EDao sqlMapDao;
		/**
		 * Filled from the values set through LocalUtils on the running thread; the easy-steps test
		 * checks they are the very same objects.
		 */
		@LocalInputMap
		private Map inputMap;
		@LocalEsfContext
		private EsfContext esfContext;
		@EfaceTemplate(EfaceCallTest.IQuery.class)
		private EfaceCall call;

		@Override
		public StepReturn exec(Object param) throws Exception {
			Map map = (Map) param;
			map.put("inputMap", inputMap);
			map.put("esfContext", esfContext);
			map.put("call", call);
			// With a fresh key both counts are 0, so the test expects a sum of 0.
			map.put("rows", sqlDao.selectInteger("flowtest.countRows", map) + sqlMapDao.selectInteger("flowtest.countRows", map));
			return StepReturn.StepOK;
		}
	}

	/** Writes two rows; throws between them when the map holds "fail". */
	static StepReturn writeTwice(EDao dao, Map map) {
		// Each row gets its own "no" (1, then 2), so the two inserts differ.
		map.put("no", 1);
		dao.insert("flowtest.insertRow", map);
		// The throw comes after row 1 is written, so a count of 0 afterwards proves row 1 was
		// rolled back.
		if (map.containsKey("fail")) {
			throw new IllegalStateException("failed after the first write");
		}
		map.put("no", 2);
		dao.insert("flowtest.insertRow", map);
		return StepReturn.StepOK;
	}

	// The guard on exec must make writeTwice's two inserts commit together; rowsAfter expects 2
	// rows or 0.
	public static class Guarded extends Step {
		@DaoSql(SQLMAP)
		private EDao dao;

		@Override
		@TransactionGuard
		public StepReturn exec(Object param) throws Exception {
			return writeTwice(dao, (Map) param);
		}
	}

	/** Writes row 1 in a nested guarded call, then row 2; throws after both when the map holds "fail". */
	public static class NestedGuarded extends Step {
		@DaoSql(SQLMAP)
		private EDao dao;

		@Override
		@TransactionGuard
		public StepReturn exec(Object param) throws Exception {
			Map map = (Map) param;
			// insertFirst carries its own guard, but the test expects 0 rows after the later
			// failure, so row 1 must not stay committed once the outer exec throws.
			insertFirst(map);
			map.put("no", 2);
			dao.insert("flowtest.insertRow", map);
			if (map.containsKey("fail")) {
				throw new IllegalStateException("failed after both writes");
			}
			return StepReturn.StepOK;
		}

		@TransactionGuard
		public void insertFirst(Map map) {
			map.put("no", 1);
			dao.insert("flowtest.insertRow", map);
		}
	}

	public static class XaGuarded extends Step {
		/**
		 * dsKey picks the flowxa data source, yet rowsAfter counts through the default SQLMAP DAO,
		 * so the 2 expected rows must be visible there too.
		 */
		@DaoSql(value = SQLMAP, dsKey = "flowxa")
		private EDao dao;

		@Override
		@TransactionGuard(xa = true)
		public StepReturn exec(Object param) throws Exception {
			return writeTwice(dao, (Map) param);
		}
	}

	// Every call gives a new trace list and a new random key; each named key maps to "y", and only
	// its presence is read.
	private static Map newMap(String... keys) {
		Map map = new HashMap();
		map.put("trace", new ArrayList());
		map.put("key", "flow-" + UUID.randomUUID());
		for (String key : keys) {
			map.put(key, "y");
		}
		return map;
	}

	@Test
	public void stepsFileFollowsNextStepsAndTransitions() throws Exception {
		Map map = newMap();
		// runSteps hands back the same map instance it was given.
		assertSame(map, StepFlowUtils.runSteps(DIR + "flow.steps.ini", map));
		assertEquals(Arrays.asList("A", "B", "D", "C"), map.get("trace"));

		map = newMap("B");
		StepFlowUtils.runSteps(DIR + "flow.steps.ini", map);
		assertEquals(Arrays.asList("A", "B", "C"), map.get("trace"));
	}

	@Test
	public void easyStepsWireFieldsAndWriteTheStepLog() throws Exception {
		StringWriter log = new StringWriter();
		// Captures StepLogRecorder output at INFO with a message-only layout, so the log lines can
		// be searched as plain text.
		Logger logger = Logger.getLogger(StepLogRecorder.class);
		logger.setLevel(Level.INFO);
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
		logger.addAppender(appender);
		Map input = new HashMap();
		EsfContext context = new EsfContext();
		// Set before the run so the @LocalInputMap and @LocalEsfContext fields receive exactly
		// these objects.
		LocalUtils.setInputMap(input);
		LocalUtils.setEsfContext(context);
		try {
			Map map = newMap();
			StepFlowUtils.runSteps(DIR + "easy.steps.ini", map);
			// Only A adds a letter; Wired runs too (the log names it) but adds nothing to the
			// trace.
			assertEquals(Arrays.asList("A"), map.get("trace"));
			assertSame(input, map.get("inputMap"));
			assertSame(context, map.get("esfContext"));
			assertEquals(0, map.get("rows"));
			assertNotNull(map.get("call"));
			assertTrue(log.toString(), log.toString().contains("StepFlowTest$Wired"));
			// The end entry prints the step's map, which at that point holds only trace [A] and
			// key.
			assertTrue(log.toString(), log.toString().contains("[EXEC METHOD END][{trace=[A], key="));
		} finally {
			// Removed and cleared in finally so later tests see neither the appender nor the
			// thread-local values.
			logger.removeAppender(appender);
			LocalUtils.clear();
		}
	}

	// Runs the single step through StepFlow and returns that run's row count. An
	// IllegalStateException is accepted only when failure was requested, and a normal return only
	// when it was not. Any other exception fails the test, so runSteps must let the step's
	// exception through unwrapped.
	private static int rowsAfter(Class<? extends IStep> step, boolean fail) throws Exception {
		Map map = fail ? newMap("fail") : newMap();
		try {
			StepFlowUtils.runSteps(StepFlow.class, map, step);
			assertTrue(!fail);
		} catch (IllegalStateException e) {
			assertTrue(fail);
		}
		return DaoEngineUtils.getDao(SQLMAP).selectInteger("flowtest.countRows", map);
	}

	@Test
	public void transactionGuardCommitsBothWritesOrNone() throws Exception {
		assertEquals(2, rowsAfter(Guarded.class, false));
		assertEquals(0, rowsAfter(Guarded.class, true));
		assertEquals(2, rowsAfter(NestedGuarded.class, false));
		assertEquals(0, rowsAfter(NestedGuarded.class, true));
	}

	@Test
	public void xaTransactionGuardCommitsBothWritesOrNone() throws Exception {
		assertEquals(2, rowsAfter(XaGuarded.class, false));
		assertEquals(0, rowsAfter(XaGuarded.class, true));
	}

	@Test
	public void stepsFileNamingAMissingClassIsRefused() throws Exception {
		try {
			StepFlowUtils.runSteps(DIR + "missing.steps.ini", newMap());
			fail();
		} catch (EsfException e) {
			// The message must name the missing class by its binary name, including the $.
			assertTrue(e.getMessage(), e.getMessage().contains("StepFlowTest$NoSuchStep"));
		}
	}
}
