/*
 * Implements the method-less EmptyContract callback and adds no behaviour of its own.
 */
package com.sellarel.medication.model2;

public class EmptyMedicationCallback implements EmptyContract.Callback {
}
