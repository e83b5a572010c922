/*
 * Provincial DAO for the com subsystem whose resources can be tied to a zone. With a context, it
 * passes the context's zone code to initEssDao along with the subsystem id suffixed by that code:
 * "com" and zone "Z1" give "comZ1". Without a context, it passes an empty zone and the bare id.
 */
package com.ralsarex.base.dao;

import com.ralsarex.ess.base.context.EjfContext;

public class CommonProvinceDao extends ProvinceDao {

    public CommonProvinceDao() {
        super("com");
    }

    /**
     * 构造.
     * 
     * @param ejfContext 上下文.
     */
    public CommonProvinceDao(EjfContext ejfContext) {
        super("com");
        LoadResource(ejfContext);
    }

    /**
     * 取资源
     */
    public void LoadResource(EjfContext ejfContext) {
        try {
            if (ejfContext == null) {
                initEssDao(ctxMap, "", "", subsysId);
            } else {
                String zoneCode = ejfContext.getZoneCode();
                initEssDao(ctxMap, "", zoneCode, subsysId + zoneCode);
            }
        } catch (Exception e) {
            // Load errors only print a stack trace, and construction still completes.
            e.printStackTrace();
        }
    }
}
