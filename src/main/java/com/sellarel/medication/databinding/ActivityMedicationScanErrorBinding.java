package com.sellarel.medication.databinding;

import android.databinding.d_2;
import android.databinding.o;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

/**
 * Binding for layout activity_medication_scan_error, with a single TextView tv_rescan in slot 1.
 */
public class ActivityMedicationScanErrorBinding extends o {

    private static final o.b_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_rescan, 1);
    }

    // views
    private final LinearLayout rootLayout;
    public final TextView tvRescan;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationScanErrorBinding(d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 2 matches slot 0 for the root plus the one id entry.
        final Object[] bindings = a(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvRescan = (TextView) bindings[1];
        a(root);
        this.markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            // This stays true from construction until b clears the flags.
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

    public static ActivityMedicationScanErrorBinding bind(View view, d_2 bindingComponent) {
        // Any tag other than this exact string throws, so no binding is built for that view.
        if (!"layout/activity_medication_scan_error_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationScanErrorBinding(bindingComponent, view);
    }
}
