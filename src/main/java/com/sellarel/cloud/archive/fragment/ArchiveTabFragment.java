/*
 * Sets up a four-page tab screen and the hosting activity's action bar for the archive section.
 * The back button finishes the activity, and the right button and the left message view are
 * hidden. The page fragments are created once, when the fragment instance is constructed.
 * onCreateView finds the pager and the indicator, and onActivityCreated then runs initTabs.
 * initTabs builds the titled adapter only the first time and reattaches the adapter and indicator
 * each time the view is recreated.
 */
package com.sellarel.cloud.archive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.archive.adapter.CheckTypePagerAdapter;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.datacenter.DataCenterEntranceFragment;
import com.sellarel.cloud.home.HomeFragment;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.R;
import com.sellarel.medication.ArchiveMedicationFragment;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabIndicator;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;

public class ArchiveTabFragment extends BaseFragment {

	private PageEnableViewPager viewPager;
	private TabIndicator indicator;

	private CheckTypePagerAdapter tabAdapter;
	/**
	 * CheckTypePagerAdapter shows the first two under each other's title in initTabs (HomeFragment
	 * under 动态, DataCenterEntranceFragment under 数据) and the rest under the title at the same
	 * index, so reorder both lists together. The array is built once per instance, and the medication tab gets the account that
	 * is current at that moment.
	 */
	private Fragment[] fragments = new Fragment[] { new DataCenterEntranceFragment(), new HomeFragment(), ReportTypeFragment.newInstance(), ArchiveMedicationFragment.newInstance(AccountProxy.getInstance().getCurrentAccount()) };

	public static ArchiveTabFragment newInstance() {
		ArchiveTabFragment fragment = new ArchiveTabFragment();
		return fragment;
	}

	/**
	 * Looks up views in the hosting activity rather than in this fragment's layout. The title and
	 * both image buttons are used without null checks, so the activity layout must contain them,
	 * while head and the left message view may be absent.
	 */
	@Override
	protected void refreshData() {
		// init left
		View view = getActivity().findViewById(R.id.head);
		if (null != view) {
			view.setVisibility(View.VISIBLE);
		}
		((TextView) getActivity().findViewById(R.id.actionbar_title)).setText(getText(R.string.indicator_archive));

		ImageButton actionbar_left = (ImageButton) getActivity().findViewById(R.id.actionbar_left);
		actionbar_left.setImageResource(R.drawable.public_ic_back);

		actionbar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the whole hosting activity rather than popping this fragment.
				getActivity().finish();
			}
		});

		actionbar_left.setVisibility(View.VISIBLE);
		/*
		 * 去除右侧的提示按钮
		 */
		ImageButton rightImageButton = (ImageButton) getActivity().findViewById(R.id.actionbar_right);
		// Clears the listener as well as hiding the button, so no handler set earlier on this
		// activity-owned view stays attached.
		rightImageButton.setOnClickListener(null);
		rightImageButton.setVisibility(View.GONE);

		// The id is resolved by name at runtime, so the view may not be found, and the block below
		// is skipped when it is null.
		TextView message_left = (TextView) getActivity().findViewById(ResourceUtils.getIdentifier2(getActivity(), "actionbar_left_message"));

		if (message_left != null) {
			message_left.setOnClickListener(null);

			message_left.setVisibility(View.GONE);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View contentView = inflater.inflate(R.layout.fragment_bloodpressure_datacenter, container, false);
		indicator = (TabPageRecordIndicator) contentView.findViewById(R.id.indicator);
		viewPager = (PageEnableViewPager) contentView.findViewById(R.id.viewpager);
		viewPager.setPagingEnabled(true);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTabs();
	}

	private void initTabs() {
		if (null != getActivity()) {
			// The adapter and the fragment array are kept for the life of this instance, so a
			// recreated view reuses the same pages instead of building new ones.
			if (tabAdapter == null) {
				ArrayList<String> strIds = new ArrayList<String>();
				strIds.add("动态");
				strIds.add("数据");
				strIds.add("报告单");
				strIds.add("用药");
				// The child fragment manager makes the pages nested children of this fragment.
				tabAdapter = new CheckTypePagerAdapter(getActivity(), getChildFragmentManager(), strIds);
				tabAdapter.setFragments(fragments);
				viewPager.setAdapter(tabAdapter);
				indicator.setViewPager(viewPager);
			}
			// These calls are needed every time because viewPager and indicator are new objects
			// after each onCreateView; on the first pass they repeat the two calls above.
			viewPager.setAdapter(tabAdapter);
			indicator.setViewPager(viewPager);
			indicator.populate();
		}
	}
}
