package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.AdapterListTags;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.ConfirmDialog;

import java.util.List;

/**
 * 展示所有标签
 */
public class ActivityListTags extends BasePermissionActivity implements View.OnClickListener {

    private AdapterListTags adapter;
    private ListView listView;

    /**
     * This is the shared cache controller from ContactModule. The adapter observes it from
     * refreshEmptyView until onDestroy.
     */
    private ContactPersonController contactCacheController;

    private Dialog dialog;
    private String selectedTag;
    private LinearLayout emptyView;
    private String[] tagOptions;

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        TextView mTitleView = (TextView) v.findViewById(R.id.actionbar_title);
        mTitleView.setText(R.string.group_management);

        ImageButton imtLeft = (ImageButton) v.findViewById(R.id.actionbar_left);
        imtLeft.setImageResource(R.drawable.public_ic_back);
        imtLeft.setOnClickListener(this);

        ImageButton imtRight = (ImageButton) v.findViewById(R.id.actionbar_right);
        imtRight.setImageResource(R.drawable.serviceview_ic_add);
        imtRight.setOnClickListener(this);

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
     * 判断是否需要显示空界面。
     */
    private void refreshEmptyView() {
        // The adapter is created once. It is registered as an observer only when the controller
        // exists, which matches the null check in onDestroy.
        if (adapter == null) {
            adapter = new AdapterListTags(this);
            adapter.setEmptyView(emptyView);
            if (contactCacheController != null) {
                adapter.setContactCache((ContactPersonDao) contactCacheController.getModel());
                contactCacheController.addObserver(adapter);
            }
        }

        // The empty state reflects the adapter count at the moment of this call, and this method
        // is only called from onCreate.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_list_tags);

        listView = (ListView) findViewById(R.id.lv_tags);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        contactCacheController = (ContactPersonController) ContactModule
                .getInstance().getCacheController();

        // Must run before setAdapter, because this call creates the adapter.
        refreshEmptyView();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's string form is used as the tag name for both the lookup and the edit
                // screen.
                String retagString = adapter.getItem(position).toString();
                List<ContactPerson> contactPersons = ((ContactPersonDao) contactCacheController
                        .getModel()).findByTag(retagString);

                // Contacts travel through TemporaryData rather than the intent. The removal key is
                // overwritten with null so a value saved by an earlier edit is not picked up.
                TemporaryData.save("tag_modified_add", contactPersons);
                TemporaryData.save("tag_modified_del", null);

                Intent intent = new Intent(getApplicationContext(),
                        ActivityModifyTag.class);
                // key_source 1 marks a launch from this list, and key_tag names the tag being
                // edited.
                intent.putExtra("key_source", 1); // from this
                intent.putExtra("key_tag", retagString);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because the confirm dialog reads it later, when deletion is
                // confirmed.
                selectedTag = adapter.getItem(position).toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ActivityListTags.this);
                builder.setTitle(selectedTag);

                tagOptions = getResources().getStringArray(R.array.viewtag);
                builder.setItems(tagOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String retagString;
                        List<ContactPerson> contactPersons = ((ContactPersonDao) contactCacheController
                                .getModel()).findByTag(selectedTag);
                        // Indices follow the order of R.array.viewtag: 0 deletes and 1 edits; any
                        // other index does nothing.
                        switch (which) {
                            case 0:// 删除标签
                                showConfirmDialog(
                                        getString(R.string.history_list_delete_title),
                                        getString(R.string.group_delete_tag),
                                        getString(R.string.action_delete),
                                        getString(R.string.action_cancel));
                                // Deletion waits for confirmation; the tag is read from
                                // selectedTag only when the user confirms.
                                return;

                            case 1:// 修改标签
                                retagString = selectedTag;

                                TemporaryData.save("tag_modified_add", contactPersons);
                                TemporaryData.save("tag_modified_del", null);

                                Intent intent = new Intent(getApplicationContext(),
                                        ActivityModifyTag.class);
                                intent.putExtra("key_source", 1); // from this
                                intent.putExtra("key_tag", retagString);
                                startActivity(intent);
                                break;
                        }

                    }
                });
                builder.show();
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Removes the observer that refreshEmptyView registered, under the same null check.
        if (contactCacheController != null) {
            contactCacheController.deleteObserver(adapter);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_left:
                this.finish();
                break;
            case R.id.actionbar_right:
                ContactPersonDao mModel = ((ContactPersonDao) contactCacheController
                        .getModel());
                // Adding a tag needs at least one cached contact; otherwise a message is shown and
                // no screen opens.
                if (mModel.snapshot().size() > 0) {
                    startActivity(new Intent(ActivityListTags.this,
                            ActivityChooseFriend.class));
                } else {
                    Toasts.showMessage(getApplicationContext(),
                            getString(R.string.CONTACT_CODE_037));
                }

                break;

            default:
                break;
        }

    }

    private void showConfirmDialog(String title, String content, String ok,
                                   String cancel) {

        // The dialog is built once and reused, so the texts passed on later calls are ignored. The
        // tag still follows the latest long press, because onConfirm reads selectedTag when it
        // runs.
        if (dialog == null) {
            createConfirmDialog(title, content, ok, cancel);
        }
        dialog.show();
    }

    private void createConfirmDialog(String title, String content, String ok,
                                     String cancel) {

        ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();

                // Result 0 updates every cached contact that has the tag through updateTagForAll.
                // Code 10001 shows its own message, and all other codes go to the generic error
                // toast.
                contactCacheController.updateTags(selectedTag, null, null,
                        new OnCompleteListener() {
                            @Override
                            public void onComplete(int result, Object obj) {
                                switch (result) {
                                    case 0:
                                        // 更新该标签下的所有联系人。
                                        List<ContactPerson> contactPersons = ((ContactPersonDao) contactCacheController
                                                .getModel()).findByTag(selectedTag);
                                        contactCacheController
                                                .updateTagForAll(contactPersons,
                                                        selectedTag, null);
                                        break;
                                    case 10001:
                                        Toasts.showMessage(getApplicationContext(),
                                                getString(R.string.CONTACT_CODE_038));
                                        break;
                                    default:
                                        ErrorDialogHelper.showErrorToast(
                                                getApplicationContext(),
                                                16,
                                                result);
                                        break;
                                }

                            }
                        });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

        };

        dialog = new ConfirmDialog(this, 1, listener, title, content, ok, cancel).create();
    }

}
