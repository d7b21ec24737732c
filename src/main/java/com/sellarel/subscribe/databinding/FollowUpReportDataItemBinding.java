/*
 * Binds one Message2 report to a row: its askTitle fills the summary text, and the root is shown
 * only when msgType is 17 and subType is 5, otherwise it is hidden. setFollowUpReport stores the
 * report and registers it in observable slot 0, so property changes reach onChangeFollowUpReport,
 * which sets one dirty bit per property. executeBindings snapshots and clears dirtyFlags under the
 * lock, reads only the getters whose masks match, and writes the visibility and the text. The
 * other mapped views are exposed as public fields and are not bound here.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.Message2;

public class FollowUpReportDataItemBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ll_follow_up_report_item_origin, 2);
        viewsWithIds.put(R.id.rl_follow_up_report_item_core_store, 3);
        viewsWithIds.put(R.id.tv_follow_up_report_item_core_store_label, 4);
        viewsWithIds.put(R.id.view_follow_up_report_item_divider_2, 5);
        viewsWithIds.put(R.id.rv_follow_up_report_item_core_score, 6);
        viewsWithIds.put(R.id.view_follow_up_report_item_divider_3, 7);
        viewsWithIds.put(R.id.rv_follow_up_report_item_questionnaires, 8);
    }

    @NonNull
    public final LinearLayout origin;
    @NonNull
    public final RecyclerView coreScoreList;
    @NonNull
    public final RecyclerView questionnaireList;
    @NonNull
    public final RelativeLayout coreStore;
    @NonNull
    public final TextView coreStoreLabel;
    @NonNull
    public final TextView summary;
    @NonNull
    public final View divider2;
    @NonNull
    public final View divider3;
    @NonNull
    private final RelativeLayout root;
    private Message2 followUpReport;
    /**
     * Bits: 0x1 means the report was set or all its properties changed, 0x2 is property 63, 0x4
     * property 86, 0x8 property 5, and 0x10 a full refresh.
     */
    private long dirtyFlags = -1;

    public FollowUpReportDataItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, used by the report.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewsWithIds);
        this.origin = (LinearLayout) bindings[2];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.coreStore = (RelativeLayout) bindings[3];
        this.coreScoreList = (RecyclerView) bindings[6];
        this.questionnaireList = (RecyclerView) bindings[8];
        this.coreStoreLabel = (TextView) bindings[4];
        this.summary = (TextView) bindings[1];
        this.summary.setTag(null);
        this.divider2 = (View) bindings[5];
        this.divider3 = (View) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings includes 0x10, so this bit alone refreshes both
            // the text and the visibility.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeFollowUpReport((Message2) object, fieldId);
        }
        return false;
    }

    // fieldId is the generated property id of the report; 0 stands for all properties
    private boolean onChangeFollowUpReport(Message2 FollowUpReport, int fieldId) {
        // Ids 63 and 86 fall in mask 0x17 and so recompute only the visibility; id 5 falls in 0x19
        // and recomputes only the summary text. Unknown ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 63) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 86) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 5) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    public void setFollowUpReport(@Nullable Message2 FollowUpReport) {
        // Replaces any earlier registration, so only the current report sends change callbacks.
        updateRegistration(0, FollowUpReport);
        this.followUpReport = FollowUpReport;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String followUpReportAskTitle = null;
        boolean followUpReportMsgTypeEquals17AndSubTypeEquals5 = false;
        Message2 followUpReport = this.followUpReport;
        boolean followUpReportMsgTypeEquals17 = false;
        java.lang.Integer followUpReportSubType = null;
        int RootVISIBLERootGONE = 0;

        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                if (followUpReport != null) {
                    // read followUpReport.askTitle
                    followUpReportAskTitle = followUpReport.getAskTitle();
                }
            }
            // A null report counts as msgType 0, which never equals 17.
            if ((dirtyFlags & 0x17L) != 0) {
                // read followUpReport.msgType
                followUpReportMsgTypeEquals17 = (followUpReport != null ? followUpReport.getMsgType() : 0) == 17;
                if ((dirtyFlags & 0x17L) != 0) {
                    // Bit 0x40 on the local copy records that msgType is 17 and gates the subType
                    // read below. It is set only when the visibility inputs were dirty.
                    if (followUpReportMsgTypeEquals17) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
            }
        }

        if ((dirtyFlags & 0x40L) != 0) {

            if (followUpReport != null) {
                // read followUpReport.subType
                followUpReportSubType = followUpReport.getSubType();
            }

            // safeUnbox turns a null subType into 0, so a report with msgType 17 but no subType is
            // hidden instead of failing on unboxing.
            followUpReportMsgTypeEquals17AndSubTypeEquals5 = DynamicUtil.safeUnbox(followUpReportSubType) == 5;
        }
        if ((dirtyFlags & 0x17L) != 0) {

            // Resets the result when msgType is not 17, so subType alone can never show the row.
            if (!followUpReportMsgTypeEquals17) {
                followUpReportMsgTypeEquals17AndSubTypeEquals5 = false;
            }
            if ((dirtyFlags & 0x17L) != 0) {
                if (followUpReportMsgTypeEquals17AndSubTypeEquals5) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            // 0 and 8 are View.VISIBLE and View.GONE. For example, msgType 17 with subType 5 gives
            // 0 (shown), msgType 17 with subType 4 gives 8, and a null report gives 8.
            RootVISIBLERootGONE = followUpReportMsgTypeEquals17AndSubTypeEquals5 ? 0 : 8;
        }
        // Visibility is written under the same mask that computed it. If only property 5 changed,
        // flags 0x8 miss 0x17 and the visibility stays as it was.
        if ((dirtyFlags & 0x17L) != 0) {

            this.root.setVisibility(RootVISIBLERootGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.summary, followUpReportAskTitle);
        }
    }

    @NonNull
    public static FollowUpReportDataItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws if the view is not the root of this report item layout.
        if (!"layout/follow_up_report_data_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportDataItemBinding(bindingComponent, view);
    }
}
