/*
 * Lets a user compose a paid consultation for an order passed in by intent, with question text,
 * photos, report files, recent reports, voice clips and linked URLs, and then hands it to payment.
 * onCreate wires the views and calls requestPriceInfo, whose result fills the URL list and drives
 * refreshPriceView. Picked or captured images pass through onActivityResult to addPicture and
 * uploadAttachment, which enqueue uploads. Upload results return as UploadItem events over
 * EventBus, are matched against uploadKey, and are appended to the shared attachments list.
 * launchInquire folds the text, remote attachment paths and voice list into the order, then either
 * pays through PaymentManager or opens PaymentActivity, depending on order.isPriceValid().
 */
package com.sellarel.subscribe;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.task.progress.LoadingProgress;
import com.sellarel.framework.util.ExternalStorage;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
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
import com.sellarel.subscribe.adapter.AttachmentAdapter;
import com.sellarel.subscribe.adapter.VoiceAdapter;
import com.sellarel.subscribe.databinding.ItemCustomUrlCplBinding;
import com.sellarel.subscribe.databinding.SubscribeActivityConsultBinding;
import com.sellarel.subscribe.fragment.VoiceDialogFragment;
import com.sellarel.subscribe.launch.FaceConsultApi;
import com.sellarel.subscribe.model.MediaFile;
import com.sellarel.subscribe.model.SubscribeDetail;
import com.sellarel.subscribe.model.SubscribeInfo;
import com.sellarel.subscribe.model2.ServiceItemState;
import com.sellarel.subscribe.model2.ServiceSelection;
import com.sellarel.subscribe.model2.ServiceUpdateEvent;
import com.sellarel.subscribe.rx.ServiceResultSubscriber;
import com.sellarel.subscribe.util.NameValidator;
import com.sellarel.subscribe.widget.StatusMenu;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.recyclerview.ListBindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;
import com.sellarel.widget.recyclerview.holder.SimpleViewHolder;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发起图文咨询
 */
