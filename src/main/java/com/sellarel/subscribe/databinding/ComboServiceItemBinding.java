/*
 * Binds one ServiceNotice onto a card row. Four text views show its title, footer, extra and note,
 * and its enabled flag picks the card background and the price and period text colors. setItem
 * stores the item, registers it for property callbacks and marks it dirty. onFieldChange maps each
 * changed property to its own dirty bit, and executeBindings then reads only the getters whose
 * bits are set and pushes them to the views. All of this bookkeeping goes through the shared
 * dirtyFlags word, which is read and cleared under the object's lock.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.model.ServiceNotice;

public class ComboServiceItemBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final CardView card;
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView price;
    @NonNull
    public final TextView period;
    /**
     * Bound item. It may be null, in which case every text is set to null and the second color of
     * each pair is used.
     */
    private ServiceNotice item;
    /**
     * Bit set of pending work: 0x1 means the item was set or all of its properties changed, 0x2 to
     * 0x20 mean one observed property each, and 0x40 means a full refresh. It starts at -1 so
     * every bit is set until the constructor's invalidateAll narrows it.
     */
    private long dirtyFlags = -1;

    public ComboServiceItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the count of observable slots; slot 0 holds the item registered in
        // setItem.
        super(bindingComponent, root, 1);
        // Collects the root plus five tagged child views into a six-entry array. With no id map,
        // every view is found through its binding tag, which is why each tag is cleared
        // afterwards.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.card = (CardView) bindings[1];
        this.card.setTag(null);
        this.label = (TextView) bindings[3];
        this.label.setTag(null);
        this.subtitle = (TextView) bindings[5];
        this.subtitle.setTag(null);
        this.price = (TextView) bindings[2];
        this.price.setTag(null);
        this.period = (TextView) bindings[4];
        this.period.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-refresh bit is needed, because every mask tested in executeBindings
            // includes 0x40.
            dirtyFlags = 0x40L;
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

    public void setItem(@Nullable ServiceNotice Item) {
        // Registering slot 0 makes later property changes on the item arrive through
        // onFieldChange; a new item replaces the earlier registration.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that its own item variable changed.
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((ServiceNotice) object, fieldId);
        }
        return false;
    }

    // fieldId is the generated property id of the item; 0 stands for all properties
    private boolean onChangeItem(ServiceNotice Item, int fieldId) {
        // Each property id sets a separate bit so executeBindings refreshes only the views that
        // depend on it. For example, id 64 sets 0x4, which falls inside mask 0x45, so only the
        // price text is read again. Unknown ids return false and schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 64) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 15) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 88) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 38) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change that arrives mid-bind sets fresh bits
            // and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemNote = null;
        int cardBackgroundColor = 0;
        java.lang.String itemFooter = null;
        java.lang.String itemExtra = null;
        boolean itemEnabled = false;
        com.sellarel.subscribe.model.ServiceNotice item = this.item;
        int priceTextColor = 0;
        int periodTextColor = 0;
        java.lang.String itemTitle = null;

        // 0x7f covers every bit that can be set, so nothing is read when no flags are pending.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x51L) != 0) {
                if (item != null) {
                    // read item.note
                    itemNote = item.getNote();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (item != null) {
                    // read item.footer
                    itemFooter = item.getFooter();
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                if (item != null) {
                    // read item.extra
                    itemExtra = item.getExtra();
                }
            }
            // Mask 0x43 (item, property id 32 or full refresh) drives the three colors together.
            // Each ternary takes its first color when enabled and its second otherwise, so a null
            // item yields the second colors.
            if ((dirtyFlags & 0x43L) != 0) {

                if (item != null) {
                    // read item.enabled
                    itemEnabled = item.isEnabled();
                }
                if ((dirtyFlags & 0x43L) != 0) {
                    if (itemEnabled) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                    }
                }
                priceTextColor = itemEnabled ? Color.parseColor("#8e8e8e") : Color.parseColor("#1a1a1a");
                periodTextColor = itemEnabled ? Color.parseColor("#b5b5b5") : Color.parseColor("#808080");
                cardBackgroundColor = itemEnabled ? Color.parseColor("#b6b6b6") : Color.parseColor("#2ac1c3");
            }
        }
        // Uses the same mask as the read above, so colors are written only when they were
        // recomputed and never from the initial zero values.
        if ((dirtyFlags & 0x43L) != 0) {

            this.card.setCardBackgroundColor(cardBackgroundColor);
            this.price.setTextColor(priceTextColor);
            this.period.setTextColor(periodTextColor);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.label, itemTitle);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.subtitle, itemFooter);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.price, itemExtra);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.period, itemNote);
        }
    }

    @NonNull
    public static ComboServiceItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag checked here is written on the layout root by the binding compiler. A view from
        // another layout fails the check and throws instead of being cast.
        if (!"layout/combo_service_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ComboServiceItemBinding(bindingComponent, view);
    }
}
