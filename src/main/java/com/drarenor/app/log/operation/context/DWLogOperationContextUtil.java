/*
 * Records one executed SQL statement and its parameter list into a service-level log data map
 * under the "sqlMap" entry. Collection needs "isLogRecord" true, "isLogSqlRecord" absent or true,
 * and either no DAO options or DAO options whose enabled value, read through
 * DWLogOperationPropertyUtil, is true.
 */
package com.drarenor.app.log.operation.context;

import com.drarenor.app.log.operation.utils.DWLogOperationPropertyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Service上下文操作日志数据输出到临时上下文集合内的工具类
 *
 */
public class DWLogOperationContextUtil {

    private static Log  LOGGER = LogFactory.getLog(DWLogOperationContextUtil.class);

    public void writeSqlInfoToServiceContext(String sql,
                                             List<Object> parameterMappingList,
                                             Map<String,Object> operateLogData,
                                             Map<String,Object> sqlLogOptions) {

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
                // An explicit false here stops collection regardless of the DAO options.
                combinedConfigValueOfSqlLogForOperate = (Boolean)operateLogData.get("isLogSqlRecord");
            }

            if (combinedConfigValueOfSqlLogForOperate) {
                // 依据Dao的设置?默认需要收集Sql记录
                if (sqlLogOptions != null) {
                    // A null enabled value becomes false, so DAO options without an enabled
                    // setting suppress collection, whereas a null options map lets it happen.
                    daoOptionValueOfOperateLogEnabled =  BooleanUtils.toBooleanDefaultIfNull(
                            DWLogOperationPropertyUtil.getEnabled(sqlLogOptions), false);
                    collectSqlLogForOperate = daoOptionValueOfOperateLogEnabled;
                } else {
                    collectSqlLogForOperate = true;
                }
            }

            if (collectSqlLogForOperate) {
                Map<String,Object> currentSqlMap = new HashMap<>();
                currentSqlMap.put("statement", sql);
                currentSqlMap.put("parameters",  parameterMappingList);
                // Entries are keyed 1, 2, 3 in execution order: with keys 1 and 2 present, the
                // next statement goes under size()+1 = 3. An absent or empty map is replaced by a
                // new one written back into operateLogData, so operateLogData must be mutable.
                Map<Integer, Object> logRecordSqlMap = (Map<Integer, Object>) operateLogData.get("sqlMap");
                if (MapUtils.isNotEmpty(logRecordSqlMap)) {
                    logRecordSqlMap.put(logRecordSqlMap.size() + 1, currentSqlMap);
                } else {
                    logRecordSqlMap = new HashMap<>();
                    logRecordSqlMap.put(1, currentSqlMap);
                    operateLogData.put("sqlMap", logRecordSqlMap);
                }
            }

            // Guarded so String.format only runs when debug output is on.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format("collectSqlLogForOperate=%b (configOfServiceLogForOperate=%b, combinedConfigValueOfSqlLogForOperate=%b, daoOptionValueOfOperateLogEnabled=%s !)",
                        collectSqlLogForOperate, configOfServiceLogForOperate, combinedConfigValueOfSqlLogForOperate, daoOptionValueOfOperateLogEnabled));
            }
        }
    }

}
