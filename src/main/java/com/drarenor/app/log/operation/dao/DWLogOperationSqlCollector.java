/*
 * Static counterpart that appends an executed SQL statement and its parameters to the "sqlMap"
 * entry of a service log data map. It applies the same gates as DWLogOperationContextUtil, but
 * reads the DAO switch directly from the "logOperationEnabled" key, treats a missing value as
 * true, and takes the parameters as varargs.
 */
package com.drarenor.app.log.operation.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DWLogOperationSqlCollector {

    private static Log LOGGER = LogFactory.getLog(DWLogOperationSqlCollector.class);

    public static void writeSqlInfoToServiceContext(String sql,
                                                      Map<String, Object> sqlLogOptions,
                                                      Map<String, Object> operateLogData,
                                                      Object... params) {

        boolean configOfServiceLogForOperate = false;
        if (MapUtils.isNotEmpty(operateLogData)
                && operateLogData.containsKey("isLogRecord")
                && (Boolean) operateLogData.get("isLogRecord")) {
            configOfServiceLogForOperate = true;
        }

        if (configOfServiceLogForOperate) {
            boolean combinedConfigValueOfSqlLogForOperate = true;
            boolean collectSqlLogForOperate = false;
            boolean daoOptionValueOfOperateLogEnabled = true;

            if (MapUtils.isNotEmpty(operateLogData)
                    && operateLogData.containsKey("isLogSqlRecord")) {
                // Only consulted once isLogRecord is true; a false value here skips collection
                // whatever the DAO options say.
                combinedConfigValueOfSqlLogForOperate = (Boolean) operateLogData.get("isLogSqlRecord");
            }

            if (combinedConfigValueOfSqlLogForOperate) {
                // 依据Dao的设置?默认需要收集Sql记录
                if (sqlLogOptions != null) {
                    // Example: an empty options map, or one with the key set to true, collects the
                    // statement; only an explicit false stops it.
                    daoOptionValueOfOperateLogEnabled =  BooleanUtils.toBooleanDefaultIfNull((Boolean) sqlLogOptions.get("logOperationEnabled"), true);
                    collectSqlLogForOperate = daoOptionValueOfOperateLogEnabled;
                } else {
                    collectSqlLogForOperate = true;
                }
            }

            if (collectSqlLogForOperate) {
                Map<String,Object> currentSqlMap = new HashMap<>();
                currentSqlMap.put("statement", sql);
                // Arrays.asList gives a fixed-size list view backed by the varargs array.
                currentSqlMap.put("parameters",  Arrays.asList(params));
                // Keys continue from the current size, so a map holding 1 and 2 receives 3; an
                // empty or absent map is replaced by a new one stored back into operateLogData.
                Map<Integer, Object> logRecordSqlMap = (Map<Integer, Object>) operateLogData.get("sqlMap");
                if (MapUtils.isNotEmpty(logRecordSqlMap)) {
                    logRecordSqlMap.put(logRecordSqlMap.size() + 1, currentSqlMap);
                } else {
                    logRecordSqlMap = new HashMap<>();
                    logRecordSqlMap.put(1, currentSqlMap);
                    operateLogData.put("sqlMap", logRecordSqlMap);
                }
            }

            // The debug guard avoids formatting the message when it would be discarded.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format("collectSqlLogForOperate=%b (configOfServiceLogForOperate=%b, combinedConfigValueOfSqlLogForOperate=%b, daoOptionValueOfOperateLogEnabled=%s !)",
                        collectSqlLogForOperate, configOfServiceLogForOperate, combinedConfigValueOfSqlLogForOperate, daoOptionValueOfOperateLogEnabled));
            }
        }
    }
}
