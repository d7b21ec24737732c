/*
 * Booking page for a face consultation: it shows the price, coupon notes and a slot grid, then
 * creates and pays an order. The server time comes from ext.chrono and is advanced by elapsed
 * device time since ServiceProjectFragment.lastRefreshTime; that date seeds the Calendar behind
 * CalendarAdapter. submitOrder checks the agreement and the selection, asks FaceConsultApi whether
 * the slot is still valid, builds an Order and either pays through PaymentManager or opens
 * PaymentActivity. Payment success finishes the activity and posts OrderEvent; failure text
 * reaches a toast through messageHandler.
 */
package com.sellarel.subscribe.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.sellarel.subscribe.WebViewActivity;
import com.sellarel.subscribe.adapter.CalendarAdapter;
import com.sellarel.subscribe.databinding.DialogFaceTimeEffectBinding;
import com.sellarel.subscribe.databinding.FaceServiceDesFragmentBinding;
import com.sellarel.subscribe.launch.FaceConsultApi;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model2.ServiceSelection;
import com.sellarel.subscribe.model2.ServiceUpdateEvent;
import com.sellarel.subscribe.util.NameValidator;
import com.sellarel.subscribe.widget.StatusMenu;
import com.sellarel.widget.FullyLinearLayoutManager;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceServiceDetailFragment extends BaseFragment implements View.OnClickListener {

    private Account account;
    private int serviceId;
    private ServiceModule serviceMenu;
    private FaceServiceDesFragmentBinding binding;
    private CalendarAdapter dateAdapter;
    private FaceConsultApi timeHelper;
    private Calendar calendar;

    /**
     * Estimated current server time. It is moved forward in place with setTime, never replaced,
     * and buildSchedule copies its value into calendar.
     */
    private Date date;
    /**
     * elapsedRealtime reading at the moment date was last advanced. refreshTime adds only the time
     * since this reading, and submitOrder passes it to isSlotAvailable.
     */
    private long viewElapsed;
    /**
     * Taken from ServiceProjectFragment.lastRefreshTime and compared with elapsedRealtime, so both
     * readings must come from that clock in milliseconds.
     */
    private long baseElapsed;

    /**
     * The Handler is created at construction and only turns a non-empty string in msg.obj into a
     * toast. Because it is held through a SoftReference, postPayResult checks get() and drops the
     * message if the reference was cleared.
     */
    private SoftReference<Handler> messageHandler = new SoftReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String desc = (String) msg.obj;
            if (!TextUtils.isEmpty(desc)) {
                Toasts.showMessage(getContext(),desc);
            }
        }
    });

    public static FaceServiceDetailFragment newInstance(Bundle arguments) {
        FaceServiceDetailFragment fragment = new FaceServiceDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Reads the keys that ServiceTabFragment.newInstance writes; FaceHistoryFragment is given the
     * same arguments.
     */
    private void readArguments() {
        Bundle args = getArguments();
        account = (Account) args.getSerializable(Account.TAG);
        serviceMenu = (ServiceModule) args.getSerializable("ServiceMenu");
        serviceId = args.getInt("key:service_id");
        baseElapsed = ServiceProjectFragment.lastRefreshTime;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before onViewCreated, which needs serviceMenu and baseElapsed.
        readArguments();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_face_serivice_des, container, false);
        timeHelper = new FaceConsultApi();
        // The guard prevents a double registration. onDestroyView unregisters, so registration
        // follows the view's lifetime.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ServiceModule.ModuleExt ext = serviceMenu.getExt();
        long chrono = ext.chrono;

        date = timeHelper.parseServerTime(chrono);
        // 加上从记录基准时刻到现在经过的时间
        viewElapsed = SystemClock.elapsedRealtime();
        // Example: chrono parses to 10:00:00, baseElapsed is 50000 and viewElapsed is 170000, so
        // 120000 ms are added and date becomes 10:02:00.
        date.setTime(date.getTime() + viewElapsed - baseElapsed);

        // The discounted charge is shown when present, otherwise the basic price. buildOrder makes
        // the same choice for the order amount.
        binding.payText.setText(TextUtils.isEmpty(ext.charge) ? ext.basic : ext.charge);
        binding.totalFeeText.setText(TextUtils.isEmpty(ext.charge) ? ext.basic : ext.charge);
        binding.payUnitText.setText(ext.unit);
        binding.unitText.setText(ext.unit);



        // A tip text takes priority and hides the price line. Otherwise a positive couponNum shows
        // the remaining-coupon note, a charge different from basic shows basic struck through, and
        // equal prices hide the line.
        if (serviceMenu.hasTipCustomService()) {
            binding.couponText.setVisibility(View.GONE);
            binding.buyIcon.setVisibility(View.VISIBLE);
            binding.buyNoteText.setVisibility(View.VISIBLE);
            String copyWriting = NameValidator.abbreviateBefore(serviceMenu.getExt().tipCustomServiceInner, "已抵扣", 8);
            binding.buyNoteText.setText(copyWriting);
        } else {
            if (ext.couponNum > 0) {
                binding.buyIcon.setVisibility(View.VISIBLE);
                binding.buyNoteText.setVisibility(View.VISIBLE);
                String unusedServices = getResources().getString(R.string.used_coupon_hint);
                // The branch is chosen by couponNum, but the format string is filled with
                // leftCouponNum.
                String copyWriting = String.format(unusedServices, ext.leftCouponNum);
                binding.buyNoteText.setText(copyWriting);
            } else if (!TextUtils.equals(ext.charge, ext.basic)) {
                binding.couponText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                binding.couponText.setText("原 价：" + ext.basic + "元");
                binding.couponText.setVisibility(View.VISIBLE);
            } else {
                binding.couponText.setVisibility(View.GONE);
            }
        }
        binding.doctorNameText.setText(ext.doctor);
        binding.agreeText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);


        bindClickListeners();
        buildSchedule();
        // Posting defers the scroll reset until after the layout pass triggered by the new content
        // and schedule list.
        binding.rootScrollView.post(new Runnable() {
            @Override
            public void run() {
                binding.rootScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Each call builds a new calendar and a new adapter from date, so any selection in the old
     * adapter is lost; refreshTime relies on this to redraw. The fixed Asia/Shanghai zone makes
     * days and hours independent of the device setting.
     */
    private void buildSchedule() {
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTime(date);
        dateAdapter = new CalendarAdapter(getContext(), calendar, serviceMenu.getExt().schedule);
        binding.timeSelectList.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        binding.timeSelectList.setAdapter(dateAdapter);
    }

    private void bindClickListeners() {
        binding.buyButton.setOnClickListener(this);
        binding.agreeText.setOnClickListener(this);
    }

    /**
     * Undoes onCreateView: drops timeHelper, closes any loading dialog and unregisters from
     * EventBus.
     */
    @Override
    public void onDestroyView() {
        timeHelper = null;
        dismissLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private boolean isAgreementChecked() {
        boolean flag = binding.agreeCheckBox.isChecked();
        return flag;
    }

    @Override
    public void onClick(View v) {
        // The buy button is matched by id and the agreement text by identity; bindClickListeners
        // attached both.
        if (v.getId() == R.id.btn_buy) {
            submitOrder();
        } else if(v == binding.agreeText) {
            // Opens the agreement page bundled in the app's assets in WebViewActivity; the status
            // item carries the page path as its key.
            WebViewActivity.start(getContext(), account, new StatusMenu.StatusItem().setSubtitle("服务协议").setTitle("服务协议").setColor(20).setKey("file:///android_asset/pay_agreement.html"));
        }
    }

    /**
     * showLoading creates a new dialog on each call, and dismissLoading ignores any exception
     * thrown while closing it.
     */
    Dialog loadingDialog ;

    private void showLoading() {
        loadingDialog =  LoadingProgress.createLoadingDialog(getContext());
        loadingDialog.show();
    }

    private void dismissLoading() {
        try {
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void submitOrder() {
        if (!isAgreementChecked()) {
            Toasts.showMessage(getContext(),"请先同意服务协议");
            return;
        }
        // Disabled during the checks. Each path that does not start a payment re-enables it right
        // away; the payment path re-enables it from the pay callback.
        binding.buyButton.setEnabled(false);
        // A rows-by-columns boolean grid from CalendarAdapter; hasSelection looks for any true
        // cell.
        boolean[][] mSelection = dateAdapter.getSelection();
        if (!hasSelection(mSelection)) {
            binding.buyButton.setEnabled(true);
            Toast.makeText(getContext(), "请选择一项面诊时段", Toast.LENGTH_SHORT).show();
        } else {
            // The check receives the stored time estimate and the moment it was taken. On failure,
            // showTimeEffectDialog lets the user advance the time through refreshTime.
            if (timeHelper.isSlotAvailable(date, viewElapsed, mSelection)) {//有效时间区间
                String name = binding.doctorNameText.getText().toString().trim();
                String dateTime = timeHelper.buildScheduleText(getContext(), mSelection, calendar);
                String note = binding.basicStateEdit.getText().toString().trim();
                // The order content combines the doctor name, the formatted selected slots and the
                // trimmed note.
                String content = timeHelper.buildConsultHint(getContext(), name, dateTime, note);

                Order order = buildOrder();
                order.setContent(content);
                // faceDate is derived from the same grid and calendar as the schedule text.
                String faceDate = timeHelper.findFirstAvailableDate(getContext(), mSelection, calendar);
                order.setFaceDate(faceDate);

                // If isPriceValid returns false, the order is paid here through PaymentManager
                // behind a loading dialog; if it returns true, PaymentActivity opens with it.
                if (!order.isPriceValid()) {
                    showLoading();
                    PaymentManager manager = new PaymentManager();
                    manager.prepareCloud(order);
                    manager.pay(getActivity(), order, new OnCompleteListener() {
                        @Override
                        public void onComplete(int code, Object msg) {
                            // The callback may arrive after the fragment has gone, so nothing is
                            // touched unless the fragment is attached to an activity. The UI reset
                            // is posted to the button so it runs on the main thread.
                            if (!isDetached() && getActivity() != null) {
                                binding.buyButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        binding.buyButton.setEnabled(true);
                                    }
                                });
                                // Code 0 means success: the activity finishes and OrderEvent is
                                // posted, which onEventMainThread here also receives while it is
                                // still registered.
                                if (code == 0) {
                                    getActivity().finish();
                                    EventBus.getDefault().post(new OrderEvent());
                                } else {
                                    // Any other code forwards msg, or a default failure text when
                                    // msg is null, to messageHandler.
                                    postPayResult(code, msg);
                                }
                            }
                        }
                    });
                } else {//订单有效，直接前往支付
                    binding.buyButton.setEnabled(true);
                    PaymentActivity.start(getContext(), order);
                }
            } else {
                showTimeEffectDialog();
                binding.buyButton.setEnabled(true);
            }
        }
    }

    /**
     * Moves date forward by the time since it was last set and rebuilds the schedule from it.
     */
    private void refreshTime() {
        long elapsed = SystemClock.elapsedRealtime();
        // Example: date 10:00:00 with viewElapsed 100000, now 160000, gives an interval of 60000,
        // so date becomes 10:01:00 and viewElapsed 160000; the next call adds only the time after
        // that.
        long interval = elapsed - viewElapsed;
        date.setTime(date.getTime() + interval);
        viewElapsed = elapsed;
        buildSchedule();
    }

    private void showTimeEffectDialog() {
        DialogFaceTimeEffectBinding iBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_face_time_effect, null, false);
        // Not cancelable, so the only way out is the confirm button, which always refreshes the
        // time first.
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert).setView(iBinding.getRoot()).setCancelable(false).create();
        iBinding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTime();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void postPayResult(int code, Object msg) {
        if (messageHandler.get() != null) {
            Message message = new Message();
            message.obj = msg == null ? "付款失败" : msg;
            messageHandler.get().sendMessage(message);
        }
    }

    /**
     * The amount is charge if non-empty, else basic, parsed with Float.valueOf: charge "" and
     * basic "99.5" give 99.5f. A non-numeric string throws NumberFormatException.
     */
    private Order buildOrder() {
        Order order = new Order();
        order.setServiceId(serviceId);
        order.setSyncId(account.getId());
        String charge = serviceMenu.getExt().charge;//优惠价
        String basic = serviceMenu.getExt().basic;//原价
        float price = Float.valueOf(TextUtils.isEmpty(charge) ? basic : charge);
        order.setPrice(price);
        order.setMessageType(9);
        order.setAccessToken(account.getAccessToken());
        order.setType(Order.OrderType.FaceService);
        order.setDesc("预约面诊");
        return order;
    }

    /**
     * Returns true at the first true cell; an empty or all-false grid gives false.
     */
    private boolean hasSelection(boolean[][] dataSet) {
        for (int i = 0; i < dataSet.length; i++) {
            boolean[] itemRow = dataSet[i];
            for (int j = 0; j < itemRow.length; j++) {
                if (itemRow[j]) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Runs on the main thread for any OrderEvent, including the one posted after a successful
     * payment here. It closes the activity and posts ServiceSelection and ServiceUpdateEvent for
     * subscribers elsewhere.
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
        // Walks the parallel arrays and places the call only when CALL_PHONE appears with a
        // granted result; other permissions are ignored.
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.CALL_PHONE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000")));
                }
            }
        }
    }

}
