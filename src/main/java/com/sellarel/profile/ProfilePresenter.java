/*
 * Holds one ProfileData and runs SaveProfileTask to load or upload its items. Loading runs the
 * task without items and, on code 0, parses the response into profile.items and posts the
 * ProfileData on the EventBus, where ProfileFragment receives it. Saving checks the items locally
 * first, then uploads them, and reports to an OnCompleteListener with a numeric code. The codes
 * are 0 for success, 11617 for no items or no user id, 71002 for an empty value, 71003 for an
 * out-of-range number with its message, and 10001 for an upload failure that ErrorCodeUtil did not
 * take.
 */
package com.sellarel.profile;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.profile.base.ProfileBlankItem;
import com.sellarel.profile.base.ProfileDividerItem;
import com.sellarel.profile.base.ProfileItem;
import com.sellarel.profile.base.ProfileTitleItem;
import com.sellarel.profile.event.ProfileData;
import com.sellarel.profile.task.SaveProfileTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads and saves the items of a profile.
 */
public class ProfilePresenter {

	private ProfileData profile;

	public ProfilePresenter(ProfileData profileData) {
		this.profile = profileData;
	}

	/**
	 * Does nothing without a user id. Failure codes go first to ErrorCodeUtil.dispatchResultError;
	 * if it returns false an error toast is shown, and exceptions from either call are swallowed.
	 */
	public void loadProfile(final View parent) {
		if (hasProfile(profile)) {
			SaveProfileTask uploadProfileTask = new SaveProfileTask(
					profile.getUserId(), profile.getKey(), null, null, true, null);
			uploadProfileTask.setProgressHandler(new CustomDialogProgress(parent.getContext(),
					"loading"));
			uploadProfileTask.setCallback(new TaskCallback() {

				@Override
				public void onPostExecute(int resultCode, TaskResult taskResult) {
					super.onPostExecute(resultCode, taskResult);
					JsonTaskResult result = ((JsonTaskResult) taskResult);
					switch (taskResult.getErrorCode()) {
					case 0:
						profile.items = ProfileItem.parse(result);
						EventBus.getDefault().post(profile);
						break;
					default:
						try {
							boolean dispatchResult = ErrorCodeUtil
									.dispatchResultError(
											parent.getContext(),
											taskResult
													.getErrorCode());
							if (!dispatchResult) {
								ErrorCodeUtil.showErrorToast(
										parent.getContext(),
										result.getErrorCode());
							}
						} catch (Exception e) {
						}
						break;
					}
				}
			});
			uploadProfileTask.execute();
		}
	}

	/**
	 * A profile is usable only with a non-empty user id; the key is not checked.
	 */
	private boolean hasProfile(ProfileData profile) {
		return profile != null && !TextUtils.isEmpty(profile.getUserId());
	}

