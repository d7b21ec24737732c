/*
 * Shows a bottom-sheet fragment whose layout and clickable view ids come from its arguments.
 * newInstance stores them in a Bundle. onCreateView inflates the layout and makes this fragment
 * the click listener of each id it finds. onClick passes the click to the listener set by
 * setClickListener, then to any per-id callback, and then dismisses the sheet.
 */
package com.sellarel.framework.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActionSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener  {
    private static String ARG_LAYOUT_ID ="layout_id";
    private static String ARG_VIEW_IDS ="view_id_arr";

    SparseArray<View.OnClickListener> listeners ;
    private View.OnClickListener clickListener;

    public static ActionSheetDialog newInstance(int layoutId,int[] viewIds){
        ActionSheetDialog dialog=new ActionSheetDialog();
        Bundle bundle=new Bundle();
        bundle.putInt(ARG_LAYOUT_ID,layoutId);
        // A null or empty array is not stored, so onCreateView then reads null and binds no
        // clicks.
        if(viewIds!=null&&viewIds.length!=0) {
            bundle.putIntArray(ARG_VIEW_IDS, viewIds);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId=getArguments().getInt(ARG_LAYOUT_ID);
        int[] viewIds=getArguments().getIntArray(ARG_VIEW_IDS);
        View view=inflater.inflate(layoutId,container,false);


        if(viewIds!=null&&viewIds.length>0){
            for(int i=0;i<viewIds.length;i++){
                // Ids that are not in the inflated layout give null and are skipped rather than
                // failing.
                View view1=view.findViewById(viewIds[i]);
                if(view1!=null){
                    view1.setOnClickListener(this);
                }
            }
        }
        return view;
    }

    /**
     * 当调用过setClickListener后，后续的点击事件都将由该方法接收。
     */
    public ActionSheetDialog setClickListener(View.OnClickListener clickListener) {
        this.clickListener=clickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if(clickListener!=null)
            clickListener.onClick(v);
        if(listeners!=null) {
            View.OnClickListener callback = listeners.get(v.getId());
            if (callback != null)
                callback.onClick(v);
        }
        // Every handled click closes the sheet, even when no listener is set.
        this.dismiss();
    }

    @Override
    public void onDestroyView() {
        if(listeners!=null)
            listeners.clear();
        super.onDestroyView();
    }
}
