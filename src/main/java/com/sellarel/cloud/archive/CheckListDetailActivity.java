/*
 * Shows one check report from the archive and lets the user step to neighbouring reports, delete
 * the report, or share it. onCreate reads the report from the intent. initList fetches the
 * CheckListController and sets up two adapters. initActionBar and bindListeners attach the
 * handlers, and refreshView fills the screen from the checkListFactor field. Navigation, delete
 * and share all work on that one field: prev/next and delete replace it with a neighbour found by
 * the controller and call refreshView again, and share reads its record ID.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.cloud.archive.adapter.CheckFactorAdapter;
import com.sellarel.cloud.archive.adapter.OtherCheckImageAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.archive.query.CheckListFactorQuery;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.share.api.ShareResult;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.ActivityChecklistDetailBinding;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.subscribe.ServiceActivity;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.recyclerview.FullyGridLayoutManager;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Action1;

public class CheckListDetailActivity extends BaseActivity {
    ActivityChecklistDetailBinding binding;

    /**
     * Puts the report under "check_list_factor", the key onCreate reads back with
     * getSerializableExtra, so the factor has to survive Intent serialization.
     */
    public static void start(Context context, CheckListFactor checkListFactor) {
        Intent intent = new Intent(context, CheckListDetailActivity.class);
        intent.putExtra("check_list_factor", checkListFactor);
        context.startActivity(intent);
    }

    CheckListModule checkListModule;
    CheckListController cacheController;
    CheckFactorAdapter checkListAdapter;
    OtherCheckImageAdapter imageAdapter;
    CheckListFactor checkListFactor;
    /**
     * Parses the compact 14-digit timestamp stored on a report, for example "20240105093000",
     * which dateFormat then renders as "2024-01-05".
     */
    SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The title comes from the type name of the report passed in; refreshView does not touch it,
     * so stepping to other reports keeps this title.
     */
    private void initActionBar() {
        binding.toolBar.actionbarTitle.setText(checkListFactor.getTypeName());
        binding.toolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.toolBar.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.toolBar.rightText.setText("删除");
        binding.toolBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_checklist_detail);
        checkListFactor = (CheckListFactor) getIntent().getSerializableExtra("check_list_factor");
        // Without a report every later step would dereference a null field, so the screen closes
        // at once, and the return stops the setup calls below from running.
        if (checkListFactor == null) {
            finish();
            return;
        }

        // Order matters: initList creates the controller and adapters that bindListeners and
        // refreshView use, so it must run first.
        initList();
        initActionBar();
        bindListeners();
        refreshView();
    }

    private void initList() {
        checkListModule = ArchiveManager.getInstance().getCheckListModule();
        cacheController = (CheckListController) checkListModule.getCacheControllerImpl();
        // The controller's pager is reset and its keyed query cache cleared before this screen
        // begins asking it for neighbouring reports.
        cacheController.getPager().reset();
        ((CheckListFactorQuery) cacheController.getKeyedCache()).clear();
        //1.检查项列表
        checkListAdapter = new CheckFactorAdapter(R.layout.item_checklist_detail);
        binding.frvList.setLayoutManager(new LinearLayoutManager(this));
        binding.frvList.addItemDecoration(new SimpleItemDecoration(this));
        binding.frvList.setAdapter(checkListAdapter);
        //已上传的图片列表
        imageAdapter = new OtherCheckImageAdapter();
        // Uploaded images are laid out four per row and are read-only here, because
        // setEditable(false) is applied to the adapter.
        binding.rlvImg.setLayoutManager(new FullyGridLayoutManager(this, 4));
        binding.rlvImg.setAdapter(imageAdapter);
        imageAdapter.setEditable(false);
    }

    private void bindListeners() {
        addSubscription(RxView.clicks(binding.ibPrev).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The controller looks up the neighbouring report from the module id and the
                // current report; a null result leaves the current report on screen and only shows
                // the "already the last record" toast.
                CheckListFactor newFactor = cacheController.findPreviousBefore(checkListModule.getId(), checkListFactor);
                if (newFactor != null) {
                    checkListFactor = newFactor;
                    refreshView();
                } else {
                    Toasts.showMessage(CheckListDetailActivity.this, "已经是最后一条记录了");
                }
            }
        }));

        addSubscription(RxView.clicks(binding.ibNext).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A null from findNextAfter is reported as already being on the newest record.
                CheckListFactor newFactor = cacheController.findNextAfter(checkListModule.getId(), checkListFactor);
                if (newFactor != null) {
                    checkListFactor = newFactor;
                    refreshView();
                } else {
                    Toasts.showMessage(CheckListDetailActivity.this, "已经是最新一条记录了");
                }
            }
        }));

        // Tapping the doctor area starts the share flow for whichever report is currently
        // displayed.
        addSubscription(RxView.clicks(binding.llDoctor).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                share();
            }
        }));
        //图片点击
        imageAdapter.attachClickListeners(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Only taps on the image view itself open the viewer; position indexes the
                // adapter's current image list.
                switch (view.getId()) {
                    case R.id.iv_img:
                        openPicture(imageAdapter.getImages().get(position));
                        break;
                }
            }
        });
    }


    private void refreshView() {
        //时间
        try {
            // getValueDate is in the 14-digit yyyyMMddHHmmss form and is shown as yyyy-MM-dd. If
            // parsing fails, tvTime shows "--".
            Date date = compactDateFormat.parse(checkListFactor.getValueDate());
            // The same two formatter instances are reused on every refresh, so each navigation
            // reformats only the new report's date.
            binding.tvTime.setText(dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            binding.tvTime.setText("--");
        }
        //医院
        binding.tvHosp.setText(checkListFactor.getValueOrigin());
        //检查项列表
        checkListAdapter.setItems(checkListFactor.getCheckItemList());
        //备注
        if ((checkListFactor.getFileImgUrls() != null && !checkListFactor.getFileImgUrls().isEmpty())
                || !TextUtils.isEmpty(checkListFactor.getReadme())) {
            // The remark block shows when there is at least one image or some readme text. For
            // example, images ["a.jpg"] with an empty readme shows the images and hides tvRemark,
            // and no images with readme "ok" shows only the text. When both are absent, the empty
            // placeholder replaces the block and the image adapter keeps its old list, hidden.
            binding.rlRemark.setVisibility(View.VISIBLE);
            binding.rlEmptyRemark.setVisibility(View.GONE);
            imageAdapter.setImages(checkListFactor.getFileImgUrls());
            binding.tvRemark.setText(checkListFactor.getReadme());
            if (TextUtils.isEmpty(checkListFactor.getReadme())) {
                binding.tvRemark.setVisibility(View.GONE);
            } else {
                binding.tvRemark.setVisibility(View.VISIBLE);
            }
        } else {
            binding.rlEmptyRemark.setVisibility(View.VISIBLE);
            binding.rlRemark.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the picture viewer on the tapped URL and also passes the whole image list, with the
     * "del" flag set to "N".
     */
    private void openPicture(String url) {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("del", "N");
        intent.putExtra("url", url);
        intent.putStringArrayListExtra("img_url_list", imageAdapter.getImages());
        startActivityForResult(intent, 101);
    }

    /**
     * Confirming calls deleteFactor with a null second argument and then moves to a neighbour
     * straight away. It does not wait on the delete, so loadAfterDelete still uses the deleted
     * report as its reference point.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示")
                .setMessage("确定要删除该报告单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cacheController.deleteFactor(checkListFactor, null);
                        loadAfterDelete();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    // 删除后先取较新的一条，没有则取较早的一条，都没有就关闭页面
    private void loadAfterDelete() {
        // findNextAfter's null result overwrites checkListFactor, so the deleted record is restored
        // before asking for the older neighbour.
        CheckListFactor oldFactor = checkListFactor;
        checkListFactor = cacheController.findNextAfter(checkListModule.getId(), checkListFactor);
        if (checkListFactor != null) {
            refreshView();
        } else {
            checkListFactor = oldFactor;
            checkListFactor = cacheController.findPreviousBefore(checkListModule.getId(), checkListFactor);
            if (checkListFactor != null) {
                refreshView();
            } else if (checkListFactor == null) {
                finish();
            }
        }
    }

    private void share() {
        // getRecordID is a nullable Integer. When it is null, the record ID is read from the
        // controller's stored factor with the same measure UID; otherwise it is used directly and
        // unboxed into recordId.
        int recordId = checkListFactor.getRecordID() != null ? checkListFactor.getRecordID() : cacheController.getFactor(checkListFactor.getMeasureUID()).getRecordID();
        addSubscription(cacheController.requestShare(cacheController.getAccount().getAccessToken(), recordId)
                .subscribe(new ProgressSubScribe<ShareResult>(this, "") {
                    @Override
                    public void onNext(ShareResult shareResult) {
                        super.onNext(shareResult);
                        // The account bundle is extended with the returned share URL, the data ID
                        // and type 1, and is handed to ServiceActivity once the share request
                        // succeeds.
                        Bundle args = AccountProxy.getInstance().toBundle();
                        args.putString("url", shareResult.shareUrl);
                        args.putString("dataid", shareResult.dataId);
                        args.putInt(ServiceActivity.typeKey, 1);
                        ServiceActivity.start(CheckListDetailActivity.this, args);
                    }
                }));
    }
}
