package com.drarenor.app.log.operation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method for the operation log; logSql and logError can only narrow the global
 * switches.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DWLogOperation {
	String desc() default "";
	String type() default "";
	String menu() default "";
	int status() default 0;
	/**
	 * Only false has an effect: it drops the SQL record for this method, while true leaves the
	 * global switch in force.
	 */
	boolean logSql() default true;
	boolean logError() default true;
}
