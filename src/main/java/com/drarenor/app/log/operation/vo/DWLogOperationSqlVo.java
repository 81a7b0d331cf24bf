/*
 * Takes its SQL map from the current thread's context when it is constructed. It must therefore be
 * built on the thread that ran the service, after that service stored its map. Later setSqlMap
 * calls on the context do not change the map this record already holds.
 */
package com.drarenor.app.log.operation.vo;

import com.drarenor.app.log.operation.config.DWLogOperationProperties;
import com.drarenor.app.log.operation.context.DWLogOperationContext;

import java.util.Map;

/**
 * The SQL record of a service call: the statements cached for this request, keyed by call order.
 */
public class DWLogOperationSqlVo implements IDWLogOperationVo {

    private final String opMainLogId;

    private final Map<Integer, Object> sqlMap;

    private DWLogOperationProperties operateLogProperties;

    public DWLogOperationSqlVo(String opMainLogId) {
        this.opMainLogId = opMainLogId;
        // getContext creates an empty context if none is bound, so a missing context does not fail
        // here.
        this.sqlMap = DWLogOperationContext.getContext().getServiceInfoData().getSqlMap();
    }

    @Override
    public String getOpMainLogId() {
        return opMainLogId;
    }

    public Map<Integer, Object> getSqlMap() {
        return sqlMap;
    }

    public DWLogOperationProperties getOperateLogProperties() {
        return operateLogProperties;
    }

    @Override
    public void setOperateLogProperties(DWLogOperationProperties operateLogProperties) {
        this.operateLogProperties = operateLogProperties;
    }
}
