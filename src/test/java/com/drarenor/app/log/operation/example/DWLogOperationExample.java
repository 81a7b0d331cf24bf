/*
 * Runs as a small application that imports the configuration and supplies an OrderService bean and
 * a LogOperationWriter that prints each record and the context data. main turns on all three
 * switches and binds a mock GET /orders/42 request with a forwarded-for header to the main thread.
 * It then calls findOrder(42) and findOrder(-1) through the proxy, catching the second call's
 * exception. The service collects its SQL into a local map and copies the main log id and map into
 * the thread's context, so the advice can build the basic and SQL records from them.
 */
package com.drarenor.app.log.operation.example;

import com.drarenor.app.log.operation.annotation.DWLogOperation;
import com.drarenor.app.log.operation.config.DWLogOperationConfiguration;
import com.drarenor.app.log.operation.config.DWLogOperationProperties;
import com.drarenor.app.log.operation.context.DWLogOperationContext;
import com.drarenor.app.log.operation.dao.DWLogOperationSqlCollector;
import com.drarenor.app.log.operation.model.DWLogOperationPropertyData;
import com.obnenia.component.log.operation.api.LogOperationWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Plays an application that logs its service calls; the request stands in for a servlet
 * container's.
 */
@Configuration
@Import(DWLogOperationConfiguration.class)
public class DWLogOperationExample {

    /**
     * Not annotated with Service, so the advisor matches findOrder only through its DWLogOperation
     * annotation.
     */
    public static class OrderService {

        @DWLogOperation(desc = "find order", type = "query", menu = "orders")
        public String findOrder(long orderId) {
            // isLogRecord true lets the collector write. With null options it stores the statement
            // under key 1 with parameters [42], the long boxed to a Long.
            Map<String, Object> operateLogData = new HashMap<>();
            operateLogData.put("isLogRecord", true);
            DWLogOperationSqlCollector.writeSqlInfoToServiceContext(
                    "select * from orders where id = ?", null, operateLogData, orderId);
            // Throws after collecting the SQL but before storing anything in the context, so a
            // failing call leaves no main log id or SQL map there.
            if (orderId < 0) throw new IllegalArgumentException("no order " + orderId);
            DWLogOperationPropertyData serviceInfoData = DWLogOperationContext.getContext().getServiceInfoData();
            // A fresh id for each call, shared by the basic and SQL records of that call.
            serviceInfoData.setOpMainLogId(UUID.randomUUID().toString());
            // An unchecked cast: the collector stores sqlMap with Integer keys 1, 2 and so on.
            serviceInfoData.setSqlMap((Map<Integer, Object>) operateLogData.get("sqlMap"));
            return "order " + orderId;
        }
    }

    @Bean
    public OrderService orderService() {
        return new OrderService();
    }

    @Bean
    public LogOperationWriter logOperationWriter() {
        // Receives one call's collection together with the thread's context, and prints each
        // record by reflection.
        return (logOperationCollection, context) -> {
            logOperationCollection.getVos().forEach(vo -> System.out.println("write " + ToStringBuilder.reflectionToString(vo)));
            System.out.printf("  client ip=%s, url=%s, input=%s, time=%s ms, operate log=%s%n", context.getClientIp(),
                    context.getServiceUrl(), context.getInputValue(), context.getTimeConsume(),
                    ToStringBuilder.reflectionToString(context.getOperateLog()));
        };
    }

    public static void main(String[] args) {
        // Try-with-resources closes the context when main ends.
        try (AnnotationConfigApplicationContext applicationContext = new AnnotationConfigApplicationContext(DWLogOperationExample.class)) {
            // Set before any call, because the switches start false.
            DWLogOperationProperties properties = applicationContext.getBean(DWLogOperationProperties.class);
            properties.setEnabled(true);
            properties.setLogSqlEnabled(true);
            properties.setLogErrorEnabled(true);

            MockHttpServletRequest request = new MockHttpServletRequest("GET", "/orders/42");
            request.addHeader("x-forwarded-for", "203.0.113.7");
            // Binds the request to this thread, so the interceptor can read the URL and header
            // during both calls.
            RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));

            OrderService orderService = applicationContext.getBean(OrderService.class);
            System.out.println("result: " + orderService.findOrder(42));
            try {
                // The exception passes through the proxy unchanged and is caught here.
                orderService.findOrder(-1);
            } catch (IllegalArgumentException e) {
                System.out.println("caught: " + e);
            }
        }
    }
}
