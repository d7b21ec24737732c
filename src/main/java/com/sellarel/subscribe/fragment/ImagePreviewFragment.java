/*
 * Full-screen preview of one image loaded from a url, with an optional delete icon. Tapping the
 * image finishes the activity. Tapping delete returns RESULT_OK with the url before finishing, so
 * the caller knows which image to remove.
 */
package com.sellarel.subscribe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.subscribe.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * delDisplay decides whether the delete icon is shown and clickable; when false it is hidden
     * and gets no listener.
     */
    public static ImagePreviewFragment newInstance(String imgUrl,boolean delDisplay) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString("img_url",imgUrl);
        args.putBoolean("del", delDisplay);
        fragment.setArguments(args);
        return fragment;
    }

    private String mImgUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_img_only,container,false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_smooth);
        ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);

        mImgUrl = getArguments().getString("img_url");
        boolean iv_del_display = getArguments().getBoolean("del");
        if (iv_del_display) {
            //删除图片
            iv_del.setVisibility(View.VISIBLE);
            iv_del.setOnClickListener(this);
        }else {
            iv_del.setVisibility(View.GONE);
        }

        // Taps on the photo view arrive through the attacher's tap listener and are forwarded to
        // onClick, where the iv_smooth id closes the activity.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View v, float x, float y) {
                onClick(v);
            }
        });

        ImageLoader.loadImageDefault(mImgUrl,photoView);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both branches finish the activity. Only delete sets a result, so a plain close leaves
        // the default RESULT_CANCELED.
        if(v.getId() == R.id.iv_smooth){
            getActivity().finish();
        }else if(v.getId() == R.id.iv_del){
            Intent intent = new Intent();
            intent.putExtra("url",mImgUrl);

            // The url extra lets the caller tell which image to remove.
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }
    }
}
