/*
 * Province-aware DAO whose clients sit in one static map shared by every instance, keyed by
 * subsysId followed by zoneCode. The key leaves out provinceCode, so calls with the same subsystem
 * and zone but another province reuse the client built first.
 */
package com.ralsarex.base.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.ess.base.context.EjfContext;

import java.util.HashMap;
import java.util.Map;

public class ProvinceDao extends EssDao
{

    /**
     * 按subsysId与zoneCode缓存SqlMapClient，确保每个key仅有一个对应ctx
     */
    protected static Map<String, SqlMapClient> ctxMap = new HashMap<String, SqlMapClient> ();
    

    public ProvinceDao()
    {
        super();
    }

    public ProvinceDao(String subsysId)
    {
        super(subsysId);
    }

    public void LoadResource(String zoneCode)
    {
        try
        {
            // Passes an empty province code. A failure is only printed, and sqlmap keeps its old
            // value, null if never loaded, so the next data call fails instead.
            this.initEssDao(ctxMap, "", zoneCode, subsysId+zoneCode);
        } catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    public void LoadResource(EjfContext ejfContext)
    {
        if (ejfContext == null)
        {
            throw new RuntimeException("ejfContext == null");
        }
        try
        {
            String zoneCode = ejfContext.getZoneCode();
            String provinceCode = ejfContext.getSubScribe_Province();

            this.initEssDao(ctxMap, provinceCode, zoneCode, subsysId+zoneCode);
        } catch (Exception e)
        {
            // Unlike LoadResource(String), a failure here propagates, wrapped in a
            // RuntimeException.
            throw new RuntimeException("资源装载失败", e);
        }
    }

}
