package com.sellarel.cloud.uselog;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The record feed of an account: its use log newest first, a date header (type
 * {@link UseLog#TYPE_HEADER}) before the first record of each day, a page at a time. Observers are
 * told whenever the list changes.
 */
public class UseLogController extends BaseController<AccountAttached> {

    /** Records read per page. */
    private static final int PAGE_SIZE = 20;

    /** Time (seconds) of the oldest record listed, the bound of the next older page. */
    private DataItem oldest;

    @Override
    protected AccountAttached createModel() {
        return new AccountAttached();
    }

    public void attachAccount(Account account) {
        setAccount(account);
        getModel().setAccountAttached(account);
        oldest = null;
    }

    public AccountAttached getCache() {
        return getModel();
    }

    /**
     * Reads the newest page again, in place of what is listed.
     */
    public void refresh() {
        getModel().clear();
        oldest = null;
        append(getModel().read(new TreeNode<DataItem>(0, PAGE_SIZE, null, null)));
        notifyChanged();
    }

    /**
     * Adds the next older page.
     */
    public void loadMore() {
        if (oldest == null) {
            if (getModel().size() == 0) {
                refresh();
            }
            return;
        }
        append(getModel().read(new TreeNode<DataItem>(0, PAGE_SIZE, null, oldest.copyRightToLeft())));
        notifyChanged();
    }

    /**
     * Empties the list; the next refresh starts from the newest again.
     */
    public void reset() {
        oldest = null;
        resetModel();
    }

    @Override
    protected void onAccountChanged(Account account) {
        oldest = null;
        super.onAccountChanged(account);
    }

    private void append(List<UseLog> logs) {
        if (logs.isEmpty()) {
            return;
        }
        AccountAttached list = getModel();
        long lastDay = list.size() == 0 ? -1 : dayOf(list.get(list.size() - 1).getTime());
        List<UseLog> rows = new ArrayList<UseLog>();
        for (UseLog log : logs) {
            long day = dayOf(log.getTime());
            if (day != lastDay) {
                rows.add(UseLog.createHeader(day));
                lastDay = day;
            }
            rows.add(log);
        }
        list.addAll(list.size(), rows);
        oldest = new DataItem(logs.get(logs.size() - 1).getTime());
    }

    /** Start of the local day (seconds) of a time in seconds. */
    private static long dayOf(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }
}
