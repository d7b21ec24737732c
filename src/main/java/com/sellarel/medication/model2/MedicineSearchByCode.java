/*
 * Runs MedicineRepository.searchMedicine with a keyword and a code on the schedulers from
 * RxSchedulers.applySchedulers, then posts the results as a MedicineSearchEvent. The event's first
 * field holds the code and its second field is empty.
 */
package com.sellarel.medication.model2;

import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.medication.api.MedicineRepository;
import com.sellarel.medication.event.MedicineSearchEvent;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class MedicineSearchByCode implements CodeSearchContract.Callback {
    @Override
    public void search(final String keyword, final String code) {
        MedicineRepository.searchMedicine(keyword, code).compose(RxSchedulers.<List<SearchMedicineItem>>applySchedulers()).subscribe(new Action1<List<SearchMedicineItem>>() {
            @Override
            public void call(List<SearchMedicineItem> searchMedicineItems) {
                // The cast requires the emitted List to be an ArrayList at runtime; another List
                // type throws ClassCastException.
                EventBus.getDefault().post(new MedicineSearchEvent(code, "", (ArrayList<SearchMedicineItem>) searchMedicineItems));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }
}
