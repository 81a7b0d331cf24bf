/*
 * Wires the operation log into a Spring context. It registers a properties bean with the global
 * switches, a DAO that wraps the application's LogOperationWriter, the interceptor, and an advisor
 * that pairs the interceptor with a pointcut. An auto-proxy creator then applies that advisor to
 * every matching bean.
 */
package com.drarenor.app.log.operation.config;

import com.drarenor.app.log.operation.annotation.DWLogOperation;
import com.drarenor.app.log.operation.aop.DWLogOperationInterceptor;
import com.drarenor.app.log.operation.dao.DWLogOperationDaoImp;
import com.drarenor.app.log.operation.dao.ILogOperationDao;
import com.obnenia.component.log.operation.api.LogOperationWriter;

import org.springframework.aop.Advisor;
import org.springframework.aop.framework.autoproxy.DefaultAdvisorAutoProxyCreator;
import org.springframework.aop.support.ComposablePointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

/**
 * Registers the operation log interceptor for methods annotated with DWLogOperation and for the
 * methods of Service classes; the application supplies the LogOperationWriter bean.
 */
@Configuration
public class DWLogOperationConfiguration {

    /**
     * The switches start false because the fields are primitive booleans, so callers fetch this
     * bean after refresh and set them.
     */
    @Bean("dw-log-operation-configuration-properties")
    public DWLogOperationProperties dwLogOperationProperties() {
        return new DWLogOperationProperties();
    }

    /**
     * Refresh fails on an unsatisfied dependency unless the context holds a single
     * LogOperationWriter bean.
     */
    @Bean("dw-log-operation-dao")
    public ILogOperationDao dwLogOperationDao(LogOperationWriter dwLogOperationWriter) {
        return new DWLogOperationDaoImp(dwLogOperationWriter);
    }

    @Bean
    public DWLogOperationInterceptor dwLogOperationInterceptor() {
        return new DWLogOperationInterceptor();
    }

    @Bean
    public Advisor dwLogOperationAdvisor(DWLogOperationInterceptor dwLogOperationInterceptor) {
        // A method is advised when it carries DWLogOperation or when its class has Service; the
        // true flag also finds Service on superclasses, interfaces and meta-annotations.
        ComposablePointcut pointcut = new ComposablePointcut(AnnotationMatchingPointcut.forMethodAnnotation(DWLogOperation.class))
                .union(new AnnotationMatchingPointcut(Service.class, true));
        return new DefaultPointcutAdvisor(pointcut, dwLogOperationInterceptor);
    }

    /**
     * Proxies the target class, so the invoked method is the class's own and its DWLogOperation
     * is found.
     */
    @Bean
    public static DefaultAdvisorAutoProxyCreator dwLogOperationAutoProxyCreator() {
        // Declared static so Spring can create this bean post-processor without first building the
        // configuration class.
        DefaultAdvisorAutoProxyCreator autoProxyCreator = new DefaultAdvisorAutoProxyCreator();
        autoProxyCreator.setProxyTargetClass(true);
        return autoProxyCreator;
    }
}
