/*
 * Feeds a ListView with ECG event rows, each built from one TypeAndTime as a label, a time text
 * and a warning icon. setItems swaps the backing list and notifies the view. getView reuses row
 * views through an EventItemHolder kept in each view's tag, so child lookups happen once per
 * inflated row.
 */
package com.sellarel.cloud.measure.electrocardiogram.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter.TypeAndTime;
import com.sellarel.mcloud.R;

import java.util.ArrayList;

public class EcgEventListAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<TypeAndTime> items=null;
    
    public EcgEventListAdapter(Context c,ArrayList<TypeAndTime> items) {
        this.context=c;
        this.items=items;
    }
    
    /**
     * Fires both the changed and the invalidated notification, so attached views rebind and also
     * drop anything tied to the old data.
     */
    public void setItems(ArrayList<TypeAndTime> events){
        this.items=events;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated and its holder cached in the tag; a recycled row takes its holder back
     * from the tag, so every row view must come from this method.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventItemHolder holder;
        View view;
        if(convertView==null){
            holder=new EventItemHolder();
            view=LayoutInflater.from(context).inflate(R.layout.event_list_item,null);
            holder.nameView=(TextView)view.findViewById(R.id.ename);
            holder.timeView=(TextView)view.findViewById(R.id.etime);
            holder.imageView=(ImageView)view.findViewById(R.id.eimg);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(EventItemHolder)view.getTag();
        }
        // An empty list gets placeholder text and a hidden icon instead of an item lookup.
        if(items.size()==0){
            holder.nameView.setText("--");
            holder.timeView.setText("--");
            holder.imageView.setVisibility(View.INVISIBLE);
        }else{
            TypeAndTime obj=(TypeAndTime) getItem(position);
            // This description is always replaced below: feel text empty gives the type text, type
            // text empty gives the feel text, and both present gives them joined, e.g. feel "A"
            // and type "B" give "A,B".
            holder.nameView.setText(obj.getDescription());
            if(TextUtils.isEmpty(obj.getFeelText())){
                holder.nameView.setText(obj.getTypeText());
            }else if(TextUtils.isEmpty(obj.getTypeText())){
                holder.nameView.setText(obj.getFeelText());
            }else{
                holder.nameView.setText(obj.getFeelText()+","+obj.getTypeText());
            }
            holder.timeView.setText(obj.getTimeText());
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not a
            // warning shows.
            if(obj.updateWarning()){
                holder.imageView.setVisibility(View.VISIBLE);
            }else{
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
    
    /**
     * Cache of one row's three child views, stored in that row's tag.
     */
    final static class EventItemHolder{  
        TextView nameView;  
        TextView timeView;  
        ImageView imageView;  
    } 

    
}
