/*
 * Holds typed references to the views of a form for adding a check. It covers a date row, a
 * hospital row with an input and tag flow, an item row with an input and a second tag flow, a free
 * text field and a list. The static table assigns nineteen ids to slots 1 to 19, and the
 * ScrollView root takes slot 0. The constructor casts each slot to its public field once. Nothing
 * is bound or observed, so the dirty flag only records whether the pass queued by invalidateAll
 * has run.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentCustomCheckAddBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here are the indexes the constructor reads. For example, R.id.et_hosp is
        // slot 9 and is cast to EditText as hospitalInput, so changing a slot means changing both
        // places.
        viewsWithIds.put(R.id.l_date, 1);
        viewsWithIds.put(R.id.iv_date, 2);
        viewsWithIds.put(R.id.tv_date_hint, 3);
        viewsWithIds.put(R.id.tv_date, 4);
        viewsWithIds.put(R.id.iv_right_0, 5);
        viewsWithIds.put(R.id.ll_hosp, 6);
        viewsWithIds.put(R.id.iv_hosp, 7);
        viewsWithIds.put(R.id.tv_hosp_hint, 8);
        viewsWithIds.put(R.id.et_hosp, 9);
        viewsWithIds.put(R.id.iv_rignt_1, 10);
        viewsWithIds.put(R.id.tag_hospital, 11);
        viewsWithIds.put(R.id.ll_spec, 12);
        viewsWithIds.put(R.id.iv_spec, 13);
        viewsWithIds.put(R.id.tv_item_hint, 14);
        viewsWithIds.put(R.id.et_item, 15);
        viewsWithIds.put(R.id.iv_right_2, 16);
        viewsWithIds.put(R.id.tag_spec, 17);
        viewsWithIds.put(R.id.tv_readme, 18);
        viewsWithIds.put(R.id.rlv, 19);
    }
    public final android.widget.EditText hospitalInput;
    public final android.widget.EditText itemInput;
    public final android.widget.ImageView dateIcon;
    public final android.widget.ImageView hospitalIcon;
    public final android.widget.ImageView dateArrow;
    public final android.widget.ImageView itemArrow;
    public final android.widget.ImageView hospitalArrow;
    public final android.widget.ImageView specIcon;
    public final android.widget.RelativeLayout dateLayout;
    public final android.widget.RelativeLayout hospitalLayout;
    public final android.widget.RelativeLayout specLayout;
    private final android.widget.ScrollView scrollRoot;
    public final com.sellarel.widget.recyclerview.FullRecyclerView checkList;
    public final com.zhy.view.flowlayout.TagFlowLayout hospitalTags;
    public final com.zhy.view.flowlayout.TagFlowLayout specTags;
    public final android.widget.TextView dateText;
    public final android.widget.TextView dateHint;
    public final android.widget.TextView hospitalHint;
    public final android.widget.TextView itemHint;
    public final android.widget.EditText readmeText;
    /**
     * -1 sets every bit, so hasPendingBindings() returns true until invalidateAll sets 0x1.
     */
    private long dirtyFlags = -1;

    public FragmentCustomCheckAddBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Zero local fields: the binding registers nothing to observe.
        super(bindingComponent, root, 0);
        // 20 slots, one for the root and one for each id in viewsWithIds; an id mapped to slot 20
        // or above would fall outside this array.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, includes, viewsWithIds);
        this.hospitalInput = (android.widget.EditText) bindings[9];
        this.itemInput = (android.widget.EditText) bindings[15];
        this.dateIcon = (android.widget.ImageView) bindings[2];
        this.hospitalIcon = (android.widget.ImageView) bindings[7];
        // Slot 5 is iv_right_0, while slot 10 (iv_rignt_1) and slot 16 (iv_right_2) fill
        // hospitalArrow and itemArrow below.
        this.dateArrow = (android.widget.ImageView) bindings[5];
        this.itemArrow = (android.widget.ImageView) bindings[16];
        this.hospitalArrow = (android.widget.ImageView) bindings[10];
        this.specIcon = (android.widget.ImageView) bindings[13];
        this.dateLayout = (android.widget.RelativeLayout) bindings[1];
        this.hospitalLayout = (android.widget.RelativeLayout) bindings[6];
        this.specLayout = (android.widget.RelativeLayout) bindings[12];
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        // The root's layout tag is cleared once mapBindings has read it; setRootTag then stores
        // this binding on that view.
        this.scrollRoot.setTag(null);
        this.checkList = (com.sellarel.widget.recyclerview.FullRecyclerView) bindings[19];
        this.hospitalTags = (com.zhy.view.flowlayout.TagFlowLayout) bindings[11];
        this.specTags = (com.zhy.view.flowlayout.TagFlowLayout) bindings[17];
        this.dateText = (android.widget.TextView) bindings[4];
        this.dateHint = (android.widget.TextView) bindings[3];
        this.hospitalHint = (android.widget.TextView) bindings[8];
        this.itemHint = (android.widget.TextView) bindings[14];
        // Slot 18, the view with id tv_readme, is cast to EditText, so the layout must hold an
        // EditText there or the cast throws.
        this.readmeText = (android.widget.EditText) bindings[18];
        setRootTag(root);
        // Sets the flag and queues the first pass before the binding is handed back.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock that executeBindings() uses to clear the flags.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and zeroes the flags in one locked step; with no bound expressions, no view is
            // touched afterwards.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    public static FragmentCustomCheckAddBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; anything else throws, so the fixed slot casts
        // never run on a foreign tree.
        if (!"layout/fragment_custom_check_add_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCustomCheckAddBinding(bindingComponent, view);
    }
}
