/*
 * Declares a load callback taking a context, an account and a flag; MedicationDetailLoader and
 * MedicationLoader implement it.
 */
package com.sellarel.medication.model2;

import android.content.Context;

import com.sellarel.framework.data.bean.Account;

public interface DetailLoadContract {
    interface Callback {
        void load(Context context, Account account,String flag);
    }
}
