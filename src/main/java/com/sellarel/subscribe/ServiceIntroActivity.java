/*
 * Shows a studio's introduction page and lets the user follow or unfollow it. onCreate reads an
 * optional SubscribeService and a numeric service id from the intent and binds any group it
 * already has. fetchService then requests the latest detail with the account's access token and
 * rebinds when the reply arrives. While scrolling, the toolbar fades from transparent to the
 * primary colour across the header height. A delayed Handler message then snaps the scroll to the
 * top or to the header's bottom. Follow and unfollow calls post a PlaceholderEvent on EventBus and
 * close the page. A follow that needs verification goes through ServiceVerificationReasonActivity
 * and triggers a refetch when that screen returns RESULT_OK for request code 1000.
 */
package com.sellarel.subscribe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.adapter.FreeItemAdapter;
import com.sellarel.subscribe.adapter.ServiceItemAdapter;
import com.sellarel.subscribe.databinding.ActivityServiceIntroBinding;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model2.PlaceholderEvent;
import com.sellarel.subscribe.model2.ServiceMenuHolder;
import com.sellarel.subscribe.rx.ServiceResultSubscriber;
import com.sellarel.subscribe.widget.StatusMenu;
import com.sellarel.widget.BaseItemHolder;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 工作室简介页面
 */
