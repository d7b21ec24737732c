/*
 * Edits the rows of a recipe list shown in a RecyclerView and keeps a summed total of their second
 * values. After the view is created it shows the locally stored prescription, then fetches the
 * remote one; on success that result is stored locally and shown in its place. The count field
 * drives updateTimes, which trims or extends the rows to the entered count and rebinds them.
 * Saving checks every row, uploads the rows with the retention checkbox state, stores the response
 * and finishes the host activity with RESULT_OK. The recipes field is replaced as a whole by
 * showRecipes and handed to the adapter, so code should read the field rather than keep an older
 * list.
 */
package com.sellarel.cloud.measure.extraneal;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.measure.extraneal.adapter.PdRecipeAdapter;
import com.sellarel.cloud.measure.extraneal.bean.ExtranealRecipeValue;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealRemoteController;
import com.sellarel.cloud.measure.extraneal.response.ExtranealRecipeResponse;
import com.sellarel.cloud.measure.extraneal.util.PdFluidUtils;
import com.sellarel.cloud.measure.extraneal.widget.InterceptTouchRecyclerView;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.FragmentExtranealRecipeBinding;
import com.sellarel.widget.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RecipeFragment extends BaseFragment implements View.OnClickListener, PdRecipeAdapter.OnRecipeChangedListener {

	public static RecipeFragment newInstance() {
		return new RecipeFragment();
	}

	/**
	 * Set in onCreateView; every listener and helper below reads views through it, so they only
	 * work once the view exists.
	 */
	FragmentExtranealRecipeBinding binding;

	InputMethodManager inputMethodManager;
	PdRecipeAdapter adapter;

	/**
	 * Created in onAttach and used for both the fetch and the upload.
	 */
	ExtranealRemoteController repository;

	/**
	 * Swapped for a new list whenever showRecipes runs; the adapter receives the same reference.
	 */
	List<ExtranealRecipeValue> recipes = new ArrayList();

	/**
	 * Looked up in initActionBar; savePlan disables it while an upload is running.
	 */
	TextView rightText;
	/**
	 * 根布局高度变小时记录下的高度
	 */
	int normalHeight = 0;

	/**
	 * 腹膜疗法的数量
	 */
	int cycleCount = 0;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Runs after super.onAttach, so getContext already returns the host and the system service
		// can be fetched.
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		repository = new ExtranealRemoteController();
	}

	/**
	 * acitonbar换成可编辑的属性和标题
	 */
	private void initActionBar() {
		// These views are looked up in the host activity's layout, not the fragment's, so the host
		// must contain these ids.
		TextView mTitle = (TextView) getActivity().findViewById(R.id.actionbar_title);
		rightText = (TextView) getActivity().findViewById(R.id.actionbar_right_text);

		mTitle.setText("");
		rightText.setText(R.string.save);

		TextView leftBack = (TextView) getActivity().findViewById(R.id.actionbar_left_message);
		leftBack.setVisibility(View.VISIBLE);
		leftBack.setText("");

		leftBack.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	private void setupListeners() {
		binding.llContent.setOnClickListener(this);
		binding.vTouch.setOnClickListener(this);
		binding.cbRetention.setOnClickListener(this);

		// Tracks the root height across layouts. A shrink, for example 1800 to 1100, stores 1100
		// in normalHeight. A growth back to 1800 requests focus for the root view. lastHeight
		// starts at 0, so the first layout counts as a growth.
		binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			int lastHeight = 0;

			@Override
			public void onGlobalLayout() {
				int currentHeight = binding.getRoot().getHeight();
				if (currentHeight > lastHeight) {
					binding.getRoot().requestFocus();
				} else if (currentHeight < lastHeight) {
					normalHeight = binding.getRoot().getHeight();
				}

				lastHeight = binding.getRoot().getHeight();
			}
		});

		// Losing focus commits the typed count through updateTimes.
		binding.etCountValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					updateTimes();
				}
			}
		});

		// While the count field has focus, touches on the list are taken by the interceptor. It
		// clears that focus, which fires updateTimes through the listener above, and hides the
		// keyboard.
		binding.rvList.setInterceptListener(new InterceptTouchRecyclerView.InterceptListener() {

			@Override
			public void onIntercepted() {
				binding.etCountValue.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(binding.etCountValue.getWindowToken(), 0);
			}

			@Override
			public boolean shouldIntercept() {
				return binding.etCountValue.hasFocus();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_extraneal_recipe, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: the adapter has to exist before loadLocalPlan, because showRecipes calls
		// adapter.setRecipes.
		initActionBar();
		setupListeners();
		initAdapter();
		loadLocalPlan();
		fetchPlan();
	}

	private void initAdapter() {
		binding.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.rvList.addItemDecoration(new SimpleItemDecoration(getContext()));
		binding.rvList.setItemAnimator(new DefaultItemAnimator());
		binding.rvList.setHasFixedSize(true);

		adapter = new PdRecipeAdapter(recipes, this);
		binding.rvList.setAdapter(adapter);
	}

	private void loadLocalPlan() {
		// The cached prescription appears at once, and fetchPlan replaces it when the remote copy
		// arrives.
		ExtranealRecipeResponse data = AccountSettings.getInstance().getExtranealPrescription();
		if (data != null) {
			showPlan(data);
		}
	}

	private void fetchPlan() {

		// Uses the current account's access token; the result comes back through onNext to
		// onPlanFetched.
		subscribe(repository.fetchData(AccountProxy.getInstance().getCurrentAccount().getAccessToken())
				.subscribe(new ResultDispatchSubscriber<ExtranealRecipeResponse>(getContext()) {

					@Override
					public void onNext(ExtranealRecipeResponse data) {
						onPlanFetched(data);
					}

					public void onPlanFetched(ExtranealRecipeResponse response) {

						Logger.debug(RecipeFragment.class.getSimpleName(), response.toString());

						if (AppConfig.DEBUG) {
							Toasts.showMessage(RecipeFragment.this.getContext(), "获取在线腹透方案成功！");
						}

						// Stored before it is shown, so the next visit starts from this copy in
						// loadLocalPlan.
						AccountSettings.getInstance().setExtranealPrescription(response);
						if (AppConfig.DEBUG) {
							Toasts.showMessage(RecipeFragment.this.getContext(), "存储本地腹透方案成功！");
						}

						showPlan(response);

					}

				}));
	}

	private void showPlan(ExtranealRecipeResponse response) {
		// The checkbox state comes from the response's retention value. cycleCount takes the row
		// count, so later out-of-range input falls back to it.
		boolean isHold = TextUtils.equals("", response.getRetention());
		int count = response.getValues().size();
		this.cycleCount = count;
		showRecipes(isHold, response.getValues());
	}

	private void savePlan() {

		// With no rows there is nothing to upload; the user gets a toast and nothing is sent.
		if (null == recipes || recipes.isEmpty()) {
			Toasts.showMessage(getContext(), "腹透方案尚未设置");
			return;
		}
		// 保存前最后一次验证
		for (ExtranealRecipeValue recipe : recipes) {
			// Each row needs a second value above 0 and at most 99999, and a duration from 0.5 to
			// 24 inclusive. For example, 0.4 fails and 24 passes. The first failing row stops the
			// whole save.
			if (recipe.getSecondValue() <= 0 || recipe.getSecondValue() > 99999) {
				Toasts.showMessage(getContext(), "");
				return;
			} else if (recipe.getValueDuration() < 0.5 || recipe.getValueDuration() > 24) {
				Toasts.showMessage(getContext(), "");
				return;
			}
		}

		// Blocks repeated taps during the upload; onCompleted or onError turns it back on.
		rightText.setClickable(false);
		subscribe(repository
				.uploadData(AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
						binding.cbRetention.isChecked() ? ""
								: "", recipes)
				.subscribe(new ResultDispatchSubscriber<ExtranealRecipeResponse>(getContext()) {

					@Override
					public void onNext(ExtranealRecipeResponse data) {
						onPlanSaved(data);
					}

					@Override
					public void onCompleted() {
						super.onCompleted();
						rightText.setClickable(true);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						rightText.setClickable(true);
					}

					public void onPlanSaved(ExtranealRecipeResponse response) {
						if (AppConfig.DEBUG) {
							Toasts.showMessage(RecipeFragment.this.getContext(), "发送在线腹透方案成功！");
						}

						// The server's response becomes the stored prescription, and the caller
						// gets RESULT_OK before the activity closes.
						AccountSettings.getInstance().setExtranealPrescription(response);
						if (AppConfig.DEBUG) {
							Toasts.showMessage(RecipeFragment.this.getContext(), "存储本地腹透方案成功！");
						}
						RecipeFragment.this.getActivity().setResult(Activity.RESULT_OK);
						RecipeFragment.this.getActivity().finish();
					}

				}));
	}

	private void showRecipes(boolean isHold, List<ExtranealRecipeValue> recipes) {
		// Zero rows leave the field blank instead of showing 0.
		if (recipes.size() == 0) {
			binding.etCountValue.setText("");
		} else {
			binding.etCountValue.setText(String.valueOf(recipes.size()));
		}
		binding.cbRetention.setChecked(isHold);

		// Replaces the field and gives the adapter the same list, so the adapter's edits and
		// onRecipeChanged's sum use one list.
		this.recipes = recipes;
		// 设置数据参数
		adapter.setRecipes(this.recipes);
	}

	/**
	 * 根据用户的输入时间更改
	 */
	private void updateTimes() {
		inputMethodManager.hideSoftInputFromWindow(binding.etCountValue.getWindowToken(), 0);

		List<ExtranealRecipeValue> recipes_new = new ArrayList();

		String countValue = binding.etCountValue.getText().toString().trim();
		int times_new;
		// Empty input counts as 0. Text that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		if (TextUtils.isEmpty(countValue)) {
			times_new = Integer.valueOf("0");
		} else {
			// 数值正常
			times_new = Integer.valueOf(countValue);
		}

		// Accepts 0 to 10. Anything else shows a toast and falls back to cycleCount. For example,
		// entering 12 while cycleCount is 4 resizes the list to 4 rows.
		if (times_new > 10 || times_new < 0) {
			// 超过范围
			Toasts.showMessage(getContext(), "腹透次数的范围为1-10次");

			times_new = this.cycleCount;
		} else {

			this.cycleCount = times_new;
		}

		// 需要的次数小于当前已有的次数，从当前集合中拿出需要的值
		if (times_new < recipes.size()) {

			// Keeps the first rows in order; going from 5 rows to 3 keeps indices 0 to 2.
			for (int i = 0; i < times_new; i++) {
				recipes_new.add(recipes.get(i));
			}
		} else if (times_new > recipes.size()) {

			// 需要的次数大于当前已有的次数。直接拷贝当前的集合，并累加默认值
			recipes_new.addAll(recipes);

			// Appends default rows numbered after the existing ones. Going from 3 rows to 5 adds
			// rows 4 and 5, each with the found fluid index plus 1, 2200 and 2.0.
			int minus = times_new - recipes.size();
			for (int i = 0; i < minus; i++) {
				// 没有原始值的集合
				recipes_new.add(new ExtranealRecipeValue(recipes.size() + i + 1, PdFluidUtils.findFluidIndex("") + 1, 2200, 2.0));
			}
		} else {
			// 相等，表示没做任何改变
			recipes_new.addAll(recipes);
		}

		// Rebinding keeps the current checkbox state, not the one from the last loaded
		// prescription.
		showRecipes(binding.cbRetention.isChecked(), recipes_new);
	}

	/**
	 * 计算总注入量
	 */
	@Override
	public void onRecipeChanged() {
		// Sums the second value over the current rows; for example, three rows of 2200 give 6600.
		int total = 0;
		for (int i = 0; i < this.recipes.size(); i++) {
			total += recipes.get(i).getSecondValue();
		}
		binding.tvTotalInject.setText(String.valueOf(total));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
		case R.id.actionbar_left_message:
			getActivity().finish();
			break;

		case R.id.ll_content:
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;

		case R.id.actionbar_right_text:
			// 前提条件是在键盘抬起来的时候。
			if (binding.getRoot().getHeight() == this.normalHeight) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			} else {
				savePlan();
			}
			break;
		case R.id.v_touch:
			// Only when the count field is not already focused: it focuses the field, puts the
			// cursor at the end of the text and toggles the soft keyboard.
			if (!binding.etCountValue.hasFocus()) {
				binding.etCountValue.requestFocus();
				binding.etCountValue.setSelection(binding.etCountValue.length());
				inputMethodManager.toggleSoftInput(0, 2);
			}
			break;
		default:
			break;
		}
	}

}
