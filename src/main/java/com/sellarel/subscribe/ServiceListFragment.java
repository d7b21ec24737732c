/*
 * Lists the services subscribed to by an account and routes a tap to an inquiry, a service home, a
 * web view or an external viewer. The choice depends on the arguments and on the service's open
 * type. Account, url, dataid, subtype, img_url and purpose come from the arguments; barMode and
 * category come from chained setters and are kept in saved state. Each onStart fetches services
 * filtered by barMode and category and fills the adapter, showing an empty view when none come
 * back. refreshData wires the host activity's action bar buttons to onClick. A tap stores the
 * service in selectedService, which onActivityResult reuses.
 */
package com.sellarel.subscribe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.adapter.DepartmentListAdapter;
import com.sellarel.subscribe.databinding.FragmentServiceListBinding;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.widget.StatusMenu;
import com.sellarel.widget.BaseItemHolder;

import java.util.List;

public class ServiceListFragment extends BaseFragment implements View.OnClickListener {

	private DepartmentListAdapter adapter;
	private Account account;
	private String url;
	private String dataId;
	private String imgUrl;
	private String subType;
	/**
	 * 0 by default. 1 builds inquiries that carry image and subtype; any nonzero value turns off
	 * show-all in the adapter.
	 */
	private int purpose = 0;
	/**
	 * The last tapped service; onActivityResult builds its order from it.
	 */
	private SubscribeService selectedService;
	FragmentServiceListBinding binding;
	/**
	 * "normal" shows the back button and hides the add button; any other value, including null,
	 * does the reverse. It is also passed to the fetch.
	 */
	private String barMode;
	private String category;

