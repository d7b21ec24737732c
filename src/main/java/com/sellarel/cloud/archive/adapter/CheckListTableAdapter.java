/*
 * Shows check records as table rows: each CheckListFactor becomes one row with a formatted date
 * and a horizontal RecyclerView of cells, one cell per template column given to the constructor,
 * filled by the nested ItemRowAdapter. Every row's horizontal list shares the single scrollOffset.
 * Scrolling any row calls syncScrollPositions, which moves every row created so far, and the
 * scrollView if one was set, to that offset. Tapping the date or any cell of a row opens
 * CheckListDetailActivity for that row's factor. setFactors and appendFactors supply the rows.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sellarel.cloud.archive.CheckListDetailActivity;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.DisplayUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.ChecklistTableItemBinding;
import com.sellarel.mcloud.databinding.ItemChecklistTableItemBinding;
import com.sellarel.widget.recyclerview.ScrollToRecycerView;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckListTableAdapter extends RecyclerView.Adapter {

    /**
     * Rows, one per check record; setFactors stores the caller's list itself, and appendFactors
     * then adds into that same list.
     */
    List<CheckListFactor> factors = new ArrayList<>();
    /**
     * Template columns shared by every row's ItemRowAdapter; they fix the number and order of
     * cells in each row.
     */
    List<CheckListFactor.CheckFactor> checkFactors = new ArrayList<>();

    private ScrollToRecycerView scrollView;

    /**
     * Every holder created so far, kept so syncScrollPositions can reach rows that are not being
     * bound; holders are only ever added to this list.
     */
    private List<TableHolder> tableHolders = new ArrayList<>();
    /**
     * Horizontal offset shared by all rows, taken from whichever row last reported a scroll.
     */
    public int scrollOffset = 0;

    public CheckListTableAdapter(List<CheckListFactor.CheckFactor> factors) {
        checkFactors = factors;
    }

    public void setFactors(List<CheckListFactor> factors) {
        this.factors = factors;
        notifyDataSetChanged();
    }

    public List<CheckListFactor> getFactors() {
        return factors;
    }

    public void appendFactors(List<CheckListFactor> factors) {
        this.factors.addAll(factors);
        notifyDataSetChanged();
    }

    public void setScrollView(ScrollToRecycerView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTableHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTableHolder((TableHolder) holder, position);
    }

    public TableHolder createTableHolder(ViewGroup parent, int viewType) {
        final TableHolder holder = new TableHolder(LayoutInflater.from
                (parent.getContext()).inflate(R.layout.item_checklist_table, parent, false));

        // Posted so the scroll runs after the new row is laid out, letting a row created in the
        // middle of scrolling start at the offset the other rows already show.
        holder.binding.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                holder.binding.recyclerView.scrollTo(scrollOffset, 0);
            }
        });
        holder.binding.recyclerView.setScrollListener(new ScrollToRecycerView
                .OnScrollListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                // The reported dx is taken as the shared offset; an equal value is ignored, so no
                // sync starts when nothing changed.
                if (scrollOffset != dx) {
                    scrollOffset = dx;
                    syncScrollPositions();
                }
            }
        });
        tableHolders.add(holder);
        return holder;
    }

    public void bindTableHolder(TableHolder holder, int position) {
        final CheckListFactor factor = factors
                .get(position);
        // If the date does not parse, the time text shows "--" so a recycled row does not keep the
        // time text of its previous factor.
        try {
            holder.binding.timeText.setText(formatDate(factor.getValueDate()));
        } catch (ParseException e1) {
            e1.printStackTrace();
            holder.binding.timeText.setText("--");
        }
        holder.binding.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFactorDetail(factor, v);
            }
        });
        final List<CheckListFactor.CheckFactor> checkItemList = factor
                .getCheckItemList();
        // The inner adapter, layout manager and divider are set up only on a holder's first bind;
        // adding the divider again on each rebind of a recycled row would stack decorations.
        if (holder.rowAdapter == null) {
            // Cells are 88dp wide unless ItemRowAdapter widens them to fill the screen.
            holder.rowAdapter = new ItemRowAdapter(DisplayUtils.dpToPxInt(holder
                    .binding.getRoot().getContext(), 88.0F), checkFactors);
            holder.binding.recyclerView.setLayoutManager(new LinearLayoutManager(holder.binding
                    .getRoot().getContext(), LinearLayoutManager.HORIZONTAL, false));
            holder.binding.recyclerView.addItemDecoration(new VerticalDividerItemDecoration
                    .Builder(holder.binding.getRoot().getContext())
                    .build());
            holder.binding.recyclerView.setAdapter(holder.rowAdapter);
        }
        // Rebuilt on every bind from this row's check items, laid against the template columns.
        holder.rowAdapter.setCheckFactors(checkItemList);
        // Replaced on every bind so a recycled row opens the factor it now shows, not the one it
        // showed before.
        holder.rowAdapter.setItemClickListener(new ItemRowAdapter
                .OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                openFactorDetail(factor, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return factors.size();
    }

    static class TableHolder extends RecyclerView.ViewHolder {
        ChecklistTableItemBinding binding;
        ItemRowAdapter rowAdapter;

        TableHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    static class ItemRowAdapter extends RecyclerView.Adapter {
        /**
         * Template columns; their size is the row's cell count and their order the cell order.
         */
        List<CheckListFactor.CheckFactor> factors = new ArrayList<>();
        /**
         * Cells actually shown: one per template column, taken from this row's values where a name
         * matches.
         */
        private List<CheckListFactor.CheckFactor> visibleFactors = new ArrayList<>();
        OnItemClickListener listener;

        int itemWidth;

        public ItemRowAdapter(int itemWidth, List<CheckListFactor.CheckFactor> factors) {
            this.itemWidth = itemWidth;
            this.factors = factors;
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * For each template factor, takes the entry with the same name from the given list,
         * or the template factor itself when there is none.
         */
        private List<CheckListFactor.CheckFactor> filterFactors(List<CheckListFactor
                .CheckFactor> checkFactors) {
            List<CheckListFactor.CheckFactor> localFactors = new ArrayList<>();
            for (CheckListFactor.CheckFactor local : factors) {
                boolean notCond = true;
                for (CheckListFactor.CheckFactor cloud : checkFactors) {
                    // Example: template [A, B, C] and values [B'], with B' named like B, give [A,
                    // B', C]; only the first value with a matching cname is used, and values
                    // naming no template column are dropped.
                    if (TextUtils.equals(local.cname, cloud.cname)) {
                        localFactors.add(cloud);
                        notCond = false;
                        break;
                    }
                }
                if (notCond) {
                    localFactors.add(local);
                }
            }
            return localFactors;
        }

        public void setCheckFactors(List<CheckListFactor.CheckFactor> checkFactors) {
            visibleFactors = filterFactors(checkFactors);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ItemHolder) holder, position);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.item_item_checklist_table, parent, false);
            WindowManager wm = (WindowManager) parent.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Cells are widened only when the cells plus one extra item width fit on the screen,
            // and then the screen width minus one item width is split evenly: width 1080,
            // itemWidth 264 and 2 cells give 264 × 3 = 792 < 1080, so each cell is round((1080 −
            // 264) / 2) = 408. The width is fixed once per holder from the count at creation.
            if (itemWidth * (getItemCount() + 1) < width) {
                float temp = (float) (width - itemWidth) / getItemCount();
                int height = itemView.getLayoutParams().height;
                itemView.setLayoutParams(new RecyclerView.LayoutParams(Math
                        .round(temp), height));
            }
            return new ItemHolder(itemView);
        }

        public void bindItemHolder(final ItemHolder holder, int position) {
            // Shows "--" and drops the click listener when there is no data, so a recycled cell
            // keeps neither its old text nor its old action.
            if (factors == null || visibleFactors == null) {
                holder.binding.contentText.setText("--");
                holder.binding.getRoot().setOnClickListener(null);
            } else {
                final CheckListFactor.CheckFactor factor = visibleFactors
                        .get(position);
                if (factor == null) {
                    holder.binding.contentText.setText("--");
                } else {
                    // A template column with no matching value shows the template's own value; an
                    // empty or null value shows "--".
                    String value = factor.value;
                    if (TextUtils.isEmpty(value)) {
                        holder.binding.contentText.setText("--");
                    } else {
                        holder.binding.contentText.setText(value);
                    }
                }
                holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts template columns, which equals the size of visibleFactors because
            // filterFactors yields one entry per column.
            return factors.size();
        }

        static class ItemHolder extends RecyclerView.ViewHolder {
            ItemChecklistTableItemBinding binding;

            ItemHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(View view);
        }
    }

    /**
     * Only rows whose getTotalDx differs from the shared offset are scrolled; the scrollView, when
     * set, is always moved to the offset.
     */
    public void syncScrollPositions() {
        for (TableHolder holder : tableHolders) {
            if (holder.binding.recyclerView.getTotalDx() != scrollOffset) {
                holder.binding.recyclerView.scrollTo(scrollOffset, 0);
            }
        }
        if (scrollView != null) {
            scrollView.scrollTo(scrollOffset, 0);
        }
    }

    /**
     * Reparses a value date in DateUtils.VALUE_DATE_FORMAT and returns it in
     * DateUtils.DATE_FORMAT; unparsable input throws ParseException, which bindTableHolder turns
     * into "--".
     */
    public String formatDate(String format) throws ParseException {
        Date date = DateUtils.VALUE_DATE_FORMAT.parse(format);
        return DateUtils.DATE_FORMAT.format(date);
    }

    /**
     * Starts the detail screen from the clicked view's context; the date text and the cells both
     * use it.
     */
    private void openFactorDetail(CheckListFactor factor, View view) {
        CheckListDetailActivity.start(view.getContext(), factor);
    }
}
