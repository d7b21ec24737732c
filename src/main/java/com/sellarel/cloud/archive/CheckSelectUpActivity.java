/*
 * Lets the user pick a report type for an image attachment, uploads the image, and returns the
 * uploaded file to the caller. The upload is started from onClick after imagePath is built from
 * the account, the category "check" and the selected type. Completion arrives as an UploadItem
 * event on the main thread, and is accepted only when the uploader matches it to imagePath. An
 * accepted upload saves a measured factor, refreshes the check list cache, and finishes with a
 * SubscribeInfo result. The EventBus registration in onCreate is paired with the unregistration in
 * onDestroy.
 */
package com.sellarel.cloud.archive;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.archive.adapter.CheckNameAdapter;
import com.sellarel.cloud.archive.controller.CheckListHelper;
import com.sellarel.cloud.archive.factor.FactorManager;
import com.sellarel.cloud.archive.factor.model.CheckItemInfo;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivitySelectUpActivityBinding;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.UploadManager;
import com.sellarel.subscribe.model.SubscribeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckSelectUpActivity extends BaseActivity implements
        View.OnClickListener {

    ActivitySelectUpActivityBinding binding;
    CheckNameAdapter typeAdapter;
    SubscribeInfo attachment;

    private Account account;
    UploadManager uploader;
    CustomDialogProgress progressDialog = null;
    String imagePath = null;

    private void initActionBar() {
        binding.serviceToolBarImg.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.serviceToolBarImg.actionbarLeft.setOnClickListener(this);
        binding.serviceToolBarImg.actionbarRightTxt.setText("完成");
        binding.serviceToolBarImg.actionbarRightTxt.setOnClickListener(this);
        binding.serviceToolBarImg.ivRight.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_up_activity);

        initActionBar();

        // The caller must supply the "Attachment" extra; its name is used both as the preview
        // image source and as the local file passed to the uploader.
        attachment = (SubscribeInfo) getIntent().getSerializableExtra(
                "Attachment");

        // The account is needed by the uploader and for building the remote file name in onClick.
        account = (Account) getIntent().getSerializableExtra(Account.TAG);
        uploader = new UploadManager(account);

        ImageLoader.loadImageDefault(attachment.getName(), binding.gestureImageView);

        // Registration happens after the uploader exists, so any UploadItem event delivered to
        // this screen can be checked against it.
        EventBus.getDefault().register(this);
        initTypeGrid();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initTypeGrid() {
        List<CheckItemInfo> factors = FactorManager.getInstance().getDefaultItems();
        typeAdapter = new CheckNameAdapter(factors);
        binding.recyclerView.setAdapter(typeAdapter);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.actionbar_left) {
            finish();
        } else if (resId == R.id.actionbar_right_txt) {
            CheckItemInfo factor = typeAdapter.getSelectedFactor();
            if (factor == null) {
                Toasts.showMessage(this, "请选择一项报告单类型");
            } else {
                // imagePath is stored in the field because the later upload event is matched
                // against it; the type of the selected factor becomes part of the name.
                imagePath = FileNameUtil.buildFileName(account.getId(),
                        "check", factor.getType(), "jpg");
                progressDialog = new CustomDialogProgress(this, "图片上传中");
                uploader.uploadFileFromActivity(this, attachment.getName(),
                        imagePath);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadItem uploadItem) {
        // Events for other uploads, or events that arrive after imagePath was cleared, fail this
        // check and are ignored.
        if (uploader.isUploadSuccess(uploadItem, imagePath)) {
            String defaultCheckTypeId = "";
            Calendar cal = Calendar.getInstance();
            CheckItemInfo factor = typeAdapter.getSelectedFactor();
            // The type is read again from the adapter, so the selection must not change between
            // the upload start and its completion event.
            CheckListHelper.saveMeasuredFactor(new ArrayList(), uploadItem.remotePath, defaultCheckTypeId, cal.getTime(), factor.getType(), "");

            ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl().refresh(null, null, null);

            // Clearing the path stops a repeated event for the same upload from saving the factor
            // a second time.
            imagePath = null;

            // The result carries status 0, the uploaded file name as content, the remote path as
            // remark and the local path as name, returned under the same "Attachment" key this
            // screen was started with.
            SubscribeInfo subscribeInfo = new SubscribeInfo();
            subscribeInfo.setStatus(0);
            subscribeInfo.setContent(uploadItem.fileName);
            subscribeInfo.setRemark(uploadItem.remotePath);
            subscribeInfo.setName(uploadItem.filePath);

            Intent result = new Intent();
            result.putExtra("Attachment", subscribeInfo);
            setResult(RESULT_OK, result);
            finish();
        }
    }

}
