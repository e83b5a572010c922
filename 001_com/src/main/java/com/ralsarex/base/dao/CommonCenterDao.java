/*
 * DAO on the central database for the com subsystem. It checks a user's object rights, reads and
 * writes system configuration entries keyed by category and name, and offers Map-in/Map-out
 * service methods named by the string constants. Cached reads go through one static map shared by
 * all instances. That map is reloaded from selParameterForSystem at most every ten minutes, under
 * a lock on the map itself, and write forces a reload on the next read. The staff and province
 * used come from the constructor's context, or from LocalUtils when none was given.
 */
package com.ralsarex.base.dao;

import com.ralsarex.base.ejb.Caching;
import com.ralsarex.base.util.EfaceUtils;
import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonCenterDao extends CenterDao {

    /**
     * Time of the last load in epoch milliseconds; 0 makes the next read reload.
     */
    private static long lastMiliSeconds = 0l;

    /**
     * Stays true until a first load succeeds, because a throwing load never reaches the reset.
     */
    private static boolean firstLoad = true;

    private EjfContext ejfContext;

    /**
     * Maps "cate.name" to the stored value and is only touched while holding its own lock.
     */
    private static Map<String, String> sysConfigs = new HashMap<String, String>();//系统参数配置表

    /**
     * The service names below are fully qualified method names, for example
     * com.ralsarex.base.dao.CommonCenterDao.getSysParam.
     */
    private static final String BASECLASSNAME = "com.ralsarex.base.dao.CommonCenterDao.";

    public static final String HASONEOFOBJECTRIGHT = BASECLASSNAME + "hasOneOfObjectRight";

    public static final String HASRIGHT = BASECLASSNAME + "hasRight";

    public static final String GETSYSPARAM = BASECLASSNAME + "getSysParam";

    public static final String MERGESYSPARAM = BASECLASSNAME + "mergeSysParam";

    public static final String GETSYSPARAMLIST = BASECLASSNAME + "getSysParamList";

    /**
     * Leaves ejfContext null, so rights checks and write fall back to LocalUtils.
     */
    public CommonCenterDao() {
        super("com");
    }

    /**
     * 构造.
     * 
     * @param ejfContext 上下文.
     */
    public CommonCenterDao(EjfContext ejfContext) {
        super("com");
        this.ejfContext = ejfContext;
    }

    /**
     * 查询当前登录用户是否拥有该权限(速度较快,推荐用法,省去了用户资源和类权限的不确定性)
     * 
     * @param objectRightId
     * @return
     * @throws Exception
     */
    public static Boolean hasObjectRight(EjfContext ejfContext, String objectRightId) throws Exception {
        return new CommonCenterDao(ejfContext).hasObjectRight(objectRightId);
    }

    /**
     * 查询当前登录用户是否拥有该权限
     * 
     * @param objectRightId
     * @return
     * @throws Exception
     */
    public Boolean hasObjectRight(String objectRightId) throws Exception {
        // selObjectRights must return an Integer count; any positive count means the right is
        // held.
        Map map = new HashMap(3);
        map.put("OBJECT_ID", objectRightId);
        // The fallback context is stored in the field and reused by later calls on this instance.
        if (ejfContext == null) {
            ejfContext = LocalUtils.getEjfContext();
        }
        map.put("STAFF_ID", ejfContext.getSubScribe_Staff()); // 当前工号
        map.put("PROVINCE_CODE", ejfContext.getSubScribe_Province());
        int rightsNum = (Integer)selectForObject("selObjectRights", map);
        return rightsNum > 0;
    }

    /**
     * 查询当前登录用户是否拥有其中一个权限,其中objectRightIds以'(','RightNo_1','RightNo_2','RightNo_n',')'的模式表达,如
     * ('o55000254','o44000254')
     * 
     * @param objectRightIds
     * @return
     * @throws Exception
     */
    public static Boolean hasOneOfObjectRight(EjfContext ejfContext, String objectRightIds) throws Exception {
        return new CommonCenterDao(ejfContext).hasOneOfObjectRight(objectRightIds);
    }

    /**
     * 查询当前登录用户是否拥有其中一个权限,其中objectRightIds以'(','RightNo_1','RightNo_2','RightNo_n',')'的模式表达,如
     * ('o55000254','o44000254')
     * 
     * @param objectRightIds
     * @return
     * @throws Exception
     */
    public Boolean hasOneOfObjectRight(String objectRightIds) throws Exception {
        Map map = new HashMap(3);
        // The whole parenthesised list goes in as a single OBJECT_ID value for the
        // selObjectRightsByIn statement to use.
        map.put("OBJECT_ID", objectRightIds);
        if (ejfContext == null) {
            ejfContext = LocalUtils.getEjfContext();
        }
        map.put("STAFF_ID", ejfContext.getSubScribe_Staff()); // 当前工号
        map.put("PROVINCE_CODE", ejfContext.getSubScribe_Province());
        int rightsNum = (Integer)selectForObject("selObjectRightsByIn", map);
        return rightsNum > 0;
    }

    /**
     * 读取布尔型的CenterSysConfig项.
     * 
     * @param cate CenterSysConfig的配置分类,如com.
     * @param name CenterSysConfig的配置项,如标题
     * @param defaultValue 缺省值
     * @return SysConfig表没有的话,用defaultValue
     * @throws Exception
     */
    public boolean readBool(String cate, String name, boolean defaultValue) throws Exception {
        // The default is passed as text, so an absent or blank entry parses back to defaultValue.
        // Any stored value other than a case-insensitive "true" gives false.
        String value = read(cate, name, defaultValue ? "true" : "false");
        return Boolean.parseBoolean(value);
    }

    /**
     * 测试插入.
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        CommonCenterDao dao = new CommonCenterDao();
        dao.start();
        dao.insert("testInsert", null);
        dao.insert("testInsert", null);
        dao.end();
    }

    /**
     * 读取整型的参数.
     * 
     * @param cate CenterSysConfig的配置分类,如com.
     * @param name CenterSysConfig的配置项,如标题
     * @param defaultValue 缺省值
     * @return SysConfig表没有的话,用defaultValue
     * @throws Exception
     */
    public int readInt(String cate, String name, int defaultValue) throws Exception {
        // A stored value that is not an integer, such as "10m", falls back to defaultValue instead
        // of throwing.
        String value = read(cate, name, "" + defaultValue);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 写入CentroSysConfig的值.
     * 
     * @param cate
     * @param name
     * @param value
     * @throws Exception
     */
    public int write(String cate, String name, String value) throws Exception {
        // One map serves both statements: the merge reads the three config keys, and the log
        // insert gets those plus the audit fields added below. The method returns the merge's row
        // count.
        Map map = new HashMap(9);
        map.put("CONFIGCATE", cate);
        map.put("CONFIGNAME", name);
        map.put("CONFIGVALUE", value);
        int ret = super.update("mergeParameterForSystem", map); // 写入配置项
        if (ejfContext == null) {
            ejfContext = LocalUtils.getEjfContext();
        }
        // 记录操作log
        map.put("PROVINCE_CODE", ejfContext.getSubScribe_Province());
        map.put("UPDATE_STAFF", ejfContext.getSubScribe_Staff());
        map.put("MOD_CODE", "TD_S_CONFIG");
        map.put("ACTION_TYPE", "1");
        map.put("OPERATE_RESULT", "0");
        map.put("MED_CONTENT", "更新内容: " + "参数:" + cate + ",参数名称:" + name + ",参数值:" + value);
        super.insert("SysConfigParamLogOper", map);
        // Zeroing the shared timestamp makes the elapsed time exceed ten minutes, so the next read
        // on any instance reloads every entry.
        setLastMiliSeconds(0);
        return ret;

    }

    /**
     * 读取配置属性,带缓存读取.
     * 
     * @param cate CenterSysConfig的配置分类,如com.
     * @param name CenterSysConfig的配置项,如标题
     * @param defValue 缺省值
     * @return SysConfig表没有的话,用defValue
     * @throws Exception
     */
    public String read(String cate, String name, String defValue) throws Exception {
        // A read may therefore run the full select first. The lookup key joins category and name
        // with a dot, so cate "com" and name "x" look up "com.x".
        refreshCache();
        String value;
        synchronized (sysConfigs) {
            value = sysConfigs.get(cate + "." + name);
        }
        // Blank stored values count as absent; non-blank ones are returned trimmed.
        if (value == null || value.trim().length() == 0)
            return defValue;
        else
            return value.trim();
    }

    /**
     * 读取指定配置属性,不缓存查询
     * 
     * @param cate CenterSysConfig的配置分类,如com.
     * @return 返回MAP的LIST
     * @throws Exception
     */
    public List<Map<String, String>> read(String cate) throws Exception {
        // Skips the cache: each call selects every parameter and filters on CONFIGCATE in memory,
        // returning the raw row maps.
        List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
        List paramList = (List)select("selParameterForSystem", null); // 从数据库中查询出所有参数
        if (paramList != null) {
            for (Object param : paramList) {
                Map pm = (Map)param;
                if (cate.equals(pm.get("CONFIGCATE"))) {
                    ret.add(pm);
                }
            }
        }
        return ret;
    }

    /**
     * 补充cache,每隔10分钟从数据库中将所有参数查询到sysConfigs中
     * 
     * @throws SQLException
     */
    private void refreshCache() throws SQLException {
        // The refresh is decided and claimed under the lock, so among concurrent callers only the
        // one that moves lastMiliSeconds forward reloads. A load at t followed by a call at
        // t+600001 ms reloads; a call at t+600000 does not.
        boolean refreshable = false;
        long currentMili = System.currentTimeMillis();
        synchronized (sysConfigs) {
            refreshable = currentMili - lastMiliSeconds > 600 * 1000l; // 每10分钟更新一次
            if (refreshable) {
                lastMiliSeconds = currentMili;
            }
            // The first call loads at once and resets the timer, so it never triggers a second
            // load. A failed first load is tried again on the next call.
            if (firstLoad) {
                refreshConfigs();
                firstLoad = false;
                refreshable = false;
                lastMiliSeconds = currentMili;
            }
        }
        // The reload takes the lock a second time. Between the two blocks other threads may read
        // the old entries, but the timestamp has already moved, so they do not reload too.
        if (refreshable) {
            synchronized (sysConfigs) {
                refreshConfigs();
            }
        }
    }

    /**
     * 从数据库中将所有参数查询到sysConfigs中
     * 
     * @throws SQLException
     */
    private void refreshConfigs() throws SQLException {
        // The select runs before clear, so a throwing select keeps the previous entries, while a
        // null result leaves the map empty.
        List paramList = (List)select("selParameterForSystem", null); // 从数据库中查询出所有参数
        sysConfigs.clear();
        if (paramList == null) {
            return;
        }
        for (Object param : paramList) {
            Map pm = (Map)param;
            // A later row with the same category and name overwrites an earlier one. CONFIGVALUE
            // must be a String for the cast to succeed.
            sysConfigs.put(pm.get("CONFIGCATE") + "." + pm.get("CONFIGNAME"), (String)pm.get("CONFIGVALUE"));
        }
    }

    /**
     * 设置上次刷新缓存的时间,设为0时下次读取会重新加载
     * 
     * @param lastMiliSeconds
     */
    public static void setLastMiliSeconds(long lastMiliSeconds) {
        synchronized (sysConfigs) {
            CommonCenterDao.lastMiliSeconds = lastMiliSeconds;
        }
    }

    /**
     * 取当前登录用户是否拥有其中一个权限,MAP以"OBJECT_ID"为key传multiObjectId如:" in
     * ('o11111111','o222222','o33333','i55000034')". return has_right
     * 
     * @param inMap
     */
    public Map hasOneOfObjectRight(Map inMap) throws Exception {
        // Uses a fresh instance without a context, so the check uses LocalUtils' context, not this
        // instance's.
        Boolean hasRight = new CommonCenterDao().hasOneOfObjectRight((String)inMap.get("OBJECT_ID"));
        return EfaceUtils.asMap("HAS_RIGHT", hasRight);
    }

    /**
     * 取当前登录用户是否拥有该权限,MAP以"OBJECT_ID"为key传objectId. return has_right
     * 
     * @param inMap
     */
    public Map hasRight(Map inMap) throws Exception {
        // Same as above: the rights check uses LocalUtils' context.
        Boolean hasRight = new CommonCenterDao().hasObjectRight((String)inMap.get("OBJECT_ID"));
        return EfaceUtils.asMap("HAS_RIGHT", hasRight);
    }

    /**
     * 取当前SYSPARAM值
     * 
     * @param inMap
     */
    @Caching(ttl = 600, ejfs = {}, keys = { "PARAM_CATE", "PARAM_NAME", "PARAM_DEFAULT" })
    public Map getSysParam(Map inMap) throws Exception {
        // The keys are read without checks. A missing PARAM_DEFAULT returns null when the entry is
        // absent or blank.
        String cate = (String)inMap.get("PARAM_CATE");
        String name = (String)inMap.get("PARAM_NAME");
        String defValue = (String)inMap.get("PARAM_DEFAULT");
        // The new instance shares the static cache, so the value matches what read on this
        // instance would return.
        String value = new CommonCenterDao().read(cate, name, defValue);
        return EfaceUtils.asMap("PARAM_VALUE", value);
    }

    /**
     * 写入SYSPARAM值
     * 
     * @param inMap
     * @throws Exception
     */
    public Map mergeSysParam(Map inMap) throws Exception {
        String cate = (String)inMap.get("PARAM_CATE");
        String name = (String)inMap.get("PARAM_NAME");
        String value = (String)inMap.get("PARAM_VALUE");
        // Writes through an instance without a context, so the audit log records the LocalUtils
        // user. PARAM_RET carries the merge's affected row count.
        int effectedRows = new CommonCenterDao().write(cate, name, value);
        return EfaceUtils.asMap("PARAM_RET", effectedRows);
    }

    /**
     * 取当前SYSPARAM值(返回很多
     * 个)
     * 
     * @param inMap
     * @throws Exception
     */
    @Caching(ttl = 600, ejfs = {}, keys = { "PARAM_CATE" })
    public Map getSysParamList(Map inMap) throws Exception {
        String cate = (String)inMap.get("PARAM_CATE");
        // Uncached read of every entry in the category, returned as the raw row maps.
        List<Map<String, String>> lst = new CommonCenterDao().read(cate);
        return EfaceUtils.asMap("PARAM_RET", lst);
    }
}