	/**
	 * The checks run in order and stop at the first failure: no items or no user id, then empty
	 * values, then number ranges. The upload starts only when all pass. The listener is called
	 * once per save, except after an upload failure that ErrorCodeUtil dispatches, when it is not
	 * called at all.
	 */
	public void saveProfile(Context context, ProfileData profile,
			List<ProfileItem> items, final OnCompleteListener listener) {

		if (items.size() == 0 || !hasProfile(profile)) {
			listener.onComplete(11617, null);
			return;
		}

		if (!allFieldsFilled(items)) {
			listener.onComplete(71002, null);
			return;
		} else {
			String msg = findRangeError(items);
			if (!TextUtils.isEmpty(msg)) {
				listener.onComplete(71003, msg);
				return;
			}
		}

		SaveProfileTask uploadProfileTask = new SaveProfileTask(profile.getUserId(),
				profile.getKey(), items, null, true, null);
		uploadProfileTask.setProgressHandler(new CustomDialogProgress(context,
				"loading"));

		// The callback uses the application context, which outlives the calling activity if that
		// activity finishes before the task ends.
		final Context appContext = context.getApplicationContext();

		uploadProfileTask.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int resultCode, TaskResult taskResult) {
				super.onPostExecute(resultCode, taskResult);
				int code = taskResult.getErrorCode();
				switch (code) {
				case 0:
					listener.onComplete(0, null);
					break;
				default:
					boolean dispatchResult = ErrorCodeUtil
							.dispatchResultError(appContext, code);
					if (!dispatchResult) {
						listener.onComplete(10001, null);
					}
					break;
				}
			}

		});
		uploadProfileTask.execute();
	}

	/**
	 * Only types 4097 and 4098 are checked, and only when options look like "name:min-max". For
	 * options "x:1-10" and value "12", it returns label + "为1~10之间的数字". Bounds are inclusive. A
	 * value that is not a number gets the same message.
	 */
	private String findRangeError(List<ProfileItem> items) {
		if (items != null) {
			for (ProfileItem item : items) {
				if (item.getType() == ProfileItem.TYPE_NUM
						|| item.getType() == ProfileItem.TYPE_NUM_PICKER) {
					if (!item.getOptions().contains(":")) {
						continue;
					}
					// options[1] is the text after the first colon and before any second one; if
					// it has no dash, the item is not range-checked.
					String options[] = item.getOptions().split(":");
					if (options[1].contains("-")) {
						String[] splits = options[1].split("-");
						boolean outOfRange;
						try {
							// The bounds and the value are parsed as floats, so decimals compare
							// numerically; for example, 36.5 against bounds 35-42 is in range.
							outOfRange = Float.parseFloat(splits[0]) > Float.parseFloat(item
									.getValue())
									|| Float.parseFloat(item.getValue()) > Float
											.parseFloat(splits[1]);
						} catch (NumberFormatException e) {
							outOfRange = true;
						}
						if (outOfRange) {
							String msg = item.getLabel() + "为" + splits[0] + "~"
									+ splits[1] + "之间的数字";
							return msg;
						}
					} else {
						continue;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Title, divider and blank items are layout only and are skipped; any other item with a null
	 * or empty value fails the check, and an empty list passes.
	 */
	private boolean allFieldsFilled(List<ProfileItem> items) {
		boolean isValid = true;
		for (int i = 0; i < items.size(); i++) {
			ProfileItem item = items.get(i);
			if (!(item instanceof ProfileTitleItem)
					&& !(item instanceof ProfileDividerItem)
					&& !(item instanceof ProfileBlankItem)) {
				// 处理name/value
				if (TextUtils.isEmpty(item.getValue())) {
					return false;
				}
			}
		}
		return isValid;
	}

	/**
	 * Returns the first non-empty value of a content item keyed "manage_scheme", or an empty
	 * string when there is none.
	 */
	public String findSchemeText(List<ProfileItem> profileItems) {
		for (int i = 0; i < profileItems.size(); i++) {
			ProfileItem profileItem = profileItems.get(i);
			if (!(profileItem instanceof ProfileTitleItem)
					&& !(profileItem instanceof ProfileDividerItem)
					&& !(profileItem instanceof ProfileBlankItem)) {
				if (TextUtils.equals(profileItem.getKey(), "manage_scheme")
						&& !TextUtils.isEmpty(profileItem.getValue())) {
					return profileItem.getValue();
				}
			}
		}
		return "";
	}

	public ProfileData getProfile() {
		return profile;
	}

	/**
	 * The key argument, not the profile's own key, is sent as the task's key.
	 */
	public void loadProfileForKey(final View mView, String userId,
			final String key, final String name) {

		if (hasProfile(profile)) {
			SaveProfileTask uploadProfileTask = new SaveProfileTask(userId,
					key, null, null, true, null);
			uploadProfileTask.setProgressHandler(new CustomDialogProgress(mView.getContext(),
					"loading"));
			uploadProfileTask.setCallback(new TaskCallback() {

				@Override
				public void onPostExecute(int resultCode, TaskResult taskResult) {
					super.onPostExecute(resultCode, taskResult);
					JsonTaskResult result = ((JsonTaskResult) taskResult);
					switch (taskResult.getErrorCode()) {
					case 0:
						// The old list is emptied before it is replaced, so anything still holding
						// that list sees it empty as well.
						if (profile.items != null) {
							profile.items.clear();
						}
						profile.items = ProfileItem.parse(result);
						EventBus.getDefault().post(profile);
						break;
					default:
						// Failures show the task's own error message in a snackbar on mView
						// instead of going through ErrorCodeUtil; exceptions are swallowed.
						try {
							Snackbar.make(mView, result.getErrorMessage(), Snackbar.LENGTH_SHORT)
									.show();
						} catch (Exception e) {
						}
						break;
					}
				}
			});
			uploadProfileTask.execute();
		}
	}

}
