/*
 * Tests the DAO layer against table DBT_ITEM, which is created once before all tests. Each test
 * owns one GRP value, deletes that group first and inserts fresh rows, so the tests can run in any
 * order. Results are checked through the DAOs or by direct SQL over the shared data source, and
 * the last test covers CommonCenterDao's parameter store and object rights.
 */
package com.ralsarex.base.dao;

import static com.valvalio.ecs.esf.base.utils.MapUtils.asMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.base.component.OldPager;
import com.ralsarex.base.exception.AppException;
import com.ralsarex.ess.base.context.EjfContext;
import com.valvalio.ecs.esf.service.db.util.StmtUtils;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Older lineage's DAO engine, EssDao/CenterDao through CommonCenterDao, and DbOperation on the
 * database stand-in through the JNDI stand-in. Uses table DBT_ITEM of DaoEngineTest.
 */
public class OldDaoTest {
	private static EDao dao;

	private static DataSource ds;

	@BeforeClass
	public static void createTable() {
		com.valvalio.ecs.esf.service.db.util.DaoEngineUtils.getDao("com/valvalio/ecs/esf/service/db/DbTest.xml")
				.update("dbtest.createTable", null);
		// found from this class's name: OldDaoTest_C.xml beside it, on the centre data source
		dao = DaoEngineUtils.getCDao();
		ds = DaoEngineUtils.getDS("");
	}

	private static Map<String, Object> item(String grp, int id) {
		// E.g. item("R_CRUD", 1) gives GRP R_CRUD, ID 1, NAME n1; ID 0 is passed for group-wide
		// delete and select.
		return asMap("GRP", grp, "ID", id, "NAME", "n" + id);
	}

	private static int count(String grp) {
		return StmtUtils.executeQuery(ds, "SELECT ID FROM DBT_ITEM WHERE GRP = ?", grp).size();
	}

	@Test
	public void daoByFileAndByCaller() {
		EDao byFile = DaoEngineUtils.getCDao("com/ralsarex/base/dao/OldDaoTest_C.xml");
		byFile.delete("olddao.deleteGroup", item("R_CRUD", 0));
		byFile.insert("olddao.insertItem", item("R_CRUD", 1));
		// The row inserted through the DAO found by file is updated through the DAO found by
		// caller, so both reach the same table.
		assertEquals(1, dao.update("olddao.updateName", item("R_CRUD", 1)));
		assertEquals("n1", dao.selectString("olddao.selectName", item("R_CRUD", 1)));
		assertEquals(1, dao.select("olddao.selectItems", item("R_CRUD", 0)).size());
	}

	@Test
	public void missingCustomSqlmapFailsEachCall() {
		for (int i = 0; i < 2; i++) {
			try {
				DaoEngineUtils.getCustomCDao("com/ralsarex/base/dao/NoSuchMap.xml");
				fail();
			} catch (AppException e) {
				// not cached: the next call reads the file again
			}
		}
	}

	/** The stand-in behind a provider URL (weblogic-jta) binds no jdbc/esf: the lookup fails once. */
	@Test
	public void failedDataSourceLookupIsNotCached() {
		DaoEngine engine = DaoEngine.getInstance();
		String providerUrl = engine.getProviderUrl();
		// Switching the engine to another provider URL makes the zone 77 lookup fail; finally
		// restores the old URL before the retry below.
		engine.setProviderUrl("t3://127.0.0.1:7001");
		try {
			DaoEngineUtils.getDao("com/ralsarex/base/dao/OldDaoTest_C.xml", "77");
			fail();
		} catch (AppException e) {
			// no dao without a data source
		} finally {
			engine.setProviderUrl(providerUrl);
		}
		// The retry with the same file and zone succeeds, and count through ds confirms its
		// insert.
		EDao byZone = DaoEngineUtils.getDao("com/ralsarex/base/dao/OldDaoTest_C.xml", "77");
		byZone.delete("olddao.deleteGroup", item("R_DS", 0));
		byZone.insert("olddao.insertItem", item("R_DS", 1));
		assertEquals(1, count("R_DS"));
	}

