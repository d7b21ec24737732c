/*
 * Binds one Message2 onto a message row and passes the same message on to two included child
 * bindings. setItem registers the message as observed field 0, so a property change on it comes
 * back through onFieldChange and marks the item bit the same way a new item does. executeBindings
 * reads each shown property once, fills or hides the row's views from them and hands the item to
 * both children. It then runs the children's pending bindings whether or not the row itself
 * changed. invalidateAll and hasPendingBindings cover the children too, so the row counts as
 * settled only when all three bindings are.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.widget.AuthorizedWebView;
import com.sellarel.widget.ImageGallery;

/**
 * Binding of message_detail_item, one message of a studio thread: sender, time, title and text,
 * its images and web page, and the questionnaire and face-consult buttons. The message also goes
 * to the two included follow-up layouts, which show themselves only for their own kinds of
 * follow-up message.
 */
public class ServiceItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new IncludedLayouts(15);
        // Both follow-up layouts are included under the root (index 0) and take binding slots 1
        // and 2, where the constructor picks them up as child bindings.
        sIncludes.setIncludes(0, new String[] {"follow_up_warn_data_item", "follow_up_report_data_item"},
                new int[] {1, 2}, new int[] {R.layout.follow_up_warn_data_item, R.layout.follow_up_report_data_item});
        sViewsWithIds = new SparseIntArray();
        // These four views have ids but no bound values; slots 11 to 14 follow the bound views in
        // slots 0 to 10.
        sViewsWithIds.put(R.id.state_text, 11);
        sViewsWithIds.put(R.id.link_text, 12);
        sViewsWithIds.put(R.id.url_list, 13);
        sViewsWithIds.put(R.id.voice_list, 14);
    }

    public final TextView faceConsultButton;
    public final ImageGallery imageGallery;
    public final TextView linkText;
    public final FollowUpReportDataItemBinding measureChecklist;
    public final FollowUpWarnDataItemBinding pullChecklist;
    public final TextView questionnaireButton;
    public final TextView stateText;
    public final RecyclerView urlList;
    public final RecyclerView voiceList;
    public final AuthorizedWebView webView;
    private final LinearLayout rootLayout;
    private final TextView nameText;
    private final TextView timeText;
    private final TextView titleText;
    private final TextView contentText;
    private Message2 mItem;
    // 0x1 item, 0x2 all
    private long mDirtyFlags = -1;

    public ServiceItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-field slot, which setItem uses for the message.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pullChecklist = (FollowUpWarnDataItemBinding) bindings[1];
        setContainedBinding(this.pullChecklist);
        this.measureChecklist = (FollowUpReportDataItemBinding) bindings[2];
        setContainedBinding(this.measureChecklist);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.timeText = (TextView) bindings[4];
        this.timeText.setTag(null);
        this.titleText = (TextView) bindings[5];
        this.titleText.setTag(null);
        this.contentText = (TextView) bindings[6];
        this.contentText.setTag(null);
        this.imageGallery = (ImageGallery) bindings[7];
        this.imageGallery.setTag(null);
        this.webView = (AuthorizedWebView) bindings[8];
        this.webView.setTag(null);
        this.questionnaireButton = (TextView) bindings[9];
        this.questionnaireButton.setTag(null);
        this.faceConsultButton = (TextView) bindings[10];
        this.faceConsultButton.setTag(null);
        this.stateText = (TextView) bindings[11];
        this.linkText = (TextView) bindings[12];
        this.urlList = (RecyclerView) bindings[13];
        this.voiceList = (RecyclerView) bindings[14];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the all bit 0x2 is set, and the 0x3 mask covers it, so every view is rewritten.
            // The children keep separate flags, so they are invalidated on their own.
            mDirtyFlags = 0x2L;
        }
        pullChecklist.invalidateAll();
        measureChecklist.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked outside this lock because each guards its own flags.
        return pullChecklist.hasPendingBindings() || measureChecklist.hasPendingBindings();
    }

    public void setItem(Message2 item) {
        // Moves the observer from the previous message to this one; a null item only drops the old
        // registration.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the message. Any property change on it, whatever its fieldId, dirties the
        // whole item, because this binding keeps only one bit for it.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing in one locked step keeps a change that arrives during this pass
            // for the next pass.
            mDirtyFlags = 0;
        }
        Message2 item = mItem;
        // Either the item bit or the all bit rebuilds every view; no single property is updated
        // alone.
        if ((dirtyFlags & 0x3L) != 0) {
            String username = null;
            String upTime = null;
            String title = null;
            Spanned content = null;
            String images = null;
            String url = null;
            String askType = null;
            int msgType = 0;
            // With a null item the defaults stand: the texts are empty, the title, gallery, page
            // and questionnaire button are hidden, msgType 0 hides face consult, and null is
            // handed to both children.
            if (item != null) {
                username = item.getUsername();
                upTime = item.getUpTime();
                title = item.getTitle();
                content = item.getContentHtml();
                images = item.getImages();
                url = item.getUrl();
                askType = item.getAskType();
                msgType = item.getMsgType();
            }
            TextViewBindingAdapter.setText(this.nameText, username);
            TextViewBindingAdapter.setText(this.timeText, upTime);
            TextViewBindingAdapter.setText(this.titleText, title);
            // An empty or null title is set to GONE, so it takes no space.
            this.titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextViewBindingAdapter.setText(this.contentText, content);
            this.imageGallery.setVisibility(TextUtils.isEmpty(images) ? View.GONE : View.VISIBLE);
            this.imageGallery.setImages(images);
            // Only news (2) and monthly report (10) messages open their page in the item.
            boolean page = !TextUtils.isEmpty(url) && (msgType == 2 || msgType == 10);
            // For example, msgType 2 with a url shows the page, msgType 10 without a url hides it,
            // and msgType 9 with a url hides it.
            this.webView.setVisibility(page ? View.VISIBLE : View.GONE);
            this.questionnaireButton.setVisibility(TextUtils.isEmpty(askType) ? View.GONE : View.VISIBLE);
            // Face consult depends only on msgType 9, not on the url or askType.
            this.faceConsultButton.setVisibility(msgType == 9 ? View.VISIBLE : View.GONE);
            // Both children get every message, null included; the parent sets no visibility on
            // them.
            this.pullChecklist.setWarnData(item);
            this.measureChecklist.setFollowUpReport(item);
        }
        // Runs outside the dirty check, so a pending change in a child is applied even on a pass
        // where this row's item is unchanged.
        executeBindingsOn(pullChecklist);
        executeBindingsOn(measureChecklist);
    }

    public static ServiceItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag is refused with a RuntimeException that names the tag the view had.
        if (!"layout/message_detail_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ServiceItemBinding(bindingComponent, view);
    }
}
