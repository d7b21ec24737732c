/*
 * Declares the load callback, taking a context, an account and a flag, that MedicineListLoader
 * implements.
 */
package com.sellarel.medication.model2;

import android.content.Context;

import com.sellarel.framework.data.bean.Account;

public interface ListLoadContract {
    interface Callback {
        void load(Context context, Account account,String flag);
    }
}
