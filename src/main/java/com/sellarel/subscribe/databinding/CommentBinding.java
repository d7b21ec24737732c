/*
 * Writes two values, a comment string and a commented flag, onto the views of the rating layout.
 * Each setter stores its value, sets a bit in mDirtyFlags under the lock and requests a rebind.
 * executeBindings later takes and clears those bits and writes only the views whose bits are set.
 * The constructor maps the five views once through mapBindings and calls invalidateAll, so the
 * first pass writes every view. bind accepts a view only if its tag names this layout.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

/**
 * Binding of activity_service_comment, the rating screen of a message. The input shows the stored
 * comment, and the submit button is hidden once the message has been commented.
 */
public class CommentBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The two clickable views have ids but no bound values; they take slots 3 and 4 of the
        // bindings array, after the root and the two bound views.
        sViewsWithIds.put(R.id.close_button, 3);
        sViewsWithIds.put(R.id.single_click_button, 4);
    }

    public final ImageView closeButton;
    public final EditText commentInput;
    public final TextView singleClickButton;
    public final Button submitButton;
    private final LinearLayout rootLayout;
    private String mComment;
    private boolean mCommented;
    // 0x1 comment, 0x2 commented, 0x4 all
    private long mDirtyFlags = -1;

    public CommentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 5 is the number of slots: the root at 0, the bound input and button at 1 and 2, and the
        // id views at 3 and 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.commentInput = (EditText) bindings[1];
        this.commentInput.setTag(null);
        this.submitButton = (Button) bindings[2];
        this.submitButton.setTag(null);
        this.closeButton = (ImageView) bindings[3];
        this.singleClickButton = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the all bit 0x4 is set, and both masks in executeBindings include it, so the
            // next pass rewrites the input and the button.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setComment(String comment) {
        this.mComment = comment;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setCommented(boolean commented) {
        this.mCommented = commented;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Neither value is observable, so no field change is watched and none can force a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and zeroed in one locked step, so a setter that runs during
            // this pass sets a fresh bit and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String comment = mComment;
        boolean commented = mCommented;
        // 0x5 means comment or all. After setCommented alone the flags are 0x2, so the input keeps
        // whatever the user has typed.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.commentInput, comment);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            this.submitButton.setVisibility(commented ? View.GONE : View.VISIBLE);
        }
    }

    public static CommentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag is refused with a RuntimeException that names the tag the view had.
        if (!"layout/activity_service_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommentBinding(bindingComponent, view);
    }
}