	@Override
	protected void refreshData() {
		// Views are looked up by name in the host activity, so its layout must contain the
		// actionbar_title, actionbar_right, actionbar_left and actionbar_left_message ids.
		TextView title = (TextView) getActivity().findViewById(ResourceUtils.getViewId(getActivity(), "actionbar_title"));
		// The select-service title is shown when picking a service for an inquiry, with purpose 1
		// or a url; otherwise the plain service title is shown.
		if (purpose == 1 || !TextUtils.isEmpty(url)) {
			title.setText(R.string.select_service);
		} else {
			title.setText(ResourceUtils.getStringId(getActivity(), "indicator_service"));
		}
		title.setOnClickListener(this);

		ImageButton right = (ImageButton) getActivity().findViewById(ResourceUtils.getViewId(getActivity(), "actionbar_right"));
		right.setImageResource(ResourceUtils.getDrawableId(getActivity(), "serviceview_ic_add"));
		right.setVisibility(barMode != null && TextUtils.equals(barMode, "normal") ? View.GONE : View.VISIBLE);
		right.setOnClickListener(this);

		ImageButton left = (ImageButton) getActivity().findViewById(ResourceUtils.getViewId(getActivity(), "actionbar_left"));
		left.setOnClickListener(this);
		left.setImageResource(ResourceUtils.getDrawableId(getActivity(), "public_ic_back"));
		left.setVisibility(barMode != null && TextUtils.equals(barMode, "normal") ? View.VISIBLE : View.GONE);

		TextView message = (TextView) getActivity().findViewById(ResourceUtils.getViewId(getActivity(), "actionbar_left_message"));
		// The listener is cleared and the view hidden so the left message view cannot fire on this
		// screen.
		message.setOnClickListener(null);
		message.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.subscribe_fragment_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		binding = (FragmentServiceListBinding) DataBindingUtil.bind(view);
		if (savedInstanceState != null) {
			// Saved values replace the fields; a missing key keeps the current field value.
			barMode = savedInstanceState.getString("barMode", barMode);
			category = savedInstanceState.getString("category", category);
		}
		// Each argument is read only if present, so a missing key leaves the field at its previous
		// value.
		if (getArguments() != null && getArguments().containsKey("Account:current_account")) {
			account = (Account) getArguments().getSerializable("Account:current_account");
		}

		if (getArguments() != null && getArguments().containsKey("url")) {
			url = getArguments().getString("url");
		}

		if (getArguments() != null && getArguments().containsKey("dataid")) {
			dataId = getArguments().getString("dataid");
		}
		
		if (getArguments() != null && getArguments().containsKey("subtype")) {
			subType = getArguments().getString("subtype");
		}

		if (getArguments() != null && getArguments().containsKey("img_url")) {
			imgUrl = getArguments().getString("img_url");
		}

		if (getArguments() != null && getArguments().containsKey(ServiceActivity.typeKey)) {
			purpose = getArguments().getInt(ServiceActivity.typeKey);
		}

		binding.rvListService.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The adapter and its click listener are created once and survive view recreation.
		if (adapter == null) {
			adapter = new DepartmentListAdapter(false);
			adapter.setListener(new BaseItemHolder.ItemClickListener() {

				@Override
				public void onItemClick(Object object) {
					if (object == null)
						return;

					if (object instanceof SubscribeService) {
						selectedService = (SubscribeService) object;
						// Checks run in order: a suspended service only shows a toast; an empty
						// open type goes to the in-app flows; "webview" opens WebViewActivity with
						// the service url as key; any other open type sends an ACTION_VIEW intent.
						if (selectedService.isSuspended()) {
							Toasts.showMessage(getContext(), "该工作室暂停营业，不提供任何服务");
						} else if (TextUtils.isEmpty(selectedService.getOpenType())) {
							// Purpose 1 sends dataId, imgUrl and subType. Otherwise, with no url,
							// the service home opens, even for another nonzero purpose. With a
							// url, dataId and subType are sent without imgUrl.
							if (purpose == 1) {
								Order order = new Order().setServiceId(selectedService.getServiceId()).setSyncId(account.getId());
								order.setAccessToken(account.getAccessToken());
								order.setDesc("咨询");
								order.setType(Order.OrderType.TimeLimit);
								order.setDataId(dataId);
								order.setImgUrl(imgUrl);
								order.setSubType(subType);
								LaunchInquireActivity.start(getActivity(), account, order);
							} else if (TextUtils.isEmpty(url)) {
								ServiceMainActivity.start(getContext(), account, selectedService);
							} else {
								Order order = new Order().setDataId(dataId).setSubType(subType)
										.setServiceId(selectedService.getServiceId()).setSyncId(account.getId());
								order.setAccessToken(account.getAccessToken());
								order.setDesc("咨询");
								order.setType(Order.OrderType.TimeLimit);
								LaunchInquireActivity.start(getActivity(), account, order);
							}
						} else if (TextUtils.equals("webview", selectedService.getOpenType())) {
							WebViewActivity.start(getActivity(), account,
									new StatusMenu.StatusItem().setKey(selectedService.getUrl()));
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Falls back to a fixed portal address when the service has no url.
							intent.setData(Uri.parse(TextUtils.isEmpty(selectedService.getUrl())
									? "http://www.service-portal.example" : selectedService.getUrl()));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}

		// Selection modes, meaning a url is given or any nonzero purpose, call setShowAll(false);
		// otherwise the adapter keeps its default.
		if (!TextUtils.isEmpty(url) || purpose != 0) {
			adapter.setShowAll(false);
		}

		binding.rvListService.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Uses the last tapped service. Purpose 1 sends dataId, imgUrl and subType, the other branch
		// dataId without imgUrl or subType; both finish the host activity.
		if (resultCode == Activity.RESULT_OK && selectedService != null) {
			if (purpose == 1) {
				Order order = new Order().setServiceId(selectedService.getServiceId()).setSyncId(account.getId());
				order.setAccessToken(account.getAccessToken());
			    order.setDesc("咨询");
				order.setType(Order.OrderType.TimeLimit);
				order.setDataId(dataId);
				order.setImgUrl(imgUrl);
				order.setSubType(subType);
				LaunchInquireActivity.start(getActivity(), account, order);

				// Finishing the host after the launch removes the list from the back stack.
				getActivity().finish();
			} else {
				Order order = new Order().setDataId(dataId).setServiceId(selectedService.getServiceId()).setSyncId(account.getId());
				order.setAccessToken(account.getAccessToken());
				order.setDesc("咨询");
				order.setType(Order.OrderType.TimeLimit);
				LaunchInquireActivity.start(getActivity(), account, order);

				getActivity().finish();
			}
		}
	}

	/**
	 * barMode and category live only in fields, not arguments, so they are saved here and
	 * restored in onViewCreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("barMode", barMode);
		outState.putString("category", category);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so the list reloads when returning from SearchServiceActivity or
		// any other screen.
		loadServices();
	}

	/**
	 * Needs account, which comes only from the arguments.
	 */
	private void loadServices() {
		// barMode and category may be null and are passed through as they are.
		subscribe(SubscribeApi.fetchSubscriptionsByType(account.getAccessToken() , barMode , category)
				.subscribe(new ResultDispatchSubscriber(getContext()) {
			
			@Override
			public void onNext(Object o) {
				// The cast assumes the result is a List of SubscribeService.
				bindServices((List<SubscribeService>) o);
			}
			
			public void bindServices(List<SubscribeService> services){
				adapter.setDepartments(services);
				// An empty result shows llEmpty over the list; a later non-empty result hides it
				// again.
				if(services.isEmpty()){
					binding.llEmpty.setVisibility(View.VISIBLE);
				}else{
					binding.llEmpty.setVisibility(View.GONE);
				}
			}
		}));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name on each click and match the views wired in refreshData. Add
		// opens the search in mode 1, the title reloads the list and back finishes the host.
		if (id == ResourceUtils.getViewId(getActivity(), "actionbar_right")) {// 添加服务
			SearchServiceActivity.startWithMode(getActivity(), account, 1);
		} else if (id == ResourceUtils.getViewId(getActivity(), "actionbar_title")) {// 刷新
			loadServices();
		} else if (id == ResourceUtils.getViewId(getActivity(), "actionbar_left")) {// 返回
			getActivity().finish();
		}
	}

	/**
	 * Returns this for chaining. After recreation, the values restored in onViewCreated replace
	 * whatever a setter set earlier.
	 */
	public ServiceListFragment setBarMode(String mode) {
		barMode = mode;
		return this;
	}
	
	public ServiceListFragment setCategory(String value) {
		category = value;
		return this;
	}
}
