/*
 * Collects a telephone-consultation request and turns it into an Order. The request holds a
 * contact phone, a name, a symptom text, up to six image attachments and up to three voice clips.
 * The account and service module come from the arguments set by newInstance, and onViewCreated
 * finishes the host activity when either of them, or the module's ext, is missing. Images and
 * voice clips go out through UpLoadHelper, and their results return as UploadItem events on the
 * main thread, where the file suffix and uploadKey decide which upload a result belongs to. The
 * finished order either goes to PaymentActivity or is paid directly through PaymentManager, and
 * EventBus registration lasts from onViewCreated to onDestroyView.
 */
package com.sellarel.subscribe.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.task.progress.LoadingProgress;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ExternalStorage;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.cache.CacheStore;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.event.OrderEvent;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.mcloud.paymethod.PaymentManager;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.MediaUtils;
import com.sellarel.mcloud.util.PopWindowHelper;
import com.sellarel.subscribe.ImagePicker;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.AttachmentAdapter;
import com.sellarel.subscribe.adapter.VoiceAdapter;
import com.sellarel.subscribe.databinding.FragmentTelBinding;
import com.sellarel.subscribe.util.NameValidator;
import com.sellarel.subscribe.model.MediaFile;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeInfo;
import com.sellarel.subscribe.model2.ServiceItemState;
import com.sellarel.subscribe.model2.ServiceSelection;
import com.sellarel.subscribe.model2.ServiceUpdateEvent;
import com.sellarel.widget.FullyLinearLayoutManager;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电话咨询界面
 */
