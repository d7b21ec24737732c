/*
 * Declares a callback interface with no methods, which EmptyMedicationCallback implements.
 */
package com.sellarel.medication.model2;

public interface EmptyContract {
    interface Callback {
    }
}
