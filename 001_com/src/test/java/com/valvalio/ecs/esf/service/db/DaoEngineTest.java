/*
 * Exercises the DAO engine against the DBT_ITEM table through the dbtest statements of one SQL
 * map: plain insert, select, update and delete; a batch insert followed by a paged select; nested
 * transactions through tryStart, commit(started) and end(started); and rollback when a statement
 * fails. It also covers the raw JDBC helpers StmtUtils and DBOperator, and a script run through
 * SqlUtils. One static EDao, built once in createTable, is shared by every test. Each test that
 * writes rows first deletes its own GRP value, so results hold whatever order the tests run in and
 * whatever earlier runs left behind.
 */
package com.valvalio.ecs.esf.service.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.base.component.Pager;
import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.MapUtils;
import com.valvalio.ecs.esf.base.utils.SqlUtils;
import com.valvalio.ecs.esf.service.db.engine.EDao;
import com.valvalio.ecs.esf.service.db.util.DBOperator;
import com.valvalio.ecs.esf.service.db.util.DaoEngineUtils;
import com.valvalio.ecs.esf.service.db.util.DsUtils;
import com.valvalio.ecs.esf.service.db.util.StmtUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Newer lineage's DAO engine, raw JDBC utilities and sqlplus runner on the database stand-in
 * (bash stubs/mariadb/start.sh), reached through the JNDI stand-in. Rows are kept apart by GRP.
 */
public class DaoEngineTest {
	/**
	 * SQL map holding the dbtest statements used throughout; noRoutingLineForDataSource also pairs
	 * it with an unknown data-source name.
	 */
	static final String SQLMAP = "com/valvalio/ecs/esf/service/db/DbTest.xml";

	/**
	 * Shared by all tests; the transaction tests depend on start, end and the counts all going
	 * through this same instance.
	 */
	private static EDao dao;

	@BeforeClass
	public static void createTable() {
		// Runs once before any test; every other test needs the table that dbtest.createTable
		// makes.
		dao = DaoEngineUtils.getDao(SQLMAP);
		dao.update("dbtest.createTable", null);
	}

	/**
	 * A null name is passed when only GRP and ID are meant to pick the row.
	 */
	private static Map<String, Object> item(String grp, int id, String name) {
		return MapUtils.asMap("GRP", grp, "ID", id, "NAME", name);
	}

	/**
	 * Goes through the shared dao, so inside an open transaction it also counts rows that are not
	 * yet committed.
	 */
	private static int count(String grp) {
		return dao.select("dbtest.selectItems", MapUtils.asMap("GRP", grp)).size();
	}

	@Test
	public void insertSelectUpdateDelete() {
		Map<String, Object> grp = MapUtils.asMap("GRP", "V_CRUD");
		// Clears leftovers first, so the count of 2 below also holds when the test is run again.
		dao.delete("dbtest.deleteGroup", grp);
		dao.insert("dbtest.insertItem", item("V_CRUD", 1, "one"));
		dao.insert("dbtest.insertItem", item("V_CRUD", 2, "two"));

		assertEquals(2, dao.select("dbtest.selectItems", grp).size());
		assertEquals("two", dao.selectSingle("dbtest.selectName", item("V_CRUD", 2, null)));
		// update returns the number of affected rows, here 1 because only ID 1 matches.
		assertEquals(1, dao.update("dbtest.updateName", item("V_CRUD", 1, "uno")));
		assertEquals("uno", dao.selectMap("dbtest.selectItem", item("V_CRUD", 1, null)).get("NAME"));
		assertEquals(2, dao.delete("dbtest.deleteGroup", grp));
		// selectSingle gives null when no row matches, since both rows were deleted just above.
		assertNull(dao.selectSingle("dbtest.selectName", item("V_CRUD", 1, null)));
	}

	@Test
	public void daoFromSqlMapConfigFile() {
		// getDao2 builds a DAO from a whole sql-map-config file; for a staff with no rights,
		// selObjectRights yields 0 rather than null.
		EDao comDao = DaoEngineUtils.getDao2("essconfig/ibatis/sqlmap/com-sql-map-config.xml");
		assertEquals(Integer.valueOf(0), comDao.selectInteger("selObjectRights",
				MapUtils.asMap("STAFF_ID", "V_NOBODY", "PROVINCE_CODE", "11", "OBJECT_ID", "o1")));
	}

	@Test(expected = EsfException.class)
	public void missingSqlMapConfigFileIsRefused() {
		// A config file that is missing surfaces as an EsfException, not as a null DAO.
		DaoEngineUtils.getDao2("essconfig/ibatis/sqlmap/no-such-sql-map-config.xml");
	}

	@Test
	public void batchThenSecondOfThreePages() {
		dao.delete("dbtest.deleteGroup", MapUtils.asMap("GRP", "V_PAGE"));
		// end sits in finally so the transaction is closed even if the batch or the commit throws.
		dao.start();
		try {
			dao.startBatch();
			for (int i = 1; i <= 45; i++) {
				dao.insert("dbtest.insertItem", item("V_PAGE", i, "row" + i));
			}
			dao.executeBatch();
			dao.commit();
		} finally {
			dao.end();
		}

		Pager pager = new Pager();
		// The pager returns 20 rows here, so with 45 rows the pages are 1 to 20, 21 to 40 and 41
		// to 45; starting at index 20 gives the second page, rows row21 to row40.
		pager.setStartIndex(20);
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("GRP", "V_PAGE");
		in.put("PAGERKEY", pager);
		// selectPage reads the Pager from PAGERKEY and returns the page under PAGERVALUE and the
		// full row count under TOTALSIZE.
		Map out = dao.selectPage("dbtest.selectItems", in);
		List<Map> page = (List<Map>) out.get("PAGERVALUE");
		assertEquals(20, page.size());
		assertEquals("row21", page.get(0).get("NAME"));
		assertEquals("row40", page.get(19).get("NAME"));
		assertEquals(45, out.get("TOTALSIZE"));
	}

