/*
 * Builds a record from a MethodInvocation. The constructor copies the class and method names from
 * the invoked Method and keeps the result object by reference. The properties field is the only
 * mutable part: it stays null until setOperateLogProperties is called through IDWLogOperationVo.
 */
package com.drarenor.app.log.operation.vo;

import com.drarenor.app.log.operation.config.DWLogOperationProperties;

import org.aopalliance.intercept.MethodInvocation;

/**
 * The basic record of a service call: the invoked method, its time in milliseconds and its result.
 */
public class DWLogOperationBasicVo implements IDWLogOperationVo {

    private final String opMainLogId;

    private final String className;

    private final String methodName;

    private final long timeConsume;

    private final Object result;

    /**
     * Not set by the constructor; it is set after construction through the interface.
     */
    private DWLogOperationProperties operateLogProperties;

    public DWLogOperationBasicVo(String opMainLogId, MethodInvocation invocation, long timeConsume, Object result) {
        this.opMainLogId = opMainLogId;
        // getDeclaringClass names the class that declares the method, which for an inherited
        // method is the superclass rather than the runtime target.
        this.className = invocation.getMethod().getDeclaringClass().getName();
        this.methodName = invocation.getMethod().getName();
        this.timeConsume = timeConsume;
        this.result = result;
    }

    @Override
    public String getOpMainLogId() {
        return opMainLogId;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public long getTimeConsume() {
        return timeConsume;
    }

    public Object getResult() {
        return result;
    }

    public DWLogOperationProperties getOperateLogProperties() {
        return operateLogProperties;
    }

    @Override
    public void setOperateLogProperties(DWLogOperationProperties operateLogProperties) {
        this.operateLogProperties = operateLogProperties;
    }
}
