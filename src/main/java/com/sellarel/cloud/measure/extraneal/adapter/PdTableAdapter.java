/*
 * Shows one row per day (PdBean) with daily totals and a nested ExtSubTableAdapter listing that
 * day's records. All rows and an optional header scroll horizontally together. Any row's scroll
 * updates the shared scrollX, and syncScroll pushes that offset to every created holder and the
 * header. prepareBeans fills null record lists and groups beans by date in dailyRecords.
 * bindPdBean reads getRecords() as a non-null list, which prepareBeans ensures for beans it has
 * processed.
 */
package com.sellarel.cloud.measure.extraneal.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.sellarel.cloud.measure.extraneal.bean.PdBean;
import com.sellarel.cloud.measure.extraneal.widget.CallbackScrollView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.databinding.ListItemExtranealTableBinding;
import com.sellarel.widget.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 腹透液Adapter
 */
public class PdTableAdapter extends RecyclerView.Adapter<PdTableAdapter.PdTableViewHolder>
{
    /**
     * Every holder created is added here so syncScroll can reach rows both on and off screen.
     */
    List<PdTableViewHolder> viewHolders = new ArrayList<>();
    /**
     * setPdBeans stores the caller's list itself, and prependPdBeans and clearData change it in
     * place, so it must be mutable.
     */
    private List<PdBean> pdBeans = new ArrayList<>();
    /**
     * Maps the first eight characters of a bean's measure UID (its date) to the beans of that day.
     */
    private volatile Map<String, List<PdBean>> dailyRecords = new HashMap<>();
    private String dayFormat = "%02d";

    /**
     * 对应的HorizontalScrollView，需要在滑动的时候同步移动
     */
    HorizontalScrollView headerScrollView;

    /**
     * May be null, and syncScroll skips it then.
     */
    public PdTableAdapter(HorizontalScrollView headerScrollView){
        this.headerScrollView = headerScrollView;
    }

    public void setPdBeans(List<PdBean> pdBeans)
    {
        this.pdBeans = pdBeans;
        notifyDataSetChanged();
    }

    /**
     * Inserts the new beans before the current ones, then redraws every row.
     */
    public void prependPdBeans(List<PdBean> pdBeans)
    {
        this.pdBeans.addAll(0, pdBeans);
        notifyDataSetChanged();
    }

    public void appendPdBeans(List<PdBean> pdBeans)
    {

    }

    /**
     * Readies a month's day rows before they are shown: a day without records gets an empty list,
     * and the rows are kept by their date (yyyyMMdd). Does not notify the adapter.
     */
    public void prepareBeans(List<PdBean> beans){
        for (PdBean bean : beans) {
            if (bean.getRecords() == null) {
                bean.setRecords(new ArrayList<Extraneal>());
            }
            // The measure UID needs at least eight characters, or substring throws.
            String day = bean.getMeasureUID().substring(0, 8);
            List<PdBean> ofDay = dailyRecords.get(day);
            if (ofDay == null) {
                ofDay = new ArrayList<PdBean>();
                dailyRecords.put(day, ofDay);
            }
            // Beans are appended without a duplicate check, so preparing the same beans twice
            // lists them twice under their day.
            ofDay.add(bean);
        }
    }

    /**
     * Empties the map and the held bean list without notifying the adapter. Because the list is
     * held by reference, the caller's list is emptied too.
     */
    public void clearData(){
        dailyRecords.clear();
        pdBeans.clear();
    }


    /**
     * The one horizontal offset that every row and the header follow.
     */
    int scrollX = 0;

    /**
     * Lets the owner set the offset, for example from the header, and applies it to all rows at
     * once.
     */
    public void setScrollX(int scrollX){
        this.scrollX = scrollX;
        syncScroll();
    }

    private CallbackScrollView.OnScrollListener scrollListener = new CallbackScrollView.OnScrollListener()
    {
        @Override
        public void onScrolled(CallbackScrollView scrollView, int x, int y, int oldx, int oldy)
        {
            // Ignores reports of the offset already in use, so only a real change is pushed to the
            // other rows.
            if(scrollX != x){
                scrollX = x;
                syncScroll();
            }
        }
    };

    public void syncScroll(){
        for(PdTableViewHolder viewHolder : viewHolders){
            // Moves only the rows that are not already at the offset.
            if(viewHolder.binding.csvHorizontalScroll.getScrollX() != scrollX){
                viewHolder.binding.csvHorizontalScroll.scrollTo(scrollX, 0);
            }
        }
        if(headerScrollView != null){
            headerScrollView.scrollTo(scrollX, 0);
        }
    }

