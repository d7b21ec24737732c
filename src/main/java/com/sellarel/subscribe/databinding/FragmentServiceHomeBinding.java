/*
 * Binds the fragment_service_home layout: a LinearLayout root with four LinearLayouts, a header
 * TextView and two FullRecyclerView lists. The static table gives each of the seven view ids a
 * slot from 1 to 7. The constructor fills the fields from those slots in one mapBindings pass and
 * then marks the binding dirty. With no observed fields, the dirty flags change only through
 * invalidateAll() and executeBindings().
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

/**
 * Binds fragment_service_home. The ll_find_doctor and ll_find_doctor_empty ids come from
 * com.sellarel.mcloud.R; all other ids come from this module's R.
 */
public class FragmentServiceHomeBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot order follows this table, not the field order: ll_find_doctor is entered last, so it
     * lands in slot 7 even though its field is declared second.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout emptyLayout;
    public final LinearLayout findDoctorLayout;
    public final LinearLayout findDoctorEmptyLayout;
    public final LinearLayout serviceLayout;
    public final FullRecyclerView teamList;
    public final FullRecyclerView teamMenu;
    public final TextView serviceListHeaderText;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_empty, 1);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.ll_find_doctor_empty, 2);
        sViewsWithIds.put(R.id.ll_service, 3);
        sViewsWithIds.put(R.id.tv_service_list_header, 4);
        sViewsWithIds.put(R.id.rl_team_list, 5);
        sViewsWithIds.put(R.id.rl_team_menu, 6);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.ll_find_doctor, 7);
    }

    public FragmentServiceHomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root plus the seven ids. The size must exceed the largest slot in the
        // table, here 7, or the lookup would run past the array.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        emptyLayout = (LinearLayout) bindings[1];
        findDoctorLayout = (LinearLayout) bindings[7];
        findDoctorEmptyLayout = (LinearLayout) bindings[2];
        serviceLayout = (LinearLayout) bindings[3];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        teamList = (FullRecyclerView) bindings[5];
        teamMenu = (FullRecyclerView) bindings[6];
        serviceListHeaderText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 1 rather than adding a bit; requestRebind() then schedules the
     * pass that clears them.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false, so no change notification ever schedules a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public static FragmentServiceHomeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag was already cleared by an earlier construction fails this check and
        // throws.
        if ("layout/fragment_service_home_0".equals(view.getTag())) {
            return new FragmentServiceHomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
