/*
 * Static wrappers that create the MedicineApi service through ApiManager and pass each call
 * through ApiManager.apiTransformer. The threading of the plain wrappers is whatever that
 * transformer sets. searchBarcode chains up to two requests. It looks the barcode up, and if the
 * server reports state 0 it scrapes medicine JSON through MedicineSearcher on an io thread. If the
 * scrape finds anything, it sends that JSON back with the barcode, and the second response
 * replaces the first. searchBarcode always delivers its result on the Android main thread.
 */
package com.sellarel.medication.api;

import android.text.TextUtils;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.model.DefaultTaskResult;
import com.sellarel.medication.model.SearchMedicineResult;
import com.sellarel.medication.service.MedicineSearcher;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.List;

public final class MedicineRepository {

    public static Observable<List<SearchMedicineItem>> searchMedicine(String access_token,
                                                               String key) {
        // A new service instance is requested on every call. serviceid and syncid are sent empty.
        return ApiManager.createService(MedicineApi.class)
                .searchMedicine(access_token,
                        "", "",
                        key).compose(ApiManager.apiTransformer());
    }

    public static Observable<DefaultTaskResult> handleMedicine(String access_token,
                                               String id,
                                               String medicinename,
                                               int freq,
                                               String setting,
                                               String unit,
                                               String isclock,
                                               String isclock2,
                                               float restnum,
                                               int drugid,
                                               String starttime,
                                               String stoptime,
                                               String isdelete) {
        return ApiManager.createService(MedicineApi.class)
                .handleMedicine(access_token, id, medicinename, freq, setting, unit, isclock
                , isclock2, restnum, drugid, starttime, stoptime, isdelete)
                .compose(ApiManager.apiTransformer());
    }

    public static Observable<TaskResult> updateReminderSettings(String access_token,
                                               boolean medicine_clock,
                                               boolean medicine_push) {
        // The booleans become "Y" or "N" for the form, so true, false sends medicine_clock=Y and
        // medicine_push=N.
        return ApiManager.createService(MedicineApi.class)
                .updateProfile(access_token, medicine_clock ? "Y" : "N"
                        , medicine_push ? "Y" : "N").compose(ApiManager.apiTransformer());
    }

    public static Observable<Account> getProfile(String access_token) {
        return ApiManager.createService(MedicineApi.class)
                .getProfile(access_token).compose(ApiManager.apiTransformer());
    }

    public static Observable<SearchMedicineResult> scanBarcode(String access_token,
                                           String barcode,
                                           String updata) {
        // The updata argument decides which request this is: null for a plain lookup, or scraped
        // JSON to send along with the barcode.
        return ApiManager.createService(MedicineApi.class)
                .scanBarcode(access_token,
                        barcode, "", "", updata).compose(ApiManager.apiTransformer());
    }

    public static Observable<List<SearchMedicineItem>> searchCategory(String access_token,
                                                               String category) {
        return ApiManager.createService(MedicineApi.class)
                .searchCategory(access_token,
                        "", "",
                        category).compose(ApiManager.apiTransformer());
    }

    public static Observable<SearchMedicineResult> searchBarcode(final String access_token, final String barcode) {
        // Switching to the io scheduler before flatMap makes scrapeMedicineJson and the second
        // request run off the thread that apiTransformer delivers on.
        return scanBarcode(access_token, barcode, null).observeOn(Schedulers.io())
                .flatMap(new Func1<SearchMedicineResult, Observable<SearchMedicineResult>>() {

                    @Override
                    public Observable<SearchMedicineResult> call(SearchMedicineResult response) {
                        return processResult(response);
                    }

                    private Observable<SearchMedicineResult> processResult(SearchMedicineResult source) {
                        // Only state 0 starts a scrape. Any other state passes the first response
                        // through unchanged.
                        int barCodeState = source.getBarcodeState();
                        if (barCodeState == 0) {
                             String medicineJson = MedicineSearcher.scrapeMedicineJson(barcode);
                             if (!TextUtils.isEmpty(medicineJson)) {
                                 // send the found medicine information along with the barcode
                                 return scanBarcode(access_token, barcode, medicineJson);
                             } else {
                                 // The scrape found nothing, so the response's data is cleared
                                 // before it is passed on.
                                 source.setData(null);
                             }
                        }
                        return Observable.just(source);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
