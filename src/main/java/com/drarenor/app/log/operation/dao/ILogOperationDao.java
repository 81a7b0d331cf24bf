/*
 * Takes one call's collected records and hands them to a store.
 */
package com.drarenor.app.log.operation.dao;

import com.drarenor.app.log.operation.vo.DWLogOperationCollection;

/**
 * 操作日志写入
 */
public interface ILogOperationDao {

    void writeLogOperation(DWLogOperationCollection dwLogOperationCollection);
}
