/*
 * Manages a cached contact list for the current account and the server calls that change it. Each
 * network method first checks hasAccount(), builds a task, attaches a TaskCallback, and returns
 * true once the task is started. The callback then parses the JSON result, updates the passed
 * ContactPerson, and writes it to the ContactPersonDao model or cache. Most callbacks end with
 * notifyChanged(), property events or an OnCompleteListener. Tag edits run only on local data:
 * each changed tag list is packed back into the person and saved with saveItem. The public methods
 * that change state are synchronized on the controller, so calls from different threads do not
 * interleave.
 */
package com.sellarel.cloud.contact.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.AbstractMeasureCacheController;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.task.ContactIdsTask;
import com.sellarel.cloud.base.task.ContactPersonAddTask;
import com.sellarel.cloud.base.task.ContactPersonFieldTask;
import com.sellarel.cloud.base.task.ContactPersonQueryTask;
import com.sellarel.cloud.base.task.ContactPersonStateTask;
import com.sellarel.cloud.base.task.FetchPagedListTask;
import com.sellarel.cloud.base.task.ListCallback;
import com.sellarel.cloud.base.task.SyncContactPersonTask;
import com.sellarel.cloud.base.util.DeviceHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.CustomDialogProgressWithImage;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPersonController extends AbstractMeasureCacheController {

	private volatile boolean running = false;
	/**
	 * Log tag used by the tag-editing methods; it is the simple class name.
	 */
	private final String logTag = ContactPersonController.class.getSimpleName();

	/**
	 * Supplies the controller's model by way of createCache, so the model is a ContactPersonDao.
	 */
	@Override
	protected Clearable createModel() {
		return createCache();
	}

	 
	protected ContactPersonDao createCache() {
		return new ContactPersonDao();
	}

	/**
	 * Reloads the cached contacts after the base class has switched accounts, so the list matches
	 * the new account.
	 */
	@Override
	protected void onAccountChanged(Account account) {
		super.onAccountChanged(account);
		loadFromCache();
	}


	/**
	 * Only adds a debug log after the base detach logic.
	 */
	@Override
	protected void onDetach() {
		super.onDetach();
		Logger.debug("dev_debug", "ContactPersonController--->清空了联系人的缓存");
	}

	// ========================================================================================
	// 获取列表

	@Override
	protected BaseLoadTask<ContactPerson> createLoadTask(Object... objs) {
		return new SyncContactPersonTask(AccountProxy.getInstance().getCurrentAccount(), null, null);
	}

	/**
	 * Starts a full contact sync unless isReadyToLoad rejects the current loadTask, and returns
	 * whether a task was started.
	 */
	@Override
	public synchronized boolean refresh(ProgressHandler progressHandler, PullToRefreshBase refreshView, TaskCallback callback) {

		if (!isReadyToLoad(loadTask)) {
			// On rejection the progress dialog is closed, or, when there is none, the
			// pull-to-refresh view is told to finish, so the UI does not stay in its loading
			// state.
			if (progressHandler != null) {
				progressHandler.dismiss();
			}
			if (progressHandler == null && refreshView != null) {
				refreshView.onRefreshComplete();
			}
			return false;
		}

		// A new task replaces loadTask on every accepted refresh, and the next readiness check
		// looks at that new task.
		loadTask = createLoadTask();

		loadTask.setProgressHandler(progressHandler);
		loadTask.setPullToRefreshView(refreshView);

		loadTask.setCallback(callback);
		loadTask.setListCallback(new ListCallback<ContactPerson>() {

			@Override
            public void onItemsSaved(List<ContactPerson> items) {
				super.onItemsSaved(items);

				// After the sync saves items, the in-memory model is cleared and refilled from the
				// DAO's stored read(), so memory mirrors what was just persisted. Without the
				// clear, the addAll would duplicate entries.
				if (items != null && items.size() > 0 && getAccount() != null) {
					((ContactPersonDao) ContactPersonController.this.getModel()).clear(); // 必须清空内存数据
					List<ContactPerson> tmp = ((ContactPersonDao) ContactPersonController.this.getModel()).read();
					((ContactPersonDao) ContactPersonController.this.getModel()).addAll(tmp);
					Logger.e("ContactController", ">>从服务器最新下载的联系人数量：" + items.size() + ",从本地读取的数量：" + ((ContactPersonDao) ContactPersonController.this.getModel()).size());
					Logger.debug(getClass().getSimpleName(), "联系人列表总数量:" + ((ContactPersonDao) ContactPersonController.this.getModel()).size());
				}

				// Listeners are notified even when nothing was saved or there is no account.
				ContactPersonController.this.notifyChanged();
			}

		});

		loadTask.execute(new Void[] {});
		return true;
	}

	// ========================================================================================
	// 查询联系人

	/**
	 * 会发起网络请求
	 * 
	 * @param context
	 *            如果需要显示进度浮层，这里你提供context
	 */
	public synchronized boolean queryPerson(Context context, ContactPerson person, final OnCompleteListener listener) {

		// Returns false without a request when no account is logged in; this applies to every
		// network method below.
		if (!hasAccount()) {
			return false;
		}

		TaskCallback callback = new TaskCallback() {

			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);

				JSONObject json;
				String errors = null;

				if (listener != null) {

					// Only error code 41201 is examined for detail. Other codes reach the listener
					// with a null message.
					switch (result.getErrorCode()) {
					case 41201:

						json = ((JsonTaskResult) result).getJsonObject();

						if (json.has("errors") && !json.isNull("errors")) {

							try {
								JSONObject errorsJson = json.getJSONObject("errors");

								// The keys are checked in order iscare, allowtest, allowview, and
								// each match overwrites the last. If both iscare and allowview are
								// present, the allowview message is reported.
								if (errorsJson.has("iscare") && !errorsJson.isNull("iscare")) {
									errors = errorsJson.getString("iscare");
								}

								if (errorsJson.has("allowtest") && !errorsJson.isNull("allowtest")) {
									errors = errorsJson.getString("allowtest");
								}

								if (errorsJson.has("allowview") && !errorsJson.isNull("allowview")) {
									errors = errorsJson.getString("allowview");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					}

					listener.onComplete(result.getErrorCode(), errors);
				}
			}

		};

		ContactPersonQueryTask task = new ContactPersonQueryTask(getAccount().getAccessToken(), person);
		// A loading dialog is shown only when a context is given; without one the query runs with
		// no visible progress.
		if (context != null) {
			task.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(R.string.punlic_loading)));
		}
		task.setCallback(callback);
		task.execute();
		return true;
	}

	// ========================================================================================
	// 更新权限

	public synchronized boolean updatePersonField(final ContactPerson person, final String field, final String value, final OnCompleteListener listener) {

		if (!hasAccount()) {
			return false;
		}

		TaskCallback callback = new TaskCallback() {

			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);

				JSONObject json;
				String state = null;

				// The local person is changed only when the request succeeds with code 0 and the
				// response state is exactly "finished".
				switch (result.getErrorCode()) {

				case 0:

					json = ((JsonTaskResult) result).getJsonObject();

					if (json.has("state") && !json.isNull("state")) {

						try {
							state = json.getString("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (TextUtils.equals(state, "finished")) {
							// Each field name maps to one local flag: allowedit sets alloweditFM,
							// allowview sets allowViewType to 2, and allowtest sets allowgaugeFM.
							// Any other field is still invalidated, flushed and announced, with no
							// flag changed.
							if (TextUtils.equals(field, "allowedit")) {
								person.setAlloweditFM(true);
							} else if (TextUtils.equals(field, "allowview")) {
								person.setAllowViewType(2);
							} else if (TextUtils.equals(field, "allowtest")) {
								person.setAllowgaugeFM(true);
							}
							person.invalidate();
							((ContactPersonDao) getModel()).flush(person);
							notifyChanged();
						}
					}

					break;
				default:
					break;
				}

				// The listener gets the server's state string, which is null on failure or when
				// the key is missing.
				if (listener != null) {
					listener.onComplete(result.getErrorCode(), state);
				}
			}
		};

		ContactPersonFieldTask task = new ContactPersonFieldTask(getAccount(), person, field, value);
		task.setCallback(callback);
		task.execute();

		return true;
	}

	// ========================================================================================
	// 同步联系人详情

	public synchronized boolean syncPerson(final ContactPerson person, final OnCompleteListener listener) {

		if (!hasAccount()) {
			return false;
		}

		TaskCallback callback = new TaskCallback() {

			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);

				JSONObject json;

				switch (result.getErrorCode()) {

				case 0:

					JsonTaskResult taskResult = (JsonTaskResult) result;
					json = taskResult.getJsonObject();

					// The response is merged into the caller's person object under its own
					// belonging account, then saved through saveContact.
					Account account = person.getBelongAccount();
					ContactPerson.createOrUpdateContactPerson(json, account, person);

					saveContact(person);
					break;
				default:
					break;
				}

				if (listener != null) {
					listener.onComplete(result.getErrorCode(), person);
				}
			}
		};

		// The query is given a new ContactPerson that carries only the contact ID, not the
		// caller's full object.
		ContactPerson cp = new ContactPerson();
		cp.setContactPersonID(person.getContactPersonID());

		ContactPersonQueryTask task = new ContactPersonQueryTask(getAccount().getAccessToken(), cp);
		task.setCallback(callback);
		task.execute();

		return true;
	}

	/**
	 * 更新联系人状态，成功后删除对应的聊天会话并通知刷新
	 * 
	 * @param sendR
	 */
	@SuppressLint("NewApi")
	public synchronized boolean applyStateFlag(final ContactPerson person, Integer sendR, final OnCompleteListener listener) {

		if (!hasAccount()) {
			return false;
		}

		// A stateFlag of 1 is treated as already done: the listener gets code 0 right away and no
		// request is made.
		if (person.getStateFlag() == 1) {
			if (listener != null) {
				listener.onComplete(0, null);
			}
			return true;
		}

		TaskCallback callback = new TaskCallback() {

			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);

				switch (result.getErrorCode()) {
				// On success the chat session with this person is deleted, and refresh events go
				// out for the chat room and the contact list.
				case 0:
					MessageSessionManager.deleteSessionByChat(getAccount(), person);

					PropertyCenter.getInstance().firePropertyChange("property_refresh_chatroom", null, null);
					PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);

					break;
				default:
					break;
				}
				if (listener != null) {
					listener.onComplete(result.getErrorCode(), null);
				}
			}
		};

		ContactPersonStateTask task = new ContactPersonStateTask(getAccount().getAccessToken(), person.getContactPersonID(), sendR);
		task.setCallback(callback);
		// High-performance devices run the task on the controller's executor; others use the
		// default execute().
		if (DeviceHelper.isHighPerformance()) {
			task.executeOnExecutor(executor);
		} else {
			task.execute();
		}

		return true;
	}

	// ========================================================================================
	// 分页加载列表

	public synchronized boolean loadContactList(final Account account, Integer offset, Integer limit, final OnCompleteListener listener) {

		if (!hasAccount()) {
			return false;
		}

		FetchPagedListTask task = new FetchPagedListTask(account, offset, limit);

		task.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);

				List<ContactPerson> strs = null;

				switch (result.getErrorCode()) {
				case 0:
					strs = ContactPerson.createOrUpdateContactPersonList((JsonTaskResult) result, account);
					break;
				default:
					break;
				}

				if (listener != null) {
					// The listener receives the parsed list on code 0 and null otherwise; nothing
					// is written to the cache here.
					listener.onComplete(result.getErrorCode(), strs);
				}
			}
		});
		task.execute();
		return true;
	}

	// ========================================================================================
	// 增加联系人

	/**
	 * 增加联系人，成功后写入缓存
	 * 
	 * @param context
	 *            如果需要显示进度浮层，这里你提供context
	 * @param saveOnly
	 *            为true时只保存该联系人，否则加入整个集合
	 */
	@SuppressLint("NewApi")
	public synchronized boolean addContact(Context context, final ContactPerson person, Integer sendR, final boolean saveOnly, final OnCompleteListener completeListener) {

		if (!hasAccount()) {
			return false;
		}

		TaskCallback callback = new TaskCallback() {

			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);

				JSONObject json;
				String status;

				switch (result.getErrorCode()) {
				case 0:
					JsonTaskResult taskResult = (JsonTaskResult) result;
					status = taskResult.getStatus();

					// Any earlier failure tag is cleared and actionFlag is set to 1000 before the
					// status is checked.
					person.setTag(null);
					person.setActionFlag(1000);

					// When the status is anything but "ok", the response JSON is merged into the
					// person and stored. saveOnly chooses between saveContact and
					// addOrUpdateContact, which also updates the in-memory collection. A status of
					// "ok" only changes actionFlag to 1500 and stores nothing.
					if (!TextUtils.equals(status, "ok")) {
						json = taskResult.getJsonObject();
						ContactPerson.createOrUpdateContactPerson(json, getAccount(), person);

						synchronized (ContactPersonController.this) {
							if (saveOnly) {
								saveContact(person);
							} else {
								addOrUpdateContact(person);
							}
						}
					} else {
						person.setActionFlag(1500);
					}

					break;
				default:
					// A failure leaves a readable tag on the person that includes the error code,
					// for example "同步失败:500" for code 500.
					person.setTag("同步失败:" + result.getErrorCode());
					break;
				}


				if (completeListener != null) {
					completeListener.onComplete(result.getErrorCode(), person);
				}

			}
		};

		ContactPersonAddTask task = new ContactPersonAddTask(getAccount().getAccessToken(), person, sendR);
		task.setCallback(callback);
		if (context != null) {
			task.setProgressHandler(new CustomDialogProgressWithImage(context, context.getString(R.string.conatct_task_run_addcontact), context.getResources().getDrawable(R.drawable.set_ic_load)));
		}

		// From API level Honeycomb up the task runs on the controller's executor; older releases
		// fall back to execute().
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(executor);
		} else {
			task.execute();
		}
		return true;
	}

	// ========================================================================================
	// 更新标签

	public synchronized boolean updateTags(String oldTag, String newTag, List<ContactPerson> personIds, final OnCompleteListener listener) {

		if (!hasAccount()) {
			return false;
		}

		TaskCallback callback = new TaskCallback() {

			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);

				if (listener != null) {
					listener.onComplete(result.getErrorCode(), null);
				}
			}
		};

		ContactIdsTask task = new ContactIdsTask(getAccount().getAccessToken(), oldTag, newTag, personIds);
		task.setCallback(callback);
		task.execute();

		return true;
	}

	// ========================================================================================
	// 删除联系人

	
	/**
	 * 删除联系人对应的gegua数据
	 */
	private void deleteGeguaData(int infoId, int sendId) {
		// Queues GeguaDataController's delete runnable on the bridge for this account's ID and the
		// contact's local ID, so the deletion runs apart from the caller.
		getBridge().postTask(this, GeguaDataController.getInstance().applyDelGeguaRunnable(infoId, sendId));
	}
	
	public synchronized boolean deleteContact(ContactPerson person) {

		// A person without a local ID is rejected; otherwise the account's gegua data is removed,
		// then the cached item.
		if (person != null && person.getId() != null) {
			deleteGeguaData(getAccount().getId(), person.getId());
			person.invalidate();
			deleteItem(person);
			return true;
		}
		return false;
	}

	// ========================================================================================
	// 联系人存取

	/**
	 * 缓存联系人
	 */
	public synchronized boolean saveContact(ContactPerson person) {
		if (person == null) {
			return false;
		}
		// Invalidated before saving, so a stale cached form of the person is not kept. Every save
		// path in this class follows the same order.
		person.invalidate();
		saveItem(person);
		return true;
	}

	public synchronized boolean addOrUpdateContact(ContactPerson person) {
		if (person == null) {
			return false;
		}
		person.invalidate();
		((ContactPersonDao) getModel()).addOrUpdate(person);
		flushItem(person);
		return true;
	}

	/**
	 * 切换关注的状态
	 */
	public synchronized boolean toggleCare(ContactPerson person) {

		if (person == null || person.getId() == null) {
			return false;
		}

		// Flips the care flag and persists it at once; there is no server call.
		person.setCare(!person.isCare());
		saveContact(person);

		return true;
	}

	/**
	 * 缓存保存的列表中是否已经存在此tag
	 */
	public boolean containsContact(String tag) {
		// Empty or null tags always return false without looking in the cache.
		if (TextUtils.isEmpty(tag)) {
			return false;
		}

		ContactPersonDao cache = (ContactPersonDao) getModel();

		return cache.hasTag(tag);
	}

	/**
	 * 在删除或者更新标签时，遍历列表
	 */
	public boolean updateTagForAll(List<ContactPerson> list, String oldTag, String newTag) {
		// Applies processTagChange to every person in the list; a null or empty list returns
		// false.
		if (list == null || list.size() == 0) {
			return false;
		}

		Logger.d(logTag, "处理标签:oldTag=" + oldTag + ",newTag=" + newTag);

		for (ContactPerson person : list) {
			processTagChange(person, oldTag, newTag);
		}

		return true;
	}

	/**
	 * 单个更新标签，newTag为空时删除标签，newTag不为空时如果标签列表中没有oldTag，执行add，否则执行replace
	 */
	public boolean processTagChange(ContactPerson person, String oldTag, String newTag) {
		// Fails only when both tags are empty. An empty newTag means removing oldTag; otherwise
		// updateTag adds or replaces.
		if (person == null || (TextUtils.isEmpty(oldTag) && TextUtils.isEmpty(newTag))) {
			return false;
		}

		// oldTag和newTag有一个不为空
		if (TextUtils.isEmpty(newTag)) {
			// 删除标签
			Logger.d(logTag, "执行删除：(oldTag=" + oldTag + "，newTag=" + newTag + ")，对应的Id：" + person.getId());
			removeTag(person, oldTag);
		} else {
			// oldTag为空或不存在时执行add操作
			// 如果标签之前是存在的，则直接替换
			Logger.d(logTag, "执行更新或者新增：(oldTag=" + oldTag + "，newTag=" + newTag + ")，对应的Id：" + person.getId());
			updateTag(person, oldTag, newTag);
		}

		return true;
	}

	private boolean addTag(ContactPerson person, String tag) {

		if (person == null) {
			return false;
		}

		if (TextUtils.isEmpty(tag)) {
			return false;
		}

		// A person with no tags starts from a new empty list. Duplicate tags are refused, so
		// adding c to [a, b] gives [a, b, c], while adding a again writes nothing and returns
		// false.
		List<String> list = person.getTagsList();
		if (list == null) {
			list = new ArrayList<>();
		}

		if (!list.contains(tag)) {
			Logger.e(logTag, "处理新增标签情况:(" + person.getId() + ")新增标签:" + tag);
			list.add(tag);
			// The list is packed back into the person's stored tag form before saving; changing
			// the list alone would not persist.
			person.setTags(ContactPerson.packList2Byte(list));
			person.invalidate();
			saveItem(person);

			return true;
		} else {
			Logger.e(logTag, "待添加的标签已经存在了，忽略本次添加:(" + person.getId() + ")新增标签:" + tag);
			return false;
		}

	}

	private boolean removeTag(ContactPerson person, String tag) {
		boolean updated = false;

		if (person == null) {
			return updated;
		}

		if (TextUtils.isEmpty(tag)) {
			return updated;
		}

		List<String> list = person.getTagsList();
		if (list != null && list.contains(tag)) {
			Logger.e(logTag, "处理删除标签情况:(" + person.getId() + ")删除标签:" + tag);
			// List.remove removes only the first matching entry. A tag that is not present is
			// logged and the method returns false with no save.
			list.remove(tag);
			person.setTags(ContactPerson.packList2Byte(list));
			person.invalidate();
			saveItem(person);

			updated = true;
		} else {
			Logger.e(logTag, "待删除的联系人中并没有指定的标签:(" + person.getId() + ")删除标签:" + tag);
		}

		return updated;
	}

	private boolean updateTag(ContactPerson person, String oldTag, String newTag) {
		boolean updated = false;

		if (person == null || TextUtils.isEmpty(newTag)) {
			return updated;
		}

		// A null oldTag means a plain add. An empty but non-null oldTag goes down the list path,
		// where it is normally not found, so it also ends in an add.
		if (oldTag == null) {
			addTag(person, newTag);
			updated = true;
		} else {
			List<String> list = person.getTagsList();
			if (list == null) {
				// 联系人还没有标签时，直接执行添加操作
				addTag(person, newTag);
				updated = true;
			} else {
				// Example with tags [a, b]. Changing a to x replaces it in place, giving [x, b].
				// Changing a to a writes nothing but still reports true. Changing z to x, where z
				// is absent, appends x, giving [a, b, x].
				if (list.contains(oldTag)) {
					if (TextUtils.equals(oldTag, newTag)) {
						Logger.e(logTag, "检查到新旧标签相同，取消更新操作：" + person.getId() + "（原计划:" + oldTag + "-update->" + newTag + ")");
					} else {
						Logger.e(logTag, "处理更新标签的情况:(" + person.getId() + ")更新标签:" + oldTag + "-update->" + newTag);
						int index = list.indexOf(oldTag);
						list.set(index, newTag);
						person.setTags(ContactPerson.packList2Byte(list));
						person.invalidate();
						saveItem(person);
					}
					// updated is true whether or not addTag actually changed anything, so callers
					// cannot tell a skipped duplicate from a real add.
					updated = true;
				} else {
					addTag(person, newTag);
					updated = true;
				}
			}
		}

		return updated;
	}

	/**
	 * 创建自己的联系人
	 */
	public static ContactPerson createSelfContact() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		ContactPerson person = new ContactPerson();
		person.setId(0);
		person.setContactPersonID(account.getId());
		person.setStateFlag(2);
		person.setBelongAccount(account);

		person.setNickname(account.getNickname());
		person.setHeadPortraits(account.getHeadPortRait());
		person.setPhone(account.getPhone());
		person.setEmail(account.getEmail());
		person.setGender(account.isMale());
		if (account.getBirthday() != null) {
			person.setBirthday(android.text.format.DateFormat.format("yyyy-MM-dd", account.getBirthday()).toString());
		}
		person.setAthleteType(account.getAthleteType());
		person.setHeight(account.getTall() + "");

		return person;
	}

}
