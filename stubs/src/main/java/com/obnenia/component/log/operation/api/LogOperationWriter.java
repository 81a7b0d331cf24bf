/*
 * Stand-in for the API of an outside log component that can't be had here: only the one member
 * this library calls. The library's caller hands in the implementation.
 */
package com.obnenia.component.log.operation.api;

import com.drarenor.app.log.operation.context.DWLogOperationContext;
import com.drarenor.app.log.operation.vo.DWLogOperationCollection;

public interface LogOperationWriter {

    void doWrite(DWLogOperationCollection logOperationCollection, DWLogOperationContext logOperationContext) throws Exception;
}
