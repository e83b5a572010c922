/*
 * Central-database DAO that initialises its EssDao base for a subsystem, using a SqlMapClient map
 * that all instances share. Both constructors load resources at once. LoadResource ignores its
 * context argument and wraps any failure in a RuntimeException.
 */
package com.ralsarex.base.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.ess.base.context.EjfContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 中心库reader,writer.继承自EssDao,按子系统装载资源.
 */
public class CenterDao extends EssDao {
    /** cache SqlMapClient. */
    private static Map<String, SqlMapClient> ctxMap = new HashMap<String, SqlMapClient>();

    public CenterDao() {
        super();
        LoadResource(null);
    }

    public CenterDao(String subsysId) {
        super(subsysId);
        LoadResource(null);
    }

    public void LoadResource(EjfContext ejfContext) {
        try {
            initEssDao(ctxMap, "", "", subsysId);
        } catch (Exception e) {
            throw new RuntimeException("资源装载失败", e);
        }
    }
}
