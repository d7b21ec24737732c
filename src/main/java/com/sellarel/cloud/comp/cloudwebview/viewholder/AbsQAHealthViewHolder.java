/*
 * Base for the questionnaire row holders: subclasses bind a QAHealth item into qa and answer in
 * fillFromItem, and scanAnswer later commits a non-empty answer back into that item and reports
 * whether one was present.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

/**
 * 
 * @ClassName: AbsQAHealthViewHolder
 * @Description: 统领所有的题目Item类型，并辅之bind数据到ViewHolder的方法
 */
public abstract class AbsQAHealthViewHolder extends BaseViewHolder {

	protected Context context;
	protected View rootView;
	
	protected QAHealth qa;
	protected String answer;
	
	public AbsQAHealthViewHolder(View view) {
		super(view);
		context =  view.getContext();
		rootView = view;
	}
	
	/**
	 * 用于处理Item中的最后结果，回调给外界
	 */
	public boolean scanAnswer(){
		boolean ret = false;
		
		// A null or empty answer leaves qa unchanged and returns false.
		if(!TextUtils.isEmpty(answer)){
			qa.setProfileidValue(answer);
			ret = true;
		}
		return ret;
	}
}
