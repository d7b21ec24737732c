/*
 * Shows one String, departmentName, in a TextView under a RelativeLayout root. It has no id table
 * and binds a field, so executeBindings actually writes to the view. Whenever either of the two
 * low flag bits is set, it pushes departmentName into the text view.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ServiceDoctorDepartmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private String departmentName;
    private final RelativeLayout rootLayout;
    private final TextView departmentText;
    private long dirtyFlags;

    public ServiceDoctorDepartmentBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        this.dirtyFlags = -1L;
        // With sViewsWithIds null, slot 1 is found through the binding tag on the text view rather
        // than by id; that tag is cleared just after.
        Object[] bindings = mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.departmentText = (TextView) bindings[1];
        this.departmentText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is used here, and executeBindings tests mask 3, so 2 & 3 = 2 is nonzero and
            // the text is written; while departmentName is unassigned, the value written is null.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String departmentName = this.departmentName;
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.departmentText, departmentName);
        }
    }

    /**
     * Requires the exact item_service_doctor_department tag on the root and throws for anything
     * else.
     */
    public static ServiceDoctorDepartmentBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_service_doctor_department_0".equals(view.getTag())) {
            return new ServiceDoctorDepartmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}
