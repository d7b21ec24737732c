/*
 * Displays one zoomable image as one pager page. newInstance stores the url and deletable flag in
 * the arguments, and onCreateView reads them back, then loads the image and sets up the delete
 * icon. Tapping the photo closes the host activity with no result. Tapping the delete icon returns
 * RESULT_OK with that image's "url" extra before closing.
 */
package com.sellarel.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.profile.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureFragment extends BaseFragment implements OnClickListener {

	private static final String ARG_NUM = "img_url";
	private static final String DEL = "del";

	private String imageUrl;

	/**
	 * Build instances only through this method, since onCreateView reads getArguments() without a
	 * null check.
	 */
	public static PictureFragment newInstance(String url, boolean deletable) {

		PictureFragment myFragment = new PictureFragment();
		Bundle args = new Bundle();
		args.putString(ARG_NUM, url);
		args.putBoolean(DEL, deletable);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_img_only_questionnaire,
				container, false);
		PhotoView ivSmooth = (PhotoView) view.findViewById(R.id.iv_smooth);
		ImageView delIv = (ImageView) view.findViewById(R.id.iv_del);
		imageUrl = getArguments().getString(ARG_NUM);

		// The delete icon is wired to a listener only when the flag is set; otherwise it is hidden
		// with GONE and takes no layout space.
		if (getArguments().getBoolean(DEL)) {
			delIv.setVisibility(View.VISIBLE);
			delIv.setOnClickListener(this);
		} else {
			delIv.setVisibility(View.GONE);
		}

		// The tapped view goes to onClick, which finishes the activity only if that view's id is
		// iv_smooth.
		ivSmooth.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View v, float x, float y) {
				onClick(v);
			}
		});

		ImageLoader.loadImageDefault(imageUrl, ivSmooth);
		return view;
	}

	@Override
	public void onClick(View v) {
		// A tap on the image closes without setting a result. A tap on the delete icon sets
		// RESULT_OK with the url so the caller can tell which image to remove.
		if (v.getId() == R.id.iv_smooth)
			getActivity().finish();
		else if (v.getId() == R.id.iv_del) {
			Intent intent = new Intent();
			intent.putExtra("url", imageUrl);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}

	}

}
