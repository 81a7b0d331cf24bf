/*
 * Checks that DWLogOperationDaoImp swallows an exception thrown by its writer, so a failing log
 * store does not fail the code that writes the records.
 */
package com.drarenor.app.log.operation.dao;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.drarenor.app.log.operation.vo.DWLogOperationCollection;

import org.junit.jupiter.api.Test;

class DWLogOperationDaoImpTest {

    @Test
    void writerFailureDoesNotFailCaller() {
        DWLogOperationDaoImp dao = new DWLogOperationDaoImp((collection, context) -> {
            throw new IllegalStateException("log store down");
        });
        assertDoesNotThrow(() -> dao.writeLogOperation(new DWLogOperationCollection()));
    }
}