public class LaunchInquireActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Generated binding for the subscribe_activity_consult layout, assigned in onCreate before any
     * other view access.
     */
    private SubscribeActivityConsultBinding binding;
    /**
     * Created on the first requestPriceInfo call and reused for every later price request.
     */
    FaceConsultApi inquireService;

    /**
     * Account read from the intent in onCreate. It supplies the access token, the voice file name,
     * the camera call and the web view launches.
     */
    Account currentAccount;
    /**
     * Assigned by showLoading and closed by dismissLoading, which also runs from onDestroy.
     */
    Dialog loadingDialog;

    /**
     * Built only when it is still null in onCreate. It receives the attachments list through
     * setAttachments.
     */
    private AttachmentAdapter picAdapter;
    /**
     * Order from the launching intent. Its dataId holds a comma-separated list of selected
     * reports, which result code 8 extends and the near-check option caps at 3 entries.
     */
    private Order order;
    /**
     * Stays null until the price request returns. While it is null, launchInquire refuses to send
     * and resolveHint falls back to the plain hint.
     */
    private SubscribeDetail priceInfo;

    /**
     * Length of the last recording, set when recording finishes and read when the .aac upload
     * event arrives. A value of 0 keeps the clip out of the list, and a failed upload resets it to
     * 0.
     */
    private long voiceLength;
    private UrlAdapter urlAdapter;
    private VoiceAdapter voiceAdapter;
    private VoiceDialogFragment voiceDialog;
    /**
     * Shown while a voice clip uploads and dismissed when an .aac UploadItem event arrives.
     */
    private CustomDialogProgress uploadProgress;

    /**
     * Holds the popup from the most recent showPicPopup or showCheckPopup call, so onClick can
     * dismiss it after an option is chosen.
     */
    private PopWindowHelper popupWindow;
    /**
     * Index 0 is the typed length, capped at 300, and index 1 is the 300 limit. The list is bound
     * to the layout as firstList.
     */
    private ObservableList<Object> textCounts = new ObservableArrayList<>();
    /**
     * Holds one boolean at index 0, bound as secondList. refreshPriceView sets it true only when
     * the price data has both a dataId and a non-empty URL.
     */
    private ObservableList<Object> inputValid = new ObservableArrayList<>();
    /**
     * Shared attachment list. It holds the order's preset image, uploaded images and classified
     * reports, and launchInquire joins the remarks of its entries.
     */
    private List<SubscribeInfo> attachments = new ArrayList<>();
    /**
     * Generated name of the image upload in flight. UploadItem events with any other file name are
     * ignored, and a successful upload sets it to null so later events with that name are dropped.
     */
    private String uploadKey = "";

    /**
     * Set by showPopup. Mode 2 (reports) makes uploadAttachment send the picked file to the
     * classification screen instead of uploading it.
     */
    int pickMode = 1; /*1图片,2报告,*/

    //用于上传组件
    private CustomDialogProgress imageProgress = null;
    /**
     * Handler created with the thread that builds the activity, so showPayError can turn a payment
     * result into a toast on that thread. Because it sits behind a SoftReference, get() can return
     * null, and showPayError then drops the message.
     */
    private SoftReference<Handler> messageHandler = new SoftReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The object is the text that showPayError placed in the message. A null or empty text
            // shows nothing.
            String result = (String) msg.obj;
            //错误消息
            if (!TextUtils.isEmpty(result)) {
                Toasts.showMessage(getBaseContext(), result);
            }
        }
    });


    /**
     * Packs the order and the account under the same extra keys that onCreate and onStart read
     * back. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void start(Context context, Account current, Order order) {
        Intent starter = new Intent(context, LaunchInquireActivity.class);
        starter.putExtra("key:launch_order", order);
        starter.putExtra("Account:current_account", (Serializable) current);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_consult);
        // The image memory cache is cleared here and again in onDestroy.
        ImageLoader.clearMemoryCache(this);

        // Without an intent the account is null, and the later uses of currentAccount in this
        // class depend on it being set.
        currentAccount = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        // Attachments are shown in a grid of 5 columns.
        binding.rvAttachment.setLayoutManager(new GridLayoutManager(getBaseContext(), 5));
        // setFlags replaces every paint flag, so anti-aliasing is set again together with the
        // strike-through on the original price.
        binding.tvBeforeDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        binding.actionbarLeft.setOnClickListener(this);
        binding.llPic.setOnClickListener(this);
        binding.llChecklist.setOnClickListener(this);
        binding.llVoice.setOnClickListener(this);
        binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));

        // Seeds the counter list before binding: 0 characters typed out of 300.
        textCounts.add(0, 0);
        textCounts.add(1, 300);
        // The input starts as not valid until refreshPriceView evaluates the price data.
        inputValid.add(0, false);

        binding.setFirstList(textCounts);
        binding.setSecondList(inputValid);
        binding.etInput.addTextChangedListener(this);

        if (picAdapter == null) {
            picAdapter = new AttachmentAdapter();

            // When the order carries an image URL, it is preloaded as the first attachment, with
            // status 0, the URL as remark and the order's subType as note.
            order = (Order) getIntent().getSerializableExtra("key:launch_order");
            if (order != null) {
                String imgUrl = order.getImgUrl();
                String subType = order.getSubType();
                if (!TextUtils.isEmpty(imgUrl)) {
                    SubscribeInfo subscribeInfo = new SubscribeInfo();
                    subscribeInfo.setStatus(0);
                    subscribeInfo.setRemark(imgUrl);
                    subscribeInfo.setNote(subType);
                    attachments.add(subscribeInfo);
                }
            }
            picAdapter.setAttachments(attachments);
        }
        binding.rvAttachment.setAdapter(picAdapter);


        initUrlList();
        initVoiceList();
        // requestPriceInfo dereferences order and currentAccount, which are both read from the
        // intent earlier in this method.
        requestPriceInfo();
    }

    /**
     * Lists the custom URLs from the price response. A tap on an ll_url view opens the item's URL
     * and title in LandscapeWebViewActivity when the order's subType is "segment", and in
     * WebViewActivity otherwise.
     */
    private void initUrlList() {
        urlAdapter = new UrlAdapter();
        binding.rlvUrls.setLayoutManager(new FullyLinearLayoutManager(this));
        binding.rlvUrls.setAdapter(urlAdapter);

        urlAdapter.attachClickListeners(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (view.getId() == R.id.ll_url) {
                    SubscribeDetail.CustomUrlItem item = urlAdapter.getItems().get(position);
                    if (order != null && TextUtils.equals("segment", order.getSubType())) {
                        LandscapeWebViewActivity.start(view.getContext(), currentAccount, new StatusMenu.StatusItem().setKey(item.getUrl()).setTitle(item.getTitle()));
                    } else {
                        WebViewActivity.start(view.getContext(), currentAccount, new StatusMenu.StatusItem().setKey(item.getUrl()).setTitle(item.getTitle()));
                    }
                }
            }
        });
    }

    /**
     * Voice clip list. Its item count enforces the limit of 3 clips in onClick, and its clips are
     * serialised into the order in launchInquire.
     */
    private void initVoiceList() {
        voiceAdapter = new VoiceAdapter(this, currentAccount, true);
        binding.flvVoice.setLayoutManager(new FullyLinearLayoutManager(this));
        binding.flvVoice.setAdapter(voiceAdapter);
    }

    /**
     * Needs network access. Any previous dialog is dismissed first, so only one recorder is open
     * at a time.
     */
    private void startVoiceRecord() {
        if (!NetworkUtils.isConnected(this)) {
            Toasts.showMessage(this, "当前网络不可用");
        } else {
            if (voiceDialog != null) {
                voiceDialog.dismiss();
                voiceDialog = null;
            }

            // The name ends in .aac, and that extension is what onEventMainThread(UploadItem)
            // checks to route the upload result to voice handling. The account id and the current
            // time make the name distinct for each recording.
            voiceDialog = VoiceDialogFragment.newInstance("service-message-" + currentAccount.getId() + "-" + System.currentTimeMillis() + ".aac");
            voiceDialog.setListener(new VoiceDialogFragment.OnRecordFinishedListener() {
                @Override
                public void onRecordFinished(String filepath, String filename, long second) {
                    // The length is stored before the upload is enqueued, so it is already set
                    // when the upload event reads it.
                    voiceLength = second;
                    uploadProgress = new CustomDialogProgress(LaunchInquireActivity.this);
                    uploadProgress.show();
                    UpLoadHelper.enqueueUpload(currentAccount, filepath, filename);
                }
            });

            voiceDialog.show(getSupportFragmentManager(), "VoiceDialogFragment");
        }
    }

    /**
     * The isRegistered check stops a second registration when onStart runs again after the
     * activity was stopped. EventBus would reject a duplicate registration.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // When the extra is present, order is reloaded from the intent on every start.
        if (getIntent().hasExtra("key:launch_order")) {
            order = (Order) getIntent().getSerializableExtra("key:launch_order");
        }
        if (order == null) {
            // Without an order the screen cannot be priced or sent, so it closes.
            finish();
        } else if (!TextUtils.isEmpty(order.getDesc())) {
            binding.tvDesc.setText(order.getDesc());
        }

    }

    /**
     * Some ids are looked up by resource name at run time, because the popup's views come from a
     * layout that is also resolved by name.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == (ResourceUtils.getViewId(getBaseContext(), "actionbar_left"))) {
            finish();
        } else if (id == R.id.ll_pic) {
            // The limit of 6 items is checked against the attachment adapter's count both before
            // the popup opens and again when a pick option is chosen.
            if (picAdapter.getItemCount() >= 6) {
                Toasts.showMessage(this, "最多只能上传6张图片");
            } else {
                showPicPopup(view);
            }
        } else if (id == R.id.ll_checklist) {
            showCheckPopup(view);
        } else if (id == ResourceUtils.getViewId(getBaseContext(), "tv_take_pic")) /*拍照*/ {
            if (picAdapter.getItemCount() >= 6) {
                Toasts.showMessage(this, "最多只能上传6张图片");
                popupWindow.dismiss();
            } else {
                ImagePicker.openCamera(LaunchInquireActivity.this, currentAccount.getId());
                popupWindow.dismiss();
            }
        } else if (id == ResourceUtils.getViewId(getBaseContext(), "tv_from_photo_album")) /*相册*/ {
            if (picAdapter.getItemCount() >= 6) {
                Toasts.showMessage(this, "最多只能上传6张图片");
                popupWindow.dismiss();
            } else {
                ImagePicker.openAlbum(LaunchInquireActivity.this);
                popupWindow.dismiss();
            }
        } else if (id == ResourceUtils.getViewId(getBaseContext(), "tv_near_check")) /* 近期报告 */ {
            Intent intent = new Intent();
            intent.setAction("com.sellarel.newmcloud.near_check");

            // Counts the recent reports already chosen by splitting dataId on commas. For example,
            // "a,b" counts 2 and opens the picker with request code 8, while "a,b,c" counts 3 and
            // is refused.
            String dataIds = order.getDataId();
            int len = 0;
            if (!TextUtils.isEmpty(dataIds)) {
                len = dataIds.split(",").length;
            }
            if (len >= 3) {
                Toasts.showMessage(view.getContext(), "最多添加3条数据");
            } else {
                intent.putExtra("dataId_size", len);
                startActivityForResult(intent, 8);
            }
            // The popup is dismissed whether or not the limit was hit.
            popupWindow.dismiss();
        } else if (id == ResourceUtils.getViewId(getBaseContext(), "ll_voice")) {
            // At most 3 voice clips are allowed, counted from the voice adapter.
            if (voiceAdapter.getItemCount() >= 3) {
                Toasts.showMessage(this, "最多只能上传3条");
            } else {
                startVoiceRecord();
            }
        }

    }

    /**
     * Picture mode (1). It uses the same popup layout as showCheckPopup, but tv_near_check is not
     * made visible here.
     */
    private void showPicPopup(View attach) {
        popupWindow = new PopWindowHelper(this, attach, ResourceUtils.getLayoutId(getBaseContext(), "pic_select_pop_window"));
        showPopup(1, popupWindow);
    }

    /**
     * Report mode (2). showPopup also makes the recent-report option visible.
     */
    private void showCheckPopup(View attach) {
        popupWindow = new PopWindowHelper(this, attach, ResourceUtils.getLayoutId(getBaseContext(), "pic_select_pop_window"));
        showPopup(2, popupWindow);
    }

    /**
     * pickMode is recorded here so that uploadAttachment later knows which popup the pick came
     * from. All four options route their clicks back to onClick.
     */
    private void showPopup(int mode, PopWindowHelper par) {
        pickMode = mode;
        if (mode == 2) {
            par.showView(ResourceUtils.getViewId(getBaseContext(), "tv_near_check"));
        }
        par.bindClick(ResourceUtils.getViewId(getBaseContext(), "tv_take_pic"), this);
        par.bindClick(ResourceUtils.getViewId(getBaseContext(), "tv_from_photo_album"), this);
        par.bindClick(ResourceUtils.getViewId(getBaseContext(), "tv_near_check"), this);
        par.bindClick(ResourceUtils.getViewId(getBaseContext(), "tv_call_off"), this);
    }


    @Override
    protected void onDestroy() {
        // The loading dialog is closed before super.onDestroy so that its window is not left
        // attached to a finishing activity.
        dismissLoading();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ImageLoader.clearMemoryCache(this);
        if (voiceAdapter != null) {
            // Stops any clip that is still playing when the screen goes away.
            voiceAdapter.stopPlayer();
        }
    }

    /**
     * Handles a ServiceItemState whose selected flag is false by opening the image viewer with
     * deletion allowed ("del" set to "Y"). It passes the tapped item's remark and every attachment
     * name, and result code 6 then removes the item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceItemState state) {
        Account currentAccount = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        if (currentAccount == null) {
            Toasts.showMessage(getBaseContext(), "UnExpected Error");
        } else if (picAdapter != null && state != null && state.service != null && !state.selected) {
            Intent intent = new Intent();
            intent.setAction("com.sellarel.newmcloud.show_pic");
            intent.putExtra("url", state.service.getRemark());
            intent.putStringArrayListExtra("img_url_list", picAdapter.getAttachmentNames());
            intent.putExtra("del", "Y");
            startActivityForResult(intent, 6);
        }
    }

    /**
     * 刷新价格信息
     */
    protected void refreshPriceView() {
        if (priceInfo != null) {
            // When dialogTime is empty, the unit defaults to "次", so the text reads like "50元/次".
            binding.tvBeforeDiscount.setText(priceInfo.getBasicPrice() + "元/" + (TextUtils.isEmpty(priceInfo.getDialogTime()) ? "次" : priceInfo.getDialogTime()));
            if (priceInfo.hasCustomServiceTip()) {
                binding.tvBeforeDiscountLabel.setVisibility(View.GONE);
                binding.tvBeforeDiscount.setVisibility(View.GONE);
                binding.tvCoupon.setVisibility(View.GONE);
                binding.llDiscount.setVisibility(View.VISIBLE);
                binding.tvBuyNote.setVisibility(View.VISIBLE);
                String writerHint = "已抵扣";
                // The tip is passed to NameValidator.abbreviateBefore with the text "已抵扣" and the
                // value 8, and the returned text is shown as the purchase note.
                String customTip = NameValidator.abbreviateBefore(priceInfo.getCustomServiceTip(), writerHint, 8);
                binding.tvBuyNote.setText(customTip);
            } else if (priceInfo.getCouponNum() > 0) {
                binding.tvBeforeDiscount.setVisibility(View.GONE);
                binding.tvBeforeDiscountLabel.setVisibility(View.GONE);
                binding.llDiscount.setVisibility(View.VISIBLE);
                binding.tvBuyNote.setVisibility(View.VISIBLE);
                // leftCouponNum is formatted into the used_coupon_hint string resource.
                String message = String.format(getResources().getString(R.string.used_coupon_hint), priceInfo.getLeftCouponNum());
                binding.tvBuyNote.setText(message);
                binding.tvCoupon.setVisibility(View.VISIBLE);
            } else {
                binding.tvCoupon.setVisibility(View.GONE);
                if (priceInfo.getDiscount() != priceInfo.getBasicPrice()) {
                    binding.tvBeforeDiscount.setVisibility(View.VISIBLE);
                    binding.tvBeforeDiscountLabel.setVisibility(View.VISIBLE);
                } else {
                    binding.tvBeforeDiscount.setVisibility(View.GONE);
                    binding.tvBeforeDiscountLabel.setVisibility(View.GONE);
                }
            }
            binding.tvAfterCountUnit.setText("元/" + (TextUtils.isEmpty(priceInfo.getDialogTime()) ? "次" : priceInfo.getDialogTime()));
            binding.tvAfterDiscount.setText(priceInfo.getDiscount() + "");
            // resolveHint also updates tvHint as a side effect, so it must run after priceInfo is
            // set.
            binding.etInput.setHint(resolveHint());
            String url = (priceInfo.getData() != null && !TextUtils.isEmpty(priceInfo.getData().getUrl())) ? priceInfo.getData().getUrl() : "";
            // Both the report dataId and the data URL must be non-empty for the flag to turn true.
            inputValid.set(0, !TextUtils.isEmpty(priceInfo.getDataId()) && !TextUtils.isEmpty(url));
        }
    }

    /**
     * Both branches return consult_hint. The branch only decides the secondary text in tvHint:
     * consult_time_hint when there is no order or the order is of the TimeLimit type, and
     * otherwise consult_ins_hint with dialogTime filled in twice.
     */
    private String resolveHint() {
        String hint = "";


        if (priceInfo == null) {
            hint = getString(R.string.consult_hint);
        } else {
            String subHint;
            if (order == null || order.getType() == Order.OrderType.TimeLimit.getOrigin()) {
                subHint = getString(R.string.consult_time_hint);
            } else {
                subHint = String.format(getString(R.string.consult_ins_hint), priceInfo.getDialogTime(), priceInfo.getDialogTime());
            }
            binding.tvHint.setText(subHint);
            hint = getString(R.string.consult_hint);
        }
        return hint;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    /**
     * Only the counter is clamped, so typing 350 characters shows 300. The text itself is not cut.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int count = 0;
        if (charSequence == null) {
            count = 0;
        } else if (charSequence.length() > 300) {
            count = 300;
        } else {
            count = charSequence.length();
        }
        textCounts.set(0, count);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * A cancelled result returns before super is called. Codes: 100 is a captured photo, 4 and 5
     * are picked content resolved to file paths, 6 removes an image, 7 adds a classified report,
     * and 8 adds recent report ids.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) return;
        String remotePath;
        SubscribeInfo subscribeInfo;

        switch (requestCode) {
            case 100:
                Account account = null;
                if (!ExternalStorage.isMounted()) {
                    Toasts.showMessage(getBaseContext(), "没有找到储存卡");
                } else {
                    // The account is read again from the intent rather than from currentAccount.
                    account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
                    if (account == null || TextUtils.isEmpty(ImagePicker.getCapturedPhotoPath())) {
                        Toasts.showMessage(getBaseContext(), "UnExpected Error");
                        return;
                    } else {
                        // Uri.fromFile(...).getPath() gives back the captured file's path, which
                        // is handed to addPicture.
                        File pictureFile = new File(ImagePicker.getCapturedPhotoPath());
                        if (Uri.fromFile(pictureFile) == null) {
                            Toasts.showMessage(getBaseContext(), "UnExpected Error");
                            return;
                        } else {
                            addPicture(Uri.fromFile(pictureFile).getPath());
                        }
                    }
                }
                break;
            case 4: {
                // Cases 4 and 5 both resolve the returned content URI to a local path and upload
                // it the same way.
                String path = MediaUtils.getPath(getApplicationContext(), data.getData());
                addPicture(path);
                break;
            }
            case 5: {
                String path = MediaUtils.getPath(getApplicationContext(), data.getData());
                addPicture(path);
                break;
            }
            case 6:
                /*删除图片*/
                if (data == null) return;
                remotePath = data.getStringExtra("url");
                subscribeInfo = new SubscribeInfo();
                subscribeInfo.setRemark(remotePath);
                // The removal key is the remote URL returned by the viewer. The name passed
                // alongside is read from a fresh SubscribeInfo on which no name was set.
                picAdapter.removeAttachment(subscribeInfo.getRemark(), subscribeInfo.getName());
                break;
            case 7: /*报告选择*/
                // Adds the report returned by the classification screen, which uploadAttachment
                // started with request code 7, and hands the list to the adapter again.
                SubscribeInfo info = (SubscribeInfo) data.getSerializableExtra("Attachment");
                attachments.add(info);
                picAdapter.setAttachments(attachments);
                break;
            case 8:  /*近期报告*/
                // Appends the new ids to the order's list. For example, existing "a" and returned
                // "b,c" give "a,b,c", and an empty existing list gives "b,c".
                String dataIds = data.getStringExtra("dataIds");
                String ids = order.getDataId();
                if (TextUtils.isEmpty(dataIds)) return;
                if (TextUtils.isEmpty(ids)) {
                    ids = "";
                }
                if (TextUtils.isEmpty(ids)) {
                    order.setDataId(dataIds);
                } else {
                    order.setDataId(ids + "," + dataIds);
                }
                // Prices are fetched again because requestConsult takes the order's dataId.
                requestPriceInfo();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the access token, the service id, the order's dataId and "normal_consult" to
     * requestConsult. The subscription is passed to addSubscription.
     */
    private void requestPriceInfo() {
        if (inquireService == null) {
            inquireService = new FaceConsultApi();
        }
        addSubscription(inquireService.requestConsult(currentAccount.getAccessToken(), order.getServiceId(), order.getDataId(), "normal_consult").subscribe(new ServiceResultSubscriber<SubscribeDetail>(this) {
            @Override
            public void onNext(SubscribeDetail price) {
                onPriceInfo(price);
            }

            public void onPriceInfo(SubscribeDetail price) {
                // The URL list is filled from the response before priceInfo is stored and the
                // price view is redrawn.
                urlAdapter.setItems(price.dataList);
                priceInfo = price;
                refreshPriceView();
            }
        }));
    }


    /*
    * path:对应的文件所在路径
    * */
    private void addPicture(String path) {
        // An empty path shows a snackbar, but only when some view has focus, since Snackbar.make
        // needs a view. Otherwise nothing is shown.
        if (TextUtils.isEmpty(path)) {
            if (getCurrentFocus() != null) {
                Snackbar.make(getCurrentFocus(), "图片选择失败", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // The local path is stored as the name with status 0, and uploadAttachment uses that
            // name to pick the file and its extension.
            SubscribeInfo subscribeInfo = new SubscribeInfo();
            subscribeInfo.setStatus(0);
            subscribeInfo.setName(path);
            uploadAttachment(subscribeInfo);
        }
    }

    /**
     * Routes each upload result by the text after the last dot of the local path. For example,
     * "/x/a.aac" gives "aac" and goes to voice handling. A path with no dot yields the whole path
     * and goes to the image branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadItem item) {
        String ext = item.filePath.substring(item.filePath.lastIndexOf('.') + 1);
        if (TextUtils.equals("aac", ext)) {
            uploadProgress.dismiss();
            // Type 2 means success and -1 means failure in both branches. Other voice types only
            // close the progress dialog.
            switch (item.type) {
                case 2:
                    if (voiceLength > 0) {
                        try {
                            //缓存语音地址
                            CacheStore.saveCache(currentAccount.getId(),"played_voice",item.remotePath.getBytes("UTF-8"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        MediaFile mediaFile = new MediaFile(item.remotePath, voiceLength);
                        voiceAdapter.addVoice(mediaFile);
                    }
                    break;
                case -1:
                    voiceLength = 0;
                    Toasts.showMessage(this, "语音上传失败");
                    break;
            }
        } else {
            // Only the image upload named by uploadKey is handled. Events with other names, or
            // events arriving after uploadKey was cleared, are dropped.
            if (uploadKey == null || !TextUtils.equals(uploadKey, item.fileName)) return;
            UpLoadHelper.notifyFinish(imageProgress);
            switch (item.type) {
                case 2:
                    // Clearing the key means a repeated event for the same file cannot add a
                    // second copy.
                    uploadKey = null;
                    SubscribeInfo subscribeInfo = new SubscribeInfo();
                    subscribeInfo.setStatus(0);
                    // The entry keeps the local path as name, the remote path as remark (which
                    // launchInquire sends) and the upload name as content.
                    subscribeInfo.setName(item.filePath);
                    subscribeInfo.setRemark(item.remotePath);
                    subscribeInfo.setContent(item.fileName);
                    attachments.add(subscribeInfo);
                    picAdapter.notifyDataSetChanged();
                    break;
                default:
                    Toasts.showMessage(this, "图片上传失败");
                    break;
            }
        }
    }

    private void showLoading() {
        loadingDialog = LoadingProgress.createLoadingDialog(this);
        loadingDialog.show();
    }

    private void dismissLoading() {
        // Dismissing can throw if the dialog's window is already gone, and any such exception is
        // swallowed here.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The send button is disabled at the start and enabled again on every early exit, on the
     * PaymentActivity path, and when payment completes.
     */
    public void launchInquire(View view) {
        binding.btnSend.setEnabled(false);
        if (priceInfo == null) {
            binding.btnSend.setEnabled(true);
            Toasts.showMessage(getBaseContext(), "价格获取失败，请重试");
        } else {
            String question = binding.etInput.getText() == null ? "" : binding.etInput.getText().toString();
            String attachStr = "";
            // Entries with status -1 are left out. Remarks "r1" and "r2" become "r1,r2," and then
            // "r1,r2" once the trailing comma is cut.
            for (SubscribeInfo info : attachments) {
                if (info.getStatus() != -1) {
                    attachStr = attachStr + info.getRemark() + ",";
                }
            }

            if (attachStr.length() > 0) {
                attachStr = attachStr.substring(0, attachStr.length() - 1);
            }

            // The question counts as empty after all Unicode punctuation and ASCII spaces are
            // removed. For example, "?? !" becomes "", and it is refused unless at least one voice
            // clip exists.
            if (TextUtils.isEmpty(question.replaceAll("\\p{P}", "").replaceAll(" ", "")) && voiceAdapter.getItemCount() <= 0) {
                binding.btnSend.setEnabled(true);
                Snackbar.make(view, "请描述您的具体问题！", Snackbar.LENGTH_SHORT).show();
            } else {
                order.setOrderData(question, attachStr);

                List<MediaFile> mediaList = voiceAdapter.getVoices();
                if (mediaList != null && !mediaList.isEmpty()) {
                    // Voice clips are sent as a Gson JSON array of MediaFile objects.
                    order.setVoiceList(new Gson().toJson(voiceAdapter.getVoices()));
                }

                // The discounted price is the amount stored on the order before payment.
                order.setPrice((float) priceInfo.getDiscount());
                if (!order.isPriceValid()) {
                    showLoading();
                    PaymentManager paymentM = new PaymentManager();
                    paymentM.prepareCloud(order);
                    paymentM.pay(this, order, new OnCompleteListener() {
                        @Override
                        public void onComplete(int i, Object o) {
                            // post runs the dialog and button updates on the main thread,
                            // whichever thread calls onComplete.
                            binding.btnSend.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    binding.btnSend.setEnabled(true);
                                }
                            });

                            // Result 0 closes the screen and broadcasts OrderEvent. Any other
                            // result goes to showPayError with the callback's object.
                            if (i == 0) {
                                LaunchInquireActivity.this.finish();
                                EventBus.getDefault().post(new OrderEvent());
                            } else {
                                showPayError(i, o);
                            }
                        }
                    });
                } else {
                    binding.btnSend.setEnabled(true);
                    PaymentActivity.start(LaunchInquireActivity.this, order);
                }
            }
        }
    }

    /**
     * Builds the upload name from the account id, "service", "inquire" and the file's extension,
     * and keeps it both in uploadKey and in the item's content. Only one key is tracked, so
     * starting a new upload replaces the name that onEventMainThread(UploadItem) will accept.
     */
    private void uploadAttachment(SubscribeInfo subscribeInfo) {
        Account currentAccount = null;
        if (!TextUtils.isEmpty(subscribeInfo.getName())) {
            currentAccount = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
            if (currentAccount != null) {
                uploadKey = FileNameUtil.buildFileName(currentAccount.getId(), "service", "inquire", FileNameUtil.getExtension(subscribeInfo.getName()));
                subscribeInfo.setContent(uploadKey);
                // Report picks go to the classification screen with request code 7 instead of
                // being uploaded here.
                if (pickMode == 2) {
                    Intent intent = new Intent();
                    intent.setAction("com.sellarel.newmcloud.check_classify");
                    intent.putExtra("Attachment", subscribeInfo);
                    intent.putExtra(Account.TAG, (Serializable) currentAccount);
                    startActivityForResult(intent, 7);
                } else {
                    // The file is uploaded under uploadKey, and the matching UploadItem event
                    // carries that name back as fileName.
                    UpLoadHelper.enqueueUpload(currentAccount, subscribeInfo.getName(), subscribeInfo.getContent());
                    imageProgress = new CustomDialogProgress(this, "图片上传中");
                    UpLoadHelper.notifyStart(imageProgress);
                }
            }
        }
    }

    /**
     * Closes the screen after an OrderEvent, including one this activity posts itself after a
     * successful payment, and broadcasts ServiceSelection and ServiceUpdateEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderEvent orderEvent) {
        finish();
        EventBus.getDefault().post(new ServiceSelection());
        EventBus.getDefault().post(new ServiceUpdateEvent());
    }

    private void showPayError(int i, Object o) {
        if (messageHandler.get() != null) {
            Message message = new Message();
            // When the payment callback gives no object, the default text "付款失败" is used.
            message.obj = o == null ? "付款失败" : o;
            messageHandler.get().sendMessage(message);
        }
    }


    /**
     * Shows each custom URL item as an underlined title with a fixed report icon. Taps on
     * R.id.ll_url are reported to the listener set in initUrlList.
     */
    public static class UrlAdapter extends ListBindingAdapter<SubscribeDetail.CustomUrlItem, ItemCustomUrlCplBinding> {

        public UrlAdapter() {
            super(R.layout.item_custom_url_cpl);
        }

        @Override
        public DataBindingViewHolder<ItemCustomUrlCplBinding> onCreateViewHolder(ViewGroup parent, int type) {
            // Going through createBindingHolder makes every new row get the underline paint flags.
            return createBindingHolder(parent, type);
        }

        @Override
        public DataBindingViewHolder<ItemCustomUrlCplBinding> createBindingHolder(ViewGroup parent, int type) {
            DataBindingViewHolder<ItemCustomUrlCplBinding> holder = super.createBindingHolder(parent, type);
            // setFlags replaces the paint's existing flags, so anti-aliasing is set with the underline.
            holder.getBinding().titleText.getPaint().setFlags(
                    Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
            return holder;
        }

        @Override
        public int[] getClickViewIds() {
            return new int[]{R.id.ll_url};
        }

        @Override
        public void bindItem(DataBindingViewHolder<ItemCustomUrlCplBinding> holder, ItemCustomUrlCplBinding customUrlCplBinding, SubscribeDetail.CustomUrlItem customUrlItem) {
            // Every row uses the same report drawable, whatever the item is.
            ImageLoader.loadResourceImageDefault(R.drawable.user_personal_ic_baogaodan, customUrlCplBinding.iconImage);
            // Every '#' is stripped from the title, so "#Report#" is shown as "Report".
            String title=customUrlItem.getTitle().replace("#","");
            customUrlCplBinding.titleText.setText(title);
        }
    }

    /**
     * For each CALL_PHONE entry that was granted, this starts a phone call to a fixed number with
     * ACTION_CALL. A denied permission does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.CALL_PHONE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//用户已经同意该权限
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-55501234"));
                    startActivity(intent);
                }
            }
        }
    }
}
