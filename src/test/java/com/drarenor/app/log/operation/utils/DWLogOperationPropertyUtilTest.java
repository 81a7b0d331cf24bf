/*
 * Tests DWLogOperationPropertyUtil. updateOperatLogEnabledInfo merges the global switches with a
 * method's DWLogOperation into the thread context's annotation fields and returns that object, and
 * getEnabled reads an options map. The annotation is read by reflection from annotated(). The
 * context is removed after each case, because the util reads and fills it and leftover fields
 * would leak into the next case.
 */
package com.drarenor.app.log.operation.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.app.log.operation.annotation.DWLogOperation;
import com.drarenor.app.log.operation.config.DWLogOperationProperties;
import com.drarenor.app.log.operation.context.DWLogOperationContext;
import com.drarenor.app.log.operation.model.DWLogOperationAnnotationField;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DWLogOperationPropertyUtilTest {

    /**
     * logSql=false is the only narrowed switch; the other fields are there to check the copy into
     * unset fields.
     */
    @DWLogOperation(desc = "save order", type = "update", menu = "orders", status = 2, logSql = false)
    void annotated() {
    }

    /**
     * enabled is the parameter; SQL and error logging are always on here.
     */
    private static DWLogOperationProperties properties(boolean enabled) {
        DWLogOperationProperties properties = new DWLogOperationProperties();
        properties.setEnabled(enabled);
        properties.setLogSqlEnabled(true);
        properties.setLogErrorEnabled(true);
        return properties;
    }

    /**
     * getDeclaredMethod finds the package-private method, and RUNTIME retention makes the
     * annotation visible here.
     */
    private static DWLogOperation annotation() throws NoSuchMethodException {
        return DWLogOperationPropertyUtilTest.class.getDeclaredMethod("annotated").getAnnotation(DWLogOperation.class);
    }

    @AfterEach
    void removeContext() {
        DWLogOperationContext.getCurrentLogContextOfThread().remove();
    }

    @Test
    void annotationNarrowsGlobalSwitchesAndFillsBlankFields() throws Exception {
        // A description set in advance survives the merge while the unset type, menu and status
        // take the annotation's values, which shows the util fills only unset fields.
        DWLogOperationContext.getContext().getOperateLog().setOperateDesc("given desc");

        DWLogOperationAnnotationField field = DWLogOperationPropertyUtil.updateOperatLogEnabledInfo(properties(true), annotation());

        assertTrue(field.isMergedLogBasicEnable());
        // Global true ANDed with logSql false gives false.
        assertFalse(field.isMergedLogSqlEnabled());
        assertTrue(field.isMergedLogErrorEnabled());
        assertEquals("given desc", field.getOperateDesc());
        assertEquals("update", field.getOperateType());
        assertEquals("orders", field.getOperateMenu());
        assertEquals(2, field.getOperateStatus());
    }

    @Test
    void noAnnotationOrLoggingDisabledGivesGlobalValues() throws Exception {
        // With a null annotation, every merged flag equals its global value.
        DWLogOperationAnnotationField field = DWLogOperationPropertyUtil.updateOperatLogEnabledInfo(properties(true), null);
        assertTrue(field.isMergedLogBasicEnable() && field.isMergedLogSqlEnabled() && field.isMergedLogErrorEnabled());

        // With enabled false the basic flag is false, SQL keeps the global true, and the
        // annotation's text fields are not copied.
        field = DWLogOperationPropertyUtil.updateOperatLogEnabledInfo(properties(false), annotation());
        assertFalse(field.isMergedLogBasicEnable());
        assertTrue(field.isMergedLogSqlEnabled());
        assertEquals(null, field.getOperateDesc());
    }

    @Test
    void getEnabledReadsTrueTextAndMissingKeyAsFalse() {
        // The text "true" gives true; a missing key gives false.
        assertTrue(DWLogOperationPropertyUtil.getEnabled(Map.of("logOperationEnabled", "true")));
        assertFalse(DWLogOperationPropertyUtil.getEnabled(Map.of()));
    }
}
