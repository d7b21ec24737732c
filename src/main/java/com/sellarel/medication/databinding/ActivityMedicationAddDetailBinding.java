/*
 * Gives the medication-add detail layout fields for its name row, specification and name texts,
 * rest input, start-date row and arrow, plus two private containers. The constructor fills all of
 * them from one mapBindings pass of nine slots, clears the tags used to find the untagged-by-id
 * containers, registers itself on the root and calls invalidateAll. hasPendingBindings and
 * executeBindings share mDirtyFlags under the instance lock: invalidateAll sets it and
 * executeBindings clears it. bind accepts only a root whose tag names this layout.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ActivityMedicationAddDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Seven ids map to slots 2 to 8. Slots 0 and 1 have no entry, so mapBindings fills those two
     * from their binding tags instead of their ids. Two entries take their id from the medication
     * module's R class and the others from the imported one.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_medication_name, 2);
        sViewsWithIds.put(R.id.tv_medicine_name, 3);
        sViewsWithIds.put(com.sellarel.medication.R.id.tv_medication_specification, 4);
        sViewsWithIds.put(R.id.et_fam_rest, 5);
        sViewsWithIds.put(R.id.rl_fam_medicine_start_date, 6);
        sViewsWithIds.put(R.id.tv_fam_medicine_start_date, 7);
        sViewsWithIds.put(com.sellarel.medication.R.id.iv_fam_start_arrow, 8);
    }

    // views
    public final EditText etFamRest;
    public final ImageView ivFamStartArrow;
    public final RelativeLayout llMedicationName;
    private final LinearLayout rootLayout;
    private final LinearLayout llFamilyContainer;
    public final RelativeLayout rlFamMedicineStartDate;
    public final TextView tvFamMedicineStartDate;
    public final TextView tvMedicationSpecification;
    public final TextView tvMedicineName;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationAddDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 9 covers slots 0 to 8. A slot with no view found stays null, and the setTag calls
        // below would then throw.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.etFamRest = (EditText) bindings[5];
        this.ivFamStartArrow = (ImageView) bindings[8];
        this.llMedicationName = (RelativeLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root tag is cleared once the root is held. This is the _0 slot that bind checks, so
        // binding the same root again fails.
        this.rootLayout.setTag(null);
        // Slot 1 has no id entry, so this container is found by its tag. That tag is then cleared
        // the same way as the root's.
        this.llFamilyContainer = (LinearLayout) bindings[1];
        this.llFamilyContainer.setTag(null);
        this.rlFamMedicineStartDate = (RelativeLayout) bindings[6];
        this.tvFamMedicineStartDate = (TextView) bindings[7];
        this.tvMedicationSpecification = (TextView) bindings[4];
        this.tvMedicineName = (TextView) bindings[3];
        setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Sets the flags under the lock and calls requestRebind after the lock is released, which
     * leaves executeBindings to run later.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    /**
     * Returns true while any flag bit is set. That includes the initial -1, which the
     * constructor's invalidateAll replaces with 0x1.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No observable fields are registered, since the super call passes 0, so this always reports
     * that nothing changed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes the flags into a local and zeroes them in one locked step. No views are updated from
     * the value that was taken.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * The tag must match the layout marker exactly. Any other value, including null, throws a
     * RuntimeException that quotes the tag.
     */
    public static ActivityMedicationAddDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_medication_add_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationAddDetailBinding(bindingComponent, view);
    }
}
