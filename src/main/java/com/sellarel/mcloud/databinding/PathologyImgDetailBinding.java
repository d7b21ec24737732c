/*
 * Binds a FrameLayout-rooted pathology image screen, exposing a GestureImageView, a time TextView
 * and a TextView that leads to details. bind accepts only a view tagged with this fragment
 * layout's tag. The constructor maps four slots, stores the three views, clears the root's tag and
 * registers itself before requesting a rebind. The dirtyFlags long is the only mutable state, and
 * hasPendingBindings, invalidateAll and executeBindings read and write it under the instance lock.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.widget.image.GestureImageView;

public class PathologyImgDetailBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final GestureImageView smoothImage;
	private final FrameLayout rootLayout;
	public final TextView timeText;
	public final TextView toDetailText;
	private long dirtyFlags = -1;

	static {
		viewIdMap.put(R.id.iv_smooth, 1);
		viewIdMap.put(R.id.tv_time, 2);
		viewIdMap.put(R.id.tv_to_detail, 3);
	}

	public PathologyImgDetailBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 4,
				includes, viewIdMap);
		// The view with id iv_smooth must be a GestureImageView; any other class makes this cast
		// throw ClassCastException.
		this.smoothImage = (GestureImageView) bindings[1];
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.timeText = (TextView) bindings[2];
		this.toDetailText = (TextView) bindings[3];
		setRootTag(root);
		invalidateAll();
	}

	@Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
    public void invalidateAll() {
        synchronized(this) {
        	dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
	public static PathologyImgDetailBinding bind(View view,
			DataBindingComponent bindingComponent) {
		// A second bind on the same root throws here, because the constructor cleared this tag.
		if (!"layout/fragment_pathology_img_detal_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new PathologyImgDetailBinding(bindingComponent, view);
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
	
	
}
