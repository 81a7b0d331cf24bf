package com.drarenor.app.log.operation.utils;

import com.drarenor.app.log.operation.config.DWLogOperationProperties;

import java.util.Arrays;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class DWLogOperationDataHelper {

    /** the URI of the request bound to this thread, empty when none is bound */
    public static String getRequestPath() {

        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if (requestAttributes == null) return "";

        // The cast assumes a servlet request; any other RequestAttributes type fails here.
        return ((ServletRequestAttributes) requestAttributes).getRequest().getRequestURI();
    }

    /** the arguments of the invocation as readable text */
    public static String getInputValueReadableData(MethodInvocation invocation, DWLogOperationProperties operateLogProperties) {
        // deepToString also prints nested arrays, so the arguments ("a") give "[a]". If an
        // argument's toString throws, this throws too.
        return Arrays.deepToString(invocation.getArguments());
    }
}
