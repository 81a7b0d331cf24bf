/*
 * Wraps an intercepted method call so that it is timed and, depending on DWLogOperationProperties,
 * recorded as an operation log. Before the call, the method's DWLogOperation annotation is passed
 * to DWLogOperationPropertyUtil, and the call itself is timed with a StopWatch. On success a basic
 * vo, and on failure an error vo, is gathered with an optional SQL vo into a
 * DWLogOperationCollection and handed to the DAO. Both write paths fill the per-thread
 * DWLogOperationContext with request data before the DAO write. They remove that thread context in
 * a finally block, also when logging is switched off.
 */
package com.drarenor.app.log.operation.aop;

import com.drarenor.app.log.operation.annotation.DWLogOperation;
import com.drarenor.app.log.operation.config.DWLogOperationProperties;
import com.drarenor.app.log.operation.context.DWLogOperationContext;
import com.drarenor.app.log.operation.dao.ILogOperationDao;
import com.drarenor.app.log.operation.model.DWLogOperationAnnotationField;
import com.drarenor.app.log.operation.utils.DWLogOperationDataHelper;
import com.drarenor.app.log.operation.utils.DWLogOperationPropertyUtil;
import com.drarenor.app.log.operation.utils.IpUtils;
import com.drarenor.app.log.operation.vo.DWLogOperationBasicVo;
import com.drarenor.app.log.operation.vo.DWLogOperationCollection;
import com.drarenor.app.log.operation.vo.DWLogOperationErrorVo;
import com.drarenor.app.log.operation.vo.DWLogOperationSqlVo;
import com.drarenor.app.log.operation.vo.IDWLogOperationVo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DWLogOperationInterceptor implements MethodInterceptor {
    /**
     * Injected by bean name but still checked for null on every write path; when null, the
     * annotation update before the call is skipped too.
     */
    @Autowired
    @Qualifier("dw-log-operation-configuration-properties")
    private DWLogOperationProperties operateLogProperties;

    /**
     * Sink for the finished collection; its implementation reads the current thread's context
     * during the write, so it is called before that context is removed.
     */
    @Autowired
    @Qualifier("dw-log-operation-dao")
    private ILogOperationDao dwLogRecordDao;

    /**
     * method invoke
     *
     * @param invocation methodInvocation
     * @return result
     * @throws Throwable throwable
     */
    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Object result = null;

        Method method = invocation.getMethod();

        // start of before method invoke for DWLogOperation

        // 更新是否要进行操作日志记录。
        boolean isLogOperationEnabled = getLogOperationEnabledAndBeforeMethodInvoke(method);

        // Started right before proceed so the measured time covers only the target call, not the
        // annotation processing above.
        StopWatch stopWatch = StopWatch.createStarted();
        try {
            result = invocation.proceed();
        } catch (Throwable e) {
            // Stopped before logging so the error duration excludes log writing; the isStopped
            // guard is needed because StopWatch.stop throws IllegalStateException when the watch
            // is not running, and the finally block stops it again.
            if (stopWatch.isStopped() == false) {
                stopWatch.stop();
            }
            if (isLogOperationEnabled == true) {
                // Exceptions inside writeOperateLogError are caught there, so a logging failure
                // cannot replace the original throwable rethrown below.
                writeOperateLogError(invocation, stopWatch.getTime(), e);
            }
            throw e;
        } finally {
            if (stopWatch.isStopped() == false) {
                stopWatch.stop();
            }
        }
        // Milliseconds, e.g. a call taking 1.2 seconds gives 1200.
        long timeConsume = stopWatch.getTime();
        if (isLogOperationEnabled == true) {
            writeOperateLog(invocation, timeConsume, result);
        }
        return result;
    }

    /**
     * Success path: returns without writing when properties are missing or disabled, yet the
     * finally block still removes the thread context. Request data is put into the context first,
     * then the basic vo takes the main log id from that context; any exception, including one from
     * the DAO, is printed and swallowed so the intercepted result is still returned.
     */
    private void writeOperateLog(MethodInvocation invocation, long timeConsume, Object result) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        try {
            if (operateLogProperties == null || operateLogProperties.isEnabled() == false) {
                return;
            }
            //add data of DWLogOperation to context that come from before-method-invoke
            addDataToLogOperationContext(invocation, timeConsume);

            IDWLogOperationVo dwLogOperationVo = new DWLogOperationBasicVo(DWLogOperationContext.getContext().getServiceInfoData().getOpMainLogId(), invocation, timeConsume, result);
            dwLogOperationVo.setOperateLogProperties(operateLogProperties);
            DWLogOperationCollection logVoCollection = new DWLogOperationCollection();
            logVoCollection.addVo(dwLogOperationVo);
            // Add log records or update log information for DWLogOperationVo in the Service main log record sequence.
            String serviceOpLogId = dwLogOperationVo.getOpMainLogId();
            DWLogOperationAnnotationField annotationField = DWLogOperationContext.getContext().getOperateLog();
            // A SQL vo is added when the context holds no annotation data, or when both merge
            // flags are true and the main log id is non-empty; in the no-annotation case it is
            // added even with an empty id. populateSqlLogOperation applies the same rule.
            if (annotationField != null) {
                if (annotationField.isMergedLogBasicEnable() && annotationField.isMergedLogSqlEnabled()) {// Write main log records and sub log information to a single log record collection
                    if (StringUtils.isNotEmpty(serviceOpLogId)) {
                        IDWLogOperationVo dwLogOperationSqlVo = new DWLogOperationSqlVo(serviceOpLogId);
                        logVoCollection.addVo(dwLogOperationSqlVo);
                    }
                }
            }else{        //DWLogOperation=null,不会有DWLogOperation中伺服器环境变量参数的设置
                IDWLogOperationVo dwLogOperationSqlVo = new DWLogOperationSqlVo(serviceOpLogId);
                logVoCollection.addVo(dwLogOperationSqlVo);
            }
            // write data
            dwLogRecordDao.writeLogOperation(logVoCollection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DWLogOperationContext.getCurrentLogContextOfThread().remove();
        }
    }

    /**
     * Failure path: additionally requires isLogErrorEnabled. The vos are built before
     * addDataToLogOperationContext runs, but the context is still filled before the DAO write
     * reads it; any exception here is printed and swallowed so the caller sees only the original
     * throwable.
     */
    private void writeOperateLogError(MethodInvocation invocation, long timeConsume, Throwable result) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        try {
            if (operateLogProperties == null || operateLogProperties.isEnabled() == false || operateLogProperties.isLogErrorEnabled() == false) {
                return;
            }
            // Add log record for execution result
            IDWLogOperationVo dwLogOperationVo = new DWLogOperationErrorVo(
                    DWLogOperationContext.getContext().getServiceInfoData().getOpMainLogId(), invocation, timeConsume, result);
            dwLogOperationVo.setOperateLogProperties(operateLogProperties);
            DWLogOperationCollection logVoCollection = new DWLogOperationCollection();
            logVoCollection.addVo(dwLogOperationVo);
            populateSqlLogOperation(dwLogOperationVo.getOpMainLogId(), logVoCollection);

            //add data to operation-log-context
            addDataToLogOperationContext(invocation, timeConsume);

            // write data
            dwLogRecordDao.writeLogOperation(logVoCollection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DWLogOperationContext.getCurrentLogContextOfThread().remove();
        }

    }



    /**
     * 在DWLogOperation注解的方法invoke之前, process the data in annotation DWLogOperation
     *
     * @param method
     * @return
     */
    private boolean getLogOperationEnabledAndBeforeMethodInvoke(Method method) {
        // The flag starts true and nothing here changes it, so whether anything is written is
        // decided by the properties checks in the two write methods.
        boolean isLogOperationEnabled = true;
        // getAnnotation returns null when the method carries no DWLogOperation, and that null is
        // passed on to the property util.
        DWLogOperation dwLogOperationAnnotation = method.getAnnotation(DWLogOperation.class);

        if (operateLogProperties != null) DWLogOperationPropertyUtil.updateOperatLogEnabledInfo(operateLogProperties, dwLogOperationAnnotation);

        return isLogOperationEnabled;
    }

    /**
     * add the request data (client ip, url, input, time-consume) to the operation-log-context.
     *
     * @param invocation
     * @param timeConsume
     */
    private void addDataToLogOperationContext(MethodInvocation invocation, long timeConsume) {
        //add data to operation-log-context
        DWLogOperationContext logOperationContext = DWLogOperationContext.getContext();
        logOperationContext.setClientIp(IpUtils.getRequestIpAddr());
        logOperationContext.setServiceUrl(DWLogOperationDataHelper.getRequestPath());
        logOperationContext.setInputValue(DWLogOperationDataHelper.getInputValueReadableData(invocation, operateLogProperties));//add input data
        // Stored as a BigInteger count of milliseconds.
        logOperationContext.setTimeConsume(BigInteger.valueOf(timeConsume));//add time-consume data
    }

    /**
     * add the sql log record of the service main log to the collection
     */
    private void populateSqlLogOperation(String serviceOpLogId, DWLogOperationCollection logVoCollection) {
        DWLogOperationAnnotationField annotationField = DWLogOperationContext.getContext().getOperateLog();
        if (annotationField != null) {
            if (annotationField.isMergedLogBasicEnable() && annotationField.isMergedLogSqlEnabled()) {// Write main log records and sub log information to a single log record collection
                if (StringUtils.isNotEmpty(serviceOpLogId)) {
                    IDWLogOperationVo dwLogOperationSqlVo = new DWLogOperationSqlVo(serviceOpLogId);
                    logVoCollection.addVo(dwLogOperationSqlVo);
                }
            }
        } else {        //DWLogOperation=null,不会有DWLogOperation中伺服器环境变量参数的设置
            IDWLogOperationVo dwLogOperationSqlVo = new DWLogOperationSqlVo(serviceOpLogId);
            logVoCollection.addVo(dwLogOperationSqlVo);
        }
    }

}
