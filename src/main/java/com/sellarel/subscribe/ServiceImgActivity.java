/*
 * Full-screen viewer for a subscription item's image. The URL is the item's remark, or its name
 * when the remark is empty, and Glide loads it into a gesture-enabled view. Tapping the image
 * closes the screen. When the delete icon is active, it asks for confirmation and then returns the
 * item to the caller with RESULT_OK. The start method here always passes a "delete" extra, which
 * hides the icon; the icon stays usable only when the extra is absent.
 */
package com.sellarel.subscribe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.model.SubscribeInfo;
import com.sellarel.widget.image.GestureImageView;

/**
 * 点击获取原图界面
 */

public class ServiceImgActivity extends BaseActivity implements View.OnClickListener{
    private ImageView deleteButton;
    private GestureImageView serviceImage;
    private SubscribeInfo serviceItem;

    public static void start(Context context, SubscribeInfo serviceItem) {
        Intent starter = new Intent(context, ServiceImgActivity.class);
        starter.putExtra(SubscribeInfo.class.getSimpleName(), serviceItem);
        starter.putExtra("delete","not_del");
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_img);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        serviceImage = (GestureImageView) findViewById(R.id.giv_service);

        // The item is stored under SubscribeInfo's simple name, the same key that start and the
        // delete result use.
        serviceItem = (SubscribeInfo) getIntent().getSerializableExtra(SubscribeInfo.class.getSimpleName());
        String delete = getIntent().getStringExtra("delete");
        // With an empty remark, e.g. "" or null, the item's name is used as the image URL.
        String url = TextUtils.isEmpty(serviceItem.getRemark()) ? serviceItem.getName() : serviceItem.getRemark();
        Glide.with(this).load(url).into(serviceImage);
        // Any non-empty "delete" value hides the button. The "not_del" passed by start hides it,
        // while a missing extra leaves it clickable.
        if (TextUtils.isEmpty(delete)) {
            deleteButton.setOnClickListener(this);
        }else {
            deleteButton.setVisibility(View.GONE);
        }
        serviceImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_delete) {//删除图片
            showDeleteConfirm();
        } else if (id == R.id.giv_service) {//关闭页面
            finish();
        }
    }

    /**
     *  显示删除提示框
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除当前所选");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra(SubscribeInfo.class.getSimpleName(), serviceItem);
                // The result carries the same item read from the launching intent, under
                // SubscribeInfo's simple name, for the caller's onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // A null listener on the negative button only dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
