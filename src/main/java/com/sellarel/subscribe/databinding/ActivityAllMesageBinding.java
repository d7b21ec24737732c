/*
 * Holds typed references to an activity layout made of a linear root, a fragment container and an
 * included toolbar layout that has its own binding. The constructor maps the view tree once into a
 * three-slot array, adopts the toolbar binding as a child and marks everything dirty. mDirtyFlags
 * is guarded by the instance lock: bit 0x2 means a full rebind and bit 0x1 means the toolbar
 * binding reported a change. executeBindings consumes the flags and forwards execution only to the
 * toolbar binding.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.subscribe.R;

public class ActivityAllMesageBinding extends android.databinding.ViewDataBinding {

    private final LinearLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * -1 sets every bit, so the binding reports pending work even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;
    public final FrameLayout fragmentContainer;
    public final ServiceToolBarImgBinding toolBarImg;

    static {
        // Three slots hold the root at 0, the included toolbar at 1 and the fragment container at
        // 2, and the include is registered under slot 0, the root that contains it.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        includes.setIncludes(0, new String[]{"service_tool_bar_img"}, new int[]{1}, new int[]{R.layout.service_tool_bar_img});
        viewsWithIds = new SparseIntArray();
        // This id comes from the com.sellarel.mcloud R class rather than this module's, so the
        // container is found only when the layout uses that id; it then lands in slot 2.
        viewsWithIds.put(com.sellarel.mcloud.R.id.fragment, 2);
    }

    public ActivityAllMesageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields, and onFieldChange handles only id 0, the
        // toolbar binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.fragmentContainer = (FrameLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolBarImg = (ServiceToolBarImgBinding) bindings[1];
        this.setContainedBinding(this.toolBarImg);
        this.setRootTag(root);
        // This replaces the initial -1 with 0x2, so once construction finishes the flags hold 0x2
        // and a rebind has been requested.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The toolbar binding keeps its own flags, so it is invalidated separately; without this
        // call a full invalidate would leave its views unbound.
        this.toolBarImg.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending here, so anyone waiting on this
        // binding also waits on the child.
        if (this.toolBarImg.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolBarImg((ServiceToolBarImgBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Any fieldId other than 0 returns false and leaves the flags alone. For 0, bit 0x1 is ORed
     * in, so right after invalidateAll the flags read 0x3, and executeBindings later resets them
     * to 0.
     */
    private boolean onChangeToolBarImg(ServiceToolBarImgBinding ToolBarImg, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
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
        // None of this layout's own views get bound values, so the only work here is running the
        // toolbar binding's pending bindings.
        executeBindingsOn(this.toolBarImg);
    }

    public static ActivityAllMesageBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root that carries exactly this layout tag is accepted; any other tag, including
        // none, throws, and the tag text appears in the message.
        if (!"layout/activity_all_mesage_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAllMesageBinding(bindingComponent, view);
    }
}
