/*
 * Supplies two CouponsFragment pages, unused coupons at position 0 and history at position 1, both
 * given the same service id and account. Page titles come from string resources and gain a count
 * once one has been set, and the count setters refresh the adapter so the titles can be redrawn.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.fragment.CouponsFragment;

public class CouponPagerAdapter extends FragmentStatePagerAdapter {
    Context context;
    int serviceId = -1;
    /**
     * -1 means no count is known yet, which keeps the count out of the tab title.
     */
    int unusedCount = -1;
    int usedCount = -1;
    Account account;

    public CouponPagerAdapter(Context context, FragmentManager fm, Account account, int serviceId) {
        super(fm);
        this.context = context;
        this.serviceId = serviceId;
        this.account = account;
    }


    public void setUnusedCount(int unusedCount) {
        this.unusedCount = unusedCount;
        notifyDataSetChanged();
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment f = null;
        // A fresh Bundle is built on each call, so each fragment gets its own arguments; the
        // isHistory flag is the only difference between the pages.
        Bundle b = new Bundle();
        b.putInt("service_id", serviceId);
        b.putSerializable(Account.TAG, account);
        switch (pos) {
            case 0:
                b.putBoolean("isHistory", false);
                f = CouponsFragment.newInstance(b);
                break;
            case 1:
                b.putSerializable("isHistory", true);
                f = CouponsFragment.newInstance(b);
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        StringBuilder sb = new StringBuilder();
        switch (position) {
            case 0:
                sb.append(context.getResources().getString(R.string.coupons_unused));
                // A negative count shows the label alone; otherwise, e.g., a count of 3 gives
                // label(3).
                title = unusedCount < 0 ? sb.toString() : sb.append('(').append(unusedCount).append(')').toString();
                break;
            case 1:
                sb.append(context.getResources().getString(R.string.coupons_used));
                title = usedCount < 0 ? sb.toString() : sb.append('(').append(usedCount).append(')').toString();
                break;
        }
        return title;
    }
}