	@Test
	public void endWithoutCommitRollsBackAndNestedTryStartDefers() {
		dao.delete("dbtest.deleteGroup", MapUtils.asMap("GRP", "V_TX"));
		dao.start();
		try {
			// A transaction is already open, so tryStart returns false; commit(false) and
			// end(false) then leave it to the outer start and end.
			boolean started = dao.tryStart();
			assertFalse(started);
			dao.insert("dbtest.insertItem", item("V_TX", 1, "kept?"));
			dao.commit(started);
			dao.end(started);
			// The insert is visible inside the outer transaction but not committed.
			assertEquals(1, count("V_TX"));
		} finally {
			dao.end();
		}
		// The outer end ran without a commit, so the insert is rolled back.
		assertEquals(0, count("V_TX"));

		boolean started = dao.tryStart();
		// With no transaction open, tryStart opens one and returns true, so commit(true) really
		// commits.
		assertTrue(started);
		try {
			dao.insert("dbtest.insertItem", item("V_TX", 2, "kept"));
			dao.commit(started);
		} finally {
			dao.end(started);
		}
		assertEquals(1, count("V_TX"));
	}

	@Test
	public void stmtUtilsDsUtilsAndDbOperator() {
		DataSource ds = DsUtils.getDs();
		// Values after the SQL are bound in order to its ? placeholders.
		StmtUtils.executeUpdate(ds, "DELETE FROM DBT_ITEM WHERE GRP = ?", "V_STMT");
		DBOperator op = new DBOperator(ds);
		try {
			for (int i = 1; i <= 5; i++) {
				op.executeUpdate("INSERT INTO DBT_ITEM (GRP, ID, NAME) VALUES (?, ?, ?)", "V_STMT", i, "s" + i);
			}
		} finally {
			// Closed in finally so the operator's resources are released even when an insert
			// fails.
			op.close();
		}

		List<Map<String, Object>> rows = StmtUtils.executeQuery(ds,
				"SELECT NAME FROM DBT_ITEM WHERE GRP = ? ORDER BY ID", "V_STMT");
		assertEquals(5, rows.size());
		assertEquals("s1", rows.get(0).get("NAME"));

		Pager pager = new Pager();
		// Start index 3 of 5 rows leaves s4 and s5, a page of 2, while TOTALSIZE still reports all
		// 5.
		pager.setStartIndex(3);
		Map in = MapUtils.asMap("PAGERKEY", pager);
		Map out = StmtUtils.executePage(ds, "SELECT NAME FROM DBT_ITEM WHERE GRP = ? ORDER BY ID", in, "V_STMT");
		List<Map<String, Object>> page = (List<Map<String, Object>>) out.get("PAGERVALUE");
		assertEquals(2, page.size());
		assertEquals("s4", page.get(0).get("NAME"));
		assertEquals(5, out.get("TOTALSIZE"));
	}

	@Test
	public void dbOperatorThrowsAFailedUpdate() {
		DataSource ds = DsUtils.getDs();
		StmtUtils.executeUpdate(ds, "DELETE FROM DBT_ITEM WHERE GRP = ?", "V_OPFAIL");
		DBOperator op = new DBOperator(ds);
		try {
			op.executeUpdate("INSERT INTO DBT_ITEM (GRP, ID, NAME) VALUES (?, ?, ?)", "V_OPFAIL", 1, "first");
			// Repeating GRP V_OPFAIL with ID 1 makes the database reject the second insert;
			// DBOperator throws a RuntimeException with the SQLException as its cause.
			op.executeUpdate("INSERT INTO DBT_ITEM (GRP, ID, NAME) VALUES (?, ?, ?)", "V_OPFAIL", 1, "duplicate");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof SQLException);
		} finally {
			op.close();
		}
	}

	@Test
	public void sqlUtilsRunsScriptThroughSqlplus() {
		SqlUtils.execute("com/valvalio/ecs/esf/service/db/sqlplus_test.sql");
		// Passes only if the script inserted the SQLPLUS row with ID 1 named by sqlplus.
		assertEquals("by sqlplus", dao.selectSingle("dbtest.selectName", item("SQLPLUS", 1, null)));
	}

	@Test
	public void noRoutingLineForDataSource() {
		try {
			// The second argument names the data source; an unknown name is refused with a message
			// that contains that name.
			DaoEngineUtils.getDao(SQLMAP, "no_such_ds");
			fail();
		} catch (EsfException e) {
			assertTrue(e.getMessage().contains("no_such_ds"));
		}
	}

	@Test
	public void failingStatementInTransactionRollsBackItsWork() {
		dao.delete("dbtest.deleteGroup", MapUtils.asMap("GRP", "V_FAIL"));
		dao.start();
		try {
			dao.insert("dbtest.insertItem", item("V_FAIL", 1, "first"));
			// The duplicate key makes the insert throw EsfException with message insert fail, so
			// commit is never reached.
			dao.insert("dbtest.insertItem", item("V_FAIL", 1, "duplicate"));
			dao.commit();
			fail();
		} catch (EsfException e) {
			assertEquals("insert fail", e.getMessage());
		} finally {
			dao.end();
		}
		// end without a commit rolls back the first insert as well.
		assertEquals(0, count("V_FAIL"));
	}
}
