/*
 * Shows one service's purchase details and places an order for it. newInstance passes a
 * ServiceModule and an Account as arguments. onCreateView registers on EventBus and reads them;
 * onViewCreated fills the views, builds the date picker and then wires the clicks. The buy button
 * builds an Order from the service's ext data and the remark. Depending on isPriceValid, it either
 * pays in place through PaymentManager behind a loading dialog or opens PaymentActivity. A
 * successful payment finishes the host activity, whether in place or through an OrderEvent. A
 * failed one re-enables the button and toasts the response through the handler.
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
import com.sellarel.subscribe.databinding.DirectFragmentBinding;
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

public class DirectPaymentFragment extends BaseFragment implements View.OnClickListener {

    DirectFragmentBinding binding;
    ServiceModule serviceMenu;
    ServiceModule.ModuleExt menuDetail;
    CustomDatePickerDialog datePicker;
    Account account;
    Dialog loadingDialog;
    /**
     * The Handler uses the looper of the thread that creates the fragment. onPayResult sends
     * failure text to it. The SoftReference can be cleared, in which case no toast is shown.
     */
    private SoftReference<Handler> handler = new SoftReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj must be a String for this cast. onPayResult passes a non-null response
            // object through as it is.
            Toasts.showMessage(getContext(), (String) msg.obj);
        }
    });


    public static DirectPaymentFragment newInstance(ServiceModule serviceMenu, Account account) {
        DirectPaymentFragment fragment = new DirectPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceMenu", serviceMenu);
        bundle.putSerializable(Account.TAG, account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps a recreated view from registering twice; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_direct, container, false);
        serviceMenu = (ServiceModule) getArguments().getSerializable("ServiceMenu");
        // Without a ServiceMenu argument, menuDetail stays null and bindMenuDetail fills
        // nothing.
        if (serviceMenu != null) menuDetail = serviceMenu.getExt();
        account = (Account) getArguments().getSerializable(Account.TAG);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindMenuDetail fills the views and createDatePicker builds the date dialog that onClick
        // shows.
        // bindListeners runs last, so no click can reach a null datePicker.
        bindMenuDetail();
        createDatePicker();
        bindListeners();
    }

    protected void bindMenuDetail() {
        if (menuDetail != null) {
            // serviceMenu is non-null here, since menuDetail was taken from it.
            binding.typeText.setText(serviceMenu.getName());
            binding.unitText.setText(menuDetail.unit);
            binding.unitPriceText.setText(menuDetail.price);
            // The total shows charge when it is set, otherwise the base price; actualCharge below
            // uses the same choice.
            if (TextUtils.isEmpty(menuDetail.charge)) {
                binding.totalFeeText.setText(menuDetail.price);
            } else {
                binding.totalFeeText.setText(menuDetail.charge);
            }

            // Both layouts are hidden whenever menu detail exists; the time text is still filled
            // below.
            binding.durationLayout.setVisibility(View.GONE);
            binding.explainLayout.setVisibility(View.GONE);
            binding.tipText.setText(menuDetail.tip);
            binding.contentText.setText(menuDetail.content);
            binding.explainText.setText(menuDetail.explain);

            // The time defaults to today in yyyy-MM-dd, the same shape onDateSet writes.
            binding.timeText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));

            String actualCharge = "";
            if (TextUtils.isEmpty(menuDetail.charge)) {
                actualCharge = menuDetail.price;
            } else {
                actualCharge = menuDetail.charge;
            }

            // The coupon line is hidden when basic is empty and there are no coupons, or when
            // basic equals the actual charge. For example, basic 100 against charge 100 hides it,
            // while basic 100 against charge 80 shows it.
            if ((TextUtils.isEmpty(menuDetail.basic) && menuDetail.couponNum <= 0) || TextUtils.equals(menuDetail.basic, actualCharge)) {
                binding.couponText.setVisibility(View.GONE);
            } else {
                binding.couponText.setVisibility(View.VISIBLE);
            }

            // With coupons, the content text gives way to the buy icon and a used-coupon hint
            // holding leftCouponNum. Without coupons, the coupon line is filled with basic and
            // drawn struck through.
            if (menuDetail.couponNum > 0) {
                binding.contentText.setVisibility(View.GONE);
                binding.buyIcon.setVisibility(View.VISIBLE);
                binding.usedCouponText.setVisibility(View.VISIBLE);
                binding.usedCouponText.setText(String.format(getResources().getString(R.string.used_coupon_hint), menuDetail.leftCouponNum));
            } else {
                binding.couponText.setText("\u539f\u4ef7\uff1a" + menuDetail.basic + "\u5143");
                // setFlags replaces every paint flag, so anti-aliasing is passed together with
                // strike-through to keep it.
                binding.couponText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The remark field becomes focusable only 1000 ms after binding, and only when
            // menuDetail exists.
            binding.remarkEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.remarkEdit.setFocusable(true);
                    binding.remarkEdit.setFocusableInTouchMode(true);
                }
            }, 1000);
        }
    }

    protected void createDatePicker() {
        Calendar calendar = Calendar.getInstance();
        datePicker = new CustomDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so it is shifted by one and both parts are
                // zero-padded. For example, monthOfYear 2 and dayOfMonth 5 become 03 and 05.
                String month = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
                String date = (dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth));
                binding.timeText.setText(year + "-" + month + "-" + date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    private void bindListeners() {
        binding.durationLayout.setOnClickListener(this);
        binding.buyButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        dismissLoading();

        // Unregisters without a check; each view registers once in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the duration row opens the picker built in createDatePicker, and the
        // buy button submits.
        if (v.getId() == R.id.rl_duration) {
            datePicker.show();
        } else if (v.getId() == R.id.btn_buy) {
            submitOrder();
        }
    }

    protected void showLoading() {
        loadingDialog = LoadingProgress.createLoadingDialog(getContext());
        loadingDialog.show();
    }

    protected void dismissLoading() {
        try {
            // Any exception from the check or from dismiss is swallowed, so onDestroyView still
            // goes on to unregister.
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception ignore) {
        }
    }

    protected void submitOrder() {
        // The button is disabled first so a second tap cannot submit twice. Each outcome
        // re-enables it except a successful in-place payment, which finishes the activity, and an
        // early return from the callback.
        binding.buyButton.setClickable(false);

        // build a order
        final Order order = buildOrder();

        // false from isPriceValid pays here through PaymentManager; true hands the order to
        // PaymentActivity.
        if (!order.isPriceValid()) {
            PaymentManager paymentManager = new PaymentManager();

            // prepareCloud runs on the same order before pay, and the loading dialog shows before
            // the payment starts.
            paymentManager.prepareCloud(order);
            showLoading();
            paymentManager.pay(getActivity(), order, new OnCompleteListener() {
                @Override
                public void onComplete(int retCode, Object responseObj) {
                    // When the fragment is detached or has no activity, this returns without
                    // touching views, so the dialog and the disabled button stay as they are.
                    if (isDetached() || getActivity() == null) return;

                    dismissLoading();
                    if (retCode == 0) {
                        // This fragment's own onEventMainThread also receives this event while it
                        // is registered; that handler finishes the activity and posts
                        // ServiceSelection and ServiceUpdateEvent.
                        EventBus.getDefault().post(new OrderEvent());

                        getActivity().finish();
                    } else {
                        binding.buyButton.setClickable(true);

                        onPayResult(retCode, responseObj);
                    }
                }
            });
        } else {
            binding.buyButton.setClickable(true);

            PaymentActivity.start(getContext(), order);
        }
    }

    private Order buildOrder() {

        Order order = new Order();

        // Requires a non-null serviceMenu whose ext is set, because ext is read again here without
        // the null check that bindMenuDetail makes.
        order.setServiceId(serviceMenu.getIndex());
        order.setSyncId(account.getId());
        String charge = serviceMenu.getExt().charge;
        String price = serviceMenu.getExt().price;
        // Uses charge when it is set, else price, matching the shown total. For example, "80"
        // becomes 80.0f. Float.valueOf throws NumberFormatException on non-numeric text.
        order.setPrice(Float.valueOf(TextUtils.isEmpty(charge) ? price : charge));
        order.setType(13);
        order.setAccessToken(account.getAccessToken());
        order.setCustomServiceData(serviceMenu.getCustomServiceId(), 19);
        order.setDesc(serviceMenu.getName());

        // The remark is trimmed and placed after a fixed prefix.
        order.setContent("\u5907\u6ce8\uff1a" + binding.remarkEdit.getText().toString().trim());

        return order;

    }

    private void onPayResult(int resultCode, Object responseObj) {
        if (handler.get() != null) {
            Message msg = new Message();
            // A null response falls back to a fixed message; otherwise the object is sent as is
            // for the handler to cast.
            msg.obj = responseObj == null ? "\u4ed8\u6b3e\u5931\u8d25" : responseObj;
            handler.get().sendMessage(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderEvent event) {
        // getActivity() must be non-null here. The handler runs only while registered, between
        // onCreateView and onDestroyView. The posted ServiceSelection has its defaults: enabled
        // and no service.
        getActivity().finish();

        EventBus.getDefault().post(new ServiceSelection());
        EventBus.getDefault().post(new ServiceUpdateEvent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks permissions and grantResults in parallel; only a granted CALL_PHONE starts a call
        // intent.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (TextUtils.equals(permission, Manifest.permission.CALL_PHONE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000")));
            }
        }
    }
}
