/*
 * Shows one image of a report together with the report's time, taken from a serialized
 * CheckListFactor and an image url passed as arguments. The host's isDefaultType decides whether
 * the "to detail" link is shown. The image is released through ImageLoader both when the view is
 * recreated and when it is destroyed.
 */
package com.sellarel.cloud.archive.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.archive.PathologyDetalActivity;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.PathologyImgDetailBinding;

public class PathologyImageFragment extends BaseFragment implements View.OnClickListener {
    private String imageUrl;
    private CheckListFactor factor;
    PathologyImgDetailBinding binding;
    PathologyDetalActivity activity;

    public static PathologyImageFragment newInstance(CheckListFactor factor, String url) {
        PathologyImageFragment fragment = new PathologyImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("check", factor);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PathologyDetalActivity; initViews calls isDefaultType on it.
        activity = (PathologyDetalActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A binding left from an earlier view still holds an image, so that image view is cleared
        // before the binding is replaced.
        if (binding != null) {
            ImageLoader.clearImage(binding.smoothImage);
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pathology_img_detal, container, false);
        initViews();
        return binding.getRoot();
    }

    private void initViews() {
        factor = (CheckListFactor) getArguments().getSerializable("check");
        // valueDate is a yyyyMMddHHmmss string; it is parsed to milliseconds and divided by 1000,
        // so formatDateTime receives seconds.
        long mseconds = DateUtils.parse(factor.getValueDate(), "yyyyMMddHHmmss").getTime();
        binding.timeText.setText(DateUtils.formatDateTime(mseconds / 1000));
        imageUrl = getArguments().getString("url");
        // A null url leaves the image view empty.
        if (imageUrl != null) {
            ImageLoader.loadImageDefault(imageUrl, binding.smoothImage);
        }
        if (activity.isDefaultType()) {
            binding.toDetailText.setVisibility(View.VISIBLE);
            binding.toDetailText.setOnClickListener(this);
        } else {
            binding.toDetailText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The launcher icon replaces the released image before the view is torn down.
        ImageLoader.clearImage(binding.smoothImage);
        binding.smoothImage.setImageResource(com.sellarel.mcloud.R.drawable.ic_launcher);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_detail:
                break;
        }
    }
}
