/*
 * Gives the medication detail layout fields for its delete and stop buttons and for its container
 * views, and tracks a pending rebind. The constructor pulls every view out of one four-slot
 * mapBindings pass, clears the tags of the tag-located views, registers on the root and calls
 * invalidateAll. invalidateAll, hasPendingBindings and executeBindings all guard mDirtyFlags with
 * the instance lock. bind first checks that the root carries this layout's tag.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ActivityMedicationDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The two button ids take slots 2 and 3. Slots 0 and 1 have no id entry and are found through
     * their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_medicine_delete, 2);
        sViewsWithIds.put(R.id.btn_medicine_stop, 3);
    }

    // views
    public final Button btnMedicineDelete;
    public final Button btnMedicineStop;
    private final LinearLayout rootLayout;
    private final LinearLayout llActions;
    public final View vPlaceholder;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 covers slots 0 to 3. Any slot whose view is not found stays null.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnMedicineDelete = (Button) bindings[2];
        this.btnMedicineStop = (Button) bindings[3];
        this.vPlaceholder = (View) bindings[1];
        this.vPlaceholder.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's _0 tag, which is the value bind compares against, so a later bind on
        // this root throws.
        this.rootLayout.setTag(null);
        this.llActions = (LinearLayout) bindings[1];
        this.llActions.setTag(null);
        setRootTag(root);
        // Requests the first rebind only after all final fields are set.
        this.invalidateAll();
    }

    /**
     * Replaces whatever bits are set with 0x1 and then asks for a rebind outside the lock.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is non-zero after construction, because the constructor ends with invalidateAll
            // setting 0x1.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns false. With 0 observed fields registered, no tracked value can change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Moves the flags into a local and resets them to 0 in one locked block, without writing to
     * any view.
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
     * Accepts only an exact tag match. A null tag fails the equals check and throws like any wrong
     * tag.
     */
    public static ActivityMedicationDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_medication_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationDetailBinding(bindingComponent, view);
    }
}
