/*
 * Shows medicine search results and routes taps to two screens. The constructor can restore an
 * earlier result list and search key from the arguments bundle; these are the same keys
 * openMedicineDetail writes when it opens the detail fragment, so the list can be rebuilt from
 * them. Tapping a name opens the detail page. Tapping elsewhere on the row writes the drug id,
 * name and unit into the shared arguments bundle and opens the add-medication fragment with it.
 */
package com.sellarel.medication.adapter;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.ActivityMedicationContainer;
import com.sellarel.medication.FragmentAddMedication;
import com.sellarel.medication.FragmentSelectMedication;
import com.sellarel.medication.MedicineDetailFragment;
import com.sellarel.medication.R;

import java.util.ArrayList;

public class SelectMedicineAdapter extends RecyclerView.Adapter<SelectMedicineAdapter.SelectMedicineViewHolder> {
    private ActivityMedicationContainer container;
    private Account account;
    private ArrayList<SearchMedicineItem> items;
    private String searchKey;//记录搜索该药品的关键字
    private Bundle arguments;	//待传递的请求参数

    public SelectMedicineAdapter(ActivityMedicationContainer container, Bundle arguments, Account account) {
        this.items = new ArrayList<>();
        this.container = container;
        this.account = account;
        this.arguments = arguments;
        // arguments must not be null, though each of its keys is optional.
        if(arguments.containsKey("search_key")) { 
        	searchKey = arguments.getString("search_key");
        }
        if(arguments.containsKey("select_list")) {
	        arguments.setClassLoader(SearchMedicineItem.class.getClassLoader());
	        // select_list is read as a Serializable ArrayList, matching how openMedicineDetail
	        // stores it; a null value leaves the list empty.
	        ArrayList<SearchMedicineItem> params = (ArrayList<SearchMedicineItem>) arguments
	                .getSerializable("select_list");
	        if (params != null) {
	            items.addAll(params);
	        }
	        notifyDataSetChanged();
        }
    }

    /**
     * Replaces the rows with the contents of items, which must not be null; the adapter's own list
     * object is kept.
     */
    public void setItems(ArrayList<SearchMedicineItem> items, String searchKey) {
        this.searchKey = searchKey;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public SelectMedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(container)
                .inflate(R.layout.recycler_item_select_medicine, null);
        return new SelectMedicineViewHolder(itemView, container);
    }

    @Override
    public void onBindViewHolder(SelectMedicineViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected class SelectMedicineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout itemLayout;
        private TextView nameText;
        private TextView specText;
        private TextView companyText;
        private ActivityMedicationContainer container;
        private SearchMedicineItem medicine;

        public SelectMedicineViewHolder(View view, ActivityMedicationContainer container) {
            super(view);
            this.container = container;
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_rism_item);
            nameText = (TextView) view.findViewById(R.id.tv_rism_name);
            // The underlined bold name marks it as a tap target separate from the rest of the row.
            nameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            nameText.getPaint().setAntiAlias(true);
            nameText.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            specText = (TextView) view.findViewById(R.id.tv_rism_spec);
            companyText = (TextView) view.findViewById(R.id.tv_rism_company);
        }

        public void bind(Object object) {
            if (object != null) {
                SearchMedicineItem item = (SearchMedicineItem) object;
                this.medicine = item;
                nameText.setText(item.getName());
                specText.setText(String.format(container.getResources().getString(
                        R.string.medication_select_medication_spec), String.valueOf(item.getSpecification())));
                companyText.setText(String.format(container.getResources().getString(
                        R.string.medication_select_medication_company), item.getFactory()));
                // Both views share this holder as their listener, and medicine holds the row's
                // current item for onClick to read.
                bindClickListeners();
            }
        }

        private void bindClickListeners() {
            nameText.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_rism_name) {
                openMedicineDetail();
            } else if (v.getId() == R.id.ll_rism_item) {
                // The shown name is passed on as medicine_name.
                String medicineCustomUnit = nameText.getText().toString();
                // Every row tap writes into the adapter's single arguments bundle.
                // medicine_dose_unit is written only for a non-empty unit, so otherwise any value
                // already under that key stays in place.
                arguments.putInt("medicine_drug_id", medicine.getDrugid());	//进入添加服药计划界面所需参数
                arguments.putString("medicine_name", medicineCustomUnit);
                if(!StringUtils.isEmpty(medicine.getUnit())) {
                	arguments.putString("medicine_dose_unit", medicine.getUnit());
                }
                container.replaceFragment(FragmentAddMedication.newInstanceWithBundle(account, arguments)); 
            }
        }

        private void openMedicineDetail() {
            MedicineDetailFragment fragment = new MedicineDetailFragment();
            Bundle bundle = new Bundle();
            // Packs the current key and full result list so the selection list can be rebuilt from
            // them; the tag entry uses FragmentSelectMedication.TAG as both key and value.
            bundle.putString("search_key", searchKey);
            bundle.putString("medicine_url", medicine.getUrl());
            bundle.putString(FragmentSelectMedication.TAG, FragmentSelectMedication.TAG);
            bundle.putSerializable("select_list", items);
            bundle.putSerializable("Account:current_account", account);
            fragment.setArguments(bundle);
            container.replaceFragment(fragment);
        }
    }

}
