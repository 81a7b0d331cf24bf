/*
 * Holds the three global switches as plain booleans that all start false; the setters store the
 * value without any check.
 */
package com.drarenor.app.log.operation.config;

/**
 * Global switches of the operation log.
 */
public class DWLogOperationProperties {
	/**
	 * Master switch: when false, the merged basic flag is false whatever the annotation says.
	 */
	private boolean enabled;
	private boolean logSqlEnabled;
	private boolean logErrorEnabled;
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isLogSqlEnabled() {
		return logSqlEnabled;
	}
	public void setLogSqlEnabled(boolean logSqlEnabled) {
		this.logSqlEnabled = logSqlEnabled;
	}
	public boolean isLogErrorEnabled() {
		return logErrorEnabled;
	}
	public void setLogErrorEnabled(boolean logErrorEnabled) {
		this.logErrorEnabled = logErrorEnabled;
	}
}
