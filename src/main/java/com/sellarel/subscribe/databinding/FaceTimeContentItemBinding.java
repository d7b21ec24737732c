/*
 * Collects the views of a weekly grid row: a time-frame label plus seven cells, each a layout
 * holding a text and an image. These are exposed as public fields for calling code to fill. No
 * variables are declared, so executeBindings has nothing to write and only clears the pending flag
 * that invalidateAll sets in the constructor. Views are located by id through the static map, so
 * only the root's binding tag needs clearing.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FaceTimeContentItemBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_time_frame, 1);
        viewsWithIds.put(R.id.ll_1, 2);
        viewsWithIds.put(R.id.tv_1, 3);
        viewsWithIds.put(R.id.iv_1, 4);
        viewsWithIds.put(R.id.ll_2, 5);
        viewsWithIds.put(R.id.tv_2, 6);
        viewsWithIds.put(R.id.iv_2, 7);
        viewsWithIds.put(R.id.ll_3, 8);
        viewsWithIds.put(R.id.tv_3, 9);
        viewsWithIds.put(R.id.iv_3, 10);
        viewsWithIds.put(R.id.ll_4, 11);
        viewsWithIds.put(R.id.tv_4, 12);
        viewsWithIds.put(R.id.iv_4, 13);
        viewsWithIds.put(R.id.ll_5, 14);
        viewsWithIds.put(R.id.tv_5, 15);
        viewsWithIds.put(R.id.iv_5, 16);
        viewsWithIds.put(R.id.ll_6, 17);
        viewsWithIds.put(R.id.tv_6, 18);
        viewsWithIds.put(R.id.iv_6, 19);
        viewsWithIds.put(R.id.ll_7, 20);
        viewsWithIds.put(R.id.tv_7, 21);
        viewsWithIds.put(R.id.iv_7, 22);
    }

    @NonNull
    public final ImageView icon1;
    @NonNull
    public final ImageView icon2;
    @NonNull
    public final ImageView icon3;
    @NonNull
    public final ImageView icon4;
    @NonNull
    public final ImageView icon5;
    @NonNull
    public final ImageView icon6;
    @NonNull
    public final ImageView icon7;
    @NonNull
    public final LinearLayout item1;
    @NonNull
    public final LinearLayout item2;
    @NonNull
    public final LinearLayout item3;
    @NonNull
    public final LinearLayout item4;
    @NonNull
    public final LinearLayout item5;
    @NonNull
    public final LinearLayout item6;
    @NonNull
    public final LinearLayout item7;
    @NonNull
    public final TextView label1;
    @NonNull
    public final TextView label2;
    @NonNull
    public final TextView label3;
    @NonNull
    public final TextView label4;
    @NonNull
    public final TextView label5;
    @NonNull
    public final TextView label6;
    @NonNull
    public final TextView label7;
    @NonNull
    public final TextView timeFrame;
    @NonNull
    private final FrameLayout root;
    private long dirtyFlags = -1;

    public FaceTimeContentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 23 entries: the root, the time frame and three views for each of the seven cells (1 + 1
        // + 21).
        final Object[] bindings = mapBindings(bindingComponent, root, 23, includes, viewsWithIds);
        // Each field is read from the slot its id was given in the map, and each cast must match
        // the view type in the layout, otherwise ClassCastException is thrown here.
        this.icon1 = (ImageView) bindings[4];
        this.icon2 = (ImageView) bindings[7];
        this.icon3 = (ImageView) bindings[10];
        this.icon4 = (ImageView) bindings[13];
        this.icon5 = (ImageView) bindings[16];
        this.icon6 = (ImageView) bindings[19];
        this.icon7 = (ImageView) bindings[22];
        this.item1 = (LinearLayout) bindings[2];
        this.item2 = (LinearLayout) bindings[5];
        this.item3 = (LinearLayout) bindings[8];
        this.item4 = (LinearLayout) bindings[11];
        this.item5 = (LinearLayout) bindings[14];
        this.item6 = (LinearLayout) bindings[17];
        this.item7 = (LinearLayout) bindings[20];
        // The root is the only view reached by its binding tag, so its tag alone is cleared before
        // setRootTag runs.
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.label1 = (TextView) bindings[3];
        this.label2 = (TextView) bindings[6];
        this.label3 = (TextView) bindings[9];
        this.label4 = (TextView) bindings[12];
        this.label5 = (TextView) bindings[15];
        this.label6 = (TextView) bindings[18];
        this.label7 = (TextView) bindings[21];
        this.timeFrame = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit marks the single pass the constructor requests.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every slot because nothing is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static FaceTimeContentItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws if the view's tag does not name this row layout, so a view from another layout is
        // never cast.
        if (!"layout/face_time_content_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FaceTimeContentItemBinding(bindingComponent, view);
    }
}
