/*
 * Exposes the views of a detail-screen layout as typed public fields so callers can reach them
 * without searching the view tree. The layout has no data variables, so no model values are pushed
 * into views. The static id table assigns each view a slot in the array that mapBindings fills.
 * The constructor casts each slot into its field, tags the root and schedules a first binding
 * pass. mDirtyFlags is the only mutable state and is read and written only while holding the
 * instance lock.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

/**
 * LayoutBinding for {@code activity_doctortalk_detail.xml}.
 */
public class ActivityDoctortalkDetailBinding extends ViewDataBinding {

  /**
   * There are no included layouts, so mapBindings receives null for them.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each view resource id to its index in the bindings array. Index 0 is left for the root
    // view, which the constructor reads as bindings[0].
    sViewsWithIds = new SparseIntArray();
    // Indices run from 1 to 26 with no gaps. The slot count passed to mapBindings must be one more
    // than the highest index, here 27.
    sViewsWithIds.put(R.id.cloud_toolbar, 1);
    sViewsWithIds.put(R.id.toolbar_left, 2);
    sViewsWithIds.put(R.id.toolbar_title, 3);
    sViewsWithIds.put(R.id.toolbar_right, 4);
    sViewsWithIds.put(R.id.tv_text, 5);
    sViewsWithIds.put(R.id.ll_img, 6);
    sViewsWithIds.put(R.id.rv_img, 7);
    sViewsWithIds.put(R.id.ll_article, 8);
    sViewsWithIds.put(R.id.iv_article, 9);
    sViewsWithIds.put(R.id.tv_article, 10);
    sViewsWithIds.put(R.id.ll_schedule, 11);
    sViewsWithIds.put(R.id.iv_schedule, 12);
    sViewsWithIds.put(R.id.tv_schedule, 13);
    sViewsWithIds.put(R.id.rl_voice, 14);
    sViewsWithIds.put(R.id.frv_voice, 15);
    sViewsWithIds.put(R.id.tv_time, 16);
    sViewsWithIds.put(R.id.tv_view_count, 17);
    sViewsWithIds.put(R.id.tv_delete, 18);
    sViewsWithIds.put(R.id.ll_zan, 19);
    sViewsWithIds.put(R.id.iv_zan, 20);
    sViewsWithIds.put(R.id.tv_zan, 21);
    sViewsWithIds.put(R.id.ll_comment, 22);
    sViewsWithIds.put(R.id.tv_comment, 23);
    sViewsWithIds.put(R.id.ll_like, 24);
    sViewsWithIds.put(R.id.tv_like, 25);
    sViewsWithIds.put(R.id.rv_list, 26);
  }

  /**
   * LayoutBinding Fields.
   */
  public final TextView articleText;
  public final LinearLayout articleLayout;
  public final TextView commentText;
  public final LinearLayout commentLayout;
  public final TextView deleteText;
  public final TextView likeText;
  public final LinearLayout likeLayout;
  public final TextView contentText;
  public final FullRecyclerView voiceList;
  public final RecyclerView imageList;
  public final ImageView articleIcon;
  public final LinearLayout imgLayout;
  public final ImageView scheduleIcon;
  public final TextView scheduleText;
  public final LinearLayout scheduleLayout;
  public final RecyclerView replyList;
  public final TextView timeText;
  public final Toolbar toolbar;
  public final ImageButton leftButton;
  public final TextView rightText;
  public final TextView titleText;
  public final RelativeLayout voiceLayout;
  public final TextView viewCountText;
  public final ImageView zanIcon;
  public final LinearLayout zanLayout;
  public final TextView zanText;
  /**
   * The root is kept private; the constructor only clears its tag.
   */
  private final LinearLayout rootLayout;
  /**
   * Starting at -1L sets every bit, so hasPendingBindings reports true even before the constructor
   * resets the value to 0x1 in invalidateAll.
   */
  private long mDirtyFlags = -1L;

  /**
   * Finds the views of the layout with the given DataBindingComponent
   * and binds the variables with those views
   *
   * @param bindingComponent the binding component to be used to create inner/viewStub layout
   * @param root the root view of the layout file
   */
  public ActivityDoctortalkDetailBinding(DataBindingComponent bindingComponent, View root) {
    // The last argument, 0, is the number of observable fields watched. None are watched here, so
    // onFieldChange never has a real id to handle.
    super(bindingComponent, root, 0);
    // 27 slots: the root at index 0 plus the 26 mapped ids.
    final Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
    this.articleText = (TextView) bindings[10];
    this.articleLayout = (LinearLayout) bindings[8];
    this.commentText = (TextView) bindings[23];
    this.commentLayout = (LinearLayout) bindings[22];
    this.deleteText = (TextView) bindings[18];
    this.likeText = (TextView) bindings[25];
    this.likeLayout = (LinearLayout) bindings[24];
    this.contentText = (TextView) bindings[5];
    this.voiceList = (FullRecyclerView) bindings[15];
    this.imageList = (RecyclerView) bindings[7];
    this.articleIcon = (ImageView) bindings[9];
    this.imgLayout = (LinearLayout) bindings[6];
    this.scheduleIcon = (ImageView) bindings[12];
    this.scheduleText = (TextView) bindings[13];
    this.scheduleLayout = (LinearLayout) bindings[11];
    this.replyList = (RecyclerView) bindings[26];
    this.timeText = (TextView) bindings[16];
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the layout marker tag that mapBindings has already read, leaving the view's ordinary
    // tag free.
    this.rootLayout.setTag(null);
    this.toolbar = (Toolbar) bindings[1];
    this.leftButton = (ImageButton) bindings[2];
    this.rightText = (TextView) bindings[4];
    this.titleText = (TextView) bindings[3];
    this.voiceLayout = (RelativeLayout) bindings[14];
    this.viewCountText = (TextView) bindings[17];
    this.zanIcon = (ImageView) bindings[20];
    this.zanLayout = (LinearLayout) bindings[19];
    this.zanText = (TextView) bindings[21];
    // Associates this binding with the root view so the binding can be looked up from that view
    // later.
    setRootTag(root);
    // Marks everything dirty and schedules the first executeBindings pass.
    invalidateAll();
  }

  /**
   * Invalidate every bounds variables.
   */
  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only flag bit this binding uses.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Stays true until executeBindings resets the flags to 0.
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every id falls to the default case and returns false, so a field change never triggers a
    // rebind.
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Reading and clearing together under the lock means an invalidate from another thread lands
      // either before the read or after the reset, and is never wiped out in between.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  /**
   * @param view the ViewGroup of this layout.
   * @param bindingComponent used for binding components.
   * @return the ActivityDoctortalkDetailBinding
   */
  public static ActivityDoctortalkDetailBinding bind(View view, DataBindingComponent bindingComponent) {
    // The literal is on the left, so a null tag yields false rather than a NullPointerException.
    // Any root view without this exact layout tag throws instead of being bound.
    if (!"layout/activity_doctortalk_detail_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityDoctortalkDetailBinding(bindingComponent, view);
  }
}
