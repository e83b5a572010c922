/*
 * Static shortcuts over the DaoEngine singleton. The no-argument getCDao and getPDao find the SQL
 * map from the calling class. They take its simple name plus _C for an empty zone code or _P
 * otherwise, and look for that .xml in the caller's package directory, then in sql/ beneath it,
 * then in ../sql/. The directory found is handed to DaoEngine.getDao. Explicit-path variants split
 * a file path into directory and base name before delegating.
 */
package com.ralsarex.base.dao;

import com.ralsarex.base.exception.AppException;
import com.ralsarex.base.util.LocalUtils;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * DaoEngine的工具类引擎
 * 
 * 以调用者类为参照，在其所在目录、其下的sql目录或上一层的sql目录中查找
 * 类名加_C或_P后缀的.xml文件
 * 
 */
public final class DaoEngineUtils {
	// getDao方法不得动位置了，否则stackPos需要调节
	static final int CURR_STACK_POS = 4;

	/**
	 * 针对集中库，按调用者类名找Dao
	 * 
	 * @return
	 */
	public static EDao getCDao() {
		return getDao(CURR_STACK_POS, null);
	}

	/**
	 * 
	 * @param sqlfile
	 *            sql语句的xml文件路径
	 * @return
	 */
	public static EDao getDao(String sqlfile) {
		// An empty data-source key selects the center database.
		return getDao(sqlfile, "");
	}

	public static EDao getDao(String sqlfile, String dsKey) {
		DaoEngine engine = DaoEngine.getInstance();
		return engine.getDao(sqlfile, dsKey);
	}

	/**
	 * 
	 * @param sqlfile
	 *            sql语句的xml文件路径，使用集中库
	 * @return
	 */
	public static EDao getCDao(String sqlfile) {
		return getDao(sqlfile, DaoEngine.DaoType.Center);
	}

	/**
	 * 按文件路径和数据源类型取Dao
	 * 
	 * @param sqlfile
	 * @param daoType
	 * @return
	 */
	public static EDao getDao(String sqlfile, DaoEngine.DaoType daoType) {
		// For example, "a/b/Foo.xml" gives fileName "Foo.xml", sqlmap "Foo" and path "a/b/".
		// Without any "/", fileName is the whole string and path is empty.
		String fileName = sqlfile.substring(sqlfile.lastIndexOf('/') + 1);
		String sqlmap = StringUtils.substringBeforeLast(fileName, ".");
		String path = sqlfile.substring(0, sqlfile.lastIndexOf('/') + 1);//带上/
		DaoEngine engine = DaoEngine.getInstance();
		return engine.getDao(path, sqlmap, daoType);
	}

	/**
	 * 
	 * @param sqlmap
	 *            Dao所对应的map文件,XML文件的绝对路径
	 * @return
	 */
	public static EDao getCustomCDao(String sqlmap) {
		final DaoEngine engine = DaoEngine.getInstance();
		return engine.getCustomCDao(sqlmap);
	}

	/**
	 * 针对省库，按调用者类名找Dao
	 * 
	 * @return
	 */
	public static EDao getPDao() {
		// Uses the current context's zone code both to choose the _P file and as the data-source
		// key.
		return getDao(CURR_STACK_POS, LocalUtils.getEjfContext().getZoneCode());
	}

	public static EDao getCustomPDao(String sqlmap) {
		return DaoEngine.getInstance().getCustomPDao(sqlmap);
	}

	public static EDao getPDao(String zoneCode) {
		return getDao(CURR_STACK_POS, zoneCode);
	}

	/**
	 * @param sqlmap
	 * @param zoneCode
	 * @return
	 */
	public static EDao getCustomPDao(String sqlmap, String zoneCode) {
		return DaoEngine.getInstance().getCustomPDao(sqlmap, zoneCode);
	}

	/**
	 * 
	 * @param stackPos
	 *            调用者在堆栈中的位置
	 * @param zoneCode
	 *            为空时使用集中库(_C)，否则使用省库(_P)
	 * @return
	 */
	private static EDao getDao(int stackPos, String zoneCode) {
		CallerUtils callerUtils = new CallerUtils(stackPos);

		// For example, a caller class OrderService with an empty zone code gives "OrderService_C".
		String srcFileName = callerUtils.getSimpleClsName()
				+ (StringUtils.isEmpty(zoneCode) ? "_C" : "_P");

		String srcPath = getSrcPath(callerUtils.getPackagePath(), srcFileName);

		// The zone code becomes the data-source key, so the cache entry is directory plus file
		// name plus zone code.
		return DaoEngine.getInstance().getDao(srcPath, srcFileName, zoneCode);
	}

	// 取得${srcFileName}.xml所在的目录
	private static String getSrcPath(String callerPath, String srcFileName) {

		String srcPath = callerPath;
		Resource resSql = new ClassPathResource(srcPath + srcFileName + ".xml");
		// 先在调用者所在目录找,找不到再到其下的sql目录找
		if (!resSql.exists()) {
			srcPath = callerPath + "sql/";
			resSql = new ClassPathResource(srcPath + srcFileName + ".xml");
		}

		// 还找不到的话，就在上一层的sql里找
		if (!resSql.exists()) {
			// Resolved relative to the caller's directory, so this is the sql directory beside the
			// caller's package.
			srcPath = callerPath + "../sql/";
			resSql = new ClassPathResource(srcPath + srcFileName + ".xml");
		}

		if (!resSql.exists()) {
			// Reached only when none of the three candidate locations holds the file.
			throw new AppException("找不到Service对应的SQL资源文件");
		}

		return srcPath;

	}

	/**
	 * 
	 * @param dsKey
	 *            数据源标识
	 * @return
	 */
	public static DataSource getDS(String dsKey) {
		// Same cache as DaoEngine.getDs, so the key is a zone code, with "" for the center
		// database.
		DaoEngine engine = DaoEngine.getInstance();
		return engine.getDs(dsKey);
	}

}
