/*
 * Holds the per-operation logging state: a trace id, the main log record id, a tenant id, three
 * switches for service, SQL and error logging, a cache of SQL keyed by integer, and a user profile
 * map. The string fields start as empty strings, the tenant id as 0, and the switches as false.
 * The two maps stay null until their setters are called. Every accessor reads or replaces a field
 * directly, with no checks or copying.
 */
package com.drarenor.app.log.operation.model;

import java.util.Map;

public class DWLogOperationPropertyData {
	// 追蹤代碼
	private String traceId = "";
	// 主紀錄id
	private String opMainLogId = "";
	// 租戶id
	private Long tenantsid = 0L;
	// 啟用service紀錄
	private boolean realLogService = false;
	// 啟用sql紀錄
	private boolean realLogSql = false;
	// 啟用error紀錄
	private boolean realLogError = false;
	// 緩存SQL
	private Map<Integer, Object> sqlMap;
	// 使用者資訊
	private Map<String, Object> userProfile;
	public String getTraceId() {
		return traceId;
	}
	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}
	public String getOpMainLogId() {
		return opMainLogId;
	}
	public void setOpMainLogId(String opMainLogId) {
		this.opMainLogId = opMainLogId;
	}
	/**
	 * The tenant id is a boxed Long, so it returns null if setTenantsid was given null.
	 */
	public Long getTenantsid() {
		return tenantsid;
	}
	public void setTenantsid(Long tenantsid) {
		this.tenantsid = tenantsid;
	}
	public boolean isRealLogService() {
		return realLogService;
	}
	public void setRealLogService(boolean realLogService) {
		this.realLogService = realLogService;
	}
	public boolean isRealLogSql() {
		return realLogSql;
	}
	public void setRealLogSql(boolean realLogSql) {
		this.realLogSql = realLogSql;
	}
	public boolean isRealLogError() {
		return realLogError;
	}
	public void setRealLogError(boolean realLogError) {
		this.realLogError = realLogError;
	}
	/**
	 * Returns null unless setSqlMap was called first, so callers must check before reading.
	 */
	public Map<Integer, Object> getSqlMap() {
		return sqlMap;
	}
	public void setSqlMap(Map<Integer, Object> sqlMap) {
		this.sqlMap = sqlMap;
	}
	public Map<String, Object> getUserProfile() {
		return userProfile;
	}
	public void setUserProfile(Map<String, Object> userProfile) {
		this.userProfile = userProfile;
	}

}
