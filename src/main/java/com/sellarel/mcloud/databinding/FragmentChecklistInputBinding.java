/*
 * Holds typed references to the views of a scrolling checklist form: check date and time, a
 * hospital field with a tag flow, a checklist item list, a remark field and a photo list. The
 * ScrollView root takes slot 0 and the twelve ids in the static table take slots 1 to 12. The
 * constructor casts each slot to its field once. Nothing is bound or observed, so the dirty flag
 * only records whether the pass queued by invalidateAll has run.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentChecklistInputBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        // Slot numbers must match the constructor's indexes, e.g. R.id.et_remark is slot 11 and
        // becomes remarkInput.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.ll_content, 1);
        viewsWithIds.put(R.id.ll_check_date, 2);
        viewsWithIds.put(R.id.tv_check_date, 3);
        viewsWithIds.put(R.id.tv_check_time, 4);
        viewsWithIds.put(R.id.iv_date, 5);
        viewsWithIds.put(R.id.ll_hosp, 6);
        viewsWithIds.put(R.id.et_hosp, 7);
        viewsWithIds.put(R.id.iv_hosp, 8);
        viewsWithIds.put(R.id.tag_hospt, 9);
        viewsWithIds.put(R.id.rv_checklist_items, 10);
        viewsWithIds.put(R.id.et_remark, 11);
        viewsWithIds.put(R.id.frv_pic, 12);
    }
    public final android.widget.EditText hospitalInput;
    public final android.widget.EditText remarkInput;
    public final com.sellarel.widget.recyclerview.FullRecyclerView photoList;
    public final android.widget.ImageView dateIcon;
    public final android.widget.ImageView hospitalIcon;
    public final android.widget.LinearLayout checkDateLayout;
    public final android.widget.LinearLayout contentLayout;
    public final android.widget.LinearLayout hospitalLayout;
    private final android.widget.ScrollView scrollRoot;
    public final com.sellarel.widget.recyclerview.FullRecyclerView checklistItems;
    public final com.zhy.view.flowlayout.TagFlowLayout hospitalTags;
    public final android.widget.TextView checkDateText;
    public final android.widget.TextView checkTimeText;
    /**
     * -1 sets every bit, so the binding reads as dirty until invalidateAll sets 0x1.
     */
    private long dirtyFlags = -1;

    public FragmentChecklistInputBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Zero local fields: nothing is observed, so onFieldChange has no field to handle.
        super(bindingComponent, root, 0);
        // There are 13 slots: the ScrollView root plus the twelve mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includes, viewsWithIds);
        this.hospitalInput = (android.widget.EditText) bindings[7];
        this.remarkInput = (android.widget.EditText) bindings[11];
        this.photoList = (com.sellarel.widget.recyclerview.FullRecyclerView) bindings[12];
        this.dateIcon = (android.widget.ImageView) bindings[5];
        this.hospitalIcon = (android.widget.ImageView) bindings[8];
        this.checkDateLayout = (android.widget.LinearLayout) bindings[2];
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.hospitalLayout = (android.widget.LinearLayout) bindings[6];
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        // Clears the root's layout tag after mapBindings has read it; setRootTag then stores this
        // binding on the view.
        this.scrollRoot.setTag(null);
        this.checklistItems = (com.sellarel.widget.recyclerview.FullRecyclerView) bindings[10];
        this.hospitalTags = (com.zhy.view.flowlayout.TagFlowLayout) bindings[9];
        this.checkDateText = (android.widget.TextView) bindings[3];
        this.checkTimeText = (android.widget.TextView) bindings[4];
        setRootTag(root);
        // Queues the first pass as soon as the views are in place.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later instead of running it here.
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
            // Once the flags are cleared, hasPendingBindings reports false until the next
            // invalidateAll.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    public static FragmentChecklistInputBinding bind(android.view.View view,
                                                     android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a root without this layout's tag before the fixed slot casts run.
        if (!"layout/fragment_checklist_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChecklistInputBinding(bindingComponent, view);
    }
}
