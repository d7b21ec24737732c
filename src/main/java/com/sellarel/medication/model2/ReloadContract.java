/*
 * Declares a load callback taking a context, an account and a flag. MedicationDetailLoader and
 * MedicationLoader implement it, and each meets it and DetailLoadContract with one method.
 */
package com.sellarel.medication.model2;

import android.content.Context;

import com.sellarel.framework.data.bean.Account;

public interface ReloadContract {
    interface Callback {
        void load(Context context, Account account,String flag);
    }
}
