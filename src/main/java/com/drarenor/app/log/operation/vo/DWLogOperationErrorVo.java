/*
 * Keeps the thrown Throwable. The constructor passes null as the result to super, so getResult on
 * an error record is always null.
 */
package com.drarenor.app.log.operation.vo;

import org.aopalliance.intercept.MethodInvocation;

/**
 * The error record of a service call that threw.
 */
public class DWLogOperationErrorVo extends DWLogOperationBasicVo {

    private final Throwable throwable;

    public DWLogOperationErrorVo(String opMainLogId, MethodInvocation invocation, long timeConsume, Throwable throwable) {
        super(opMainLogId, invocation, timeConsume, null);
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
