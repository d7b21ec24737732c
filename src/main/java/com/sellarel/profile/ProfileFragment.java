/*
 * Shows a profile's items in a RecyclerView and saves them. Its ProfileData comes from the
 * arguments in onAttach. onStart registers on the EventBus and asks the ProfilePresenter to load;
 * the loaded ProfileData comes back as a bus event that refills the adapter when its key matches.
 * A ProfileSaveEvent from the toolbar triggers validation and upload. The result code then picks a
 * snackbar message, a FinishEvent that closes the activity, or, for a launch from a task, an
 * assignment fetch that reloads the fragment for supported assignment keys.
 */
package com.sellarel.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.mcloud.event.EventRefresh;
import com.sellarel.profile.adapter.ProfileAdapter;
import com.sellarel.profile.base.ProfileBlankItem;
import com.sellarel.profile.base.ProfileItem;
import com.sellarel.profile.event.FinishEvent;
import com.sellarel.profile.event.ProfileData;
import com.sellarel.profile.event.ProfileSaveEvent;
import com.sellarel.profile.task.FetchAssignmentsTask;
import com.sellarel.medication.task.AssignmentLoadTask;
import com.sellarel.widget.ToolbarTitleAware;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Shows and saves the items of a profile.
 */
public class ProfileFragment extends Fragment implements ToolbarTitleAware {
	/**
	 * Also serves as the extras key under which ProfileData travels in the intent and in the
	 * fragment arguments.
	 */
	public static String TAG = "ProfileFragment";

	/** 方案 */
	public static String MANAGE_SCHEME = "_manage";

	private List<ProfileItem> items;
	private RecyclerView recyclerView;
	private ProfileAdapter adapter;
	ProfileData profile;
	private ProfilePresenter presenter;

	private String customTitle;
	private boolean hasCustomTitle = false;

