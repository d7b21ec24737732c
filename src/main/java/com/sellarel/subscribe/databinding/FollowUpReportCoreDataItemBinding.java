/*
 * Shows one NamedValue as text. setQuestionnaire stores the value and marks bit 0x1, invalidateAll
 * marks 0x2, and executeBindings writes the value's toString() into the text view when either bit
 * is set. The value is not registered for property callbacks, so changes inside it appear only
 * after the setter or invalidateAll is called again.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.questionnaire.model.NamedValue;

public class FollowUpReportCoreDataItemBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    private final TextView text;
    /**
     * May be null, in which case the text view is given null.
     */
    private NamedValue questionnaire;
    private long dirtyFlags = -1;

    public FollowUpReportCoreDataItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots: the bound value is stored plainly rather than watched.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.text = (TextView) bindings[1];
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means full refresh; mask 0x3 in executeBindings picks up both this bit and
            // the setter's bit.
            dirtyFlags = 0x2L;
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
        return false;
    }

    public void setQuestionnaire(@Nullable NamedValue Questionnaire) {
        this.questionnaire = Questionnaire;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies this binding's listeners of a change to its own variable; the number is a
        // generated property id.
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String textJavaLangObjectNull = null;
        com.sellarel.questionnaire.model.NamedValue questionnaire = this.questionnaire;

        // Example: after only setQuestionnaire the flags are 0x1, and 0x1 & 0x3 is nonzero, so
        // toString() is read and written. With flags at 0, the text is left as it was.
        if ((dirtyFlags & 0x3L) != 0) {
            if (questionnaire != null) {
                // read questionnaire.toString()
                textJavaLangObjectNull = questionnaire.toString();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.text, textJavaLangObjectNull);
        }
    }

    @NonNull
    public static FollowUpReportCoreDataItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/follow_up_report_core_data_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportCoreDataItemBinding(bindingComponent, view);
    }
}
