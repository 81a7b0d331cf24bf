/*
 * Adapts ILogOperationDao to a LogOperationWriter: the one-argument write pairs the collection
 * with the current thread's DWLogOperationContext and passes both to doWrite. A null collection
 * throws NullPointerException before the writer is reached, while exceptions from the writer are
 * logged at info level and printed, never propagated to the caller.
 */
package com.drarenor.app.log.operation.dao;

import com.obnenia.component.log.operation.api.LogOperationWriter;
import com.drarenor.app.log.operation.context.DWLogOperationContext;
import com.drarenor.app.log.operation.vo.DWLogOperationCollection;

import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DWLogOperationDao 实现类
 *
 */
public class DWLogOperationDaoImp implements ILogOperationDao {

    private static final Log LOGGER = LogFactory.getLog(DWLogOperationDaoImp.class);

    private LogOperationWriter dwLogOperationWriter;

    public DWLogOperationDaoImp(LogOperationWriter dwLogOperationWriter) {
        this.dwLogOperationWriter = dwLogOperationWriter;
    }

    /**
     * 设置dwLogOperationWriter
     *
     * @param dwLogOperationWriter
     */
    public void setDwLogOperationWriter(LogOperationWriter dwLogOperationWriter) {
        // Replaces the writer given to the constructor; later writes use the new one.
        this.dwLogOperationWriter = dwLogOperationWriter;
    }

    /**
     * 操作日志写入资料库
     *
     * @param dwLogOperationCollection
     */
    @Override
    public void writeLogOperation(DWLogOperationCollection dwLogOperationCollection) {
         // Reads the context at call time, so callers must invoke this before clearing the
         // thread's context.
         writeLogOperation(dwLogOperationCollection, DWLogOperationContext.getContext());
    }


    public void writeLogOperation(DWLogOperationCollection logOperationCollection, DWLogOperationContext logOperationContext) {

        //输入参数校验
        Objects.requireNonNull(logOperationCollection,String.format("DWLogOperationDaoImp: %s is null","logOperationCollection"));

        try{
            dwLogOperationWriter.doWrite(logOperationCollection,logOperationContext);
        }catch (Exception e){
            LOGGER.info(String.format("DWLogOperationDaoImp: exception message:%s",e.getMessage()));
            e.printStackTrace();
        }
    }

}
