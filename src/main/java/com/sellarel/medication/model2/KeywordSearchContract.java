/*
 * Declares the search callback, taking a keyword and a code, that MedicineSearchByKeyword
 * implements.
 */
package com.sellarel.medication.model2;

public interface KeywordSearchContract {
    interface Callback {
        void search(String keyword, String code);
    }
}
