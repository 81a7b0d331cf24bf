/*
 * Keeps one mutable log context per thread, which the service call, the interceptor and the writer
 * all read and fill. getContext lazily creates the context, and the context stays bound until
 * someone removes it through the exposed ThreadLocal. The annotation fields and service info data
 * are created with the context and changed in place, while the request data and time are set
 * through the setters.
 */
package com.drarenor.app.log.operation.context;

import com.drarenor.app.log.operation.model.DWLogOperationAnnotationField;
import com.drarenor.app.log.operation.model.DWLogOperationPropertyData;

import java.math.BigInteger;

/**
 * Per-thread operation log context: the merged annotation fields, the service info data and the
 * request data of the current call.
 */
public class DWLogOperationContext {

    /**
     * A pooled thread keeps the previous call's context until remove() is called on this
     * ThreadLocal, which is why the tests remove it after each case.
     */
    private static final ThreadLocal<DWLogOperationContext> currentLogContextOfThread = new ThreadLocal<>();

    /**
     * Final and created eagerly, so this getter and getServiceInfoData never return null; callers
     * change the returned object rather than replacing it.
     */
    private final DWLogOperationAnnotationField operateLog = new DWLogOperationAnnotationField();

    private final DWLogOperationPropertyData serviceInfoData = new DWLogOperationPropertyData();

    private String clientIp;

    private String serviceUrl;

    private String inputValue;

    /**
     * Elapsed time of the call; it stays null until a setter stores it.
     */
    private BigInteger timeConsume;

    /**
     * Returns the ThreadLocal itself, so a caller can check or remove the context without
     * getContext creating a new one.
     */
    public static ThreadLocal<DWLogOperationContext> getCurrentLogContextOfThread() {
        return currentLogContextOfThread;
    }

    /**
     * this thread's context, created and stored when absent
     */
    public static DWLogOperationContext getContext() {
        DWLogOperationContext context = currentLogContextOfThread.get();
        if (context == null) {
            context = new DWLogOperationContext();
            currentLogContextOfThread.set(context);
        }
        return context;
    }

    public DWLogOperationAnnotationField getOperateLog() {
        return operateLog;
    }

    public DWLogOperationPropertyData getServiceInfoData() {
        return serviceInfoData;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public BigInteger getTimeConsume() {
        return timeConsume;
    }

    public void setTimeConsume(BigInteger timeConsume) {
        this.timeConsume = timeConsume;
    }
}
