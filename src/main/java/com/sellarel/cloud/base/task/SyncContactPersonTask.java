/*
 * Downloads one page of contacts and reconciles it with the local contact store. On error code 0
 * the server list is parsed into results, and local contacts are split by state flag into deleted
 * ones (flag 2) and normal ones. The server entries are then sorted into added, updated and
 * deleted lists, which are written to or removed from the local store. Without an account, no
 * request is made and an empty JsonTaskResult is returned.
 */
package com.sellarel.cloud.base.task;

import android.text.TextUtils;

import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

public class SyncContactPersonTask extends BaseLoadTask<ContactPerson> {

	private Account account;

	private Integer pageIndex;
	private Integer pageSize;

	/**
	 * Filled by loadData; addedContacts may be replaced by the results list itself.
	 */
	ArrayList<ContactPerson> deletedContacts = new ArrayList<>();
	ArrayList<ContactPerson> addedContacts = new ArrayList<>();
	ArrayList<ContactPerson> updatedContacts = new ArrayList<>();

	public SyncContactPersonTask(Account account, Integer pageIndex,
			Integer pageSize) {
		this.account = account;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected TaskResult loadData(Void... params) {

		TaskResult taskResult;
		if (null != account) {
			taskResult = NetworkClient.getInstance().getContactPersonList(
					account.getAccessToken(), pageIndex, pageSize);

			switch (taskResult.getErrorCode()) {
			case 0:
				long start = System.currentTimeMillis();
				results = ContactPerson.createOrUpdateContactPersonList(
						(JsonTaskResult) taskResult, account);

				ContactPersonDao contactPersonDao = (ContactPersonDao) ((ContactPersonController) ContactModule
						.getInstance().getCacheController()).getModel();
				// 本地联系人
				List<ContactPerson> localPersons = contactPersonDao.read();

				List<ContactPerson> localNormalPersons = new ArrayList<>();
				List<ContactPerson> localDeletedPersons = new ArrayList<>();

				if (null != localPersons) {

					for (int i = 0; i < localPersons.size(); i++) {
						// getStateFlag must not return null here, since its value is unboxed.
						if (localPersons.get(i).getStateFlag().intValue() == 2) {
							localDeletedPersons.add(localPersons.get(i));
						} else {
							localNormalPersons.add(localPersons.get(i));
						}
					}

				}

				// With no locally deleted contacts, every server entry counts as new.
				if (null == localDeletedPersons) {
					addedContacts = (ArrayList<ContactPerson>) results;
				} else if (null != localDeletedPersons
						&& localDeletedPersons.size() == 0) {
					addedContacts = (ArrayList<ContactPerson>) results;
				} else if (localDeletedPersons != null
						&& localDeletedPersons.size() != 0) {
					// A deleted local contact that matches a server entry by isSame is revived:
					// the server entry takes the local ID and goes to updatedContacts. One that
					// matches no entry is marked for removal. With an empty server list the inner
					// loop never runs, so nothing is marked.
					for (int i = 0; i < localDeletedPersons.size(); i++) {

						final ContactPerson contactPersonFromLocal = localDeletedPersons
								.get(i);

						for (int j = 0; j < results.size(); j++) {
							final ContactPerson contactPersonFromClould = results
									.get(j);
							// 判断是否相等
							if (contactPersonFromLocal
									.isSame(contactPersonFromClould)) {
								contactPersonFromClould
										.setId(contactPersonFromLocal.getId().intValue());
								// 更新列表
								updatedContacts.add(contactPersonFromClould);

								break;
							} else {
								// 遍历到最后一个，没有相同，说明：本地已经删除。
								if (j == results.size() - 1) {
									deletedContacts.add(contactPersonFromLocal);
								}
							}
						}

					}

					// 遍历，去除，更新列表中，不在结果列表中数据。遗漏数据，新增联系人。
					for (int i = 0; i < results.size(); i++) {
						// Server entries not chosen as updates are added; contains relies on the
						// entries' equals.
						if (!updatedContacts.contains(results.get(i))) {
							addedContacts.add(results.get(i));
						}

					}
				}

				// 与本地联系人手机号相同时，删除本地记录并沿用其ID
				if (null != localNormalPersons) {

					// An added contact whose phone equals a normal local contact's phone takes
					// over that contact's ID after the old row is removed, so the flush below
					// writes it under the old ID. TextUtils.equals also treats two null phones as
					// equal.
					for (ContactPerson person : localNormalPersons) {
						for (ContactPerson p : addedContacts) {
							if (TextUtils.equals(person.getPhone(),
									p.getPhone())) {
								contactPersonDao.removePerson(person);
								p.setId(person.getId());
							}
						}
					}

				}

				// 更新列表
				for (ContactPerson person : addedContacts) {
					Logger.info(getClass().getSimpleName(), "--->新增联系人:"
							+ person.getId() + ">>>"
							+ person.getContactPersonID());
					// Each contact is invalidated before being flushed or removed.
					person.invalidate();
					contactPersonDao.flush(person);
				}
				for (ContactPerson person : updatedContacts) {
					Logger.info(getClass().getSimpleName(), "--->更新联系人:"
							+ person.getId() + ">>>"
							+ person.getContactPersonID());
					person.invalidate();
					contactPersonDao.flush(person);
				}
				for (ContactPerson person : deletedContacts) {
					Logger.info(getClass().getSimpleName(), "--->删除联系人:"
							+ person.getId() + ">>>"
							+ person.getContactPersonID());

					person.invalidate();
					contactPersonDao.removePerson(person);
				}

				long end = System.currentTimeMillis();
				// Logs the elapsed milliseconds of parsing and reconciliation.
				Logger.e(getClass().getSimpleName(), "--->联系人同步耗费了:"
						+ (end - start));
				break;
			default:
				break;
			}
		} else {
			// With no account, an empty result is returned and no request is sent.
			taskResult = new JsonTaskResult();
		}

		return taskResult;
	}
}
