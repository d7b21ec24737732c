/*
 * Shows one service's fee, description and coupon state, then collects a visit date, a patient
 * name and a record number, and turns them into an Order for payment. newInstance stores the
 * service and account as arguments, onCreateView reads them back, and onViewCreated fills the
 * views, builds the date picker and wires the two click targets. Depending on the order's price
 * check, submitOrder either pays inline through PaymentManager behind a loading dialog or hands
 * the order to PaymentActivity. The fragment is registered with EventBus from onCreateView to
 * onDestroyView, and an OrderEvent closes the host activity and posts refresh events for other
 * subscribers.
 */
package com.sellarel.subscribe.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.progress.LoadingProgress;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.event.OrderEvent;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.mcloud.paymethod.PaymentManager;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.FragmentVisitBinding;
import com.sellarel.subscribe.util.NameValidator;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model2.ServiceSelection;
import com.sellarel.subscribe.model2.ServiceUpdateEvent;
import com.sellarel.widget.CustomDatePickerDialog;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read by every view method, so it is only usable between onCreateView
     * and onDestroyView.
     */
    FragmentVisitBinding binding;

    //ui
    CustomDatePickerDialog datePickerDialog;
    /**
     * Replaced on every showLoading call, so dismissLoading only closes the most recently created
     * dialog.
     */
    Dialog loadingDialog;

    //data
    Account account;
    ServiceModule serviceMenu;
    /**
     * The ext part of serviceMenu, left null when no ServiceModule was passed in.
     */
    ServiceModule.ModuleExt serviceItem;
    /**
     * Turns a message's obj into a toast; obj must be a String because of the cast, and
     * showPayResult checks the soft reference before sending.
     */
    private SoftReference<Handler> messageHandler = new SoftReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toasts.showMessage(getContext(), (String) msg.obj);
        }

    });

    /**
     * The argument keys written here must match the ones onCreateView reads back.
     */
    public static VisitFragment newInstance(ServiceModule serviceMenu, Account account) {
        VisitFragment visitFragment = new VisitFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceMenu", serviceMenu);
        bundle.putSerializable(Account.TAG, account);
        visitFragment.setArguments(bundle);
        return visitFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // register throws if this subscriber is already registered, so the check matters when the
        // view is created again for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visit, container, false);
        // With no ServiceModule, serviceItem stays null and bindServiceItem leaves the views
        // unfilled.
        // buildOrder still reads serviceMenu without a check.
        serviceMenu = (ServiceModule) getArguments().getSerializable("ServiceMenu");
        if (serviceMenu != null) {
            serviceItem = serviceMenu.getExt();
        }

        account = (Account) getArguments().getSerializable(Account.TAG);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindServiceItem();
        createDatePicker();
        bindListeners();
    }

    /**
     * The fee shown prefers charge and falls back to basic, the same rule buildOrder uses for the
     * price.
     */
    private void bindServiceItem() {
        if (serviceItem != null) {
            if (TextUtils.isEmpty(serviceItem.charge)) {
                binding.totalFee.setText(serviceItem.basic);
            } else {
                binding.totalFee.setText(serviceItem.charge);
            }
            binding.tvContent.setText(serviceItem.content);
            binding.tvExplain.setText(serviceItem.explain);
            binding.timeText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));

            // && binds tighter than ||, so the strike-through hint is hidden when basic is empty
            // with no coupons, or whenever basic equals price; for example, basic "50" and price
            // "50" hide it even with coupons.
            if (TextUtils.isEmpty(serviceItem.basic) && serviceItem.couponNum <= 0 || TextUtils.equals(serviceItem.basic, serviceItem.price)) {
                binding.couponText.setVisibility(View.GONE);
            } else {
                binding.couponText.setVisibility(View.VISIBLE);
            }

            // 设置内部优惠券
            if (serviceMenu.hasTipCustomService()) {
                binding.couponText.setVisibility(View.GONE);
                binding.buyIcon.setVisibility(View.VISIBLE);
                binding.buyNote.setVisibility(View.VISIBLE);
                String str = NameValidator.abbreviateBefore(serviceItem.tipCustomServiceInner, "已抵扣", 8);
                binding.buyNote.setText(str);
            } else if (serviceItem.couponNum > 0) {
                binding.couponText.setVisibility(View.GONE);
                binding.buyIcon.setVisibility(View.VISIBLE);
                binding.usedCouponText.setVisibility(View.VISIBLE);
                binding.usedCouponText.setText(String.format(getResources().getString(R.string.used_coupon_hint), serviceItem.leftCouponNum));
            } else {
                binding.couponText.setText(String.format("原价：%s元", serviceItem.basic));
                binding.couponText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            binding.manEdit.setText(String.format("%s", account.getNickname()));
        }
    }

    private void createDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, which matches the default shown in timeText.
        datePickerDialog = new CustomDatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Android months are 0-based, hence the +1; month 2 and day 5 become "03"
                        // and "05", giving the same yyyy-MM-dd shape as the initial text.
                        String monthTime = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
                        String dayTime = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                        binding.timeText.setText(year + "-" + monthTime + "-" + dayTime);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get
                (Calendar.DAY_OF_MONTH));
    }

    private void bindListeners() {
        binding.rlTime.setOnClickListener(this);
        binding.btnBuy.setOnClickListener(this);
    }

    /**
     * Closes any loading dialog before the view goes away, and unregisters to pair with the
     * register call in onCreateView.
     */
    @Override
    public void onDestroyView() {
        dismissLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_time) {
            datePickerDialog.show();
        } else if (v.getId() == R.id.btn_buy) {
            submitOrder();
        }
    }

    private void showLoading() {
        loadingDialog = LoadingProgress.createLoadingDialog(getContext());
        loadingDialog.show();
    }

    private void dismissLoading() {
        // Any exception from dismissing is swallowed so that teardown continues.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks run in a fixed order (date, name present, name valid, record number), and each
     * failure shows a toast and returns before the buy button is disabled.
     */
    private void submitOrder() {

        if (TextUtils.isEmpty(binding.timeText.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "请选择就诊日期");
            return;
        }

        if (TextUtils.isEmpty(binding.manEdit.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "请填写就诊人姓名");
            return;
        } else {
            // NameValidator returns a non-empty message when the name is rejected, and that
            // message is shown as is.
            String validateName = NameValidator.validateName(binding.manEdit.getText().toString().trim());
            if (!TextUtils.isEmpty(validateName)) {
                Toasts.showMessage(getContext(), validateName);
                return;
            }
        }

        if (TextUtils.isEmpty(binding.numEdit.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "请填写门诊号码或病案号");
            return;
        }

        // Blocks repeat taps while an order is in progress; the button is enabled again on a
        // failed payment or when handing off to PaymentActivity.
        binding.btnBuy.setClickable(false);

        Order order = buildOrder();
        // A false price check pays here with a loading dialog, and a true one opens
        // PaymentActivity with the same order.
        if (!order.isPriceValid()) {
            PaymentManager paymentManager = new PaymentManager();
            paymentManager.prepareCloud(order);
            showLoading();
            paymentManager.pay(getActivity(), order, new OnCompleteListener() {

                @Override
                public void onComplete(final int resultCode, Object resultObj) {
                    // The callback can arrive after the fragment has lost its activity, so the
                    // method stops before touching views or the activity.
                    if (isDetached() || getActivity() == null) {
                        return;
                    }
                    dismissLoading();

                    // Result code 0 counts as success; the OrderEvent also reaches this fragment's
                    // own subscriber while it is still registered.
                    if (resultCode == 0) {
                        EventBus.getDefault().post(new OrderEvent());
                        getActivity().finish();
                    } else {
                        binding.btnBuy.setClickable(true);
                        showPayResult(resultCode, resultObj);
                    }
                }
            });
        } else {
            binding.btnBuy.setClickable(true);
            PaymentActivity.start(getContext(), order);
        }

    }

    /**
     * Reads serviceMenu without a null check, and the chosen price string must parse as a float or
     * Float.valueOf throws.
     */
    private Order buildOrder() {

        Order order = new Order();
        order.setServiceId(serviceMenu.getIndex());
        order.setSyncId(account.getId());
        String charge = serviceMenu.getExt().charge;
        String basic = serviceMenu.getExt().basic;
        String price = TextUtils.isEmpty(charge) ? basic : charge;
        order.setPrice(Float.valueOf(price));
        order.setMessageType(12);
        order.setAccessToken(account.getAccessToken());
        order.setType(serviceMenu.getOrderType());
        // Four labelled lines joined by newlines, with no newline after the last one.
        String content = "就诊时间：" + binding.timeText.getText().toString().trim() + "\n"
                + "就诊人：" + binding.manEdit.getText().toString().trim() + "\n"
                + "门诊号码或病案号：" + binding.numEdit.getText().toString().trim() + "\n"
                + "就诊描述：" + binding.remarkEdit.getText().toString().trim();
        order.setContent(content);
        order.setDesc("诊后指导");
        return order;

    }

    /**
     * A null result is replaced with a default failure text before it is toasted through
     * messageHandler.
     */
    private void showPayResult(int resultCode, Object resultObj) {
        if (messageHandler.get() != null) {
            Message message = new Message();
            if (resultObj == null) {
                resultObj = "付款失败";
            }
            message.obj = resultObj;
            messageHandler.get().sendMessage(message);
        }
    }

    /**
     * Runs on the main thread, finishes the host activity, and then posts ServiceSelection and
     * ServiceUpdateEvent for other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderEvent event) {
        getActivity().finish();
        EventBus.getDefault().post(new ServiceSelection());
        EventBus.getDefault().post(new ServiceUpdateEvent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For each CALL_PHONE entry that was granted, starts a phone call to the fixed tel: URI.
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.CALL_PHONE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000"));
                    startActivity(intent);
                }
            }
        }
    }
}