    @NonNull
    @Override
    public PdTableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        final PdTableViewHolder viewHolder = new PdTableViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_extraneal_table, parent, false));
        // Posted so the scroll runs after the new row is laid out, bringing it to the shared
        // offset.
        viewHolder.binding.csvHorizontalScroll.post(new Runnable()
        {
            @Override public void run()
            {
                viewHolder.binding.csvHorizontalScroll.scrollTo(scrollX, 0);
            }
        });
        viewHolder.binding.csvHorizontalScroll.setOnScrollListener(scrollListener);
        // Holders stay in this list after recycling, so recycled rows keep being scrolled as well.
        viewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PdTableViewHolder holder, int position)
    {
        holder.bindPdBean(position, pdBeans.get(position));
    }

    @Override
    public int getItemCount()
    {
        return pdBeans.size();
    }

    @Override
    public void onViewRecycled(@NonNull PdTableViewHolder holder)
    {
        recycleViewHolder(holder);
    }

    /**
     * Recycling triggers a resync so all rows and the header line up with scrollX again.
     */
    public void recycleViewHolder(PdTableViewHolder holder){
        super.onViewRecycled(holder);
        syncScroll();
    }

    class PdTableViewHolder extends RecyclerView.ViewHolder
    {
        private ListItemExtranealTableBinding binding;
        private ExtSubTableAdapter subTableAdapter;

        public PdTableViewHolder(View itemView)
        {
            super(itemView);
            binding = (ListItemExtranealTableBinding) DataBindingUtil.bind(itemView);
            binding.rlvPd.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            binding.rlvPd.setHasFixedSize(true);
            binding.rlvPd.addItemDecoration(new SimpleItemDecoration(itemView.getContext()));
            subTableAdapter = new ExtSubTableAdapter(itemView.getContext());
            binding.rlvPd.setAdapter(subTableAdapter);
        }

        public void bindPdBean(int pos, PdBean pdBean)
        {
            // A stored volume of 0 is shown as "--".
            if (pdBean.getStoreVolume() != 0.0f) binding.tvWeight.setText(String.valueOf(pdBean.getStoreVolume()));
            else binding.tvWeight.setText("--");
            if (pdBean.getInject() != 0)
                binding.tvUrinaryVolume.setText(String.valueOf(pdBean.getInject()));
            else binding.tvUrinaryVolume.setText("--");


            //处理引流量为零的情况
            //先汇总该数据内的引流量，如果不大于零表示全部都是注入操作，不存在引流
            //判断引流量是否存在的时候，应该通过内部数据计算，而不是直接使用汇总时候的引流量，因为引流量不一定是来自于PdBean本身
            List<Extraneal> extranealSubRecord = pdBean.getRecords();
            // Drainage is summed from the day's own records; getRecords() must be non-null here.
            int totalDrainage = 0;
            for(int i = 0; i < extranealSubRecord.size(); i ++){
                totalDrainage += extranealSubRecord.get(i).getDrainage();
            }
            boolean isExistDrainage = totalDrainage > 0;
            //不存在，表示全部都是注入操作，需要展示灰色的横线
            if(!isExistDrainage){
                binding.tvOutflow.setText("--");
                binding.tvOutflow.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_text_color));
                binding.tvTotal.setText("--");
                binding.tvTotal.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_text_color));
            }else{
                // Integer.MIN_VALUE marks that no total was set. A set total of 400 or less is
                // shown in the emergency color, so 350 is red and 401 is not.
                if(pdBean.getTotal() != Integer.MIN_VALUE){
                    binding.tvOutflow.setText(String.valueOf(pdBean.getTotal()));
                    if(pdBean.getTotal() <= 400){
                        binding.tvOutflow.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_emergency_text_color));
                    }else{
                        binding.tvOutflow.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_text_color));
                    }
                }else{
                    //total为默认值且存在引流时，显示红色的0
                    if(isExistDrainage){
                        binding.tvOutflow.setText("0");
                        binding.tvOutflow.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_emergency_text_color));
                    }else{
                        //不存在引流时显示横线
                        binding.tvOutflow.setText("--");
                        binding.tvOutflow.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_text_color));
                    }
                }

                // A day drainage of -1000 or lower is shown in the emergency color, so -1200 is
                // red and -800 is not. A zero drainage on a day that did drain shows "0" in red.
                if(pdBean.getDrainage() != 0){
                    binding.tvTotal.setText(String.valueOf(pdBean.getDrainage()));
                    if(pdBean.getDrainage() <= -1000){
                        binding.tvTotal.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_emergency_text_color));
                    }else{
                        binding.tvTotal.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_text_color));
                    }
                }else{
                    if(isExistDrainage){
                        binding.tvTotal.setText(String.valueOf(pdBean.getDrainage()));
                        binding.tvTotal.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_emergency_text_color));
                    }else{
                        binding.tvTotal.setText("--");
                        binding.tvTotal.setTextColor(binding.getRoot().getContext().getResources().getColor(R.color.fragment_extraneal_table_hint_text_color));
                    }
                }
            }



            binding.tvBp.setText(pdBean.getPressureText());

            //从MeasureUID中截取日期，需要兼容月份的显示
            String day = pdBean.getMeasureUID().substring(6, 8);
            // Characters 4–6 of the UID are the month and 6–8 are the day. Day "01" shows the
            // month followed by 月, and that check comes first. Otherwise the last row shows 今天 and
            // other rows show the day number.
            binding.tvDay.setText(pdBean.getMeasureUID().substring(6, 8));
            //1号显示为XX月
            if(TextUtils.equals("01", day)){
                binding.tvDay.setText(pdBean.getMeasureUID().substring(4, 6) + "月");
            }else if(pos == pdBeans.size() - 1){
                binding.tvDay.setText("今天");
            }else{
                binding.tvDay.setText(day);
            }

            // Passes the day's record list by reference. The sub-adapter refreshes itself on this
            // call.
            subTableAdapter.setExtraneals(pdBean.getRecords());
        }
    }
}
