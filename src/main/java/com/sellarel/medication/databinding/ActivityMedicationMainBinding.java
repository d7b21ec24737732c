package com.sellarel.medication.databinding;

import android.databinding.d_2;
import android.databinding.o;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.medication.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

/**
 * Binding for layout activity_medication_main. The view for id tpri_indicator is held in the field
 * recordIndicator.
 */
public class ActivityMedicationMainBinding extends o {

    private static final o.b_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The view with this id must be a TabPageRecordIndicator, or the cast in the constructor
        // throws ClassCastException.
        sViewsWithIds.put(R.id.tpri_indicator, 1);
        sViewsWithIds.put(R.id.v_divider, 2);
        sViewsWithIds.put(R.id.viewpager, 3);
    }

    // views
    public final TabPageRecordIndicator recordIndicator;
    private final LinearLayout rootLayout;
    public final View vDivider;
    public final PageEnableViewPager viewpager;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationMainBinding(d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 is one past the highest slot, 3.
        final Object[] bindings = a(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recordIndicator = (TabPageRecordIndicator) bindings[1];
        this.vDivider = (View) bindings[2];
        this.viewpager = (PageEnableViewPager) bindings[3];
        a(root);
        this.markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Only bit 0 is set. c checks for any non-zero value, so one bit is enough to report
            // pending work.
            mDirtyFlags = 0x1L;
        }
        this.e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static ActivityMedicationMainBinding bind(View view, d_2 bindingComponent) {
        if (!"layout/activity_medication_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationMainBinding(bindingComponent, view);
    }
}