	@Test
	public void selectPageSecondOfThree() {
		dao.delete("olddao.deleteGroup", item("R_PAGE", 0));
		for (int i = 1; i <= 5; i++) {
			dao.insert("olddao.insertItem", item("R_PAGE", i));
		}
		OldPager pager = new OldPager(null, 2);
		// Page size 2 with start index 2 selects rows 3 and 4 of 5, the second of three pages, so
		// the first NAME is n3.
		pager.setStartIndex(2);
		Map<String, Object> in = item("R_PAGE", 0);
		// The pager travels in the input map under PAGERKEY; selectPage returns the rows under
		// PAGERVALUE and the row total under TOTALSIZE.
		in.put("PAGERKEY", pager);
		Map out = dao.selectPage("olddao.selectItems", in);
		List<Map> page = (List<Map>) out.get("PAGERVALUE");
		assertEquals(2, page.size());
		assertEquals("n3", page.get(0).get("NAME"));
		assertEquals(5, out.get("TOTALSIZE"));
	}

	@Test
	public void guardCommitsAndRollsBack() throws Exception {
		dao.delete("olddao.deleteGroup", item("R_GUARD", 0));
		DbOperation.guard(new IDbOperation() {
			public void transaction() throws Exception {
				dao.insert("olddao.insertItem", item("R_GUARD", 1));
			}
		}, dao);
		assertEquals(1, count("R_GUARD"));

		try {
			DbOperation.guard(new IDbOperation() {
				public void transaction() throws Exception {
					dao.insert("olddao.insertItem", item("R_GUARD", 2));
					// Throwing after the insert makes guard roll back row 2 and pass the same
					// exception on, so the count stays 1.
					throw new IllegalStateException("stop");
				}
			}, dao);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("stop", e.getMessage());
		}
		assertEquals(1, count("R_GUARD"));
	}

	@Test
	public void commonCenterParametersAndRights() throws Exception {
		EjfContext ctx = new EjfContext();
		ctx.setSubScribe_Staff("DBTEST01");
		ctx.setSubScribe_Province("11");
		// Resets and seeds one object right for staff DBTEST01 in province 11, matching the
		// context set above.
		StmtUtils.executeUpdate(ds, "DELETE FROM TF_M_STAFF_OBJECT_RIGHT WHERE STAFF_ID = ?", "DBTEST01");
		StmtUtils.executeUpdate(ds, "INSERT INTO TF_M_STAFF_OBJECT_RIGHT (STAFF_ID, PROVINCE_CODE, OBJECT_ID) VALUES (?, ?, ?)",
				"DBTEST01", "11", "o55000254");

		CommonCenterDao ccd = new CommonCenterDao(ctx);
		ccd.write("dbtest", "title", " Esf ");
		ccd.write("dbtest", "size", "42");
		ccd.write("dbtest", "on", "TRUE");
		// Writing size again replaces 42 with 43, so dbtest holds three keys, not four.
		ccd.write("dbtest", "size", "43");
		// read trims the stored " Esf "; readInt falls back to 7 because "Esf" is not numeric, and
		// readBool accepts TRUE.
		assertEquals("Esf", ccd.read("dbtest", "title", "none"));
		assertEquals("none", ccd.read("dbtest", "missing", "none"));
		assertEquals(43, ccd.readInt("dbtest", "size", 0));
		assertEquals(7, ccd.readInt("dbtest", "title", 7));
		assertTrue(ccd.readBool("dbtest", "on", false));
		assertEquals(3, ccd.read("dbtest").size());

		assertTrue(ccd.hasObjectRight("o55000254"));
		assertFalse(ccd.hasObjectRight("o44000254"));
		// hasOneOfObjectRight takes a parenthesised, quoted, SQL-style list and is true when any
		// listed object is held.
		assertTrue(ccd.hasOneOfObjectRight("('o44000254','o55000254')"));
		assertFalse(ccd.hasOneOfObjectRight("('o44000254')"));
	}
}
