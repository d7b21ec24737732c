/*
 * Shows a single-choice question as a radio group. fillFromItem turns the item's parallel label
 * and value arrays into choice items and preselects the one that matches the stored value. A
 * change listener then writes each new choice into both the item and answer. A value chosen for
 * the gender question is also saved to TemporaryData.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.widget.AdaptiveRadioGroup;
import com.sellarel.widget.AdaptiveRadioGroup.ChoiceItem;
import com.sellarel.widget.AdaptiveRadioGroup.OnCheckedValueChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: QAHealthChoiceItemViewholder
 * @Description: 用于展示问答题的选择量表Item
 */
public class QAHealthChoiceItemViewholder extends AbsQAHealthViewHolder {

	private TextView tvProfileKey;
	private AdaptiveRadioGroup mAdaptiveRadioGroup;

	public QAHealthChoiceItemViewholder(View view) {
		super(view);
	}

	@Override
	public void init(View view) {
		tvProfileKey = (TextView) view.findViewById(R.id.tv_profile_key);
		mAdaptiveRadioGroup = (AdaptiveRadioGroup) view
				.findViewById(R.id.rg_choice);
	}

	@Override
	public void fillFromItem(Object item) {
		super.fillFromItem(item);
		qa = (QAHealth) item;

		tvProfileKey.setText(TextUtils.isEmpty(qa.getTitle()) ? qa.getProfileidDescription() : qa.getTitle());

		// answer starts with the value loaded at bind time. The listener below writes new choices
		// to both qa and answer.
		answer = qa.getProfileidValue();

		String[] choiceItemDescription = qa.getChoiceItemDescription();
		String[] choiceItem = qa.getChoiceItem();
		List<ChoiceItem> choiceList = new ArrayList<>();
		Integer defaultCheckedIndex = null;
		// Loops over the description array and indexes choiceItem with the same i, so both arrays
		// need the same length.
		for (int i = 0; i < choiceItemDescription.length; i++) {
			ChoiceItem ci = mAdaptiveRadioGroup.new ChoiceItem();
			
			ci.setDescription(choiceItemDescription[i]);
			ci.setValue(choiceItem[i]);
			
			// Keeps the last matching index; it stays null when no value matches, so nothing is
			// preselected.
			if (answer != null && choiceItem[i] != null && answer.equals(choiceItem[i])) {
				defaultCheckedIndex = i;
			}
			
			// Labels the option: when value and description are equal, the description shows
			// alone. Show type 4101 prefixes A for value Y and B for anything else. Every other
			// case prefixes the value, so value 1 with description Never gives 1、Never.
			if(ci.getValue().equals(ci.getDescription())){
				ci.setText(ci.getDescription());
			}else{
				
				if(qa.getShowType() == 4101){
					
					if(TextUtils.equals(ci.getValue(), "Y")){
						ci.setText("A、" + ci.getDescription());
					}else{
						ci.setText("B、" + ci.getDescription());
					}
					
				}else{
					ci.setText(ci.getValue() + "、" + ci.getDescription());
				}
			}
			
			choiceList.add(ci);
		}
		
		mAdaptiveRadioGroup.setItems(choiceList, defaultCheckedIndex);
		mAdaptiveRadioGroup.setOnCheckedValueChangeListener(new OnCheckedValueChangeListener() {

			@Override
			public void onCheckedValueChange(ChoiceItem object) {

				if (object != null) {
					qa.setProfileidValue(object.getValue());
					answer = object.getValue();
					if(object.getDescription() != null && qa.getProfileidKey().equals("gender")){
						TemporaryData.save("gender", object.getValue());
					}
				}
			}
		});
	}
}
