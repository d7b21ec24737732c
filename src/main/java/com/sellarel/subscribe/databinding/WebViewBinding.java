/*
 * Holds a toolbar with two action images, a title TextView and an AuthorizedWebView, and binds one
 * String variable, the url, into the title text. setUrl() sets bit 1 and invalidateAll() sets bit
 * 2. executeBindings() copies the url to tvTitle when either bit is set. The web view and the
 * action images are only looked up by id and are not written here.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.widget.AuthorizedWebView;

public class WebViewBinding extends android.databinding.ViewDataBinding
{

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 2 to 5; tvTitle at slot 1 and the root at slot 0 are not in this map, so
     * the layout's binding tags place them.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView actionbarLeft;
    public final ImageView actionbarRight;
    public final Toolbar cloudToolbar;
    public final AuthorizedWebView cloudWebview;
    private long mDirtyFlags;
    private final LinearLayout rootLayout;
    public final TextView tvTitle;
    private String mUrl;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cloud_toolbar, 2);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 3);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_right, 4);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.cloud_webview, 5);
    }

    public WebViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        mDirtyFlags = -1L;
        // Six slots, one above the highest slot number in sViewsWithIds.
        Object bindings[] = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        actionbarLeft = (ImageView) bindings[3];
        actionbarRight = (ImageView) bindings[4];
        cloudToolbar = (Toolbar) bindings[2];
        cloudWebview = (AuthorizedWebView) bindings[5];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        tvTitle = (TextView) bindings[1];
        tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * This assigns rather than ORs, so a pending url bit is dropped. The mask 3 in executeBindings() still
     * rewrites the title.
     */
    public void invalidateAll()
    {
        synchronized(this)
        {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        boolean pending;
        synchronized(this)
        {
            pending = mDirtyFlags != 0L;
        }
        return pending;
    }

    /**
     * The url is a plain String, so nothing is registered to observe it, and only a later setUrl()
     * updates the title; a null url passes null as the title text.
     */
    public void setUrl(String url)
    {
        mUrl = url;
        synchronized (this) {
			mDirtyFlags |= 1L;
		}
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // No observable is registered, so no field change ever arrives.
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
        String url = mUrl;
        // bit 0: url changed, bit 1: full invalidation
        if ((dirtyFlags & 3L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(tvTitle, url);
        }
    }

    public static WebViewBinding bind(View view, DataBindingComponent bindingComponent)
    {
        // Any other tag, including none, throws a RuntimeException that names the tag found.
        if (!"layout/subscribe_activity_webview_0".equals(view.getTag()))
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
        else
            return new WebViewBinding(bindingComponent, view);
    }
}
