/*
 * Fills one reply list item from a Message2.Reply2. The item shows content, HTML attachment text,
 * creation time and username as text, a gallery of images and an attachment icon. Whether the
 * gallery, the attachment layout and the title are visible depends on whether images, attachUrl
 * and content are empty. setModel raises flag 0x1 and requests a rebind. executeBindings then
 * snapshots the flags, reads the model, computes the three visibilities and writes every view. The
 * voice list is only located here and gets no data from this binding.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.ImageViewHolder;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.widget.ImageGallery;
import com.sellarel.widget.recyclerview.FullRecyclerView;

/**
 * LayoutBinding for {@code message_detail_reply_item.xml}.
 */
public class MessageDetailReplyItemBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only the voice list needs an id entry. The other seven views fill indices 1 to 7 and are
    // found without ids.
    sViewsWithIds.put(R.id.frv_voice, 8);
  }

  /**
   * LayoutBinding Fields.
   */
  public final FrameLayout rootLayout;
  public final ImageGallery imageGallery;
  public final ImageView icon;
  public final LinearLayout textLayout;
  public final TextView contentText;
  public final TextView nameText;
  public final TextView timeText;
  public final FullRecyclerView voiceList;
  public final TextView titleText;
  // given data.
  private Message2.Reply2 model;
  /**
   * Bit 0x1 means the model changed and 0x2 means invalidate all. Bits 0x4 to 0x80 exist only in
   * the local copy inside executeBindings.
   */
  private long mDirtyFlags = -1L;

  /**
   * Finds the views of the layout with the given DataBindingComponent
   * and binds the variables with those views
   *
   * @param bindingComponent the binding component to be used to create inner/viewStub layout
   * @param root the root view of the layout file
   */
  public MessageDetailReplyItemBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // 9 slots: the root plus eight child views.
    final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.imageGallery = (ImageGallery) bindings[7];
    this.imageGallery.setTag(null);
    this.icon = (ImageView) bindings[5];
    this.icon.setTag(null);
    this.textLayout = (LinearLayout) bindings[4];
    this.textLayout.setTag(null);
    this.titleText = (TextView) bindings[3];
    this.titleText.setTag(null);
    this.contentText = (TextView) bindings[6];
    this.contentText.setTag(null);
    this.nameText = (TextView) bindings[2];
    this.nameText.setTag(null);
    this.timeText = (TextView) bindings[1];
    this.timeText.setTag(null);
    // The voice list's tag is left as it is, and executeBindings never writes to this view.
    this.voiceList = (FullRecyclerView) bindings[8];
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Invalidate every bounds variables.
   */
  public void invalidateAll() {
    synchronized (this) {
      // Sets the invalidate-all bit, which the 0x3 mask in executeBindings also tests.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  /**
   * @param model model to set.
   */
  public void setModel(Message2.Reply2 model) {
    // The field is assigned before the flag is raised, so the scheduled pass reads the new model.
    this.model = model;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(73);
    super.requestRebind();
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
    // The model is read after the flags have been cleared. A later setModel raises its own flag
    // and is handled by the next pass.
    final Message2.Reply2 model = this.model;
    String modelCreateTime = null;
    int imageGalleryVisibility = 0;
    String modelImages = null;
    int textLayoutVisibility = 0;
    String modelAttachImg = null;
    String modelAttachUrl = null;
    int titleTextVisibility = 0;
    Spanned modelAttachHtml = null;
    String modelContent = null;
    String modelUsername = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // With a null model every string stays null, every isEmpty test below is true, and all
        // three conditional views become GONE.
        if (model != null) {
          // read model.createTime
          modelCreateTime = model.getCreateTime();
          // read model.images
          modelImages = model.getImages();
          // read model.username
          modelUsername = model.getUsername();
          // read model.attachImg
          modelAttachImg = model.getAttachImg();
          // read model.attachUrl
          modelAttachUrl = model.getAttachUrl();
          // read model.attachHtml
          modelAttachHtml = model.getAttachHtml();
          // read model.content
          modelContent = model.getContent();
        }


        // read TextUtils.isEmpty(model.images)
        boolean modelImagesJavaLangObjectNull = false;
        // TextUtils.isEmpty is true for both null and a zero-length string.
        modelImagesJavaLangObjectNull = TextUtils.isEmpty(modelImages);
        // read TextUtils.isEmpty(model.attachUrl)
        boolean modelAttachUrlJavaLangObjectNull = false;
        modelAttachUrlJavaLangObjectNull = TextUtils.isEmpty(modelAttachUrl);
        // read TextUtils.isEmpty(model.content)
        boolean modelContentJavaLangObjectNull = false;
        modelContentJavaLangObjectNull = TextUtils.isEmpty(modelContent);
      // Records which branch each emptiness test took in the local flags: 0x8 or 0x4 for images,
      // 0x20 or 0x10 for attachUrl, and 0x80 or 0x40 for content.
      if((dirtyFlags & 0x3L) != 0) {
        if(modelImagesJavaLangObjectNull) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(modelAttachUrlJavaLangObjectNull) {
            dirtyFlags |= 0x20L;
        }
        else {
            dirtyFlags |= 0x10L;
        }
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(modelContentJavaLangObjectNull) {
            dirtyFlags |= 0x80L;
        }
        else {
            dirtyFlags |= 0x40L;
        }
      }


        // read TextUtils.isEmpty(model.images) ? View.GONE : View.VISIBLE
        imageGalleryVisibility = ((modelImagesJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
        // read TextUtils.isEmpty(model.attachUrl) ? View.GONE : View.VISIBLE
        textLayoutVisibility = ((modelAttachUrlJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
        // read TextUtils.isEmpty(model.content) ? View.GONE : View.VISIBLE
        titleTextVisibility = ((modelContentJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // setImages is called even when the gallery has just been hidden, so the gallery always
      // receives the current value, including null.
      this.imageGallery.setVisibility(imageGalleryVisibility);
        this.imageGallery.setImages(modelImages);
        // The icon is loaded from attachImg, regardless of attachUrl, so it is refreshed even
        // while textLayout is hidden.
        ImageViewHolder.loadImageWithGlide(this.icon, modelAttachImg);
      this.textLayout.setVisibility(textLayoutVisibility);
      // The title shows content and is hidden when content is empty, using the same value for
      // both.
      TextViewBindingAdapter.setText(this.titleText, modelContent);
      this.titleText.setVisibility(titleTextVisibility);
      // contentText receives the Spanned HTML attachment, so the markup's styling is kept.
      TextViewBindingAdapter.setText(this.contentText, modelAttachHtml);
      // nameText receives createTime and timeText receives username, in that mapping.
      TextViewBindingAdapter.setText(this.nameText, modelCreateTime);
      TextViewBindingAdapter.setText(this.timeText, modelUsername);
    }
  }

  /**
   * @param view the ViewGroup of this layout.
   * @param bindingComponent used for binding components.
   * @return the MessageDetailReplyItemBinding
   */
  public static MessageDetailReplyItemBinding bind(View view, DataBindingComponent bindingComponent) {
    // A root view without the message_detail_reply_item layout tag, including one with a null tag,
    // throws instead of being bound.
    if (!"layout/message_detail_reply_item_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new MessageDetailReplyItemBinding(bindingComponent, view);
  }
}
