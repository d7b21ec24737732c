/*
 * Edits a list of dialysis recipe entries in place. Each row shows frequency, a fluid chosen from
 * a wheel dialog, the injected volume and the dwell time. Text fields commit into the shared
 * recipe objects when they lose focus, after checking the range; an invalid entry is stored as 0
 * and the field is cleared. The listener hears about commits from the text fields and about
 * setRecipes. A fluid pick only redraws its row and does not notify the listener.
 */
package com.sellarel.cloud.measure.extraneal.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.measure.extraneal.bean.ExtranealRecipeValue;
import com.sellarel.cloud.measure.extraneal.util.PdFluidUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ListItemExtranealRecipeBinding;
import com.sellarel.widget.WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 腹透液处方 适配器
 */
public class PdRecipeAdapter extends RecyclerView.Adapter<PdRecipeAdapter.RecipeViewHolder>
{
    /**
     * Held by reference, so edits change the caller's objects. It may be null, in which case the
     * count is 0.
     */
    List<ExtranealRecipeValue> recipes;
    /**
     * Formats dwell time with exactly one decimal, e.g. 8 becomes "8.0".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * May be null. notifyListener checks for that.
     */
    OnRecipeChangedListener listener;

    public PdRecipeAdapter(List<ExtranealRecipeValue> recipes, OnRecipeChangedListener listener){
        this.recipes = recipes;
        this.listener = listener;
    }

    /**
     * Also fires the listener so the owner sees the replaced list.
     */
    public void setRecipes(List<ExtranealRecipeValue> recipes)
    {
        this.recipes = recipes;
        notifyDataSetChanged();
        notifyListener();
    }

