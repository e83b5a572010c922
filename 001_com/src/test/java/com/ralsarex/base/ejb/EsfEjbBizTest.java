/*
 * Runs business calls on EsfEJB and checks their result maps. Most tests go through EjbRouting in
 * local mode. Each call carries a context for one staff and province, plus a request map whose
 * target entry names the business method. The class setup seeds one staff right row and one
 * error-code row keyed BIZT, which hasRight and errorCodesFromTheTable then look for. The tests
 * cover system-parameter caching and refresh, rights, encryption round trips and error-code
 * loading. They also cover the failures for an unknown class, a thrown business exception and a
 * province routed to a container.
 */
package com.ralsarex.base.ejb;

import static com.valvalio.ecs.esf.base.utils.MapUtils.asMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.base.dao.CommonCenterDao;
import com.ralsarex.base.exception.AppException;
import com.ralsarex.ess.base.context.EjfContext;
import com.valvalio.ecs.esf.service.cache.ErrorCodeMessageBean;
import com.valvalio.ecs.esf.service.cache.ErrorCodeService;
import com.valvalio.ecs.esf.service.db.util.DsUtils;
import com.valvalio.ecs.esf.service.db.util.StmtUtils;
import com.valvalio.ecs.esf.service.security.SecurityServiceTargets;
import com.valvalio.ess.ejb.EsfEJB;
import com.valvalio.ess.ejb.EsfEJBRemote;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Biz calls on EsfEJB as a caller without a container makes them (EjbRouting's local mode), on the
 * MariaDB stand-in (stubs/mariadb/start.sh). Rows use the keys BIZT*.
 */
public class EsfEjbBizTest {
	private static final String STAFF = "BIZT01";
	private static final String PROVINCE = "97";

	@BeforeClass
	public static void rows() {
		DataSource ds = DsUtils.getDs("");
		// Deleting before inserting lets the setup run again: without it, a rerun would insert a
		// second right row for the same staff and object.
		StmtUtils.executeUpdate(ds, "DELETE FROM TF_M_STAFF_OBJECT_RIGHT WHERE STAFF_ID = ?", STAFF);
		StmtUtils.executeUpdate(ds, "INSERT INTO TF_M_STAFF_OBJECT_RIGHT (STAFF_ID, PROVINCE_CODE, OBJECT_ID) VALUES (?, ?, ?)",
				STAFF, PROVINCE, "oBIZT1");
		// The LIKE pattern clears every BIZT error code left from earlier runs, not only BIZT01.
		StmtUtils.executeUpdate(ds, "DELETE FROM TD_S_ERRORCODE_MAPPING WHERE ERROR_CODE LIKE ?", "BIZT%");
		StmtUtils.executeUpdate(ds, "INSERT INTO TD_S_ERRORCODE_MAPPING (ERROR_CODE, ERROR_MESSAGE) VALUES (?, ?)",
				"BIZT01", "staff not found");
	}

	private static EjfContext ctx() {
		EjfContext ctx = new EjfContext();
		ctx.setSubScribe_Staff(STAFF);
		ctx.setSubScribe_Province(PROVINCE);
		return ctx;
	}

	/**
	 * asMap reads kv as alternating key and value entries. The Object[] cast hands the strings
	 * over as the varargs array itself rather than as a single element. The target is then stored
	 * under BizServiceTarget, which selects the business method to run.
	 */
	private static Map in(String target, String... kv) {
		Map in = asMap((Object[]) kv);
		in.put(IEjbAccessAgent.BizServiceTarget, target);
		return in;
	}

	/**
	 * The EJB is looked up by PROVINCE on every call, so every routed test goes through the same
	 * local-mode route.
	 */
	private static Map call(String target, String... kv) throws Exception {
		EsfEJBRemote ejb = EjbRouting.getRemoteEjb(PROVINCE, "", EsfEJBRemote.class);
		return ejb.processBiz(ctx(), in(target, kv));
	}

	@Test
	public void sysParamIsCachedUntilRefresh() throws Exception {
		// The same key pair is used for the reads and for the refresh, so all of them address one
		// cache entry.
		String[] param = { "PARAM_CATE", "BIZT", "PARAM_NAME", "cached" };
		call(CommonCenterDao.MERGESYSPARAM, "PARAM_CATE", "BIZT", "PARAM_NAME", "cached", "PARAM_VALUE", "v1");
		assertEquals("v1", call(CommonCenterDao.GETSYSPARAM, param).get("PARAM_VALUE"));

		call(CommonCenterDao.MERGESYSPARAM, "PARAM_CATE", "BIZT", "PARAM_NAME", "cached", "PARAM_VALUE", "v2");
		// The merge just wrote v2, yet the read still gives v1, because the earlier result for
		// this input is served from the cache.
		assertEquals("v1", call(CommonCenterDao.GETSYSPARAM, param).get("PARAM_VALUE"));

		// refreshCache takes the same target, context and input as the reads, so it acts on the
		// entry they filled and the next read sees v2.
		CachingUtils.refreshCache(CommonCenterDao.GETSYSPARAM, ctx(), in(CommonCenterDao.GETSYSPARAM, param));
		assertEquals("v2", call(CommonCenterDao.GETSYSPARAM, param).get("PARAM_VALUE"));
	}

	@Test
	public void refreshWithContextOnly() throws Exception {
		// The call without parameters fills the cache first, so the context-only refresh has
		// something to act on.
		call(CommonCenterDao.GETSYSPARAM);
		CachingUtils.refreshCache(CommonCenterDao.GETSYSPARAM, ctx());
		// The key is rebuilt from the @Caching annotation on the method behind the target. The
		// assertion then shows that nothing remains cached under that key after the refresh.
		Caching caching = CachingUtils.getTargetMethod(CommonCenterDao.GETSYSPARAM).getSecond().getAnnotation(Caching.class);
		assertNull(CachingUtils.getCachedContext(caching, CachingUtils.getCachingKey(CommonCenterDao.GETSYSPARAM, caching)));
	}

	@Test
	public void hasRight() throws Exception {
		// oBIZT1 is the object seeded in rows(); oBIZT2 was never inserted, so the same staff gets
		// FALSE for it.
		assertEquals(Boolean.TRUE, call(CommonCenterDao.HASRIGHT, "OBJECT_ID", "oBIZT1").get("HAS_RIGHT"));
		assertEquals(Boolean.FALSE, call(CommonCenterDao.HASRIGHT, "OBJECT_ID", "oBIZT2").get("HAS_RIGHT"));
	}

	@Test
	public void encryptDecryptOnTheBean() throws Exception {
		// The bean is built directly here, so EjbRouting is skipped and the security targets run
		// on EsfEJB itself.
		EsfEJB ejb = new EsfEJB();
		Map enc = ejb.processBiz(ctx(), in(SecurityServiceTargets.ENCRYPT, SecurityServiceTargets.ORIGINAL_VALUE, "密码 pw1"));
		String cipher = (String) enc.get(SecurityServiceTargets.ENRYPT_VALUE);
		assertNotEquals("密码 pw1", cipher);
		// Decryption also takes its input under ORIGINAL_VALUE, but it returns the plain text
		// under DECRYPT_VALUE.
		Map dec = ejb.processBiz(ctx(), in(SecurityServiceTargets.DECRYPT, SecurityServiceTargets.ORIGINAL_VALUE, cipher));
		assertEquals("密码 pw1", dec.get(SecurityServiceTargets.DECRYPT_VALUE));
	}

	@Test
	public void errorCodesFromTheTable() throws Exception {
		List<ErrorCodeMessageBean> rows = (List<ErrorCodeMessageBean>) call(ErrorCodeService.buildMpping).get("ErrorCodeMessageBean");
		boolean found = false;
		for (ErrorCodeMessageBean row : rows) {
			// The |= keeps found true once any row matches the seeded code and message; the seeded
			// row may sit anywhere in the list.
			found |= "BIZT01".equals(row.getErrorCode()) && "staff not found".equals(row.getErrorMessage());
		}
		assertTrue(found);
	}

	@Test
	public void missingClassIsRefusedByName() throws Exception {
		try {
			// The target is a class name followed by a method name; the refusal message must name
			// the class part.
			call("com.valvalio.nowhere.NoSuchBiz.query");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("com.valvalio.nowhere.NoSuchBiz"));
		}
	}

	@Test
	public void bizExceptionReachesTheCaller() throws Exception {
		try {
			// The value given is not a cipher produced by ENCRYPT, so decryption fails. The routed
			// call surfaces that failure as an InvocationTargetException with a RuntimeException
			// cause.
			call(SecurityServiceTargets.DECRYPT, SecurityServiceTargets.ORIGINAL_VALUE, "bm90IGEgY2lwaGVy");
			fail();
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof RuntimeException);
		}
	}

	/** A short name that ejbrouting.conf does not list tries the default class names. */
	@Test
	public void unlistedShortNameTriesDefaultClassNames() {
		try {
			// A short name is not a class name: the test expects the error to name a default class
			// built from it.
			EjbRouting.getRemoteEjbClass("nowhere");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("com.ralsarex.ess.ejb.NowhereEJBRemote"));
		}
	}

	/** ejbrouting.conf (test resources) routes province NOEJB to the container: none runs here. */
	@Test(expected = AppException.class)
	public void containerRouteWithoutContainer() throws Exception {
		// AppException is expected because the route points to a container and none is reachable.
		EjbRouting.getRemoteEjb("NOEJB", "", EsfEJBRemote.class);
	}
}
