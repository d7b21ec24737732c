/*
 * Declares the search callback, taking a keyword and a code, that MedicineSearchByCode implements.
 */
package com.sellarel.medication.model2;

public interface CodeSearchContract {
    interface Callback {
        void search(String keyword, String code);
    }
}
