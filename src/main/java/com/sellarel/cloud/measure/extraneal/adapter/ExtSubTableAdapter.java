/*
 * Shows one day's fluid records as a sub-table, with one placeholder row of "--" when the list is
 * null or empty. Each filled row gets its time, the fluid name broken onto two lines after '%',
 * volumes, dwell time, and drainage and ultrafiltration summed over its drainage window. Its
 * remark words are colored when they match an emergency-label resource array. Tapping the remark
 * opens that record's detail through the DF measure module, using the record's measure UID.
 * setExtraneals swaps in a new list and redraws every row.
 */
package com.sellarel.cloud.measure.extraneal.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.extraneal.util.PdFluidUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.databinding.ListItemSubExtranealTableBinding;

import java.util.List;

/**
 * 腹透液子表Adapter
 */
public class ExtSubTableAdapter extends RecyclerView.Adapter<ExtSubTableAdapter.ExtSubTableViewHolder>
{
    /**
     * Used both for inflating rows and for reading the emergency-label array and color.
     */
    private Context context;
    /**
     * Held by reference, not copied, and may be null. Every read goes through isEmpty() first.
     */
    private List<Extraneal> extraneals;

    public ExtSubTableAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * A full refresh is needed because the row count may change between the placeholder's 1 and
     * the list size.
     */
    public void setExtraneals(List<Extraneal> extraneals)
    {
        this.extraneals = extraneals;
        notifyDataSetChanged();
    }

