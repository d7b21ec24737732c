/*
 * Shows one image full screen from the url in the arguments, and tapping the image closes the host
 * activity. When the del argument is true a delete button is shown; pressing it finishes the
 * activity with RESULT_OK and the image url under "url", the key CheckListInputFragment reads to
 * remove that image from its grid.
 */
package com.sellarel.cloud.archive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.widget.image.GestureImageView;

public class ImageViewFragment extends BaseFragment implements View.OnClickListener{
    private String imageUrl;

    public static ImageViewFragment newInstance(String url ,boolean isDel){
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putString("img_url",url);
        args.putBoolean("del",isDel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_img_only,container,false);
        GestureImageView imageView = (GestureImageView) view.findViewById(R.id.iv_smooth);
        ImageView delImg = (ImageView) view.findViewById(R.id.iv_del);
        imageView.setOnClickListener(this);
        // Kept in a field because the delete click sends it back.
        imageUrl = getArguments().getString("img_url");
        if (getArguments().getBoolean("del")) {
            delImg.setVisibility(View.VISIBLE);
            delImg.setOnClickListener(this);
        } else {
            delImg.setVisibility(View.GONE);
        }

        ImageLoader.loadImageDefault(imageUrl,imageView);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_smooth) {
            // A plain tap sets no result here, so the caller gets no RESULT_OK from this fragment.
            getActivity().finish();
        } else if(v.getId() == R.id.iv_del){
            Intent intent = new Intent();
            intent.putExtra("url", imageUrl);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }
}
