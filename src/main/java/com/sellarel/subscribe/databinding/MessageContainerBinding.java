package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView;

/**
 * LayoutBinding for {@code message_container.xml}.
 */
public class MessageContainerBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_hint, 1);
    sViewsWithIds.put(R.id.rv_message, 2);
  }

  /**
   * LayoutBinding Fields.
   */
  public final PullToRefreshRecyclerView messageList;
  public final TextView hintText;
  private final RelativeLayout root;
  private long mDirtyFlags = -1L;

  /**
   * Finds the views of the layout with the given DataBindingComponent
   * and binds the variables with those views
   *
   * @param bindingComponent the binding component to be used to create inner/viewStub layout
   * @param root the root view of the layout file
   */
  public MessageContainerBinding(DataBindingComponent bindingComponent, View root) {
    // The 1 reserves one observed field, local id 0, which onFieldChange routes to
    // onMessageChanged.
    super(bindingComponent, root, 1);
    // The count of 3 covers the root at 0, the hint at 1 and the list at 2.
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    this.messageList = (PullToRefreshRecyclerView) bindings[2];
    this.hintText = (TextView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Invalidate every bounds variables.
   */
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x1 belongs to observed field 0, so a full invalidate uses the next bit, 0x2.
      mDirtyFlags = 0x2L;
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
      case 0:
        // Local id 0 is the only observed field. Any other id reports no change.
        return onMessageChanged((SubscribeService) object, fieldId);
      default:
        return false;
    }
  }

  private boolean onMessageChanged(SubscribeService Message, int fieldId) {
    switch (fieldId) {
      // Only property id 0 marks the field dirty and returns true so a rebind follows. Other
      // property ids are ignored.
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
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
   * @return the MessageContainerBinding
   */
  public static MessageContainerBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/message_container_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new MessageContainerBinding(bindingComponent, view);
  }
}
