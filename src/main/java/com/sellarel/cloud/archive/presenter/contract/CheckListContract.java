/*
 * MVP contract for check-list entry. The view is given the recent hospital and check-item lists,
 * and the presenter loads those lists and builds a CheckListFactor from the entered fields.
 */
package com.sellarel.cloud.archive.presenter.contract;

import com.sellarel.framework.mvp.BaseView;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.Date;
import java.util.List;

public class CheckListContract {

    public interface View2 extends BaseView {

        /**
         * The presenter passes its live list here, ordered oldest to newest.
         */
        void showHospitalHistory(List<String> historyList);

        void showItemHistory(List<String> historyList);
    }

    public interface Presenter extends com.sellarel.framework.mvp.Presenter<CheckListContract.View2> {

        /**
         * 加载数据
         */
        void loadData();

        /**
         * 构造Factor
         */
        CheckListFactor buildFactor(String hospName, String checkItem, String result, String advice, Date date);

    }

}
