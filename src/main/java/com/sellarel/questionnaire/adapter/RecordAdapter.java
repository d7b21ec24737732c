/*
 * Shows a question's recorded module columns, one FactorViewHolder per column, and each holder is
 * built with the question passed to the constructor. setRecords copies the given columns into the
 * adapter's own list and redraws, and bindHolder binds the column at the holder's position.
 */
package com.sellarel.questionnaire.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.profile.R;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.model.ValueModule;
import com.sellarel.questionnaire.viewholder.FactorViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<FactorViewHolder> {
    private List<ValueModule.ModuleColumn> records = new ArrayList<>(0);
    private Question question;

    public RecordAdapter(Question question) {
        this.question = question;
    }

    public void setRecords(List<ValueModule.ModuleColumn> records) {
        // An input that CollectionUtils.isEmpty treats as empty leaves the current records in
        // place and skips the redraw.
        if (CollectionUtils.isEmpty(records)) {
            return;
        }

        // Because the columns are copied, later edits to the caller's list are not seen until
        // setRecords runs again.
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public FactorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FactorViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_item_questionnaire_edit_record, parent, false);
        return new FactorViewHolder(view, question);
    }

    @Override
    public void onBindViewHolder(FactorViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(FactorViewHolder holder, int position) {
        // position indexes records directly, which holds because getItemCount reports
        // records.size().
        holder.bind(records.get(position));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

}