    @NonNull @Override public ExtSubTableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ExtSubTableViewHolder(
                LayoutInflater.from(context).inflate(R.layout.list_item_sub_extraneal_table, parent, false));
    }

    @Override public void onBindViewHolder(@NonNull ExtSubTableViewHolder holder, int position)
    {
        // With no data, position is 0 and a null record selects the placeholder path in bind.
        if(isEmpty()){
            holder.bind(position, null);
        }else {
            holder.bind(position, extraneals.get(position));
        }

    }

    @Override public int getItemCount()
    {
        // Returns 1 for an empty list so the placeholder row is still drawn.
        return isEmpty() ? 1 : extraneals.size();
    }

    private boolean isEmpty()
    {
        return extraneals == null || extraneals.isEmpty();
    }

    public class ExtSubTableViewHolder extends RecyclerView.ViewHolder
    {
        ListItemSubExtranealTableBinding binding;

        public ExtSubTableViewHolder(View itemView)
        {
            super(itemView);
            binding = (ListItemSubExtranealTableBinding) DataBindingUtil.bind(itemView);
        }

        public void bind(final int position, final Extraneal extraneal)
        {
            // Checks the record too, so a null element is also shown as a placeholder.
            if(isEmpty() || extraneal == null){
                binding.labelCount.setText("--");
                clearFields();
            }else{
                // The row number is 1-based.
                binding.labelCount.setText((position + 1)+"");
                fillFields(extraneal, position);
            }



        }

        private void clearFields()
        {
            binding.labelTime.setText("--");
            binding.labelExtraneal.setText("--");
            binding.labelInject.setText("--");
            binding.labelDrainage.setText("--");
            binding.labelPersistence.setText("--");
            binding.labelUltraFiltration.setText("--");
            binding.labelLabel.setText("--");
            // Dropping the listener keeps a recycled holder from opening a previously shown
            // record's detail from a placeholder row.
            binding.labelLabel.setOnClickListener(null);
        }

        /**
         * 部分字段需要特殊处理
         * 1. 腹透液需要在注入量不为零的情况下才显示，需要进行字符串切割
         * 2. 提醒中的紧急标签需要从资源数组中获取并标红
         * 3. 注入和引流需要从当前位置向前查询直到上一次引流
         */
        private void fillFields(final Extraneal extraneal, int position)
        {
            binding.labelTime.setText(extraneal.getInTime());
            // The name is reformatted only when it is not the "--" marker.
            String extranealFormat = PdFluidUtils.getFluidName(extraneal.getExtranealType());
            if(!"--".equals(extranealFormat)){
                // Puts a line break right after the first '%', so "A%B" becomes "A%\nB". Without a
                // '%', indexOf gives -1 and the break lands at the very start.
                int spaceIndex = extranealFormat.indexOf('%');
                extranealFormat = extranealFormat.substring(0, spaceIndex + 1) + "\n" +
                        extranealFormat.substring(spaceIndex + 1);
                binding.labelLabel.setOnClickListener(null);
            }
            // With zero injection, neither the fluid nor the dwell time applies, so both show
            // "--".
            if(extraneal.getInject() == 0){
                binding.labelExtraneal.setText("--");
                binding.labelPersistence.setText("--");
            }else{
                binding.labelExtraneal.setText(extranealFormat);
                binding.labelPersistence.setText(String.valueOf(extraneal.getStoreTime()));
            }
            binding.labelInject.setText(String.valueOf(extraneal.getInject()));
            if(extraneal.getDrainage() > 0){
                //引流量应该是这次引流开始到下一个引流开始之间的引流量总体计算
                int totalInject = 0;
                int totalDrainage = 0;
                // Uses the same window rule as the record list: the row's own values plus earlier
                // rows, stopping before the nearest earlier row that drained.
                for (int i = position; i >= 0; i --){
                    totalInject += extraneals.get(i).getInject();
                    totalDrainage += extraneals.get(i).getDrainage();
                    //只到前一行引流数据完成，这里需要判断前一行的引流状态
                    if((i - 1) >= 0 && extraneals.get(i - 1).getDrainage() > 0){
                        break;
                    }
                }
                binding.labelDrainage.setText(String.valueOf(totalDrainage));
                binding.labelUltraFiltration.setText(String.valueOf(totalDrainage - totalInject));
            }else{
                binding.labelDrainage.setText("--");
                binding.labelUltraFiltration.setText("--");
            }

            // getReadme() must not return null here, because it is trimmed directly.
            String readme = extraneal.getReadme().trim();
            if(TextUtils.isEmpty(readme)){
                binding.labelLabel.setText("--");
            }else{
                // Splits on single spaces, so two spaces in a row produce an empty word that is
                // appended and counted.
                String [] values = readme.split(" ");
                SpannableStringBuilder span = new SpannableStringBuilder();
                String [] refs = context.getResources().getStringArray(R.array.extraneal_emergency_label_array);
                if(refs != null && refs.length > 0){
                    //需要在指定位置设置颜色
                    int pos = 0;
                    // pos is the start offset of word i in the span: the previous word's length
                    // plus one separator. Example: for "a b" with "b" in the array, "b" starts at
                    // pos 2 and is colored over 2..3.
                    for (int i = 0; i < values.length; i ++){
                        span.append(values[i]);
                        for(String r : refs){
                            if(values[i].equals(r)){
                                // Colors only the matching word's range. The break stops after the
                                // first matching label.
                                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fragment_extraneal_table_hint_emergency_text_color)),
                                        pos, pos + values[i].length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                break;
                            }
                        }
                        // Adds a separator between words only, so no trailing space is left.
                        if(i != (values.length - 1)){
                            span.append(" ");
                            pos += (values[i].length() + 1);
                        }
                    }
                    binding.labelLabel.setText(span);
                }else{
                    // With no labels configured, shows the original untrimmed remark without
                    // coloring.
                    binding.labelLabel.setText(extraneal.getReadme());
                }
            }

            // Each filled row gets a fresh listener bound to its own record, replacing any earlier
            // one.
            binding.labelLabel.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    MeasureProxies.getModuleByDevice(MeasureDevice2.DF).toSingleDetail(binding.getRoot().getContext(), extraneal.getMeasureUID(), true);
                }
            });
        }
    }
}
