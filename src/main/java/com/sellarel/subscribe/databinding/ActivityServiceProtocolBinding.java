/*
 * Holds the views of the service protocol screen: a web view, an agree and a not-agree button, a
 * container, and an included toolbar layout with its own binding. No variable is bound here, so a
 * binding pass only forwards to the toolbar binding. invalidateAll and hasPendingBindings both
 * cover the toolbar as well as this binding's own flags.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.subscribe.R;

public class ActivityServiceProtocolBinding extends
        android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include table has one entry per slot, six in all, matching the count given to
        // mapBindings. Slot 1 inside the root at slot 0 is built from the service_tool_bar_img
        // layout.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"service_tool_bar_img"}, new int[]{1}, new int[]{R.layout.service_tool_bar_img});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_protocol, 2);
        sViewsWithIds.put(R.id.ll_pro, 3);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.tv_agree, 4);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.tv_notagree, 5);
    }

    // views
    public final android.widget.LinearLayout llPro;
    private final android.widget.RelativeLayout rootLayout;
    public final ServiceToolBarImgBinding includedToolbar;
    public final android.widget.Button btnAgree;
    public final android.widget.Button btnNotAgree;
    public final com.sellarel.subscribe.widget.AuthorizedWebView webProtocol;

    public ActivityServiceProtocolBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.llPro = (android.widget.LinearLayout) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.includedToolbar = (ServiceToolBarImgBinding) bindings[1];
        // Marks the toolbar binding as contained in this one, so its rebinds run as part of this
        // binding's pass through executeBindingsOn.
        setContainedBinding(this.includedToolbar);
        this.btnAgree = (android.widget.Button) bindings[4];
        this.btnNotAgree = (android.widget.Button) bindings[5];
        this.webProtocol = (com.sellarel.subscribe.widget.AuthorizedWebView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The toolbar is invalidated as well, so a full refresh also redraws the included layout.
        includedToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pass is still owed if the toolbar has pending work, even when this binding's own flags
        // are clear.
        if (includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ServiceToolBarImgBinding) object, fieldId);
        }
        return false;
    }

    /**
     * A toolbar change with id 0 sets 0x1; no view here reads that bit, and other ids return
     * false.
     */
    private boolean onChangeToolbar(ServiceToolBarImgBinding Toolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Clearing the flags is this binding's whole own share of the pass; the only views updated
        // are the toolbar's.
        executeBindingsOn(includedToolbar);
    }

    // dirty flag
    private long mDirtyFlags = -1L;


    /**
     * Only a root tagged with this layout's name is accepted; anything else throws with the tag
     * shown.
     */
    public static ActivityServiceProtocolBinding bind(View view, DataBindingComponent bindingComponent) {
        // view tag
        final Object tag = view.getTag();
        if ("layout/activity_service_protocol_0".equals(tag)) {
            return new ActivityServiceProtocolBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }

}