	/** 档案包含的动态数据 */
	public static String DYNAMIC_SCHEME = "_dynamic";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// profile and presenter are set only when the arguments carry ProfileData under TAG.
		if (getArguments() != null && getArguments().containsKey(TAG)) {
			profile = (ProfileData) getArguments().getSerializable(TAG);
			presenter = new ProfilePresenter(profile);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.profile_fragment_content, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_profile_content);
		adapter = new ProfileAdapter(getActivity());
		// Shows whatever items the ProfileData already holds until the loaded ones arrive through
		// the ProfileData event.
		adapter.setItems(profile.getItems());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, but unregistering happens only in
		// onDestroy, so the check avoids a second registration, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (presenter != null) {
			// Reloads the items on each start; the result arrives later as a ProfileData event.
			presenter.loadProfile(getView());
		}
		if (isSupportedKey(profile.getKey())) {
			loadDescription(getActivity().getIntent().getIntExtra("key_taskId", 0));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Debug aid: shows each item's key and value one per line in a toast, or a fixed no-data text
	 * when items is null or empty.
	 */
	public void dumpItems() {
		StringBuilder builder = new StringBuilder();
		if (items != null && items.size() != 0) {
			for (int i = 0; i < items.size(); i++) {
				ProfileItem l1 = items.get(i);
				builder.append("").append(l1.getKey()).append("==>")
						.append(l1.getValue()).append("\n");
			}
		} else {
			builder.append("no data");
		}
		Toast.makeText(getActivity(), builder.toString(), Toast.LENGTH_SHORT)
				.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishEvent event) {
		// Only type 1 is handled; the save callback posts it after a successful save, and the
		// activity then reports RESULT_OK and closes.
		if (event != null && event.type == 1) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	/**
	 * Shows the items loaded for this fragment's key.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ProfileData profile) {
		if (profile == null || profile.items == null) {
			return;
		}

		// Events for another key are ignored, so only ProfileData posted for this fragment's
		// scheme replaces its items.
		if (!TextUtils.equals(profile.getKey(), this.profile.getKey())) {
			return;
		}
		items = profile.items;
		if (items == null || items.isEmpty()) {
			Toasts.showMessage(getContext(), "本方案无疾病调查问卷");
			getActivity().finish();
		}

		// 跳到一下步骤时，要加一个空（有按钮的）尾部
		if (profile.isInitialSetup()) {
			// The blank item is added to the same list that is handed to the adapter, so it
			// becomes the last row.
			items.add(new ProfileBlankItem());
		}
		adapter.setItems(profile.items);
		adapter.setSectionTitle(profile.getKey());
	}

	/**
	 * Validates and saves the current items.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final ProfileSaveEvent event) {
		if (AppConfig.DEBUG) {
			dumpItems();
		}
		// An event with an empty key is accepted; a non-empty key must match this profile's key.
		if (!TextUtils.isEmpty(event.key)
				&& !TextUtils.equals(event.key, profile.getKey())) {
			return;
		}
		if (presenter == null) {
			return;
		}
		// The adapter's visible items, not the loaded list, are what get validated and uploaded.
		presenter.saveProfile(getActivity(), presenter.getProfile(),
				adapter.getVisibleItems(), new OnCompleteListener() {

					@Override
					public void onComplete(int errorCode, Object data) {
						switch (errorCode) {
						case 0:
							// On success, saves under MANAGE_SCHEME or DYNAMIC_SCHEME also post
							// EventRefresh. For MANAGE_SCHEME, nextStep finishes the activity
							// directly; a launch from "task" fetches assignments and keeps the
							// screen open; every other case posts FinishEvent type 1.
							String scheme = ProfileFragment.this.presenter
									.getProfile().getKey();
							if (TextUtils.equals(scheme, MANAGE_SCHEME) || TextUtils.equals(scheme, DYNAMIC_SCHEME)) {
								EventBus.getDefault().post(new EventRefresh());
							}
							if (ProfileFragment.this.presenter.getProfile()
									.getKey().equals(MANAGE_SCHEME)) {
								if (event.nextStep) {
									ProfileFragment.this.presenter.findSchemeText(adapter.getVisibleItems());

									// This path finishes without setResult, unlike the FinishEvent
									// path, so the caller gets the activity's default result.
									ProfileFragment.this.getActivity().finish();
								} else {
									if (getActivity().getIntent().hasExtra(
											"jump_from")
											&& TextUtils.equals(
													getActivity()
															.getIntent()
															.getStringExtra(
																	"jump_from"),
													"task")) {
										loadAssignments(presenter.getProfile()
												.getUserId());
										return;
									}

									FinishEvent event = new FinishEvent();
									event.type = 1;
									EventBus.getDefault().post(event);
								}
							} else {
								FinishEvent event = new FinishEvent();
								event.type = 1;
								EventBus.getDefault().post(event);
							}

							break;
						// The presenter reports 10001 when a failed upload's code is not taken by
						// ErrorCodeUtil.
						case 10001:
							if (getView() != null) {
								Snackbar.make(getView(), "当前网络不可用,请检查网络设置",
										Snackbar.LENGTH_SHORT).show();
							}
							break;
						// 71002 comes from the presenter's empty-value check; the message shown
						// depends on whether the key is the manage scheme.
						case 71002:
							if (getView() != null) {
								if (presenter.getProfile().getKey().equals(MANAGE_SCHEME)) {
									Snackbar.make(getView(), "您还未选择方案",
											Snackbar.LENGTH_SHORT).show();
								} else {
									Snackbar.make(getView(), "信息没有填写完整",
											Snackbar.LENGTH_SHORT).show();
								}
							}
							break;
						// 71003 carries the presenter's range message as data; the fixed text is
						// used only when data is not text.
						case 71003:
							if (getView() != null) {
								if (data instanceof CharSequence) {
									Snackbar.make(getView(), (CharSequence) data,
											Snackbar.LENGTH_SHORT).show();
								} else {
									Snackbar.make(getView(), "填写的数字不在范围内",
											Snackbar.LENGTH_SHORT).show();
								}
							}
							break;
						// Also covers 11617, which the presenter reports when there are no items
						// or the profile has no user id.
						default:
							if (getView() != null) {
								Snackbar.make(getView(), "保存失败", Snackbar.LENGTH_SHORT)
										.show();
							}
							break;
						}
					}

				});

	}

	/**
	 * 加载方案描述 @taskid 任务id
	 */
	private void loadDescription(final int taskId) {
		// Runs AssignmentLoadTask for the task id. If the JSON response has a non-empty
		// "description", it becomes the adapter's header; a missing, null or empty value leaves
		// the header unchanged.
		if (profile != null) {
			AssignmentLoadTask task = new AssignmentLoadTask(
					profile.getUserId(), taskId, null, null);
			task.setCallback(new TaskCallback() {
				@Override
				public void onPostExecute(int resultCode, TaskResult taskResult) {
					super.onPostExecute(resultCode, taskResult);
					JsonTaskResult result = ((JsonTaskResult) taskResult);
					if (result.getJsonObject() == null
							|| !result.getJsonObject().has("description")
							|| result.getJsonObject().isNull("description")) {
						return;
					}
					try {
						if (!TextUtils.isEmpty(result.getJsonObject().getString(
								"description"))) {
							adapter.setHeader(result.getJsonObject()
									.getString("description"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			task.execute();
		}
	}

	/**
	 * Fetches the user's assignments. For each assignment whose subtype is a supported key, it
	 * reloads the items for that subtype, switches profile's key to it, loads its description,
	 * sets its name as the title and scrolls to the top. When several assignments qualify, the
	 * last one processed leaves the final key and title.
	 */
	private void loadAssignments(final String userId) {
		if (profile != null) {
			FetchAssignmentsTask task = new FetchAssignmentsTask(
					profile.getUserId());
			task.setCallback(new TaskCallback() {
				@Override
				public void onPostExecute(int resultCode, TaskResult taskResult) {
					super.onPostExecute(resultCode, taskResult);
					JsonTaskResult result = ((JsonTaskResult) taskResult);
					if (result.getJsonObject() == null) {
						return;
					}
					List<Assignment> as = Assignment.parse(result.getJsonObject());
					for (Assignment assignment : as) {
						if (isSupportedKey(assignment.getSubType())) {
							presenter.loadProfileForKey(getView(), userId,
									assignment.getSubType(), assignment.getName());

							profile.setKey(assignment.getSubType());

							loadDescription(assignment.getTaskId());
							setCustomTitle(assignment.getName());
							// Re-applies the title only if the activity has already passed a title
							// view; otherwise the first setTitleView call uses the custom title.
							if (titleView != null) {
								setTitleView(titleView);
							}
							if (recyclerView != null) {
								recyclerView.scrollToPosition(0);
							}
						}
					}
				}
			});
			task.execute();
		}
	}

	/**
	 * isSupportedKey searches this list with TextUtils.equals; MANAGE_SCHEME and DYNAMIC_SCHEME
	 * are among the entries, and a null subtype matches none.
	 */
	private String[] schemeKeys = new String[] { "_msyz", "_mbs", "_mbp",
			"_manage", "_mckd", "_mpd", "_mht", "_mibd", "_mpks",
			"_dynamic", "_pt", "_ppn", "_op_pd", "_op_syz", "_op_hd",
			"_op_af", "_op_pi", "_op_crt" };

	/**
	 * 是否支持该Key.
	 */
	public boolean isSupportedKey(String subType) {
		boolean result = false;
		for (String key : schemeKeys) {
			if (TextUtils.equals(subType, key)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Takes effect on the next setTitleView call; setting it alone does not change the displayed
	 * text.
	 */
	public void setCustomTitle(String customTitle) {
		hasCustomTitle = true;
		this.customTitle = customTitle;
	}

	private TextView titleView;

	@Override
	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
		// Falls back to the intent's key_title extra, or to an empty string, when no custom title
		// is set or it is empty.
		if (!hasCustomTitle || TextUtils.isEmpty(customTitle)) {
			titleView
					.setText(getActivity().getIntent().getStringExtra(
							"key_title") == null ? "" : getActivity().getIntent().getStringExtra(
							"key_title"));
		} else {
			titleView.setText(customTitle);
		}
	}

}
