/*
 * Shows one ECG reply in a list item by copying three strings from a Message2.Reply2 into text
 * views. setModel stores the model, sets flag 0x1 and requests a rebind. executeBindings then
 * copies and clears the flags under the lock, reads the values and writes them to the views. A
 * null model, or a model whose ecgData is null, leaves the affected strings null, and those nulls
 * are passed to setText.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.Message2;

/**
 * LayoutBinding for {@code message_detail_reply_ecg_item.xml}.
 */
public class MessageDetailReplyEcgItemBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The three text views fill indices 1 to 3 and are found without ids. Only the two views not
    // bound to data need an id entry here.
    sViewsWithIds.put(R.id.ll_replay_content, 4);
    sViewsWithIds.put(R.id.iv_ecg_logo, 5);
  }

  /**
   * LayoutBinding Fields.
   */
  public final ImageView ecgLogo;
  public final LinearLayout replyContent;
  public final TextView subtitleText;
  public final TextView timeText;
  private final RelativeLayout rootLayout;
  private final TextView titleText;
  // given data.
  private Message2.Reply2 model;
  /**
   * Bit 0x1 means the model changed and 0x2 means invalidate all. The initial -1L marks every bit
   * as pending.
   */
  private long mDirtyFlags = -1L;

  /**
   * Finds the views of the layout with the given DataBindingComponent
   * and binds the variables with those views
   *
   * @param bindingComponent the binding component to be used to create inner/viewStub layout
   * @param root the root view of the layout file
   */
  public MessageDetailReplyEcgItemBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // 6 slots: the root, three text views and two views located by id.
    final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
    this.ecgLogo = (ImageView) bindings[5];
    this.replyContent = (LinearLayout) bindings[4];
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Clears the marker tag on each bound text view once mapBindings has located it.
    this.titleText = (TextView) bindings[3];
    this.titleText.setTag(null);
    this.subtitleText = (TextView) bindings[2];
    this.subtitleText.setTag(null);
    this.timeText = (TextView) bindings[1];
    this.timeText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Invalidate every bounds variables.
   */
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 is the invalidate-all bit and is kept separate from the model bit 0x1. executeBindings
      // tests both bits together through the mask 0x3.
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
    // The field is assigned before the flag is raised, so the pass triggered by this call reads
    // the new model.
    this.model = model;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(72);
    // Schedules executeBindings instead of updating views at once. After construction followed by
    // setModel, the pending flags are 0x2 | 0x1 = 0x3 and are handled in a single pass.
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
    // The model is copied after the flags have been cleared. A setModel that lands after this
    // point raises its own flag and is picked up by the next pass.
    final Message2.Reply2 model = this.model;
    String modelEcgDataContent = null;
    String modelCreateTime = null;
    String modelUsername = null;
    Message2.Reply2.EcgRecord modelEcgData = null;

    // True when either bit 0x1 or bit 0x2 is set.
    if ((dirtyFlags & 0x3L) != 0) {



        if (model != null) {
          // read model.createTime
          modelCreateTime = model.getCreateTime();
          // read model.username
          modelUsername = model.getUsername();
          // read model.ecgData
          modelEcgData = model.getEcgData();
        }


        // ecgData can be null even when the model is not; in that case the content string stays
        // null.
        if (modelEcgData != null) {
          // read model.ecgData.content
          modelEcgDataContent = modelEcgData.getContent();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // titleText receives the ECG content, subtitleText receives createTime and timeText receives
      // username, in that mapping.
      TextViewBindingAdapter.setText(this.titleText, modelEcgDataContent);
      TextViewBindingAdapter.setText(this.subtitleText, modelCreateTime);
      TextViewBindingAdapter.setText(this.timeText, modelUsername);
    }
  }

  /**
   * @param view the ViewGroup of this layout.
   * @param bindingComponent used for binding components.
   * @return the MessageDetailReplyEcgItemBinding
   */
  public static MessageDetailReplyEcgItemBinding bind(View view, DataBindingComponent bindingComponent) {
    // A root view without the message_detail_reply_ecg_item layout tag, including one with a null
    // tag, throws instead of being bound.
    if (!"layout/message_detail_reply_ecg_item_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new MessageDetailReplyEcgItemBinding(bindingComponent, view);
  }
}
