/*
 * Holds typed references to a history screen's views. These are a time header with left and right
 * buttons around a date text, hospital and item rows, a check list, a remark area, a record list
 * and a doctor area with an icon. The static table gives nineteen ids slots 1 to 19, and the
 * RelativeLayout root takes slot 0. The constructor casts each slot to its public field once. No
 * view is bound and no object observed, so the only state is a flag that invalidateAll sets and
 * executeBindings clears.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentCustomHistoryListBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must match the indexes cast in the constructor, e.g. R.id.et_hospt is slot
        // 9 and R.id.tv_item is slot 12.
        viewsWithIds.put(R.id.rl_time_head, 1);
        viewsWithIds.put(R.id.rl_left, 2);
        viewsWithIds.put(R.id.iv_left, 3);
        viewsWithIds.put(R.id.tv_date, 4);
        viewsWithIds.put(R.id.rl_right, 5);
        viewsWithIds.put(R.id.iv_right, 6);
        viewsWithIds.put(R.id.ll_hosp, 7);
        viewsWithIds.put(R.id.tv_hosp_hint, 8);
        viewsWithIds.put(R.id.et_hospt, 9);
        viewsWithIds.put(R.id.ll_spec, 10);
        viewsWithIds.put(R.id.tv_item_hint, 11);
        viewsWithIds.put(R.id.tv_item, 12);
        viewsWithIds.put(R.id.frv_list, 13);
        viewsWithIds.put(R.id.rl_remark, 14);
        viewsWithIds.put(R.id.iv_check_mark, 15);
        viewsWithIds.put(R.id.tv_read_me, 16);
        viewsWithIds.put(R.id.rlv, 17);
        viewsWithIds.put(R.id.ll_doctor, 18);
        viewsWithIds.put(R.id.iv_data_read, 19);
    }
    public final android.widget.TextView hospitalInput;
    public final com.sellarel.widget.recyclerview.FullRecyclerView checkList;
    public final android.widget.ImageView checkMarkIcon;
    public final android.widget.ImageView dataReadIcon;
    public final android.widget.ImageButton leftButton;
    public final android.widget.ImageButton rightButton;
    public final android.widget.LinearLayout doctorLayout;
    public final android.widget.RelativeLayout hospitalLayout;
    public final android.widget.RelativeLayout specLayout;
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.RelativeLayout leftLayout;
    public final android.widget.RelativeLayout remarkLayout;
    public final android.widget.RelativeLayout rightLayout;
    public final android.widget.RelativeLayout timeHeadLayout;
    public final android.support.v7.widget.RecyclerView recordList;
    public final android.widget.TextView dateText;
    public final android.widget.TextView hospitalHint;
    public final android.widget.TextView specText;
    public final android.widget.TextView itemHint;
    public final android.widget.TextView readMeText;
    /**
     * -1 sets every bit, so the binding reads as dirty until invalidateAll sets 0x1.
     */
    private long dirtyFlags = -1;

    public FragmentCustomHistoryListBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Twenty slots: the root plus the nineteen mapped ids; an id mapped to slot 20 or higher
        // would not fit.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, includes, viewsWithIds);
        // Slot 9 is cast to TextView, so the layout view with id et_hospt must be a TextView or a
        // subclass of it.
        this.hospitalInput = (android.widget.TextView) bindings[9];
        this.checkList = (com.sellarel.widget.recyclerview.FullRecyclerView) bindings[13];
        this.checkMarkIcon = (android.widget.ImageView) bindings[15];
        this.dataReadIcon = (android.widget.ImageView) bindings[19];
        // Slots 3 and 6 (iv_left and iv_right) must be ImageButton views in the layout, or the
        // cast throws.
        this.leftButton = (android.widget.ImageButton) bindings[3];
        this.rightButton = (android.widget.ImageButton) bindings[6];
        this.doctorLayout = (android.widget.LinearLayout) bindings[18];
        this.hospitalLayout = (android.widget.RelativeLayout) bindings[7];
        this.specLayout = (android.widget.RelativeLayout) bindings[10];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag left on the root; setRootTag then attaches this binding instead.
        this.rootLayout.setTag(null);
        this.leftLayout = (android.widget.RelativeLayout) bindings[2];
        this.remarkLayout = (android.widget.RelativeLayout) bindings[14];
        this.rightLayout = (android.widget.RelativeLayout) bindings[5];
        this.timeHeadLayout = (android.widget.RelativeLayout) bindings[1];
        // Slot 17, the view with id rlv, is typed as a plain support RecyclerView, unlike
        // checkList in slot 13.
        this.recordList = (android.support.v7.widget.RecyclerView) bindings[17];
        this.dateText = (android.widget.TextView) bindings[4];
        this.hospitalHint = (android.widget.TextView) bindings[8];
        // Slot 12, tv_item, fills specText, and slot 11, tv_item_hint, fills itemHint.
        this.specText = (android.widget.TextView) bindings[12];
        this.itemHint = (android.widget.TextView) bindings[11];
        this.readMeText = (android.widget.TextView) bindings[16];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag in use; non-zero means a pass is pending.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
            dirtyFlags = this.dirtyFlags;
            // Flags are swapped out under the lock; with nothing bound, the pass ends after
            // clearing them.
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    public static FragmentCustomHistoryListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's name is accepted; other views throw before the
        // slot casts run.
        if (!"layout/fragment_custom_history_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCustomHistoryListBinding(bindingComponent, view);
    }
}
