/*
 * Keeps the message detail screen's views in step with a Message2 and a content string, writing
 * only the views whose inputs changed. The setters and the message's change callbacks OR bits into
 * dirtyFlags under the object lock and ask for a rebind. executeBindings then copies and clears
 * the bits and tests bit masks to choose which values to recompute and which views to write. The
 * message type decides whether the send container shows and whether the send bar is enabled, its
 * commented state picks the comment label and icon, and the content string goes to the title. A
 * binding comes from the constructor on an inflated root, or from bind, which checks the root's
 * tag first.
 */
package com.sellarel.subscribe.databinding;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.widget.SendMenuBar2;
import com.sellarel.subscribe.widget.controller.SendMenuBarController;
import com.sellarel.widget.ResizeLinearLayout;

/**
 * Binds the message detail layout to a Message2 and a title string. Bits of dirtyFlags: 0x1 is a
 * new message or its field 0, 0x2 is content, 0x8 is field 63, 0x10 is field 16, 0x20 is field 20
 * and 0x40 is a full refresh. Bits 0x80 and above are only set on the local copy inside executeBindings(), where
 * they carry branch results.
 */
public class MessageDetailActivityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 5 to 13 of the array that mapBindings fills; slots 0 to 4 hold the
     * root and the views found by tag.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.cloud_toolbar, 5);
        viewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 6);
        viewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_right, 7);
        viewsWithIds.put(R.id.rl_normal_msg, 8);
        viewsWithIds.put(com.sellarel.mcloud.R.id.fragment_message_detail, 9);
        viewsWithIds.put(R.id.view2, 10);
        viewsWithIds.put(R.id.fl_send, 11);
        viewsWithIds.put(R.id.ll_samd_flower, 12);
        viewsWithIds.put(R.id.ll_samd_comment, 13);
    }

    public final ImageView actionbarLeft;
    public final ImageView actionbarRight;
    public final Toolbar cloudToolbar;
    public final FrameLayout flSend;
    public final FrameLayout fragmentMessageDetail;
    public final LinearLayout llSamdComment;
    public final LinearLayout llSamdFlower;
    private final ResizeLinearLayout rootLayout;
    public final RelativeLayout rlNormalMsg;
    public final SendMenuBar2 sendMenuBar;
    public final LinearLayout sendContainer;
    public final TextView title;
    public final TextView commentText;
    public final View divider;
    /**
     * Shown in title. It is written outside the lock, and its change is recorded as bit 0x2.
     */
    private String content;
    /**
     * Watched through observer slot 0 and may be null; executeBindings then treats it as not
     * commented, type 0 and closed.
     */
    private Message2 message;
    /**
     * Starts with every bit set. The constructor then replaces it with 0x40 through invalidateAll.
     */
    private long dirtyFlags = -1;

    public MessageDetailActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument reserves one observer slot, which setMessage uses for the message.
        super(bindingComponent, root, 1);
        // Fills 14 slots: the root in 0, the views found by tag in 1 to 4 and the views found by
        // ID in 5 to 13.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, viewsWithIds);
        this.actionbarLeft = (ImageView) bindings[6];
        this.actionbarRight = (ImageView) bindings[7];
        this.cloudToolbar = (Toolbar) bindings[5];
        this.flSend = (FrameLayout) bindings[11];
        this.fragmentMessageDetail = (FrameLayout) bindings[9];
        this.llSamdComment = (LinearLayout) bindings[13];
        this.llSamdFlower = (LinearLayout) bindings[12];
        this.rootLayout = (ResizeLinearLayout) bindings[0];
        // Views in slots 0 to 4 have their tag cleared once they are found; views found by ID are
        // left as they are.
        this.rootLayout.setTag(null);
        this.rlNormalMsg = (RelativeLayout) bindings[8];
        this.sendMenuBar = (SendMenuBar2) bindings[2];
        this.sendMenuBar.setTag(null);
        this.sendContainer = (LinearLayout) bindings[3];
        this.sendContainer.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        this.commentText = (TextView) bindings[4];
        this.commentText.setTag(null);
        this.divider = (View) bindings[10];
        // Stores this binding on the root so it can be found again from the view.
        setRootTag(root);
        // Runs after every view field is assigned, so the first pass writes all bound views.
        invalidateAll();
    }

    /**
     * This assigns rather than ORs. 0x40 alone is enough because it is part of every mask in executeBindings()
     * (0x79, 0x61, 0x59, 0x49, 0x42), so every view is rewritten.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings, and again after any setter or
     * watched field change.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Bit 0x2 is read only by the 0x42 test, so new content rewrites the title and nothing else.
     * Property 89 is announced to this binding's listeners before the rebind request.
     */
    public void setContent(String content) {
        this.content = content;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    /**
     * Bit 0x1 is in every mask of executeBindings, so a new message, null included, rewrites the
     * comment text and icon, the send container and the send bar.
     */
    public void setMessage(Message2 message) {
        // Slot 0 is the localFieldId that onFieldChange routes to onMessageChanged, so
        // changes on this message set the bits below.
        updateRegistration(0, message);
        this.message = message;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    /**
     * Returning true makes the base class request a rebind. Only slot 0 is in use, so any other
     * slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onMessageChanged((Message2) object, fieldId);
        }
        return false;
    }

    /**
     * Field 63 sets 0x8, which is in masks 0x59 and 0x49, so it updates both the container and the
     * send bar. Field 16 sets 0x10, which is in 0x59 only, so it updates the container. Field 20
     * sets 0x20, which is in 0x61 only, so it updates the comment text and icon. Field 0 counts as
     * a new message, and any other field returns false and schedules nothing.
     */
    private boolean onMessageChanged(Message2 Message, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 63: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            case 16: {
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
            case 20: {
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The bits are copied and cleared under the lock before any view is touched. A change that
     * arrives while views are being written therefore sets fresh bits for the next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String content = null;
        Message2 message = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        content = this.content;
        boolean isServiceType = false;
        boolean isTypeSix = false;
        boolean isTypeThree = false;
        boolean isHiddenType = false;
        String commentTextCommentTextAndroidStringRStringCommented = null;
        Drawable commentTextAndroidDrawableServiceIcEvaluateDoneCommentTextCommentTextAndroidDrawableServiceIcEvaluateDef = null;
        int type = 0;
        boolean booleanValue14 = false;
        boolean booleanValue13NotBooleanValue = false;
        boolean booleanValue13CommentTextCommentTextAndroidStringRStringCommented = false;
        int CommentTextAndroidViewGONE = 0;
        boolean isCommented1 = false;
        message = this.message;
        // 0x79 holds every message bit plus 0x40, so a pass with bit 0x2 alone skips all message
        // work.
        if ((dirtyFlags & 0x79L) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                // A null message counts as not commented.
                isCommented1 = (message != null) ? message.isCommented() : false;
                if ((dirtyFlags & 0x61L) != 0) {
                    if (isCommented1) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    if (isCommented1) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if (isCommented1) {
                    commentTextCommentTextAndroidStringRStringCommented = this.commentText.getResources().getString(com.sellarel.mcloud.R.string.commented);
                } else {
                    commentTextCommentTextAndroidStringRStringCommented = this.commentText.getResources().getString(R.string.to_comment);
                }
                if (isCommented1) {
                    commentTextAndroidDrawableServiceIcEvaluateDoneCommentTextCommentTextAndroidDrawableServiceIcEvaluateDef = getDrawableFromResource(this.commentText, com.sellarel.mcloud.R.drawable.service_ic_evaluate_done);
                } else {
                    commentTextAndroidDrawableServiceIcEvaluateDoneCommentTextCommentTextAndroidDrawableServiceIcEvaluateDef = getDrawableFromResource(this.commentText, R.drawable.service_ic_evaluate_def);
                }
            }
            if ((dirtyFlags & 0x59L) != 0) {
                // A null message gives type 0, and type 0 hides nothing.
                type = (message != null) ? message.getMsgType() : 0;
                isTypeThree = type == 3;
                if ((dirtyFlags & 0x59L) != 0) {
                    if (isTypeThree) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
            }
            // Any bit in 0x49 is also in 0x59, so type has already been read when this block runs.
            if ((dirtyFlags & 0x49L) != 0) {
                isTypeSix = (type == 6);
                if ((dirtyFlags & 0x49L) != 0) {
                    if (isTypeSix) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
            }
        }
        // Bit 0x2000 means the type is not 3. isServiceType is true here only for type 7, and type
        // 3 sets it just below.
        if ((dirtyFlags & 0x2000L) != 0) {
            isServiceType = (type == 7);
        }
        if ((dirtyFlags & 0x59L) != 0) {
            if (isTypeThree) {
                isServiceType = true;
            }
            if ((dirtyFlags & 0x59L) != 0) {
                if (isServiceType) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
        }
        // Bit 0x80000 means the type is neither 3 nor 7. isTypeSix is computed again because a
        // pass with only bit 0x10 passes 0x59 but not 0x49, which skips the earlier block.
        // Example: field 16 changes on a type 6 message; without this line isTypeSix stays false
        // and the container shows.
        if ((dirtyFlags & 0x80000L) != 0) {
            isTypeSix = (type == 6);
            if ((dirtyFlags & 0x49L) != 0) {
                if (isTypeSix) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        }
        // types 3, 6 and 7 always hide the send container
        if ((dirtyFlags & 0x59L) != 0) {
            // When isServiceType is true, isTypeSix may not have been computed in this pass, but
            // the true branch hides the container either way.
            isHiddenType = isTypeSix;
            if (isServiceType) {
                isHiddenType = true;
            }
            if ((dirtyFlags & 0x59L) != 0) {
                if (isHiddenType) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // Reached only when the type does not hide the container. The container then shows only
        // for a non-null message that is not closed.
        if ((dirtyFlags & 0x80L) != 0) {
            // A null message counts as closed, so the container stays hidden.
            if (message != null) {
                booleanValue14 = message.isClosed();
            } else {
                booleanValue14 = true;
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // Types 6 and 3 disable the send bar. Type 7 leaves it enabled even though it hides
            // the container.
            booleanValue13NotBooleanValue = (isTypeSix ? true : isTypeThree);
        }
        if ((dirtyFlags & 0x59L) != 0) {
            // For a hidden type the 0x80 block was skipped and booleanValue14 is still false, so
            // it is forced to true here.
            if (isHiddenType) {
                booleanValue14 = true;
            }
            if ((dirtyFlags & 0x59L) != 0) {
                if (booleanValue14) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            // Example: type 0 when not closed gives VISIBLE, while type 7 gives GONE
            // whatever the bar says.
            CommentTextAndroidViewGONE = booleanValue14 ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // Example: type 3 gives booleanValue13NotBooleanValue true, so the bar is disabled;
            // type 0 gives false, so the bar is enabled.
            booleanValue13CommentTextCommentTextAndroidStringRStringCommented = booleanValue13NotBooleanValue == false;
            SendMenuBarController.setEnabled(this.sendMenuBar, booleanValue13CommentTextCommentTextAndroidStringRStringCommented);
        }
        if ((dirtyFlags & 0x59L) != 0) {
            // Uses the same mask as the computation above, so the value written here was computed
            // in this pass.
            this.sendContainer.setVisibility(CommentTextAndroidViewGONE);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // 0x42 means a content change or a full refresh. The title shows content, not any
            // message field.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, content);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // The icon goes in as both the left and the start drawable, followed by the label; all
            // three come from the 0x61 block above.
            android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.commentText, commentTextAndroidDrawableServiceIcEvaluateDoneCommentTextCommentTextAndroidDrawableServiceIcEvaluateDef);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.commentText, commentTextAndroidDrawableServiceIcEvaluateDoneCommentTextCommentTextAndroidDrawableServiceIcEvaluateDef);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentText, commentTextCommentTextAndroidStringRStringCommented);
        }
    }

    public static MessageDetailActivityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root whose tag equals this layout's tag string is accepted. Any other tag,
        // including none, throws a RuntimeException that quotes the tag.
        if (!"layout/subscribe_activity_message_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageDetailActivityBinding(bindingComponent, view);
    }
}
