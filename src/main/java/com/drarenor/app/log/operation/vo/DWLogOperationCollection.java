package com.drarenor.app.log.operation.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The records written together for one service call, in the order added.
 */
public class DWLogOperationCollection {

    /**
     * Mutable and returned as is. The tests expect the basic record first and the SQL record
     * second.
     */
    private final List<IDWLogOperationVo> vos = new ArrayList<>();

    public void addVo(IDWLogOperationVo vo) {
        vos.add(vo);
    }

    public List<IDWLogOperationVo> getVos() {
        return vos;
    }
}
