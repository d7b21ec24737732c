package com.sellarel.cloud.archive.api;

import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

import java.util.List;

/**
 * Fetches the check factors for the given value_type from /api/checkList.
 */
public interface CheckListApi {

    //体检项
    @e_2
    @o(a = "/api/checkList")
    d_2<List<CheckListFactor.CheckFactor>> fetchCheckList(@c_2(a = "value_type") String value_type);
}
