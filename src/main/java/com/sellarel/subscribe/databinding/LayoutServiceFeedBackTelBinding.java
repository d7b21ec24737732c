package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

/**
 * LayoutBinding for {@code layout_service_feed_back_tel.xml}.
 */
public class LayoutServiceFeedBackTelBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root, so the hint id takes slot 1, and mapBindings needs a count of 2.
    sViewsWithIds.put(R.id.tv_hint, 1);
  }

  /**
   * LayoutBinding Fields.
   */
  public final TextView hintText;
  private final LinearLayout container;
  private long mDirtyFlags = -1L;

  /**
   * Finds the views of the layout with the given DataBindingComponent
   * and binds the variables with those views
   *
   * @param bindingComponent the binding component to be used to create inner/viewStub layout
   * @param root the root view of the layout file
   */
  public LayoutServiceFeedBackTelBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The count of 2 covers the root at 0 and the hint text at 1.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.container = (LinearLayout) bindings[0];
    // Clears the layout tag checked by bind() before setRootTag stores this binding on the root.
    this.container.setTag(null);
    this.hintText = (TextView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Invalidate every bounds variables.
   */
  public void invalidateAll() {
    synchronized (this) {
      // This is the only dirty bit. With no variables, executeBindings only resets it.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  /**
   * @param view the ViewGroup of this layout.
   * @param bindingComponent used for binding components.
   * @return the LayoutServiceFeedBackTelBinding
   */
  public static LayoutServiceFeedBackTelBinding bind(View view, DataBindingComponent bindingComponent) {
    // A view whose tag is not this layout's name, or is null, is rejected with an exception.
    if (!"layout/layout_service_feed_back_tel_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new LayoutServiceFeedBackTelBinding(bindingComponent, view);
  }
}
