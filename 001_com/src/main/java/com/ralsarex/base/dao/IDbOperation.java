package com.ralsarex.base.dao;

/**
 * IDbOperation 数据库操作 接口抽象
 * 
 */
public interface IDbOperation
{

    /** 数据库事务处理方法 */
    void transaction() throws Exception;

}
