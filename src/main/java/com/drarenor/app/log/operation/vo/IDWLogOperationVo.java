package com.drarenor.app.log.operation.vo;

import com.drarenor.app.log.operation.config.DWLogOperationProperties;

/**
 * A record of the operation log; records of one service call share its main log id.
 */
public interface IDWLogOperationVo {

    /**
     * The basic and SQL records of one call return the same id, as the interceptor test checks.
     */
    String getOpMainLogId();

    void setOperateLogProperties(DWLogOperationProperties operateLogProperties);
}
