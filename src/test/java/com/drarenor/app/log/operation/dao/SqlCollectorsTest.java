/*
 * Runs the same inputs through DWLogOperationContextUtil and DWLogOperationSqlCollector. Each
 * collector writes into operateLogData under "sqlMap" a map keyed 1, 2 and so on in call order.
 * Each value is a map holding "statement" and "parameters". Neither collector writes when
 * isLogRecord is false or the options map sets logOperationEnabled off. They differ when that key
 * is missing: the context util then collects nothing, while the collector still collects.
 */
package com.drarenor.app.log.operation.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.app.log.operation.context.DWLogOperationContextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** DWLogOperationContextUtil and DWLogOperationSqlCollector, which differ only in their defaults. */
class SqlCollectorsTest {

    /**
     * isLogRecord is the per-call gate that both collectors check before writing.
     */
    private static Map<String, Object> operateLogData(boolean isLogRecord) {
        Map<String, Object> operateLogData = new HashMap<>();
        operateLogData.put("isLogRecord", isLogRecord);
        return operateLogData;
    }

    /**
     * Walks sqlMap, then the key, then the statement map; a different shape fails with a
     * ClassCastException rather than a failed assertion.
     */
    private static void assertStatement(Map<String, Object> operateLogData, int key, String sql, List<Object> parameters) {
        Map<?, ?> statement = (Map<?, ?>) ((Map<?, ?>) operateLogData.get("sqlMap")).get(key);
        assertEquals(sql, statement.get("statement"));
        assertEquals(parameters, statement.get("parameters"));
    }

    @Test
    void statementsLandInCallOrder() {
        Map<String, Object> contextUtilData = operateLogData(true);
        DWLogOperationContextUtil contextUtil = new DWLogOperationContextUtil();
        // A null options map applies no switch, so both statements are collected.
        contextUtil.writeSqlInfoToServiceContext("select 1", List.of("a"), contextUtilData, null);
        contextUtil.writeSqlInfoToServiceContext("select 2", List.of("b"), contextUtilData, null);
        assertStatement(contextUtilData, 1, "select 1", List.of("a"));
        assertStatement(contextUtilData, 2, "select 2", List.of("b"));

        Map<String, Object> collectorData = operateLogData(true);
        // The collector takes parameters as varargs: "a", 1 becomes List.of("a", 1), and the next
        // call gets key 2.
        DWLogOperationSqlCollector.writeSqlInfoToServiceContext("select 1", null, collectorData, "a", 1);
        DWLogOperationSqlCollector.writeSqlInfoToServiceContext("select 2", null, collectorData, "b");
        assertStatement(collectorData, 1, "select 1", List.of("a", 1));
        assertStatement(collectorData, 2, "select 2", List.of("b"));
    }

    @Test
    void noRecordOrDaoOptionOffCollectsNothing() {
        Map<String, Object> notRecorded = operateLogData(false);
        new DWLogOperationContextUtil().writeSqlInfoToServiceContext("select 1", List.of(), notRecorded, null);
        DWLogOperationSqlCollector.writeSqlInfoToServiceContext("select 1", null, notRecorded);
        assertFalse(notRecorded.containsKey("sqlMap"));

        Map<String, Object> daoOff = operateLogData(true);
        // The context util reads the switch as the text "false", while the collector reads it as
        // the Boolean false.
        new DWLogOperationContextUtil().writeSqlInfoToServiceContext("select 1", List.of(), daoOff, Map.of("logOperationEnabled", "false"));
        DWLogOperationSqlCollector.writeSqlInfoToServiceContext("select 1", Map.of("logOperationEnabled", false), daoOff);
        assertFalse(daoOff.containsKey("sqlMap"));
    }

    @Test
    void missingDaoOptionHasOppositeDefaults() {
        Map<String, Object> contextUtilData = operateLogData(true);
        // An empty options map: the context util treats the missing key as off, which matches
        // getEnabled returning false.
        new DWLogOperationContextUtil().writeSqlInfoToServiceContext("select 1", List.of(), contextUtilData, Map.of());
        assertFalse(contextUtilData.containsKey("sqlMap"));

        Map<String, Object> collectorData = operateLogData(true);
        DWLogOperationSqlCollector.writeSqlInfoToServiceContext("select 1", Map.of(), collectorData);
        assertTrue(collectorData.containsKey("sqlMap"));
    }
}
