package com.sellarel.cloud.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.UploadContactsTask;
import com.sellarel.cloud.contact.adapter.AdapterListPhoneFriendState;
import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示本机通讯录。
 */
public class ActivityListPhoneFriendState extends BasePermissionActivity implements View.OnClickListener {

    /**
     * Request code for the contacts permission prompt; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_READ_CONTACTS = 17;

    private ExpandableListView listView;
    private AssortView assortView;
    private AdapterListPhoneFriendState adapter;
    private LinearLayout emptyView;

    public static void start(Context context) {
        Intent starter = new Intent(context, ActivityListPhoneFriendState.class);
        context.startActivity(starter);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        TextView mTitleView = (TextView) v.findViewById(R.id.actionbar_title);
        mTitleView.setText(getString(R.string.contacts_biji));

        ImageButton imtLeft = (ImageButton) v.findViewById(R.id.actionbar_left);
        imtLeft.setImageResource(R.drawable.public_ic_back);
        imtLeft.setOnClickListener(this);

        actionBar.setCustomView(v, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        /* 去掉ToolBar与Activity内容区域之间的缝隙 */
        Toolbar parent = null;
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * 根据上传成功状态更新对应的数据
     *
     * @param list    当前显示的通讯录联系人
     * @param phone   目标手机号码
     * @param contact 新的状态
     */
    private void applyContactState(List<PhoneContact> list, String phone, int contact) {
        // A null or empty list has nothing to update, so the call returns without touching the
        // list.
        if (list == null || list.size() == 0) return;

        for (PhoneContact item : list) {
            // Only the first contact that matches the number is updated; any later contact sharing
            // the same number keeps its old state.
            if (item.hasPhone(phone)) {
                item.addPhoneWithType(phone, contact);
                break;
            }
        }
    }

    /**
     * 上传通讯录，并根据返回结果更新联系人状态。
     */
    private void uploadContacts(final List<PhoneContact> list) {
        // A null or empty list sends no upload, which is why showContacts can pass its list here
        // unchecked.
        if (list == null || list.size() == 0) return;

        String payload = UploadContactsTask.joinPhoneNumbers(list);
        Log.d("devlog", payload);
        // Assumes a logged-in account, because its access token is read directly.
        Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
        UploadContactsTask task = new UploadContactsTask(currentAccount.getAccessToken(), payload);
        task.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int taskId, TaskResult result) {
                super.onPostExecute(taskId, result);
                // Only error code 0 changes the shown states; any other code leaves the list and
                // adapter as they were.
                switch (result.getErrorCode()) {
                    case 0:
                        JsonTaskResult taskResult = (JsonTaskResult) result;
                        JSONObject json = taskResult.getJson();
                        // Each response key is treated as a phone number and its value as the new
                        // status; a value that is not an int is logged and skipped, and the
                        // remaining keys still apply.
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            try {
                                final int contactStatus = json.getInt(next);
                                applyContactState(list, next, contactStatus);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        //更新项的状态
                        adapter.setPhoneContacts(list);
                        break;
                    default:
                        break;
                }

            }
        });
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_list_phone_friend_state);

        listView = (ExpandableListView) findViewById(R.id.expandlv_contacts);
        assortView = (AssortView) findViewById(R.id.assort_contact);
        assortView.setMode(AssortView.Mode.ONLINE);
        emptyView = (LinearLayout) findViewById(R.id.relay_empty_view);

        // Without the permission, contacts load later in onRequestPermissionsResult and only if it
        // is granted; a denial leaves the screen without a list.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // 需要动态授权
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_READ_CONTACTS);
        } else {
            List<PhoneContact> list = ContactPersonDao.readPhoneContacts(getContentResolver());
            showContacts(list);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 注意，本重载极有可能收到其他permission的请求，请注意甄别信息的有效性
        if (requestCode != REQUEST_READ_CONTACTS) return;
        // Empty arrays mean the request was interrupted. Otherwise only the first entry is
        // checked, since this code only ever asks for READ_CONTACTS.
        if (permissions.length == 0) return;

        if (TextUtils.equals(permissions[0], Manifest.permission.READ_CONTACTS)) {
            // check the result response.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                List<PhoneContact> list = ContactPersonDao.readPhoneContacts(getContentResolver());
                showContacts(list);
            }
        }
    }

    private void showContacts(List<PhoneContact> list) {
        // A non-empty list builds a new adapter on each call; an empty list only shows the empty
        // view, and no adapter is set.
        if (list != null && list.size() > 0) {
            assortView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            adapter = new AdapterListPhoneFriendState(this);

            adapter.setPhoneContacts(list);
            // 设置数据适配器
            listView.setAdapter(adapter);
            listView.setGroupIndicator(null);

            // 屏蔽ExpandableListView分组的点击事件
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView groupView, View view,
                                            int groupPosition, long id) {
                    // Returning true consumes the click, so groups cannot collapse and stay as
                    // expandAllGroups left them.
                    return true;
                }
            });

            /**
             * 默认展开所有的用户组
             */
            expandAllGroups();

            /**
             * 首字母索引
             */
            setupLetterIndex();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // This also runs for an empty list; uploadContacts returns early in that case.
        uploadContacts(list);
    }

    /**
     * 默认展开所有的用户组
     */
    private void expandAllGroups() {
        // Returns early when showContacts has not created an adapter yet.
        if (listView == null || adapter == null) {
            return;
        }
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * 设置字母索引监听器
     */
    private void setupLetterIndex() {
        assortView.setOnLetterChangedListener(new AssortView.OnLetterChangedListener() {
            // The popup content view is inflated once per listener and reused; only the
            // PopupWindow is created anew for each touch.
            View view = LayoutInflater.from(ActivityListPhoneFriendState.this).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView content = ((TextView) view.findViewById(R.id.content));

            PopupWindow window;

            @Override
            public void onTouchReleased() {
                if (window != null) {
                    window.dismiss();
                }
                window = null;
            }

            @Override
            public void onLetterChanged(String hint, int position, char letter) {
                // Groups are keyed by the letter as a string, and -1 means no group has that
                // letter. At index position 0 with no match, the list scrolls to the top instead.
                int i = adapter.getSorter().getGroups().indexOfKey(String.valueOf(letter));

                if (i != -1) {
                    listView.setSelectedGroup(i);
                } else if (position == 0) {
                    listView.setSelection(0);
                }

                if (window != null) {
                    content.setText(hint);

                } else {

                    // Created on the first letter of a touch, at 250 by 250 pixels, not focusable
                    // and centered on the decor view. onTouchReleased dismisses it and clears the
                    // field, so the next touch builds a new one.
                    window = new PopupWindow(view, 250, 250, false);
                    window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                // The hint is set on every change, including right after the popup is created.
                content.setText(hint);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                this.finish();
                break;
        }
    }
}