public class TelephoneConsultFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView; every method that touches a view goes through it, so those methods
     * must run only while the view exists.
     */
    FragmentTelBinding binding;

    /**
     * Read from the arguments in onViewCreated; buildOrder, recordVoice and the upload paths
     * dereference it without checks and rely on the earlier finish when it is null.
     */
    Account account;
    ServiceModule serviceMenu;

    Dialog progressDialog;

    /**
     * Shared with picAdapter; each add below is followed by setAttachments so the grid refreshes.
     */
    private List<SubscribeInfo> attachments = new ArrayList<>();
    private AttachmentAdapter picAdapter;
    private VoiceAdapter voiceAdapter;
    /**
     * Seconds of the latest finished recording, set before its upload starts and read when the aac
     * result arrives; while it is zero, a successful result adds no clip.
     */
    private long voiceDuration;

    /**
     * 1 for the plain image popup, 2 when the popup also shows the near-check entry; with 2,
     * uploadAttachment hands the attachment to a classify screen (request 7) instead of uploading
     * it.
     */
    int pickSource = 1;

    private PopWindowHelper popWindow;
    /**
     * Remote name of the latest image upload; only an UploadItem whose fileName equals it is
     * handled, and it is set to null after a success.
     */
    private String uploadKey = "";
    private CustomDialogProgress voiceProgress;
    private CustomDialogProgress imageProgress = null;

    private VoiceDialogFragment voiceDialog;

    /**
     * The "ServiceMenu" key and Account.TAG must match the keys read back in onViewCreated.
     */
    public static TelephoneConsultFragment newInstance(ServiceModule serviceModule, Account account) {
        TelephoneConsultFragment fragment = new TelephoneConsultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceMenu", serviceModule);
        bundle.putSerializable(Account.TAG, account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tel, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first; onDestroyView undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        account = (Account) getArguments().getSerializable(Account.TAG);
        serviceMenu = (ServiceModule) getArguments().getSerializable("ServiceMenu");

        // Finishing the host and returning keeps the rest of setup from dereferencing a missing
        // account or module.
        if (account == null || serviceMenu == null) {
            getActivity().finish();
            return;
        }

        ServiceModule.ModuleExt moduleExt = serviceMenu.getExt();
        if (moduleExt == null) {
            getActivity().finish();
            return;
        }

        binding.nameEdit.setText(account.getNickname());
        binding.phoneEdit.setText(account.getPhone());
        // 根据模块显示原价和实际支付金额.
        binding.totalFee.setText(TextUtils.isEmpty(moduleExt.charge) ? moduleExt.basic : moduleExt.charge);
        // && binds tighter than ||, so the original-price text is hidden when basic is empty and
        // no coupons remain, or when basic equals price; for example, basic "50" with price "50"
        // hides it.
        if (TextUtils.isEmpty(moduleExt.basic) && moduleExt.couponNum <= 0 || TextUtils.equals(moduleExt.basic, moduleExt.price)) {
            binding.couponText.setVisibility(View.GONE);
        } else {
            binding.couponText.setVisibility(View.VISIBLE);
        }

        // Either branch can override the couponText visibility chosen just above.
        if (serviceMenu.hasTipCustomService()) {
            String couponDescription = serviceMenu.getExt().tipCustomServiceInner;
            couponDescription = NameValidator.abbreviateBefore(couponDescription, "已抵扣", 8);
            binding.buyNote.setText(couponDescription);
            binding.buyNote.setVisibility(View.VISIBLE);
            binding.buyIcon.setVisibility(View.VISIBLE);
            binding.couponText.setVisibility(View.GONE);
        } else {
            if (moduleExt.couponNum > 0) {
                binding.couponText.setVisibility(View.GONE);
                binding.buyIcon.setVisibility(View.VISIBLE);
                // The remaining coupon count leftCouponNum is formatted into the used_coupon_hint
                // string.
                binding.usedCouponText.setText(String.format(getResources().getString(R.string.used_coupon_hint), moduleExt.leftCouponNum));
                binding.usedCouponText.setVisibility(View.VISIBLE);
            } else {
                // With basic "50" this shows "原价：50元" struck through; setFlags replaces all paint
                // flags, so anti-aliasing is set again alongside the strike.
                binding.couponText.setText("原价：" + moduleExt.basic + "元");
                binding.couponText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        binding.hintText.setText(moduleExt.explain);
        binding.buyButton.setOnClickListener(this);

        binding.picLayout.setOnClickListener(this);
        binding.checklistLayout.setOnClickListener(this);
        binding.voiceLayout.setOnClickListener(this);

        // picAdapter survives a rebuilt view and keeps the same attachments list, while
        // voiceAdapter is created anew on every call.
        if (picAdapter == null) {
            picAdapter = new AttachmentAdapter();
            picAdapter.setAttachments(attachments);
        }
        // Image attachments are laid out five per row.
        binding.attachmentList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        binding.attachmentList.setAdapter(picAdapter);

        voiceAdapter = new VoiceAdapter(getContext(), account, true);
        binding.voiceList.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        binding.voiceList.setAdapter(voiceAdapter);
    }

    /**
     * An unselected item opens the picture viewer with its remark as the current url, all
     * attachment names and del "Y"; a deletion returns as request 6 and is removed there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceItemState event) {
        if (account == null) {
            Toasts.showMessage(getContext(), "UnExpected Error");
            return;
        }
        if (picAdapter != null && event != null && event.service != null && !event.selected) {
            Intent intent = new Intent();
            intent.setAction("com.sellarel.newmcloud.show_pic");
            intent.putExtra("url", event.service.getRemark());
            intent.putStringArrayListExtra("img_url_list", picAdapter.getAttachmentNames());
            intent.putExtra("del", "Y");
            startActivityForResult(intent, 6);
        }
    }

    /**
     * A loading dialog that is still showing is closed before the view goes away.
     */
    @Override
    public void onDestroyView() {
        dismissLoading();
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the popup's ids are looked up by name through ResourceUtils at
        // click time.
        int id = v.getId();
        if (id == R.id.btn_buy) {
            launchInquire();
        } else if (id == ResourceUtils.getIdentifier2(getContext(), "tv_near_check")) {
            Intent intent = new Intent();
            intent.setAction("com.sellarel.newmcloud.near_check");
            startActivityForResult(intent, 8);
        } else if (id == R.id.ll_pic) { // 点击添加图片
            // The six-image limit is checked on each entry point, so the camera and album items
            // re-check it and close the popup before returning.
            if (picAdapter.getItemCount() >= 6) {
                Toasts.showMessage(getContext(), "最多只能上传6张图片");
                return;
            }
            showPicPopup(v);
        } else if (id == ResourceUtils.getIdentifier2(getContext(), "tv_take_pic")) { //  从相机选择图片
            if (picAdapter.getItemCount() >= 6) {
                Toasts.showMessage(getContext(), "最多只能上传6张图片");
                popWindow.dismiss();
                return;
            }
            // The camera is opened with the account id, and its photo path is read back from
            // ImagePicker.getCapturedPhotoPath under request 100.
            ImagePicker.openCameraFromFragment(this, account.getId());
            popWindow.dismiss();
        } else if (id == ResourceUtils.getIdentifier2(getContext(), "tv_from_photo_album")) { // 从相册选择图片
            if (picAdapter.getItemCount() >= 6) {
                Toasts.showMessage(getContext(), "最多只能上传6张图片");
                popWindow.dismiss();
                return;
            }
            ImagePicker.openAlbumFromFragment(this);
            popWindow.dismiss();
        } else if (id == ResourceUtils.getIdentifier2(getContext(), "ll_voice")) { // 点击添加语音
            if (voiceAdapter.getItemCount() >= 3) {
                Toasts.showMessage(getContext(), "最多只能上传3条");
                return;
            }
            recordVoice();
        }
    }

    /**
     * Needs a network connection; any earlier dialog is dismissed and replaced. The file name
     * holds the account id and current milliseconds and always ends in .aac, for example
     * "service-message-42-1700000000000.aac", and that suffix is what the UploadItem handler uses
     * to recognise voice.
     */
    private void recordVoice() {
        if (!NetworkUtils.isConnected(getContext())) {
            Toasts.showMessage(getContext(), "当前网络不可用");
            return;
        }
        if (voiceDialog != null) {
            voiceDialog.dismiss();
            voiceDialog = null;
        }
        voiceDialog = VoiceDialogFragment.newInstance("service-message-" + account.getId() + "-" + System.currentTimeMillis() + ".aac");
        voiceDialog.setListener(new VoiceDialogFragment.OnRecordFinishedListener() {
            @Override
            public void onRecordFinished(String localPath, String remotePath, long seconds) {
                // The duration is stored and the progress dialog shown before the upload is
                // queued; the dialog is dismissed when the aac result arrives.
                voiceDuration = seconds;
                voiceProgress = new CustomDialogProgress(getContext());
                voiceProgress.show();
                UpLoadHelper.enqueueUpload(account, localPath, remotePath);
            }
        });
        voiceDialog.show(getChildFragmentManager(), "VoiceDialogFragment");
    }

    // 弹出选择pop
    private void showPicPopup(View v) {
        // The popup is always set up with source 1, so the near-check entry stays hidden here.
        popWindow = new PopWindowHelper(getActivity(), v, ResourceUtils.getLayoutId(getContext(), "pic_select_pop_window"));
        setupPopup(1, popWindow);
    }

    /**
     * Records the source for uploadAttachment and binds every popup item to this fragment's
     * onClick.
     */
    private void setupPopup(int source, PopWindowHelper popWindow) {
        this.pickSource = source;
        if (source == 2) {
            popWindow.showView(ResourceUtils.getIdentifier2(getContext(), "tv_near_check"));
        }
        popWindow.bindClick(ResourceUtils.getIdentifier2(getContext(), "tv_take_pic"), this);
        popWindow.bindClick(ResourceUtils.getIdentifier2(getContext(), "tv_from_photo_album"), this);
        popWindow.bindClick(ResourceUtils.getIdentifier2(getContext(), "tv_near_check"), this);
        popWindow.bindClick(ResourceUtils.getIdentifier2(getContext(), "tv_call_off"), this);
    }

    // 得到选择的照片路径, 保存起来;显示出来;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers add nothing.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        // Request codes 4 and 5 carry a content Uri that MediaUtils resolves to a local file path.
        switch (requestCode) {
            case 4:
            case 5: {
                String imgPath = MediaUtils.getPath(getContext(), data.getData());
                onImagePathReady(imgPath);
                break;
            }
            // Camera result; it needs mounted external storage and the path ImagePicker saved when
            // the camera was opened.
            case 100: {
                if (!ExternalStorage.isMounted()) {
                    Toasts.showMessage(getContext(), "没有找到储存卡");
                    break;
                }
                if (this.account == null || TextUtils.isEmpty(ImagePicker.getCapturedPhotoPath())) {
                    Toasts.showMessage(getContext(), "UnExpected Error");
                    return;
                }
                File f = new File(ImagePicker.getCapturedPhotoPath());
                Uri contentUri = Uri.fromFile(f);
                if (contentUri == null) {
                    Toasts.showMessage(getContext(), "UnExpected Error");
                    return;
                }
                String imgPath = Uri.fromFile(f).getPath();
                onImagePathReady(imgPath);
                break;
            }
            // The classify screen returns the attachment as the Serializable extra "Attachment",
            // and it is appended as returned.
            case 7: { // 附件
                SubscribeInfo attachment = (SubscribeInfo) data.getSerializableExtra("Attachment");
                attachments.add(attachment);
                picAdapter.setAttachments(attachments);
                break;
            }
            // The viewer returns the deleted url; the temporary SubscribeInfo only carries that
            // url into removeAttachment.
            case 6: {
                if (data == null) {
                    return;
                }
                String url = data.getStringExtra("url");
                SubscribeInfo attachment = new SubscribeInfo();
                attachment.setRemark(url);
                picAdapter.removeAttachment(attachment.getRemark(), attachment.getName());
                break;
            }
            // A near-check result becomes a status-0 attachment holding only the returned url as
            // its remark.
            case 8: { // 检查单
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setStatus(0);
                String url = data.getStringExtra("url");
                subscribeInfo.setRemark(url);
                attachments.add(subscribeInfo);
                picAdapter.setAttachments(attachments);
            }
            default:
                break;
        }
        // Reached only by cases that break; the early returns above skip the super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty path ends with a Snackbar when a focused view exists; otherwise the local path
     * becomes the name of a new status-0 attachment.
     */
    private void onImagePathReady(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            if (getActivity().getCurrentFocus() != null) {
                Snackbar.make(getActivity().getCurrentFocus(), "图片选择失败", Snackbar.LENGTH_SHORT).show();
            }
            return;
        }
        SubscribeInfo item = new SubscribeInfo();
        item.setStatus(0);
        item.setName(imgPath);
        uploadAttachment(item);
    }

    /**
     * Returns quietly when there is no local path or no account.
     */
    private void uploadAttachment(SubscribeInfo attachment) {
        if (TextUtils.isEmpty(attachment.getName()))
            return;
        if (account == null) {
            return;
        }
        // The same key becomes the remote name and the value matched against UploadItem.fileName
        // when the result event arrives.
        uploadKey = FileNameUtil.buildFileName(account.getId(), "service", "msg", FileNameUtil.getExtension(attachment.getName()));
        attachment.setContent(uploadKey);
        // When pickSource is 2, the classify screen receives the attachment and its key, and its
        // result is added under request 7.
        if (pickSource == 2) {
            Intent intent = new Intent();
            intent.setAction("com.sellarel.newmcloud.check_classify");
            intent.putExtra("Attachment", attachment);
            intent.putExtra(Account.TAG, (Serializable) account);
            startActivityForResult(intent, 7);
            return;
        }
        UpLoadHelper.enqueueUpload(account, attachment.getName(), attachment.getContent());
        // The progress dialog is started through UpLoadHelper.notifyStart and closed by
        // notifyFinish once the matching result arrives.
        imageProgress = new CustomDialogProgress(getContext(), "图片上传中");
        UpLoadHelper.notifyStart(imageProgress);
    }

    // 此处处理附件上传结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadItem uploadItem) {
        // 判断语音上传
        final String fileType = uploadItem.filePath.substring(uploadItem.filePath.lastIndexOf('.') + 1);
        // Voice recordings get a .aac suffix in recordVoice, so the text after the last dot
        // tells voice apart from images. A path with no dot yields the whole path, because
        // lastIndexOf gives -1 and the substring then starts at 0.
        if (TextUtils.equals("aac", fileType)) {
            voiceProgress.dismiss();
            // A type of 2 counts as success and -1 as failure; a success with a positive duration
            // stores the remote path in the cache under "played_voice" and adds the clip to
            // voiceAdapter.
            if (uploadItem.type == 2) {
                if (voiceDuration > 0) {
                    try {
                        CacheStore.saveCache(account.getId(), "played_voice", uploadItem.remotePath.getBytes("UTF-8"));
                    } catch (Exception e) { // 暂不处理
                        e.printStackTrace();
                    }
                    MediaFile file = new MediaFile(uploadItem.remotePath, voiceDuration);
                    voiceAdapter.addVoice(file);
                }
            } else if (uploadItem.type == -1) {
                voiceDuration = 0;
                Toasts.showMessage(getContext(), "语音上传失败");
            }
        } else { // 图片或文件
            // Upload results for every upload reach this subscriber. Only the result whose
            // fileName equals the key of the latest image upload is handled; results for other
            // uploads are dropped here.
            if (uploadKey == null || !TextUtils.equals(uploadKey, uploadItem.fileName)) {
                return;
            }
            // The dialog closes on success and on failure; on failure uploadKey keeps its value.
            UpLoadHelper.notifyFinish(imageProgress);
            if (uploadItem.type != 2) {
                Toasts.showMessage(getContext(), "图片上传失败");
                return;
            }
            uploadKey = null;
            // The new attachment keeps the local path as its name, the remote url as its remark
            // and the key as its content; launchInquire sends the remarks.
            SubscribeInfo attachment = new SubscribeInfo();
            attachment.setStatus(0);
            attachment.setName(uploadItem.filePath);
            attachment.setRemark(uploadItem.remotePath);
            attachment.setContent(uploadItem.fileName);
            attachments.add(attachment);
            picAdapter.setAttachments(attachments);
        }
    }

    /**
     * Each call creates a new dialog and replaces the reference that dismissLoading closes.
     */
    private void showLoading() {
        progressDialog = LoadingProgress.createLoadingDialog(getContext());
        progressDialog.show();
    }

    /**
     * Exceptions from dismiss are swallowed, so cleanup in onDestroyView or the payment callback
     * cannot crash.
     */
    private void dismissLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 提交电话咨询的详情为：订单需要上传的内容
     */
    public void launchInquire() {
        // The button is disabled at once so a second tap cannot submit twice, and every early
        // return enables it again.
        binding.buyButton.setEnabled(false);
        String description = binding.descriptionEdit.getText() == null ? "" : binding.descriptionEdit.getText().toString().trim();
        String reslist = "";
        String name = binding.nameEdit.getText() == null ? "" : binding.nameEdit.getText().toString().trim();
        String phone = binding.phoneEdit.getText() == null ? "" : binding.phoneEdit.getText().toString().trim();

        // The phone must pass isValidPhone: "13800000000" passes, while "+8613800000000" or ten
        // digits fail.
        if (TextUtils.isEmpty(phone) || !isValidPhone(phone)) {
            binding.buyButton.setEnabled(true);
            Snackbar.make(binding.buyButton, "请填写正确的联系方式！", Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name)) {
            binding.buyButton.setEnabled(true);
            Snackbar.make(binding.buyButton, "请填写正确的姓名！", Snackbar.LENGTH_SHORT).show();
            return;
        } else if (NameValidator.getGbkLength(name) < 2 || NameValidator.getGbkLength(name) > 12 || !Pattern.compile("^[\u4e00-\u9fa5a-zA-Z0-9]+$").matcher(name).matches()) {
            binding.buyButton.setEnabled(true);
            Snackbar.make(binding.buyButton, "姓名为中文英文或数字,\n长度为12字符内，请重新输入", Snackbar.LENGTH_SHORT).show();
            return;
        }
        // 文字描述与语音至少需要一项
        List<MediaFile> list = voiceAdapter.getVoices();
        if (TextUtils.isEmpty(description) && (list == null || list.isEmpty())) {
            binding.buyButton.setEnabled(true);
            Snackbar.make(binding.buyButton, "请填写症状的具体描述！", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Remarks of attachments that are not at status -1 are joined with commas; for example "a"
        // and "b" give "a,b," and the trailing comma is cut to give "a,b".
        List<SubscribeInfo> attachments = picAdapter.getAttachments();
        for (SubscribeInfo attachment : attachments) {
            if (attachment.getStatus() == -1) {
                continue;
            }
            reslist += attachment.getRemark() + ",";
        }
        if (reslist.length() > 0) {
            reslist = reslist.substring(0, reslist.length() - 1);
        }
        Order order = buildOrder(phone, name, description, reslist);

        // Voice clips travel as the Gson JSON of voiceAdapter's list.
        if (list != null && !list.isEmpty()) {
            Gson gson = new Gson();
            String voiceListJson = gson.toJson(voiceAdapter.getVoices());
            order.setVoiceList(voiceListJson);
        }

        // When isPriceValid returns true, PaymentActivity takes over and the button is enabled
        // again; otherwise payment runs here behind a loading dialog.
        if (order.isPriceValid()) {
            binding.buyButton.setEnabled(true);
            // 选择支付方式
            PaymentActivity.start(getContext(), order);
            return;
        }

        showLoading();
        PaymentManager paymentManager = new PaymentManager();
        paymentManager.prepareCloud(order);
        paymentManager.pay(getActivity(), order, new OnCompleteListener() {
            @Override
            public void onComplete(final int code, final Object data) {
                // A result that arrives after the fragment is detached is ignored; posting to the
                // button runs the UI work on the main thread.
                if (isDetached() || getActivity() == null)
                    return;
                binding.buyButton.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // On code 0 the OrderEvent also reaches this fragment's own subscriber,
                        // which finishes the activity and posts ServiceSelection and
                        // ServiceUpdateEvent.
                        if (code == 0) {
                            // 支付成功
                            EventBus.getDefault().post(new OrderEvent());
                            getActivity().finish();
                        } else {
                            binding.buyButton.setEnabled(true);
                            notifyPayResult(code, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * The price is charge when it is non-empty and basic otherwise, parsed with Float.valueOf,
     * which throws on text that is not a number. The order data joins contact, name and
     * description on separate lines, with the remark list passed alongside.
     */
    private Order buildOrder(String phone, String name, String description, String reslist) {
        Order order = new Order();
        order.setServiceId(serviceMenu.getIndex());
        order.setSyncId(account.getId());
        String currentBaseAmount = serviceMenu.getExt().charge;
        String basicAmount = serviceMenu.getExt().basic;
        order.setPrice(Float.valueOf(!TextUtils.isEmpty(currentBaseAmount) ? currentBaseAmount : basicAmount));
        order.setMessageType(13);
        order.setAccessToken(account.getAccessToken());
        order.setType(serviceMenu.getOrderType());
        order.setOrderData("联系方式：" + phone + "\n" + "患者姓名：" + name + "\n" + "症状描述：" + description, reslist);
        order.setDesc("电话咨询");
        // 电话咨询有效期为提交时+3h
        long time = DateUtils.toTimestamp(
                DateUtils.getYear(), DateUtils.getMonth() + 1,
                DateUtils.getDay(), DateUtils.getHour() + 3,
                DateUtils.getMinute(), DateUtils.getSecond());
        // toTimestamp yields milliseconds and the close time is stored in seconds. For example,
        // 1,700,000,000,000 ms becomes 1,700,000,000.
        order.setCloseTime(time / 1000);

        return order;
    }

    /**
     * Matches exactly eleven digits starting with 1; the pattern is compiled on every call.
     */
    public boolean isValidPhone(String s) {
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    /**
     * The message carries data when it is non-null and "付款失败" otherwise; the handler casts it to
     * String, so data must be a String.
     */
    private void notifyPayResult(int code, Object data) {
        if (messageHandler.get() != null) {
            Message msg = new Message();
            msg.obj = data == null ? "付款失败" : data;
            messageHandler.get().sendMessage(msg);
        }
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment; once the soft
     * reference is cleared, notifyPayResult shows nothing.
     */
    private SoftReference<Handler> messageHandler = new SoftReference<Handler>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toasts.showMessage(getContext(), (String) msg.obj);
        }
    });

    /**
     * Finishes the host and tells other subscribers through ServiceSelection and
     * ServiceUpdateEvent that the service changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderEvent event) {
        getActivity().finish();
        EventBus.getDefault().post(new ServiceSelection());
        EventBus.getDefault().post(new ServiceUpdateEvent());
    }

    /**
     * True only when the trimmed description is blank and there are no images and no voice clips;
     * the name and phone fields are not considered.
     */
    public boolean isInputEmpty() {
        return StringUtils.isEmpty(binding.descriptionEdit.getText().toString().trim()) && picAdapter.getItemCount() <= 0 && voiceAdapter.getItemCount() <= 0;
    }

    /**
     * When CALL_PHONE appears among the granted permissions, a direct ACTION_CALL dials the fixed
     * number.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.CALL_PHONE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-00000000")));
                }
            }
        }
    }
}
