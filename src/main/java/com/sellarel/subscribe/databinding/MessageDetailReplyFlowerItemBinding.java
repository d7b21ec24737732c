package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.Message2;

/**
 * LayoutBinding for {@code message_detail_reply_flower_item.xml}.
 */
public class MessageDetailReplyFlowerItemBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1 is the bound content text, which has no id entry, so the icon id takes slot 2 and the
    // count is 3.
    sViewsWithIds.put(R.id.iv_mdrfi_icon, 2);
  }

  /**
   * LayoutBinding Fields.
   */
  public final ImageView icon;
  private final LinearLayout container;
  private final TextView contentText;
  // given data.
  private Message2.Reply2 model;
  private long mDirtyFlags = -1L;

  /**
   * Finds the views of the layout with the given DataBindingComponent
   * and binds the variables with those views
   *
   * @param bindingComponent the binding component to be used to create inner/viewStub layout
   * @param root the root view of the layout file
   */
  public MessageDetailReplyFlowerItemBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.icon = (ImageView) bindings[2];
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.contentText = (TextView) bindings[1];
    // Bound views are found by their layout tag, which is cleared once they are mapped.
    this.contentText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Invalidate every bounds variables.
   */
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 is the invalidate-all bit. 0x1 marks a new model, and mask 0x3 covers both.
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

  /**
   * @param model model to set.
   */
  public void setModel(Message2.Reply2 model) {
    // The field is written before the dirty bit is set, so a rebind always reads the new model.
    this.model = model;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(73);
    super.requestRebind();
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
    final Message2.Reply2 model = this.model;
    String modelContent = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // With a null model, modelContent stays null and the text is set to null.
        if (model != null) {
          // read model.content
          modelContent = model.getContent();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.contentText, modelContent);
    }
  }

  /**
   * @param view the ViewGroup of this layout.
   * @param bindingComponent used for binding components.
   * @return the MessageDetailReplyFlowerItemBinding
   */
  public static MessageDetailReplyFlowerItemBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/message_detail_reply_flower_item_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new MessageDetailReplyFlowerItemBinding(bindingComponent, view);
  }
}
