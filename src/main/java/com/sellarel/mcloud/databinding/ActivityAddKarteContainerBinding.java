/*
 * Binds an activity layout: a LinearLayout root holding an included tool bar layout and a fragment
 * container. mapBindings fills three slots, with the root at 0, the included tool_bar_image
 * binding at 1 and the fragment view at 2. The tool bar binding is kept as a contained child, so
 * invalidateAll, hasPendingBindings and executeBindings all pass on to it.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class ActivityAddKarteContainerBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        // Slot 0, the root, holds the include, and the tool_bar_image layout fills slot 1.
        includes.setIncludes(0, new String[]{"tool_bar_image"}, new int[]{1}, new int[]{R.layout.tool_bar_image});
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.fragment, 2);
    }
    public final android.widget.FrameLayout fragmentContainer;
    public final com.sellarel.mcloud.databinding.ToolBarImageBinding toolBarImage;
    private final android.widget.LinearLayout rootLayout;
    /**
     * -1 sets every bit, so the binding reads as dirty until invalidateAll replaces it.
     */
    private long dirtyFlags = -1;

    public ActivityAddKarteContainerBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One local field: the included tool bar, which onFieldChange sees as id 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.fragmentContainer = (android.widget.FrameLayout) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolBarImage = (com.sellarel.mcloud.databinding.ToolBarImageBinding) bindings[1];
        setContainedBinding(this.toolBarImage);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full invalidate and is kept apart from bit 0x1, which a tool bar
            // change sets.
            dirtyFlags = 0x2L;
        }
        this.toolBarImage.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The binding is still pending while the tool bar has work, even when its own flags are
        // clear.
        if (this.toolBarImage.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolBarImage((com.sellarel.mcloud.databinding.ToolBarImageBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolBarImage(com.sellarel.mcloud.databinding.ToolBarImageBinding ToolBarImage, int fieldId) {
        switch (fieldId) {
            // Setting 0x1 and returning true tells the framework a rebind is needed; other field
            // ids change nothing.
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing share one lock, so bits set during the pass stay for the next
            // one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.toolBarImage);
        // batch finished
    }
    public static ActivityAddKarteContainerBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's tag throws before any slot is cast.
        if (!"layout/activity_add_karte_container_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAddKarteContainerBinding(bindingComponent, view);
    }
}
