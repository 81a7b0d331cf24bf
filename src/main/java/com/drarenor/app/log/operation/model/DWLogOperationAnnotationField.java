/*
 * Carries the annotation's text fields and the three merged switches for one call.
 * DWLogOperationPropertyUtil fills it: the merged basic flag follows the global enabled switch,
 * and the SQL and error flags are the global value ANDed with the annotation's. If a text field
 * was already set on the context, the property util test shows that value is kept.
 */
package com.drarenor.app.log.operation.model;

/**
 * The fields of a method's DWLogOperation, with the log switches merged from the global settings.
 */
public class DWLogOperationAnnotationField {
	private String operateDesc;
	private String operateType;
	private String operateMenu;
	/**
	 * A primitive int, so the value is 0 until it is set, which matches the annotation's default.
	 */
	private int operateStatus;
	/**
	 * Mirrors the global enabled switch; the annotation cannot raise it.
	 */
	private boolean mergedLogBasicEnable;
	private boolean mergedLogSqlEnabled;
	private boolean mergedLogErrorEnabled;
	public String getOperateDesc() {
		return operateDesc;
	}
	public void setOperateDesc(String operateDesc) {
		this.operateDesc = operateDesc;
	}
	public String getOperateType() {
		return operateType;
	}
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
	public String getOperateMenu() {
		return operateMenu;
	}
	public void setOperateMenu(String operateMenu) {
		this.operateMenu = operateMenu;
	}
	public int getOperateStatus() {
		return operateStatus;
	}
	public void setOperateStatus(int operateStatus) {
		this.operateStatus = operateStatus;
	}
	public boolean isMergedLogBasicEnable() {
		return mergedLogBasicEnable;
	}
	public void setMergedLogBasicEnable(boolean mergedLogBasicEnable) {
		this.mergedLogBasicEnable = mergedLogBasicEnable;
	}
	public boolean isMergedLogSqlEnabled() {
		return mergedLogSqlEnabled;
	}
	public void setMergedLogSqlEnabled(boolean mergedLogSqlEnabled) {
		this.mergedLogSqlEnabled = mergedLogSqlEnabled;
	}
	public boolean isMergedLogErrorEnabled() {
		return mergedLogErrorEnabled;
	}
	public void setMergedLogErrorEnabled(boolean mergedLogErrorEnabled) {
		this.mergedLogErrorEnabled = mergedLogErrorEnabled;
	}
}
