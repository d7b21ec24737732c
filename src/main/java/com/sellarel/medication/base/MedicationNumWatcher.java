/*
 * Extends the decimal input cap by writing the trimmed field value into a plan item as a float
 * after each edit. setMedicationItem must be called before the first edit, because
 * afterTextChanged uses the item without a null check.
 */
package com.sellarel.medication.base;

import android.text.Editable;

import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;

/**
 * 药品数量监听
 */
public class MedicationNumWatcher extends DecimalTextWatcher {
    private MedicationAddPlanItem medicationItem;
    public MedicationNumWatcher() {

    }

    public void setMedicationItem(MedicationAddPlanItem medicationItem) {
        this.medicationItem = medicationItem;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming runs first, so typing "1.239" stores 1.23f; an empty field stores 0.
        super.afterTextChanged(editable);
        String numStr = editable.toString();
        float num;
        try {
            num = StringUtils.isEmpty(numStr) ? 0.0f : Float.parseFloat(numStr);
        } catch (NumberFormatException e) {
            // e.g. a lone "." while typing
            num = 0.0f;
        }
        medicationItem.setNum(num);
    }
}
