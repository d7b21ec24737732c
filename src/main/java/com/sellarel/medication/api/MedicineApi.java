package com.sellarel.medication.api;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.model.DefaultTaskResult;
import com.sellarel.medication.model.SearchMedicineResult;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

import java.util.List;

/**
 * Retrofit-style interface with one method per server path. The repository passes an empty string
 * for every serviceid and syncid parameter declared here.
 */
public interface MedicineApi {

    @o(a = "/api/medicineHandle")
    @e_2
    d_2<DefaultTaskResult> handleMedicine(@c_2(a = "access_token") String access_token,
                                          @c_2(a = "id") String id,
                                          @c_2(a = "medicinename") String medicinename,
                                          @c_2(a = "freq") int freq,
                                          @c_2(a = "setting") String setting,
                                          @c_2(a = "unit") String unit,
                                          @c_2(a = "isclock") String isclock,
                                          @c_2(a = "isclock2") String isclock2,
                                          @c_2(a = "restnum") float restnum,
                                          @c_2(a = "drugid") int drugid,
                                          @c_2(a = "starttime") String starttime,
                                          @c_2(a = "stoptime") String stoptime,
                                          @c_2(a = "isdelete") String isdelete);

    @o(a = "/api/medicineSearch")
    @e_2
    d_2<List<SearchMedicineItem>> searchMedicine(@c_2(a = "access_token") String access_token,
                                                 @c_2(a = "serviceid") String serviceid,
                                                 @c_2(a = "syncid") String syncid,
                                                 @c_2(a = "key") String key);

    @o(a = "/api/medicineBarcode")
    @e_2
    d_2<SearchMedicineResult> scanBarcode(@c_2(a = "access_token") String access_token,
                                          @c_2(a = "barcode") String barcode,
                                          @c_2(a = "serviceid") String serviceid,
                                          @c_2(a = "syncid") String syncid,
                                          @c_2(a = "updata") String updata);

    @o(a = "/api/profileEdit")
    @e_2
    d_2<TaskResult> updateProfile(@c_2(a = "access_token") String access_token,
                                  @c_2(a = "medicine_clock") String medicine_clock,
                                  @c_2(a = "medicine_push") String medicine_push);

    @o(a = "/api/profile")
    @e_2
    d_2<Account> getProfile(@c_2(a = "access_token") String access_token);

    @o(a = "/api/medicineCategory")
    @e_2
    d_2<List<SearchMedicineItem>> searchCategory(@c_2(a = "access_token") String access_token,
                                                 @c_2(a = "serviceid") String serviceid,
                                                 @c_2(a = "syncid") String syncid,
                                                 @c_2(a = "category") String category);

}
