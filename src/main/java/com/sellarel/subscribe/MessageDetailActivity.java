/*
 * Shows one subscription message and lets the user reply with text, up to three uploaded images or
 * a recorded voice clip, and also leave a comment or send flowers. The message comes from an
 * intent extra or is fetched by id. showMessage then picks one of two layouts: a web-only layout
 * with FoodWebFragment for type 11, or the regular layout with MessageDetailFragment and the send
 * bar. Uploads are started through UploadManager or UpLoadHelper, and their results come back as
 * EventBus UploadItem events. Those events either add an image to the send bar or, for .aac files,
 * post the audio reply through submitReply. EventBus is registered in onStart and unregistered in
 * onDestroy.
 */
package com.sellarel.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.event.RefreshEvent;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.ExternalStorage;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.cache.CacheStore;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.event.EventCode;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.upload.UploadCache;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.upload.UploadManager;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.MediaUtils;
import com.sellarel.subscribe.databinding.MessageDetailActivityBinding;
import com.sellarel.subscribe.databinding.MessageDetailOnlyWebBinding;
import com.sellarel.subscribe.fragment.FoodWebFragment;
import com.sellarel.subscribe.fragment.VoiceDialogFragment;
import com.sellarel.subscribe.launch.PackageApi;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.MediaFile;
import com.sellarel.subscribe.model.SubscribeInfo;
import com.sellarel.subscribe.model2.PushMessage;
import com.sellarel.subscribe.widget.SendMenuBar2;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class MessageDetailActivity extends BaseActivity implements
        View.OnClickListener, SendMenuBar2.OnVoiceClickListener,
        SendMenuBar2.OnImageChangeListener, SendMenuBar2.OnSendClickListener {


    /**
     * Request codes handled in onActivityResult; codes 4 and 5 (gallery data) and 6 (image preview
     * result) are used as bare numbers.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_COMMENT = 3; // 评论

    /**
     * Only read in the fallback path of onCreate, from the "key:message_id" extra, when no message
     * extra is present.
     */
    private int messageId;
    private Message2 message;
    private MessageDetailActivityBinding binding;
    private MessageDetailOnlyWebBinding webBinding;
    private BaseFragment detailFragment;
    private Account account;
    /**
     * Camera output path restored after the activity is recreated; onRestoreInstanceState may set
     * it to null, which TextUtils.isEmpty treats like "".
     */
    private String pendingPhotoPath = "";
    /**
     * Shown while an image upload runs; a null UploadItem, a null EventCode or any EventCode other
     * than 1 dismisses it.
     */
    private CustomDialogProgress sendDialog;
    VoiceDialogFragment voiceDialog;
    CustomDialogProgress progressDialog;
    /**
     * Read in showMessage on the non-web path, with -1 when the extra is missing; passed to the
     * fragment, to submitReply and to the flower screen.
     */
    private int serviceGroupId;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context such as the application
     * context.
     */
    public static void launchWithMessage(Context context, Account account,
                                         int serviceOrderGroupId, Message2 consult) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.putExtra("key:message", consult);
        intent.putExtra("key:service_group_id", serviceOrderGroupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 显示Message的详细信息
     */
    public static void launchWithMessageId(Context context, Account account, int orderServiceGroupId, int consultId) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        // Only the id is set on this message; onCreate sees a non-null message and calls
        // showMessage with it directly.
        Message2 message = new Message2();
        message.setMessageId(consultId);
        intent.putExtra("key:message", message);
        intent.putExtra("key:service_group_id", orderServiceGroupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Null or empty text is ignored, so the bound content is never cleared through this method.
     */
    protected void setInputText(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            binding.setContent(txt);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        account = (Account) getIntent().getSerializableExtra("Account:current_account");
        // The regular layout is bound first; for type 11, showMessage later replaces the content
        // view with the web-only layout.
        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_message_detail);
        binding.actionbarLeft.setOnClickListener(this);
        binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
        binding.actionbarRight.setOnClickListener(this);

        // message is still null on a fresh create, so the extra is always read here when present.
        if (message == null && getIntent().hasExtra("key:message")) {
            message = (Message2) getIntent().getSerializableExtra("key:message");
        }

        if (message != null) {
            showMessage();
        } else {
            // A missing id gives -1, and any id of 0 or less closes the screen without loading.
            messageId = getIntent().getIntExtra("key:message_id", -1);
            if (messageId <= 0) {
                finish();
            } else {
                loadMessage(messageId);
            }
        }
    }

    private void showMessage() {
        // Type 11 uses the web layout, and its back button also goes to onClick; the send bar
        // listeners are not set up on this path.
        if (message.getMsgType() == 11) {
            webBinding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_message_detail_only_web);
            webBinding.setContent(message == null ? "" : message.getTypeName());
            webBinding.actionbarLeft.setOnClickListener(this);
            webBinding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
            showServiceFragment();
        } else {
            setupListeners();
            serviceGroupId = getIntent() != null ? getIntent().getIntExtra("key:service_group_id", -1) : -1;
            // The send bar is hidden for types 17, 7 and 13 and for closed messages; an open type
            // 8 message shows it.
            binding.sendMenuBar.setVisibility(message.getMsgType() == 17 || message.getMsgType() == 7 || message.getMsgType() == 13 || message.isClosed() ? View.GONE : View.VISIBLE);
            binding.setMessage(message);
            binding.setContent(message == null ? "" : message.getTypeName());
            // Polling is on only for an open type 8 message whose left time is still positive;
            // leftTime 0 turns it off.
            boolean polling = message != null && !message.isClosed() && message.getLeftTime() > 0 && message.getMsgType() == 8;
            replaceFragment(R.id.fragment_message_detail, MessageDetailFragment.newInstance(account, message, serviceGroupId).setPolling(polling));
        }
    }

    private void setupListeners() {
        //语音输入控件
        binding.sendMenuBar.setSendListener(this);
        binding.sendMenuBar.setVoiceListener(this);
        // A tile with no tag is the add slot, which opens the picker; a tile tagged with a
        // SubscribeInfo opens its preview.
        binding.sendMenuBar.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断一下是预览还是添加控件
                Object tag = view.getTag();
                if (tag == null) {
                    // At three selected images the add slot shows a toast instead of the picker.
                    if (binding.sendMenuBar.getSelectedCount() >= 3) {
                        Toasts.showMessage(MessageDetailActivity.this, "最多只能上传3张图片");
                    } else {
                        ImagePicker.showAvatarDialog(MessageDetailActivity.this, account.getId());
                    }
                } else if (tag instanceof SubscribeInfo) {
                    SubscribeInfo info = (SubscribeInfo) tag;
                    // Preview is started by implicit action with request code 6; "del" "Y" asks
                    // for deletion, and case 6 in onActivityResult removes the item whose remark
                    // equals the returned "url".
                    Intent intent = new Intent();
                    intent.setAction("com.sellarel.newmcloud.show_pic");
                    intent.putExtra("url", info.getRemark());
                    intent.putStringArrayListExtra("img_url_list", binding.sendMenuBar.getSelectedPaths());
                    intent.putExtra("del", "Y");
                    startActivityForResult(intent, 6);
                }
            }
        });
        binding.sendMenuBar.setAdapterListener(this);

        // The flower button reuses onChanged, which opens PresentFlowerActivity for this message.
        addSubscription(RxView.clicks(binding.llSamdFlower).subscribe(
                new Action1<Void>() {

                    @Override
                    public void call(Void arg0) {
                        onChanged();
                    }
                }));

        addSubscription(RxView.clicks(binding.llSamdComment).subscribe(
                new Action1<Void>() {

                    @Override
                    public void call(Void v) {
                        // The result returns under REQUEST_COMMENT, where the message is marked
                        // commented and the label updated.
                        Intent intent = new Intent(MessageDetailActivity.this, CommentActivity.class);
                        intent.putExtra("Account:current_account", (Serializable) account);
                        intent.putExtra("key_message_id", message.getMessageId());
                        intent.putExtra("key_msg_commented", message.isCommented());
                        startActivityForResult(intent, REQUEST_COMMENT);
                    }
                }));
    }

    private void showServiceFragment() {
        // The account is read again from the same intent extra that onCreate stored in the account
        // field.
        detailFragment = FoodWebFragment.newInstance((Account) getIntent().getSerializableExtra("Account:current_account"), message);
        replaceFragment(R.id.fragment_message_detail, detailFragment);
    }

    private void replaceFragment(@IdRes int id, BaseFragment fragment) {
        // replace() means a second showMessage call, such as after loadMessage, swaps the fragment
        // instead of stacking another.
        getSupportFragmentManager().beginTransaction().replace(id, fragment).commit();
    }

    private void loadMessage(int _messageId) {
        // 页面详细信息
        addSubscription(PackageApi.fetchMessageData(account.getAccessToken(), _messageId).subscribe(new ProgressSubScribe(this, "请稍候……") {
            @Override
            public void onNext(Object o) {
                onMessageLoaded((Message2) o);
            }

            protected void onMessageLoaded(Message2 consult) {
                MessageDetailActivity.this.message = consult;
                showMessage();
            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen returns to the foreground but unregistering happens
        // only in onDestroy, so the guard prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera path across process death during capture; REQUEST_CAMERA falls back to
        // it through pendingPhotoPath.
        String photo = ImagePicker.getCapturedPhotoPath();
        if (!TextUtils.isEmpty(photo)) {
            outState.putString("upPath", photo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        pendingPhotoPath = savedInstanceState.getString("upPath");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the left action bar button is handled; in web mode detailFragment is set, so back
        // calls onLazyLoad instead of finishing.
        if (v.getId() == ResourceUtils.getViewId(getBaseContext(), "actionbar_left")) {
            if (detailFragment != null) {
                detailFragment.onLazyLoad();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshFragment() {
        // Looks up whatever occupies the detail container and casts it to MessageDetailFragment;
        // callers reach this only on the non-web path or after a reply.
        MessageDetailFragment fragment = (MessageDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_message_detail);
        fragment.reloadMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadItem event) {
        // Events are ignored until the layout is bound.
        if (binding != null) {
            if (event == null) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
            } else //上传aac录音文件可能跟普通的上传图片共用通道
                if (TextUtils.equals("aac", event.filePath.substring(event.filePath.lastIndexOf('.') + 1))) {
                    // progressDialog is created only in onRecordFinished, so it is null unless a
                    // recording was started from this screen.
                    if (progressDialog != null) {
                        // The extension is the text after the last '.', e.g.
                        // "service-message-7-123.aac" gives "aac", so voice files from
                        // startVoiceRecording take this branch.
                        progressDialog.dismiss();
                    }
                    // Type 2 events carry remotePath, which becomes the reply; type -1 shows a
                    // failure toast and resets the stored duration.
                    if (event.type == 2) {
                        // A duration of 0, left by a reset after failure, means no audio reply is
                        // posted.
                        if (voiceDuration > 0) {
                            MediaFile mediaFile = new MediaFile(event.remotePath, voiceDuration);
                            try {
                                // Stores the remote path as UTF-8 bytes under "played_voice" for
                                // this account; UTF-8 is always supported, so the catch only logs.
                                CacheStore.saveCache(account.getId(), "played_voice", event.remotePath.getBytes("UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            List<MediaFile> medias = new ArrayList<>();
                            medias.add(mediaFile);
                            // The audio reply is a JSON array holding one MediaFile, sent with
                            // null text and null images.
                            String audioMessage = new Gson().toJson(medias);
                            submitReply(account.getAccessToken(), serviceGroupId, message.getMessageId(), null, null, null, audioMessage);
                        }
                    } else if (event.type == -1) {
                        voiceDuration = 0;
                        Toasts.showMessage(MessageDetailActivity.this, "语音上传失败");
                    }
                } else {
                    // For other files a type 2 event adds a send bar tile whose remark is the
                    // remote path; onSend later joins these remarks into the image ids.
                    if (event.type == 2) {
                        SubscribeInfo info = new SubscribeInfo();
                        info.setRemark(event.remotePath);
                        info.setContent(event.filePath);
                        info.setName(event.fileName);
                        binding.sendMenuBar.addItem(info);
                    }
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushMessage action) {
        // Push events are ignored until a message is loaded or received.
        if (action != null && message != null) {
            if (action.isServiceReply()) {
                // A reply for another message only completes its listener with 0. A reply for this
                // message reloads the fragment on the non-web path.
                if (action.getMessageId() != message.getMessageId()) {
                    if (action.getListener() != null) {
                        action.getListener().onComplete(0, null);
                    }
                } else if (message.getMsgType() != 11) {
                    refreshFragment();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCode errorEvent) {
        // Code 1 keeps the send dialog open; null or any other code closes it.
        if (sendDialog != null) {
            if (errorEvent == null) {
                sendDialog.dismiss();
            } else if (errorEvent.code != 1) {
                sendDialog.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent lRefreshEvent) {
        // Only sets the closed flag; the send bar visibility that showMessage computed is left as
        // it is.
        message.setClosed(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip all handling, including the super call.
        if (resultCode != Activity.RESULT_CANCELED) {

            switch (requestCode) {
                case REQUEST_COMMENT:
                    if (message != null) {
                        message.setCommented(true);
                    }
                    binding.commentText.setText(R.string.commented);
                    binding.commentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.service_ic_evaluate_done, 0, 0, 0);

                    break;
                // Codes 4 and 5 both turn the returned content Uri into a file path and upload it.
                case 4:
                    sendImageMessage(MediaUtils.getPath(getApplicationContext(), data.getData()));
                    break;
                case REQUEST_CAMERA:
                    // 拍照返回
                    if (ExternalStorage.isMounted()) {
                        Account account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
                        // Prefers ImagePicker's live path and falls back to pendingPhotoPath when
                        // recreation has lost it.
                        String path = TextUtils.isEmpty(ImagePicker.getCapturedPhotoPath()) ? pendingPhotoPath : ImagePicker.getCapturedPhotoPath();
                        if (account != null && !TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (Uri.fromFile(file) == null) {
                                Toasts.showMessage(getBaseContext(), "UnExpected Error");
                                return;
                            }
                            sendImageMessage(Uri.fromFile(file).getPath());
                        } else {
                            Toasts.showMessage(getBaseContext(), "UnExpected Error");
                            return;
                        }
                    } else {
                        Toasts.showMessage(getBaseContext(), "没有找到储存卡");
                    }
                    break;
                case 5:
                    sendImageMessage(MediaUtils.getPath(getApplicationContext(), data.getData()));
                    break;
                // Removes the tile by building a SubscribeInfo that holds only the returned url as
                // its remark; null data returns early and skips the super call.
                case 6:
                    if (data != null) {
                        String url = data.getStringExtra("url");
                        SubscribeInfo info = new SubscribeInfo();
                        info.setRemark(url);
                        binding.sendMenuBar.removeItem(info);
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An empty path shows a snackbar only when a focused view exists to anchor it; otherwise the
     * path is uploaded.
     */
    private void sendImageMessage(String result) {
        if (TextUtils.isEmpty(result)) {
            if (getCurrentFocus() != null) {
                Snackbar.make(getCurrentFocus(), "图片选择失败", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Log.d(getClass().getSimpleName(), result);
            SubscribeInfo info = new SubscribeInfo();
            info.setStatus(0);
            // The name holds the local path; uploadMediaFile later stores the remote file name in
            // content.
            info.setName(result);
            uploadMediaFile(info);
        }
    }

    /**
     * 上传本地的媒体文件
     */
    private void uploadMediaFile(SubscribeInfo file) {
        // 上传文件到服务器
        if (TextUtils.isEmpty(file.getName())) {
            return;
        }
        Account account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        if (account != null) {
            // The remote name is built from the account id, fixed segments and the local file's
            // extension.
            String remoteFileName = FileNameUtil.buildFileName(account.getId(), "service", "inquire", FileNameUtil.getExtension(file.getName()));
            file.setContent(remoteFileName);

            UploadEntity uploadBean = new UploadEntity();
            uploadBean.setBelongAccount(account);
            uploadBean.setLocalFilePath(file.getName());
            // The entity starts with record id -1 and state -1, is flushed to UploadCache and is
            // then handed to UploadManager.
            uploadBean.setLocalRecordId(-1L);
            uploadBean.setFileName(file.getContent());
            uploadBean.setState(-1);
            uploadBean.invalidate();

            UploadCache uploadCache = new UploadCache();
            uploadCache.flush(uploadBean);

            UploadManager.upload(uploadBean);

            // Opened after the upload starts; closed by UploadItem or EventCode events.
            sendDialog = new CustomDialogProgress(this);
            sendDialog.show();
        }
    }

    @Override
    public void onSend(String text, List<SubscribeInfo> images) {
        // A reply needs text or at least one image; a null or empty list with empty text only
        // shows a toast.
        if (TextUtils.isEmpty(text) && (images == null || images.isEmpty())) {
            Toasts.showMessage(this, "请先上传图片或者添加回复语");
            return;
        }
        String ids = "";
        // Walks the list from last to first, so remarks a, b, c give "c,b,a," before the trailing
        // comma is cut; a null list starts at -1 and skips the loop, and tiles with empty remarks
        // are skipped.
        for (int i = images == null ? -1 : images.size() - 1; i >= 0; i--) {

            SubscribeInfo info = images.get(i);

            String id = info.getRemark();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            ids += id + ",";
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        // With text only, ids stays "" and is sent as the image argument.
        submitReply(account.getAccessToken(), serviceGroupId, message.getMessageId(), null, text, ids, null);
    }


    /**
     * On success the input is cleared and the detail fragment reloads to show the new reply.
     */
    private void submitReply(String token, int serviceOrderGroupId, int messageId, String dataId, String msg, String imageUrl, String audioUrl) {
        addSubscription(PackageApi.postMessage(token, serviceOrderGroupId, messageId, dataId, msg, imageUrl, audioUrl).subscribe(new ProgressSubScribe(this) {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                onTaskResult((TaskResult) o);
            }

            private void onTaskResult(TaskResult o) {
                binding.sendMenuBar.clearInput();
                refreshFragment();
            }
        }));
    }


    @Override
    public void onChanged() {
        /*
         * 送花送物
		 */
        Intent intentFlower = new Intent(this, PresentFlowerActivity.class);
        // The flower screen reads these under key_message_id, key_service_id and the account key.
        intentFlower.putExtra("key_message_id", message.getMessageId());
        intentFlower.putExtra("key_service_id", serviceGroupId);
        intentFlower.putExtra("Account:current_account", (Serializable) account);
        startActivity(intentFlower);


    }

    /**
     * Set when a recording finishes and read when its upload event arrives; reset to 0 on upload
     * failure.
     */
    long voiceDuration = 0;

    @Override
    public void onVoiceClick() {
        startVoiceRecording();
    }


    private void startVoiceRecording() {
        // With no network no recording starts, only a toast.
        if (!NetworkUtils.isConnected(this)) {
            Toasts.showMessage(this, "当前网络不可用");
        } else {
            // Any earlier dialog is dismissed first, so only one recorder dialog is shown at a
            // time.
            if (voiceDialog != null) {
                voiceDialog.dismiss();
                voiceDialog = null;
            }
            // The name combines account id and current millis; the .aac extension is what routes
            // its upload event into the voice branch.
            String fileName = "service-message-" + account.getId() + "-" + System.currentTimeMillis() + ".aac";
            voiceDialog = VoiceDialogFragment.newInstance(fileName);
            voiceDialog.setListener(new VoiceDialogFragment.OnRecordFinishedListener() {
                @Override
                public void onRecordFinished(String path, String name, long duration) {
                    voiceDuration = duration;
                    // This dialog is dismissed in the UploadItem handler when the aac upload
                    // reports back.
                    progressDialog = new CustomDialogProgress(MessageDetailActivity.this);
                    progressDialog.show();

                    UpLoadHelper.enqueueUpload(account,path,name);
                }
            });
            voiceDialog.show(getSupportFragmentManager(), "VoiceDialogFragment");
        }
    }
}
