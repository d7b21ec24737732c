/*
 * Result-detail fragment inside MeasureDataActivity for one measurement record. It shows a "more
 * data" row, a measurement-reference row and recommended reading. onAttach turns the
 * key_measure_type argument into a title string and a MeasureDevice2 type, and reads
 * key_record_id. onCreateView binds the views. onActivityCreated then attaches the adapter, sets
 * listeners and asks ReadingDetailManager for the recommendations. The reply fills the list and
 * stores the data behind the "more essays" link. That order matters because each step uses views
 * or fields set by the one before.
 */
package com.sellarel.cloud.measure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.home.WebViewActivity;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CommonResultDetailRecoReading;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.SimpleItemDecoration;

public class CommonResultDetailRecommendationFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = CommonResultDetailRecommendationFragment.class.getSimpleName();

	private View rootView;

	private TextView moreDataText;

	private TextView articleTitleView;

	private RecyclerView recyclerView;

	private RelativeLayout moreDataLayout, measureRefLayout;

	private LinearLayout moreEssayLayout, recoArticlesLayout;

	private MeasureDataActivity activity;

	private ReadingDetailManager loader;

	private RecoReadingAdapter adapter;

	private int titleResId;

	private String measureKey;

	private long recordId;

	private CommonResultDetailRecoReading recoReading;

	private MeasureDevice2 measureType;

	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MeasureDataActivity, whose isMoreDataHidden is used later.
		this.activity = (MeasureDataActivity) activity;
		loader = ReadingDetailManager.getInstance();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without this argument, measureKey stays null, titleResId stays 0 and measureType
			// stays null.
			if (bundle.containsKey("key_measure_type")) {
				// Because the key is known to exist, the "bp" default applies only when the stored
				// value is null. The switch therefore never gets a null string.
				measureKey = bundle.getString("key_measure_type",
						"bp");
				switch (measureKey) {
				case "bp":
					titleResId = R.string.more_bloodpressure_data;
					measureType = MeasureDevice2.BP;
					break;
				case "oxy":
					titleResId = R.string.more_bloodoxygen_data;
					measureType = MeasureDevice2.OXY;
					break;
				case "oxyl":
					titleResId = R.string.more_bloodoxygenlong_data;
					measureType = MeasureDevice2.OXYL;
					break;
				case "bs":
					titleResId = R.string.more_bloodsugar_data;
					measureType = MeasureDevice2.BS;
					break;
				case "fh":
					titleResId = R.string.more_fetalheart_data;
					measureType = MeasureDevice2.FH;
					break;
				case "fm":
					titleResId = R.string.more_fetalmovement_data;
					measureType = MeasureDevice2.FM;
					break;
				case "et":
					titleResId = R.string.more_body_temperature_data;
					measureType = MeasureDevice2.ET;
					break;
				case "weight":
					titleResId = R.string.more_weight_data;
					measureType = MeasureDevice2.WEIGHT;
					break;
				case "ua":
					titleResId = R.string.more_urinalysis_data;
					measureType = MeasureDevice2.URINE;
					break;
				case "up":
					titleResId = R.string.more_up_data;
					measureType = MeasureDevice2.UP;
					break;
				case "df":
					titleResId = R.string.pd_more_data;
					measureType = MeasureDevice2.DF;
					break;
				// Any unknown key falls back to blood pressure, both for the title and the device
				// type.
				default:
					titleResId = R.string.more_bloodpressure_data;
					measureType = MeasureDevice2.BP;
					break;
				}
			}
			if (bundle.containsKey("key_record_id")) {
				// recordId stays 0 when the key is absent.
				recordId = bundle.getLong("key_record_id", 0);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is dropped here, so a request must not be started after onDestroy.
		loader = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.common_result_detail_fragment, container, false);
		}
		bindViews(rootView);
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		moreDataText = (TextView) view.findViewById(R.id.tv_crdf_more_data);
		articleTitleView = (TextView) view.findViewById(R.id.tv_article_title);
		// The root view is reused, so bindViews may find the same RecyclerView again. The
		// decoration is added only for a new instance, which keeps repeated calls from stacking
		// dividers.
		RecyclerView previousRecyclerView = recyclerView;
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_crdf_rec_reading);
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
		if (recyclerView != previousRecyclerView) {
			recyclerView.addItemDecoration(new SimpleItemDecoration(getActivity()));
		}
		recyclerView.setHasFixedSize(true);
		// With nested scrolling off, the list scrolls with its scrolling parent instead of by
		// itself.
		recyclerView.setNestedScrollingEnabled(false);
		moreDataLayout = (RelativeLayout) view.findViewById(R.id.rl_crdf_more_data);
		measureRefLayout = (RelativeLayout) view.findViewById(R.id.rl_crdf_measure_ref);
		moreEssayLayout = (LinearLayout) view.findViewById(R.id.ll_crdf_more_essay);
		recoArticlesLayout = (LinearLayout) view.findViewById(R.id.ll_crdf_reco_articles);
	}

	/**
	 * 设置点击事件。
	 */
	private void initListeners() {
		moreDataLayout.setOnClickListener(this);
		measureRefLayout.setOnClickListener(this);
		moreEssayLayout.setOnClickListener(this);

		// The "df" type has no measurement-reference row, so it is hidden.
		if (TextUtils.equals("df", measureKey)) {
			measureRefLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_crdf_more_data:
			// The module for measureType opens its data-center screen.
			MeasureProxies.getModuleByDevice(measureType).toDataCenter(getActivity());
			break;
		case R.id.rl_crdf_measure_ref:
			openMeasureReference();
			break;
		case R.id.ll_crdf_more_essay:
			openMoreArticles();
			break;
		default:
			break;
		}
	}

	/**
	 * 测量标准
	 */
	private void openMeasureReference() {
		String url = MeasureProxies.getModuleByDevice(measureType).getMeasureFragmentProxy().getKnowledgeUrl();
		// Nothing opens when the module gives no knowledge URL.
		if (!StringUtils.isEmpty(url)) {
			WebViewActivity.startWithTitle(getActivity(), url,
					getString(R.string.result_detail_measure_analysis_reference),
					1);
		}
	}

	/**
	 * 生活推荐文章
	 */
	private void openMoreArticles() {
		// recoReading is set only when the request succeeds, so a tap before then does nothing.
		if (recoReading != null) {
			WebViewActivity.start(getActivity(), recoReading.getMoreUrl());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupRecyclerView();
		initListeners();
		loadRecommendations();
	}

	private void setupRecyclerView() {
		if (adapter == null) {
			adapter = new RecoReadingAdapter();
		}
		// An existing adapter is kept across view recreation and attached to the current
		// RecyclerView.
		recyclerView.setAdapter(adapter);
		updateMoreDataVisibility();
	}

	private void updateMoreDataVisibility() {

		// 按条件显示或隐藏“更多数据”按钮。
		Object trend = TemporaryData.get("data_center_trend");
		// The row is shown only when the activity does not hide more data and no
		// "data_center_trend" entry is held in TemporaryData.
		if (!activity.isMoreDataHidden() && trend == null) {
			moreDataLayout.setVisibility(View.VISIBLE);
			moreDataText.setText(titleResId);
		} else {
			moreDataLayout.setVisibility(View.GONE);
		}
	}

	private void loadRecommendations() {
		loader.requestDetail(measureKey, recordId, new OnCompleteListener() {
			@Override
			public void onComplete(int requestCode, Object result) {
				// Results that arrive after the fragment is detached, or that are null, are
				// ignored.
				if (isDetached() || result == null) {
					return;
				}
				// Only request code 0 carries the recommendation data; other codes are ignored.
				switch (requestCode) {
				case 0:
					CommonResultDetailRecoReading recoReading = (CommonResultDetailRecoReading) result;
					CommonResultDetailRecommendationFragment.this.recoReading = recoReading;
					// Items are set even when the article list is null. In that case the
					// visibility of the list and header is left as it was.
					adapter.setItems(recoReading.getArticles());
					if (recoReading.getArticles() != null) {
						// A non-empty list shows the section title and the list, and an empty list
						// hides both.
						if (recoReading.getArticles().size() > 0) {
							articleTitleView.setText(recoReading.getTitle());
							recoArticlesLayout.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.VISIBLE);
						} else {
							recoArticlesLayout.setVisibility(View.GONE);
							recyclerView.setVisibility(View.GONE);
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}
}