    @NonNull @Override public RecipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new RecipeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_extraneal_recipe, parent, false));
    }

    @Override public void onBindViewHolder(@NonNull RecipeViewHolder holder, int position)
    {
        ExtranealRecipeValue value = recipes.get(position);
        holder.binding.tvCount.setText(String.valueOf(value.getFrequency()));
        holder.binding.tvExt.setText(PdFluidUtils.getFluidName(value.getValueType()));
        // A new listener per bind captures this bind's position for the dialog.
        holder.binding.rlExtContent.setOnClickListener(new UnitPickerClickListener(position));
        holder.binding.etInject.setText(String.valueOf(value.getSecondValue()));
        // If reading the duration throws, the field shows 0.0 instead of failing the bind.
        double valueDuration;
        try{
            valueDuration = value.getValueDuration();
        }catch (Exception e){
            e.printStackTrace();
            valueDuration = 0;
        }
        holder.binding.etTime.setText(decimalFormat.format(valueDuration));
    }

    @Override public int getItemCount()
    {
        return (recipes != null && !recipes.isEmpty()) ? recipes.size() : 0;
    }

    private void notifyListener(){
        if(listener != null){
            listener.onRecipeChanged();
        }
    }

    /**
     * The position is fixed at bind time. The row is rebound after notifyItemChanged, which
     * refreshes it.
     */
    class UnitPickerClickListener implements View.OnClickListener{
        int position;
        public UnitPickerClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            View dialogView= LayoutInflater.from(view.getContext()).inflate(R.layout.medicine_unit_select_dialog,null);
            final WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wv_musd_medicine_unit);
            // The selection is set after setItems, so the items exist before an index is applied.
            wheelView.setOffset(2);
            String[] mWheelArray = CloudApplication.getApplicationInstance().getResources().getStringArray(R.array.pd_fluid);
            wheelView.setItems(Arrays.asList(mWheelArray));
            wheelView.setSelection(0);
            // Value types are 1-based indexes into the pd_fluid array, so type 3 selects wheel
            // item 2.
            wheelView.setSelection(recipes.get(position).getValueType() - 1);
            builder.setPositiveButton(view.getContext().getString(R.string.public_submit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Reverses the mapping: the chosen item's array index plus one is stored as
                    // the type.
                    recipes.get(position).setValueType(1 + PdFluidUtils.findFluidIndex(wheelView.getSelectedItem()));
                    notifyItemChanged(position);
                }
            });
            builder.setView(dialogView).setTitle("腹透液选择");
            builder.setNegativeButton(view.getContext().getString(R.string.cancel),null);
            builder.create().show();
        }
    }

    /**
     * Focus listeners are attached once per holder and read getAdapterPosition() when fired, so
     * they write to whichever recipe the holder currently shows.
     */
    class RecipeViewHolder extends RecyclerView.ViewHolder {
        ListItemExtranealRecipeBinding binding;

        public RecipeViewHolder(View itemView)
        {
            super(itemView);
            binding = (ListItemExtranealRecipeBinding) DataBindingUtil.bind(itemView);
            binding.etInject.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override public void onFocusChange(View v, boolean hasFocus)
                {
                    if(!hasFocus){
                        // A negative position means the holder is no longer bound to an item, so
                        // nothing is stored.
                        if(getAdapterPosition() < 0) return;
                        String posStr = binding.etInject.getText().toString();
                        int pos = 0;
                        // Empty or unparsable text counts as 0, which then fails the range check.
                        if(TextUtils.isEmpty(posStr)){
                            pos = 0;
                        }else{
                            try{
                                pos = Integer.valueOf(posStr);
                            }catch (Exception e){
                                e.printStackTrace();
                                pos = 0;
                            }
                        }
                        // The valid range is 1 to 99999. Outside it, e.g. 120000 or 0, the user is
                        // told, the field is cleared and 0 is written to the recipe. Valid text is
                        // rewritten in normalized form, so "007" becomes "7".
                        if(pos <= 0 || pos > 99999){
                            Toasts.showMessage(binding.getRoot().getContext(), "灌入量的范围为1-99999ml");
                            pos = 0;
                            binding.etInject.setText("");
                        }else{
                            binding.etInject.setText(String.valueOf(pos));
                        }
                        //需要在不正常的情况下进行清零
                        recipes.get(getAdapterPosition()).setSecondValue(pos);
                        notifyListener();
                    }
                }
            });
            // Limits typing to one digit after the decimal point.
            binding.etTime.setFilters(new InputFilter[]{new DecimalInputFilter()});
            binding.etTime.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override public void onFocusChange(View v, boolean hasFocus)
                {
                    if(!hasFocus){
                        if(getAdapterPosition() < 0) return;
                        String posStr = binding.etTime.getText().toString();
                        double time = 0;
                        if(TextUtils.isEmpty(posStr)){
                            time = 0;
                        }else{
                            try{
                                time = Double.valueOf(posStr);
                            }catch (Exception e){
                                e.printStackTrace();
                                time = 0;
                            }
                        }
                        // The valid range is 0.5 to 24 hours. "0.3" stores 0 and clears the field,
                        // while "8" shows "8.0" and stores 8.0.
                        if(time < 0.5D || time > 24){
                            time = 0;
                            Toasts.showMessage(binding.getRoot().getContext(), "存留时间的范围为0.5-24h");
                            binding.etTime.setText("");
                        }else{
                            binding.etTime.setText(decimalFormat.format(time));
                        }
                        // Writes the value even when it is invalid, so a bad entry resets the
                        // stored duration to 0.
                        recipes.get(getAdapterPosition()).setValueDuration(time);
                        notifyListener();
                    }
                }
            });
        }
    }

    /**
     * 双精度的输入过滤
     */
    class DecimalInputFilter implements InputFilter
    {
        /**
         * Once the text has a '.' followed by a digit, any change whose start lies after the point
         * is dropped by returning "". Example: for "2.5" (point at index 1), an insert at offset 2
         * or 3 is rejected, while one at offset 0 gives "12.5". For "2." a digit may still be
         * added.
         */
        @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            String oldText = dest.toString();
            int index = oldText.lastIndexOf('.');
            if(index >= 0){
                String showDecimal = oldText.substring(index);
                if(showDecimal.length() > 1){
                    if(dstart > index){
                        return "";
                    }
                }
            }
            return source;
        }
    }

    /**
     * Called after recipe fields change so the owner can react to the edited list.
     */
    public interface OnRecipeChangedListener{
        void onRecipeChanged();
    }
}
