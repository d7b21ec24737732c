/*
 * Gives the medication-add screen layout direct fields for its six views and tracks whether a
 * rebind is pending. The constructor finds every view once through mapBindings, clears the root's
 * layout tag, attaches itself to the root view and then calls invalidateAll. invalidateAll marks
 * the binding dirty and asks for a rebind. executeBindings later takes and clears those flags
 * under the same lock, and it sets no view values. The static bind method checks the root's layout
 * tag before it builds an instance.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.medication.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabPagePatientIndicator;

public class ActivityMedicationAddBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is not listed
     * because it holds the root layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_search, 1);
        sViewsWithIds.put(R.id.iv_scan, 2);
        sViewsWithIds.put(R.id.tpri_indicator, 3);
        sViewsWithIds.put(R.id.v_divider, 4);
        sViewsWithIds.put(R.id.viewpager, 5);
    }

    // views
    public final ImageView ivScan;
    private final LinearLayout rootLayout;
    public final TabPagePatientIndicator tpriIndicator;
    public final TextView tvSearch;
    public final View vDivider;
    public final PageEnableViewPager viewpager;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationAddBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 6 covers slots 0 to 5, which is the root plus the five id entries above, so each
        // cast below reads a slot that mapBindings fills.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivScan = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Slot 0 is the view whose tag ends in _0, the same tag bind checks. After the tag is
        // cleared here, a second bind call on this root fails that check.
        this.rootLayout.setTag(null);
        this.tpriIndicator = (TabPagePatientIndicator) bindings[3];
        this.tvSearch = (TextView) bindings[1];
        this.vDivider = (View) bindings[4];
        this.viewpager = (PageEnableViewPager) bindings[5];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Runs last so the first rebind request comes only after every final view field is
        // assigned.
        this.invalidateAll();
    }

    /**
     * Overwrites the flags with the single bit 0x1 instead of OR-ing it in, which replaces the
     * initial -1.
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
            // Flags start at -1 and invalidateAll sets them to 0x1, so this returns true until executeBindings
            // clears them.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The super call passes 0 observed fields, so no field id is expected here and every change
     * report is declined.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Wraps a root view that is already inflated. A null tag or a tag for any other layout throws;
     * a null tag, for example, gives the message "view tag isn't correct on view:null".
     */
    public static ActivityMedicationAddBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_medication_add_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationAddBinding(bindingComponent, view);
    }
}
