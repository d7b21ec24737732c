package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

/**
 * LayoutBinding for {@code item_voice.xml}.
 */
public class ItemVoiceBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Each id maps to its slot in the bindings array. Slot 0 is the root, so ids start at 1 and
    // must stay below the count of 5 given to mapBindings.
    sViewsWithIds.put(R.id.rl_voice_detail, 1);
    sViewsWithIds.put(R.id.iv_voice_icon, 2);
    sViewsWithIds.put(R.id.tv_voice_length, 3);
    sViewsWithIds.put(R.id.iv_dot, 4);
  }

  /**
   * LayoutBinding Fields.
   */
  public final ImageView dotIcon;
  public final ImageView voiceIcon;
  public final RelativeLayout voiceDetailLayout;
  public final TextView voiceLengthText;
  private final RelativeLayout rootLayout;
  private long mDirtyFlags = -1L;

  /**
   * Finds the views of the layout with the given DataBindingComponent
   * and binds the variables with those views
   *
   * @param bindingComponent the binding component to be used to create inner/viewStub layout
   * @param root the root view of the layout file
   */
  public ItemVoiceBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The 5 slots are the root at 0 plus the four ids above. The casts below must match the view
    // types in the layout, or construction throws ClassCastException.
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.dotIcon = (ImageView) bindings[4];
    this.voiceIcon = (ImageView) bindings[2];
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the layout tag that bind() checks, before setRootTag attaches this binding to the
    // root.
    this.rootLayout.setTag(null);
    this.voiceDetailLayout = (RelativeLayout) bindings[1];
    this.voiceLengthText = (TextView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Invalidate every bounds variables.
   */
  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only flag. This layout has no variables, so executeBindings just clears it.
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
   * @return the ItemVoiceBinding
   */
  public static ItemVoiceBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only a view tagged with this layout's name is accepted. Any other tag, including null,
    // throws.
    if (!"layout/item_voice_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ItemVoiceBinding(bindingComponent, view);
  }
}
