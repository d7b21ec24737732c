/*
 * Feeds a RecyclerView with SubscribeService rows and separates them into three kinds of cell:
 * blank filler cells, time-slot cells and selectable cells. setDepartments rebuilds the list in a
 * fixed order. It copies the data, optionally puts a placeholder first, drops every item whose id
 * is -153, and then inserts one such item where the leading "system" items end. getItemViewType
 * and onCreateViewHolder then map each row to a holder from the mode passed at construction.
 */
package com.sellarel.subscribe.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.EmptyViewHolder;
import com.sellarel.subscribe.holder.SelectableViewHolder;
import com.sellarel.subscribe.holder.TimeSlotViewHolder;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.BaseItemHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DepartmentListAdapter extends HolderListenerAdapter<BaseItemHolder> {
    /**
     * Holds the rows in display order; it is rebuilt by each setDepartments call and read directly
     * by binding and counting.
     */
    private List<SubscribeService> departments = new ArrayList<>();
    private boolean showFake = false;
    private boolean showAll=true;
    /**
     * -152 is the default and selects selectable cells. Only a constructor can change it.
     */
    private int mode = -152;


    public DepartmentListAdapter() {
        super();
    }

    public DepartmentListAdapter(int mode) {
        super();
        showFake = false;
        this.mode = mode;
    }

    public DepartmentListAdapter(boolean showFake) {
        super();
        this.showFake = showFake;
        departments.clear();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setDepartments(List<SubscribeService> data) {
        departments.clear();
        departments.addAll(data);
        // The placeholder goes in before the cleanup step, so the cleanup and separator logic
        // below run over it too.
        if (showFake) departments.add(0, SubscribeService.createPlaceholder());
        insertFakeItem();
        notifyDataSetChanged();
    }

    // Items whose service id is -153 are placeholders
    private void insertFakeItem() {
        // Removing every -153 item first means the caller's data cannot add separators, and at
        // most one separator exists after ensureFakeItemPosition runs.
        Iterator<SubscribeService> iterator = departments.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getServiceId() == -153) {
                iterator.remove();
            }
        }
        ensureFakeItemPosition();
    }
    private void ensureFakeItemPosition() {
        // Example: types [system, system, other] gets a -153 item at index 2, giving [system,
        // system, -153, other]. If index 0 is not "system", or every item is "system", nothing is
        // inserted.
        for (int i = 0; i < departments.size(); i++) {
            if (i == 0 && !TextUtils.equals(departments.get(i).getType(), "system")) break;
            if (!TextUtils.equals(departments.get(i).getType(), "system")) {
                SubscribeService fake = new SubscribeService().setServiceId(-153);
                departments.add(i, fake);
                break;
            }
        }
    }
    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemHolder holder;
        // -153 cells get no click listener. Every other cell gets the inherited listener.
        if (viewType == -153) {
            holder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_list_item_fake, parent, false));
        } else if (viewType == -151){
            holder = new TimeSlotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_list_item_service_department, parent, false));
            holder.setItemClickListener(this.listener);
        }
        else {
            // showAll is read only when a holder is created, so setShowAll affects only holders
            // inflated after the call.
            holder = new SelectableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_list_item_service, parent, false));
            holder.setItemClickListener(this.listener);
            ((SelectableViewHolder) holder).setVisible(showAll);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        if (holder != null) {
            holder.bind(departments.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Index 0 counts as filler whenever showFake is set, whatever its id. Otherwise mode -151
        // gives time-slot cells and the default -152 gives selectable cells. Any other mode defers
        // to the superclass.
        if ((position == 0 && showFake) || departments.get(position).getServiceId() == -153) {
            return -153;
        }else if (mode != -152 ) {
            if (mode == -151) {
                return -151;
            }
            return super.getItemViewType(position);
        }
        return -152;
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }
}
