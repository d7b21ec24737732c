/*
 * Gives typed access to the views of a search result row: an icon, a team name and a button. No
 * data is bound, so the rebind cycle only clears a dirty flag. The constructor has mapBindings
 * fill a four-slot array from the id table and copies the slots into fields. It then stores the
 * binding on the root view and invalidates. bind() first makes sure the view carries this layout's
 * tag.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class SearchServiceTiemBinding extends ViewDataBinding {
    public final Button attentionButton;
    public final ImageView icon;
    private final RelativeLayout root;
    public final TextView teamName;
    /**
     * All bits set means hasPendingBindings is true from the moment the field is set, before
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * All three ids come from the mcloud R class. Slot 0 is left for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_team, 2);
        sViewsWithIds.put(R.id.btn_attention, 3);
    }

    public SearchServiceTiemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 is the root plus slots 1 to 3. Raising a slot in the table without raising this
        // count would put that slot outside the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // Slot 3 must be a Button in the layout, or this cast fails while the binding is built.
        this.attentionButton = (Button) bindings[3];
        this.icon = (ImageView) bindings[1];
        this.root = (RelativeLayout) bindings[0];
        // Clears the root's layout tag after mapping, so the tag checked by bind() is no longer on
        // the view.
        this.root.setTag(null);
        this.teamName = (TextView) bindings[2];
        // Keeps this binding on the root view so it can be found again from there.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules a rebind, which does nothing beyond resetting the flags.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // Without observed variables, every call returns false, so a change never requests a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, and no view is filled from data.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    public static SearchServiceTiemBinding bind(View view, DataBindingComponent bindingComponent) {
        // verify tag is correct
        if (!"layout/search_service_tiem_0".equals(view.getTag())) {
            // The tag is compared from the literal side, so a null tag also ends here.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchServiceTiemBinding(bindingComponent, view);
    }
}
