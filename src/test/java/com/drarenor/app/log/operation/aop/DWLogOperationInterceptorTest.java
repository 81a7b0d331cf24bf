/*
 * Starts a real Spring context from the configuration and two services, with a writer lambda that
 * captures each written collection and its context. Before each case it sets all three switches
 * and binds a mock POST /orders request that carries a forwarded-for header. The cases cover a
 * successful annotated call, a failing one, a Service method without the annotation, and a failure
 * while building the input text. After each case it closes the context, unbinds the request and
 * removes the thread-local log context, because all cases share one thread.
 */
package com.drarenor.app.log.operation.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.app.log.operation.annotation.DWLogOperation;
import com.drarenor.app.log.operation.config.DWLogOperationConfiguration;
import com.drarenor.app.log.operation.config.DWLogOperationProperties;
import com.drarenor.app.log.operation.context.DWLogOperationContext;
import com.drarenor.app.log.operation.model.DWLogOperationAnnotationField;
import com.drarenor.app.log.operation.vo.DWLogOperationBasicVo;
import com.drarenor.app.log.operation.vo.DWLogOperationCollection;
import com.drarenor.app.log.operation.vo.DWLogOperationErrorVo;
import com.drarenor.app.log.operation.vo.DWLogOperationSqlVo;
import com.drarenor.app.log.operation.vo.IDWLogOperationVo;
import com.obnenia.component.log.operation.api.LogOperationWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class DWLogOperationInterceptorTest {

    /**
     * Has no Service annotation, so only the method-level DWLogOperation makes the advisor match.
     */
    public static class OrderService {
        @DWLogOperation(desc = "save order", type = "update", menu = "orders", status = 1)
        public String save(String order) {
            if (order == null) throw new IllegalArgumentException("no order");
            // A service sets the main log id and SQL map on the context itself; the null branch
            // throws before either is set.
            DWLogOperationContext.getContext().getServiceInfoData().setOpMainLogId("main-1");
            DWLogOperationContext.getContext().getServiceInfoData().setSqlMap(Map.of(1, "insert into orders"));
            return "saved " + order;
        }
    }

    /**
     * Matched only through the class-level Service; ping carries no annotation, so only the global
     * switches apply.
     */
    @Service
    public static class PlainService {
        public String ping(Object input) {
            return "pong";
        }
    }

    private final List<DWLogOperationCollection> written = new ArrayList<>();

    /**
     * Holds the context passed on the most recent write.
     */
    private DWLogOperationContext writtenContext;

    private AnnotationConfigApplicationContext applicationContext;

    private DWLogOperationProperties properties;

    @BeforeEach
    void start() {
        applicationContext = new AnnotationConfigApplicationContext();
        applicationContext.register(DWLogOperationConfiguration.class, OrderService.class, PlainService.class);
        // Registered before refresh so the DAO bean can take it as its writer.
        applicationContext.registerBean(LogOperationWriter.class, () -> (collection, context) -> {
            written.add(collection);
            writtenContext = context;
        });
        applicationContext.refresh();
        // The switches are set after refresh on the singleton, because they all start false.
        properties = applicationContext.getBean(DWLogOperationProperties.class);
        properties.setEnabled(true);
        properties.setLogSqlEnabled(true);
        properties.setLogErrorEnabled(true);

        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/orders");
        // The interceptor derives the client IP from this header; the success case checks that the
        // value passes through unchanged.
        request.addHeader("x-forwarded-for", "198.51.100.7");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @AfterEach
    void stop() {
        applicationContext.close();
        RequestContextHolder.resetRequestAttributes();
        DWLogOperationContext.getCurrentLogContextOfThread().remove();
    }

    @Test
    void successWritesBasicAndSqlRecordWithRequestData() {
        assertEquals("saved a", applicationContext.getBean(OrderService.class).save("a"));

        // Records keep the order they were added: the basic record first, then the SQL record,
        // both with the main log id the service set.
        List<IDWLogOperationVo> vos = written.get(0).getVos();
        DWLogOperationBasicVo basicVo = assertInstanceOf(DWLogOperationBasicVo.class, vos.get(0));
        assertEquals("main-1", basicVo.getOpMainLogId());
        assertEquals("save", basicVo.getMethodName());
        assertEquals("saved a", basicVo.getResult());
        DWLogOperationSqlVo sqlVo = assertInstanceOf(DWLogOperationSqlVo.class, vos.get(1));
        assertEquals("main-1", sqlVo.getOpMainLogId());
        assertEquals(Map.of(1, "insert into orders"), sqlVo.getSqlMap());

        assertEquals("198.51.100.7", writtenContext.getClientIp());
        assertEquals("/orders", writtenContext.getServiceUrl());
        // The input text is Arrays.deepToString of the arguments: {"a"} becomes "[a]".
        assertEquals("[a]", writtenContext.getInputValue());
        // A fast call can take 0 ms, so the check allows zero.
        assertTrue(writtenContext.getTimeConsume().signum() >= 0);
        DWLogOperationAnnotationField operateLog = writtenContext.getOperateLog();
        // The int status 1 is boxed, so it compares equal to the Integer in the expected list.
        assertEquals(List.of("save order", "update", "orders", 1), List.of(operateLog.getOperateDesc(),
                operateLog.getOperateType(), operateLog.getOperateMenu(), operateLog.getOperateStatus()));
    }

    @Test
    void failureWritesErrorRecordAndRethrows() {
        OrderService orderService = applicationContext.getBean(OrderService.class);
        // The exception reaches the caller as the same instance that the error record holds.
        IllegalArgumentException thrown = assertThrows(IllegalArgumentException.class, () -> orderService.save(null));

        List<IDWLogOperationVo> vos = written.get(0).getVos();
        // One record only, an error record with no basic or SQL record, because save threw before
        // it set the map.
        assertEquals(1, vos.size());
        assertSame(thrown, assertInstanceOf(DWLogOperationErrorVo.class, vos.get(0)).getThrowable());

        // With error logging turned off, a second failure writes no collection, so the list still
        // holds only the first one.
        properties.setLogErrorEnabled(false);
        assertThrows(IllegalArgumentException.class, () -> orderService.save(null));
        assertEquals(1, written.size());
    }

    @Test
    void serviceMethodWithoutAnnotationIsLoggedByGlobalSwitches() {
        assertEquals("pong", applicationContext.getBean(PlainService.class).ping("a"));

        DWLogOperationBasicVo basicVo = assertInstanceOf(DWLogOperationBasicVo.class, written.get(0).getVos().get(0));
        assertEquals("ping", basicVo.getMethodName());
        // With no annotation, the merged SQL flag equals the global value, which is true here.
        assertTrue(writtenContext.getOperateLog().isMergedLogSqlEnabled());
    }

    @Test
    void failureWhileBuildingTheLogKeepsTheResultAndClearsTheContext() {
        // Makes deepToString throw while the input text is being built.
        Object unreadable = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException("unreadable");
            }
        };
        assertEquals("pong", applicationContext.getBean(PlainService.class).ping(unreadable));

        // The call still returns "pong", nothing is written, and the ThreadLocal is read directly,
        // because getContext would create a new context.
        assertTrue(written.isEmpty());
        assertNull(DWLogOperationContext.getCurrentLogContextOfThread().get());
    }
}
