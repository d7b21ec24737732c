package com.sellarel.mcloud.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class HomeCentreDetectionBinding extends android.databinding.o {
    private static final android.databinding.o.b_2 includes;
    private static final SparseIntArray viewsWithIds;
    public final RecyclerView recyclerView;
    private long dirtyFlags;
    private final LinearLayout root;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rlv, 1);
    }

    public HomeCentreDetectionBinding(android.databinding.d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1;
        Object[] bindings = a(bindingComponent, root, 2, includes, viewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        a(root);
        i();
    }

    public void i() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void b() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static HomeCentreDetectionBinding bind(View view, android.databinding.d_2 bindingComponent) {
        if ("layout/fragment_home_centredetction_0".equals(view.getTag())) {
            return new HomeCentreDetectionBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
