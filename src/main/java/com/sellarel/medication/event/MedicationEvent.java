/*
 * Carries one Medication as an event payload, storing the passed reference and returning that same
 * reference on request.
 */
package com.sellarel.medication.event;

import com.sellarel.mcloud.data.bean.dbtable.Medication;

public class MedicationEvent {
    private Medication medication;

    public MedicationEvent(Medication medication) {
        this.medication = medication;
    }

    public Medication getMedication() {
        return medication;
    }
}
