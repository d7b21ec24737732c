package com.sellarel.mcloud.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class KarteBinding extends android.databinding.o {
    private static final android.databinding.o.b_2 includes;
    private static final SparseIntArray viewsWithIds;
    public final TextView noDate;
    public final RecyclerView recyclerView;
    private long dirtyFlags;
    private final LinearLayout root;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rlv, 1);
        viewsWithIds.put(R.id.tv_no_date, 2);
    }

    public KarteBinding(android.databinding.d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1;
        Object[] bindings = a(bindingComponent, root, 3, includes, viewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        this.noDate = (TextView) bindings[2];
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

    public static KarteBinding bind(View view, android.databinding.d_2 bindingComponent) {
        if ("layout/fragment_karte_0".equals(view.getTag())) {
            return new KarteBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
