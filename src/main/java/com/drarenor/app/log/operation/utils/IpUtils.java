package com.drarenor.app.log.operation.utils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class IpUtils {

    private static final Log LOGGER = LogFactory.getLog(IpUtils.class);

    /**
     * Read once when the class loads, so a later change to the log level does not affect these
     * debug lines.
     */
    private final static boolean isDebugEnabled = LOGGER.isDebugEnabled();

    /**
     * The order matters, because the first header with a usable value wins.
     */
    private final static List<String> headersPattern =
            Arrays.asList(
                    "x-forwarded-for",
                    "proxy-client-ip",
                    "wl-proxy-client-ip",
                    "http_x_forwarded_for",
                    "http_x_forwarded",
                    "http_x_cluster_client_ip",
                    "http_client_ip",
                    "http_forwarded_for",
                    "http_forwarded",
                    "http_via",
                    "remote_addr");


    public static String getRequestIpAddr(){

        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // Thread holds no request, for example a background job.
        if(requestAttributes == null) return "0.0.0.0";

        // The cast assumes servlet-based request attributes; any other RequestAttributes type
        // throws ClassCastException.
        HttpServletRequest request = ((ServletRequestAttributes)requestAttributes).getRequest();
        return getRequestIpAddr(request);
    }

    public static String getRequestIpAddr(HttpServletRequest request) {

        // get client ip
        if (request==null){

            if (isDebugEnabled)
                LOGGER.debug("[IpUtils.getRequestIpAddr] request=null");

            return "unknown";
        }

        String ip = "";
        // get all of httpHeaders, lower-cased, since header names are case-insensitive
        final List<String> httpHeaderNames = Collections.list(request.getHeaderNames()).stream()
                .map(name -> name.toLowerCase(Locale.ROOT)).collect(Collectors.toList());

        // Skips the header loop when none of the listed names is present on the request.
        if (!Collections.disjoint(headersPattern, httpHeaderNames)) {

            String headerIp = "";
            for (String header : headersPattern) {

                headerIp = request.getHeader(header);

                // Empty values and "unknown" in any case are skipped, and the next header in the
                // list is tried.
                if (headerIp == null || headerIp.length() == 0 || "unknown".equalsIgnoreCase(headerIp)) {
                    continue;
                }

                if (isDebugEnabled)
                    LOGGER.debug(String.format("[IpUtils] clientIp:headerIp=%s", headerIp));

                return headerIp;
            }

        } else {

            if (isDebugEnabled)
                LOGGER.debug("[IpUtils] clientIp: did not matched any header-list, trying request.getRemoteAddr()");
        }

        // ip is still empty on every path that reaches this line, so the remote address is always
        // used here.
        if (StringUtils.isEmpty(ip)) {

            ip = request.getRemoteAddr();

            if (isDebugEnabled)
                LOGGER.debug(String.format("[IpUtils] clientIp:request.getRemoteAddr=%s", ip));

            ip = ("0:0:0:0:0:0:0:1".equals(ip)) ? "127.0.0.1" : ip;

        }
        return ip;
    }
}
