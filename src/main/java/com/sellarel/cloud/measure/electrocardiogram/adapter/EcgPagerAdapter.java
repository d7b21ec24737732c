/*
 * Pages ECG event groups in a ViewPager, one EcgEventListFragment per group, and supplies tab
 * titles with counts. Position 0 is the "all" tab, whose count adds up the later groups. setGroups
 * shifts an id base so the new set gets ids of its own, and getItemPosition returns POSITION_NONE,
 * so every page is rebuilt on refresh. Each refresh first publishes the groups through
 * PropertyCenter, then updates the pager.
 */
package com.sellarel.cloud.measure.electrocardiogram.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.electrocardiogram.EcgEventListFragment;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter.TypeAndTime;
import com.sellarel.widget.viewpager.PageTitleProvider;
import com.sellarel.widget.viewpager.TabPageDuplicateIndicator;

import java.util.ArrayList;

public class EcgPagerAdapter extends FragmentPagerAdapter implements PageTitleProvider{
	
	/**
	 * Given to every fragment, both newly created ones and those the manager hands back in
	 * instantiateItem.
	 */
	private EcgEventListFragment.OnEventSelectedListener listener;

	public EcgPagerAdapter(FragmentManager fm, ArrayList<ArrayList<TypeAndTime>> groups,EcgEventListFragment.OnEventSelectedListener listener) {
		super(fm);
		this.groups=groups;
		this.listener=listener;
	}
	
	private ArrayList<ArrayList<TypeAndTime>> groups=new ArrayList<ArrayList<TypeAndTime>>();
	
	/** Offset for item ids, so each set of groups gets fragment tags of its own. */
	private long itemIdBase = 0;
	
	/**
	 * Adding the old group count shifts the ids, e.g. base 0 with 3 old groups makes the new ids
	 * start at 3, so FragmentPagerAdapter's id-based tags don't match the old fragments.
	 */
	public void setGroups(ArrayList<ArrayList<TypeAndTime>> groups){
	    itemIdBase += this.groups.size();
	    this.groups=groups;
	    notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
        // Called only when the manager has no fragment for this position's id; fragments it
        // already holds go through instantiateItem.
        EcgEventListFragment eF = EcgEventListFragment.newInstance(groups.get(position), position);
        eF.setListener(listener);
        return eF;
	}
	
	/** {@inheritDoc}
     */
	@Override
    public CharSequence getPageTitle(int position) {
		// Missing or empty groups give an empty title; otherwise size and the first event's feel
		// text, e.g. "4,<feel text>".
		if(!isValidPosition(position) || groups.get(position).size()==0){
			return "";
		}else{
			return groups.get(position).size()+","+groups.get(position).get(0).getFeelText();
		}
    }
	
	@Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Fragments the manager reattaches skip getItem, so the listener is set again here.
        EcgEventListFragment eF = (EcgEventListFragment) super.instantiateItem(container, position);
        eF.setListener(listener);
        return eF;
    }
	
	
	@Override
	public void notifyDataSetChanged() {
	    // Property listeners get the current groups before the pages are rebuilt.
	    PropertyCenter.getInstance().firePropertyChange("property_ecg_event_list_change", null, groups);
        super.notifyDataSetChanged();
	}
	
	/**
     * 返回POSITION_NONE，使数据更新后页面重新创建
     */
    @Override  
    public int getItemPosition(Object object) {  
       return POSITION_NONE;  
    }

	@Override
	public long getItemId(int position) {
		// E.g. base 3 and position 2 give id 5.
		return itemIdBase + position;
	}

	@Override
	public int getCount() {

		return groups.size();
	}

	@Override
	public TabPageDuplicateIndicator.PageTitle getTitle(int position) {
		// Past-the-end positions get an empty title; positions 1 and above read the first event,
		// so those groups must not be empty.
		if(!isValidPosition(position)){
			return new TabPageDuplicateIndicator.PageTitle("","");
		}else{
			int all = 0;
			TabPageDuplicateIndicator.PageTitle title = null;
			if(position==0){
				// The "all" count sums groups 1 onward and leaves group 0 out, e.g. sizes 5, 2, 3
				// give 5.
				if(groups.size()>1){
					for (int i = 1; i < groups.size(); i++) {
						all+=groups.get(i).size();
					}
				}
				title = new TabPageDuplicateIndicator.PageTitle(all+"", "全部");
			}else if(position==1){
			    // At position 1, an empty type text labels the tab as self-marked; other positions
			    // always use the type text.
			    if(TextUtils.isEmpty(groups.get(position).get(0).getTypeText())){
	                  title = new TabPageDuplicateIndicator.PageTitle(groups.get(position).size()+"", "自感标记");
	            }else{
	                  title = new TabPageDuplicateIndicator.PageTitle(groups.get(position).size()+"", groups.get(position).get(0).getTypeText());
	            }
			}else{
				title = new TabPageDuplicateIndicator.PageTitle(groups.get(position).size()+"", groups.get(position).get(0).getTypeText());
			}
			return title;
		}
		
	}	
	/**
	 * True for any position up to the last index.
	 */
	private boolean isValidPosition(int position){
		if(position>groups.size()-1){
			return false;
		}
		return true;
	}
    
    

}
