/*
 * Holds the header row for a seven-day view: each day has a weekday text and a date text, exposed
 * as public fields. The layout binds no variables, so the constructor maps the views by id, clears
 * the root's binding tag and requests one pass that only clears the flags.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FaceTimeTitleItemBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_week_1, 1);
        viewsWithIds.put(R.id.tv_date_1, 2);
        viewsWithIds.put(R.id.tv_week_2, 3);
        viewsWithIds.put(R.id.tv_date_2, 4);
        viewsWithIds.put(R.id.tv_week_3, 5);
        viewsWithIds.put(R.id.tv_date_3, 6);
        viewsWithIds.put(R.id.tv_week_4, 7);
        viewsWithIds.put(R.id.tv_date_4, 8);
        viewsWithIds.put(R.id.tv_week_5, 9);
        viewsWithIds.put(R.id.tv_date_5, 10);
        viewsWithIds.put(R.id.tv_week_6, 11);
        viewsWithIds.put(R.id.tv_date_6, 12);
        viewsWithIds.put(R.id.tv_week_7, 13);
        viewsWithIds.put(R.id.tv_date_7, 14);
    }

    @NonNull
    public final TextView date1;
    @NonNull
    public final TextView date2;
    @NonNull
    public final TextView date3;
    @NonNull
    public final TextView date4;
    @NonNull
    public final TextView date5;
    @NonNull
    public final TextView date6;
    @NonNull
    public final TextView date7;
    @NonNull
    public final TextView week1;
    @NonNull
    public final TextView week2;
    @NonNull
    public final TextView week3;
    @NonNull
    public final TextView week4;
    @NonNull
    public final TextView week5;
    @NonNull
    public final TextView week6;
    @NonNull
    public final TextView week7;
    @NonNull
    private final FrameLayout root;
    private long dirtyFlags = -1;

    public FaceTimeTitleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 15 entries: the root plus two text views for each of the seven days.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, includes, viewsWithIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        // Fields are assigned by slot number, so reordering the id map means changing these
        // indices too.
        this.date1 = (TextView) bindings[2];
        this.date2 = (TextView) bindings[4];
        this.date3 = (TextView) bindings[6];
        this.date4 = (TextView) bindings[8];
        this.date5 = (TextView) bindings[10];
        this.date6 = (TextView) bindings[12];
        this.date7 = (TextView) bindings[14];
        this.week1 = (TextView) bindings[1];
        this.week2 = (TextView) bindings[3];
        this.week3 = (TextView) bindings[5];
        this.week4 = (TextView) bindings[7];
        this.week5 = (TextView) bindings[9];
        this.week6 = (TextView) bindings[11];
        this.week7 = (TextView) bindings[13];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1 with one bit; hasPendingBindings reports true until
            // executeBindings clears it.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock makes hasPendingBindings return false once this pass has run.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static FaceTimeTitleItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from another layout throws here instead of being mapped to the wrong slots.
        if (!"layout/face_time_title_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FaceTimeTitleItemBinding(bindingComponent, view);
    }
}
