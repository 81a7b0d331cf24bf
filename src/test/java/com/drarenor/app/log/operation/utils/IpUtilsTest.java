package com.drarenor.app.log.operation.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;

class IpUtilsTest {

    @Test
    void headersAreReadInOrderSkippingUnknown() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("wl-proxy-client-ip", "198.51.100.3");
        request.addHeader("proxy-client-ip", "198.51.100.2");
        // proxy-client-ip wins over wl-proxy-client-ip, so it comes earlier in the order.
        assertEquals("198.51.100.2", IpUtils.getRequestIpAddr(request));

        // A header holding "unknown" is skipped, so the earlier answer stands.
        request.addHeader("x-forwarded-for", "unknown");
        assertEquals("198.51.100.2", IpUtils.getRequestIpAddr(request));
    }

    @Test
    void headerNamesMatchInAnyCase() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("198.51.100.9");
        request.addHeader("X-Forwarded-For", "198.51.100.4");
        assertEquals("198.51.100.4", IpUtils.getRequestIpAddr(request));
    }

    @Test
    void remoteAddressIsUsedWithoutHeaders() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("0:0:0:0:0:0:0:1");
        assertEquals("127.0.0.1", IpUtils.getRequestIpAddr(request));

        request.setRemoteAddr("198.51.100.9");
        assertEquals("198.51.100.9", IpUtils.getRequestIpAddr(request));
    }

    @Test
    void missingRequest() {
        assertEquals("unknown", IpUtils.getRequestIpAddr(null));
        RequestContextHolder.resetRequestAttributes();
        assertEquals("0.0.0.0", IpUtils.getRequestIpAddr());
    }
}