public class ServiceIntroActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The group on display. It is replaced by the fetched copy in fetchService's success callback.
     */
    private SubscribeService serviceGroup;
    /**
     * -1 means no id was passed. The id is used for the fetch only when serviceGroup is null.
     */
    private int serviceId = -1;
    /**
     * Lists the group's free packages, filled in bindServiceGroup.
     */
    private FreeItemAdapter introAdapter;
    private Account account;

    private ActivityServiceIntroBinding binding;
    /**
     * 服务内容
     */
    private ServiceItemAdapter itemAdapter;

    /**
     * Built lazily by showFocusPopup on first use and reused afterwards.
     */
    private PopupWindow focusPopup;


    /**
     * This starter puts no "key:service_id" extra, so the page relies on the group passed here.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the base context the menu
     * activities pass, start it.
     */
    public static void start(Context context, Account currentAccount, SubscribeService serviceGroup) {
        Intent intent = new Intent(context, ServiceIntroActivity.class);
        intent.putExtra("Account:current_account", (Serializable) currentAccount);
        intent.putExtra("key:service_group", serviceGroup);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceGroup = (SubscribeService) getIntent().getSerializableExtra("key:service_group");
        serviceId = getIntent().getIntExtra("key:service_id", -1);
        // The page needs either a group or a non-negative id to know what to fetch.
        if(serviceGroup == null && serviceId < 0){
            finish();
        }

        account = (Account) getIntent().getSerializableExtra("Account:current_account");

        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_intro);
        // Both follow controls stay hidden until bindServiceGroup runs with a non-null group,
        // which then shows tvFollow.
        binding.ivFocus.setVisibility(View.GONE);
        binding.tvFollow.setVisibility(View.GONE);
        initRecyclerView();
        // Binds the intent's group at once, so the page has content before the network reply.
        // bindServiceGroup returns immediately when the group is null.
        bindServiceGroup(serviceGroup);
        fetchService();
        setListeners();
    }

    public void initRecyclerView() {
        introAdapter = new FreeItemAdapter();
        binding.rlvFreeContent.setLayoutManager(new FullyLinearLayoutManager(this));
        binding.rlvFreeContent.addItemDecoration(new SimpleItemDecoration(this));
        binding.rlvFreeContent.setAdapter(introAdapter);
    }

    public void fetchService() {
        // The id comes from the current group when there is one, otherwise from serviceId. The
        // request is registered through BaseActivity's addSubscription.
        addSubscription(SubscribeApi.fetchSubscriptionDetail(account.getAccessToken(), serviceGroup != null ? serviceGroup.getServiceId() : serviceId).subscribe(new ServiceResultSubscriber<SubscribeService>(this) {

            @Override
            public void onSuccess(SubscribeService data) {
                serviceGroup = data;
                // refreshSubscribed is called on the fetched object before binding. onClick calls
                // it again to read the follow state.
                serviceGroup.refreshSubscribed();
                bindServiceGroup(serviceGroup);
            }

            @Override
            public boolean handleErrorCode(int resultCode) {
                // Result code 47700 closes the page. The code is still passed to the superclass
                // handler, and its return value is kept.
                if (resultCode == 47700) {
                    finish();
                }
                return super.handleErrorCode(resultCode);
            }
        }));
    }

    private void setListeners() {
        binding.ivBack.setOnClickListener(this);
        binding.ivFocus.setOnClickListener(this);
        binding.llPrice.setOnClickListener(this);
        binding.tvFollow.setOnClickListener(this);
        binding.scroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll distance at which the header's lower edge reaches the bottom of the
                // toolbar.
                int bottomHeight = binding.rlHeader.getHeight() - binding.toolbarLayout.getHeight();
                // A zero distance keeps the toolbar transparent and skips the fade branch, whose
                // formula divides by it.
                if (bottomHeight == 0) {
                    binding.toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
                    // 0xffffff has a zero alpha byte, so the title is drawn as fully transparent
                    // white.
                    binding.toolbarTitle.setTextColor(0xffffff);
                } else if (scrollY > bottomHeight) {
                    // Past the header, the toolbar is fully opaque and any pending snap is
                    // cancelled.
                    binding.toolbarLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    binding.toolbarTitle.setTextColor(Color.WHITE);
                    cancelScrollMessage();
                } else if (scrollY > 0) {
                    // Alpha grows linearly with scroll. With bottomHeight 400 and scrollY 100,
                    // alpha is 100*255/400 = 63 after integer division.
                    int alpha = scrollY * 255 / bottomHeight;
                    // The primary colour's own alpha is masked off and the computed alpha goes
                    // into the top byte. The title uses the same alpha on white.
                    int bg = (alpha << 24) + (getResources().getColor(R.color.colorPrimary) & 0xffffff);
                    binding.toolbarLayout.setBackgroundColor(bg);
                    int textColor = (alpha << 24) + 0xffffff;
                    binding.toolbarTitle.setTextColor(textColor);
                    // Within the fade band the page snaps to the nearer edge. Past half of
                    // bottomHeight it targets the header bottom (1), otherwise the top (0); with
                    // bottomHeight 400, scrollY 250 gives 1.
                    postScrollMessage(scrollY > bottomHeight / 2 ? 1 : 0);
                } else {
                    binding.toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
                    binding.toolbarTitle.setTextColor(0xffffff);
                    cancelScrollMessage();
                }
            }
        });
    }

    /**
     * arg1 carries the snap target (0 for top, 1 for header bottom). The message's what is always
     * 0, so removeMessages(0) can clear it. The no-argument constructor binds to the Looper of the
     * thread that creates the activity.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.arg1;
            if (what == 0) {//back to top.
                binding.scroller.scrollTo(0, 0);
            } else if (what == 1) {//to bottom.
                // Recomputed at delivery time from the current heights, using the same formula as
                // bottomHeight in the scroll listener.
                int scrollY = binding.rlHeader.getHeight() - binding.toolbarLayout.getHeight();
                binding.scroller.scrollTo(0, scrollY);
            }
        }
    };

    private void postScrollMessage(int position) {
        // Cancelling first keeps at most one snap pending. As a result, only a scroll event
        // followed by 200 ms without another triggers a snap.
        cancelScrollMessage();
        // A what of 0 is the key cancelScrollMessage removes; the direction travels in arg1.
        Message msg = scrollHandler.obtainMessage(0);
        msg.arg1 = position;
        scrollHandler.sendMessageDelayed(msg, 200);
    }

    private void cancelScrollMessage() {
        scrollHandler.removeMessages(0);
    }

    /**
     * The parameter shadows the field, and both callers pass the field. The method fills the
     * header texts, avatar and free-package list from the group; a null group leaves every view
     * unchanged.
     */
    private void bindServiceGroup(SubscribeService serviceGroup) {
        if (serviceGroup == null) {
            return;
        }
        if (!TextUtils.isEmpty(serviceGroup.getAvatar())) {
            ImageLoader.loadCircleImage(serviceGroup.getAvatar(), binding.ivTeamIcon);
        }
        binding.setTeam(serviceGroup);
        binding.tvTeamNameHint.setText(serviceGroup.getTitle());
        binding.tvTeamNameHint.setSelected(true);
        String dataTitle = serviceGroup.getOwnerHospital() + " " + serviceGroup.getOwnerDepartment();
        binding.tvTeamDataTitle.setText(dataTitle);
        binding.tvBrief.setText(serviceGroup.getIntroduction());

        binding.tvTeamGoodAtContent.setText(serviceGroup.getSpecialty());
        binding.tvTeamDataHint.setText(serviceGroup.getAttention());

        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        binding.ivHot.setVisibility(serviceGroup.isDigest() ? View.VISIBLE : View.INVISIBLE);
        introAdapter.setItems(serviceGroup.getFreePackages());

        // Once data is bound, the follow text is shown and the focus icon stays hidden.
        binding.ivFocus.setVisibility(View.GONE);
        binding.tvFollow.setVisibility(View.VISIBLE);

        bindMenu();
    }


    /**
     * Creates the menu list, its decoration and adapter only on the first bind, so repeated
     * fetches do not stack decorations. Later binds only swap items, read from the serviceGroup
     * field.
     */
    private void bindMenu() {
        if (itemAdapter == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.rvServiceItems.setLayoutManager(manager);
            binding.rvServiceItems.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
            itemAdapter = new ServiceItemAdapter(this);
            binding.rvServiceItems.setAdapter(itemAdapter);
            itemAdapter.setSelectionListener(new BaseItemHolder.ItemClickListener() {
                @Override
                public void onItemClick(Object data) {
                }
            });
        }
        itemAdapter.setItems(serviceGroup.getServiceMenu());
        // Asks the container holding the lists to lay out again after the content changes.
        binding.llInfoAll.requestLayout();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_focuse) {
            showFocusPopup(v);
        } else if (i == R.id.ll_price) {
            // The price page opens only when the group has a price URL. Its title is the price
            // text currently shown.
            if (!TextUtils.isEmpty(serviceGroup.getPriceUrl())) {
                StatusMenu.StatusItem item = new StatusMenu.StatusItem().setKey(serviceGroup.getPriceUrl()).setTitle(binding.tvTeamPrice.getText().toString());
                WebViewActivity.start(getBaseContext(), account, item);
            }
        } else if (i == R.id.btn_focuse) {
            // If refreshSubscribed returns true, the page unfollows. Otherwise it follows, unless
            // isApplying reports a pending application, in which case nothing happens.
            boolean subscribed = serviceGroup.refreshSubscribed();
            if (subscribed) {
                unfollowService();
            } else if (!serviceGroup.isApplying()) {
                followService();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1000 is the request code followService passes to ServiceVerificationReasonActivity.
            // A successful result refetches the group so the page reflects the new state.
            case 1000:
                if (resultCode == RESULT_OK) {
                    fetchService();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Toggles a popup with a single "取消关注" text below the anchor. The popup is built once and
     * reused.
     */
    private void showFocusPopup(View anchor) {
        if (focusPopup == null) {
            focusPopup = new PopupWindow(anchor.getContext());
            TextView pup = new TextView(anchor.getContext());
            pup.setText("取消关注");
            pup.setTextColor(Color.parseColor("#000000"));
            pup.setPadding(0, 10, 0, 0);
            pup.setBackgroundResource(R.drawable.introduction_bg_square);
            pup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelFocusDialog();
                }
            });
            focusPopup.setContentView(pup);
            focusPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            focusPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            focusPopup.getContentView().setPadding(60, 30, 60, 20);
            focusPopup.setFocusable(true);
            focusPopup.setTouchable(true);
            focusPopup.update();
            // With a background drawable set and outside touches enabled, a tap outside the popup
            // dismisses it.
            focusPopup.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.introduction_bg_square));
            focusPopup.setOutsideTouchable(true);
        }
        // Tapping the anchor while the popup is open closes it instead.
        if (!focusPopup.isShowing()) {
            focusPopup.showAsDropDown(anchor);
        } else {
            focusPopup.dismiss();
        }
    }

    /**
     * Asks for confirmation before unfollowing. Dismissing the dialog in any way also dismisses
     * the popup, since only the popup's text opens this dialog.
     */
    private void showCancelFocusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定取消关注");
        builder.setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unfollowService();
            }
        });
        builder.setNegativeButton(R.string.cancel_text, null);

        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                focusPopup.dismiss();
            }
        });
        dialog.show();
    }

    private void unfollowService() {
        // Sends deleteService for the group's id with true, showing a SimpleDialogProgress while
        // it runs. On success, the PlaceholderEvent makes ServiceMainActivity finish, and this
        // page closes too.
        addSubscription(SubscribeApi.deleteService(account.getAccessToken(), serviceGroup.getServiceId(), true).subscribe(new ServiceResultSubscriber<TaskResult>(this, new SimpleDialogProgress(this)) {
            @Override
            public void onSuccess(TaskResult data) {
                EventBus.getDefault().post(new PlaceholderEvent());
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void followService() {
        // Groups that need verification go through a reason screen started with request code 1000.
        // Others are followed directly through addOrDeleteService with false and null.
        if (serviceGroup.isJoinVerificationRequired()) {
            ServiceVerificationReasonActivity.start(this, account, serviceGroup, 1000);
        } else {
            addSubscription(SubscribeApi.addOrDeleteService(account.getAccessToken(), serviceGroup.getServiceId(), false, null).subscribe(new ServiceResultSubscriber<TaskResult>(this, new SimpleDialogProgress(this)) {
                @Override
                public void onSuccess(TaskResult data) {
                    EventBus.getDefault().post(new PlaceholderEvent());
                    // Also publishes the followed group, wrapped in ServiceMenuHolder, for any
                    // subscriber.
                    EventBus.getDefault().post(new ServiceMenuHolder(serviceGroup));
                    finish();
                }

            }));
        }
    }

}
