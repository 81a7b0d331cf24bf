/*
 * Decides which operation-log switches are on by combining a global properties object with a
 * method's DWLogOperation annotation. The merged values are written onto the
 * DWLogOperationAnnotationField held in DWLogOperationContext. When the global switch is off or
 * there is no annotation, the SQL and error flags come straight from the properties. Otherwise,
 * blank descriptive fields are filled from the annotation, and each flag is on only if both
 * sources enable it. getEnabled separately reads a master switch from a plain options map.
 */
package com.drarenor.app.log.operation.utils;

import com.drarenor.app.log.operation.annotation.DWLogOperation;
import com.drarenor.app.log.operation.config.DWLogOperationProperties;
import com.drarenor.app.log.operation.context.DWLogOperationContext;
import com.drarenor.app.log.operation.model.DWLogOperationAnnotationField;

import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DWLogOperationPropertyUtil {

    private static Log LOGGER = LogFactory.getLog(DWLogOperationPropertyUtil.class);

	/** 判斷是否開關紀錄層級開啟(大中斷) **/
	public static boolean getEnabled(Map<String,Object> sqlLogOptions) {

        // sqlLogOptions must not be null, and the value must be a String if present; a missing key
        // reads as "false".
        final String operateLogEnabled= (String)sqlLogOptions.getOrDefault(
                "logOperationEnabled", "false");

        // toBoolean accepts words such as "true", "yes" or "on" in any case; "YES" returns true,
        // while "abc" or "false" falls through to false.
        if(BooleanUtils.toBoolean(operateLogEnabled)){
            return BooleanUtils.toBooleanObject(operateLogEnabled);
        }

        return false;
	}


	/** 更新用來判斷操作紀錄的開關訊息 (組合) */
    public static DWLogOperationAnnotationField updateOperatLogEnabledInfo(DWLogOperationProperties operateLogProperties, DWLogOperation annotationData) {

        // Fails fast with a NullPointerException carrying this message when no properties are
        // given.
        Objects.requireNonNull(operateLogProperties, "operateLogProperties is required");

        // This is the shared object stored in the context, so the setters below change it in place
        // and it is the same object returned.
        DWLogOperationAnnotationField targetlogOperationField =
                DWLogOperationContext.getContext().getOperateLog();

        targetlogOperationField.setMergedLogBasicEnable( operateLogProperties.isEnabled() );

        // 未啟用或無annotation時，直接使用全域設定
        if(!operateLogProperties.isEnabled() || annotationData == null){

            targetlogOperationField.setMergedLogSqlEnabled(operateLogProperties.isLogSqlEnabled());
            targetlogOperationField.setMergedLogErrorEnabled(operateLogProperties.isLogErrorEnabled());

        }else{

            // context 中未設定的欄位以 annotation 的值補上
            if(targetlogOperationField == null) {
            	targetlogOperationField = new DWLogOperationAnnotationField();
            	targetlogOperationField.setOperateDesc(annotationData.desc());
            	targetlogOperationField.setOperateType(annotationData.type());
            	targetlogOperationField.setOperateMenu(annotationData.menu());
            	targetlogOperationField.setOperateStatus(annotationData.status());
            }else {
            	if(StringUtils.isBlank(targetlogOperationField.getOperateDesc()))
            		targetlogOperationField.setOperateDesc(annotationData.desc());
            	if(StringUtils.isBlank(targetlogOperationField.getOperateType()))
            		targetlogOperationField.setOperateType(annotationData.type());
            	if(StringUtils.isBlank(targetlogOperationField.getOperateMenu()))
            		targetlogOperationField.setOperateMenu(annotationData.menu());
            	// Status is kept only when it equals exactly 1; any other value, such as 0 or 2,
            	// is replaced by annotation.status().
            	if(targetlogOperationField.getOperateStatus() != 1) 
            		targetlogOperationField.setOperateStatus(annotationData.status());
            }

            // 全域與 annotation 皆開啟才啟用
            targetlogOperationField.setMergedLogSqlEnabled(
            		getCombinedBoolean("isLogSqlRecord",
                    operateLogProperties.isLogSqlEnabled(),
                    annotationData.logSql()));

            targetlogOperationField.setMergedLogErrorEnabled(
            		getCombinedBoolean("isLogErrorRecord",
                    operateLogProperties.isLogErrorEnabled(),
                    annotationData.logError()));
        }


        return targetlogOperationField;
    }
    
    /**
     * Works as topLevel AND secondLevel: (true, false) gives false and (false, true) gives false.
     * The property name only labels the debug line.
     */
    private static boolean getCombinedBoolean(String property, boolean topLevel, boolean secondLevel) {
    	
    	boolean returnValue = false;
        if(topLevel) {    		
    		returnValue = secondLevel;	
    		
    	}else {
    		returnValue = topLevel;
    	}
        
        if(LOGGER.isDebugEnabled()) {
        	LOGGER.debug(String.format("[%s] vaule=%b (properties:%b, annotation:%b)", property, returnValue, topLevel, secondLevel));
        }
        
        return returnValue;
    }

    public void setValue() {}
    
}
