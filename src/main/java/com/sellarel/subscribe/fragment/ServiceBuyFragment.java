/*
 * Purchase screen for one service module. onCreateView reads the module and account from the
 * arguments, collects the duration label of each charge option and fills price, coupon, end time
 * and buy-button state. The duration cbWeek opens SelectWeekActivity, whose returned label is
 * matched back to a ChargeOption in onActivityResult. submitOrder turns the selected option into
 * an Order and pays it either in place through PaymentManager or through PaymentActivity. A
 * completed order arrives as an OrderEvent, which posts selection and update events and finishes
 * the hosting activity.
 */
package com.sellarel.subscribe.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.event.OrderEvent;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.mcloud.paymethod.PaymentManager;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.SelectWeekActivity;
import com.sellarel.subscribe.databinding.FragmentServiceBuyBinding;
import com.sellarel.subscribe.util.NameValidator;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.ServiceModule.ChargeOption;
import com.sellarel.subscribe.model.ServiceModule.ModuleExt;
import com.sellarel.subscribe.model2.ServiceSelection;
import com.sellarel.subscribe.model2.ServiceUpdateEvent;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceBuyFragment extends BaseFragment implements View.OnClickListener {

    private FragmentServiceBuyBinding binding;

    private ServiceModule serviceMenu;

    private ModuleExt menuDetail;

    private String[] weekOptions;

    private Account account;

    private ChargeOption selectedWeek;

    /**
     * Position of the chosen option in menuDetail.select, sent to the picker as its current
     * selection; it starts at 0 to match the default first option.
     */
    private int selectedIndex;

    public static ServiceBuyFragment newInstance(ServiceModule service, Account account) {
        ServiceBuyFragment serviceBuyFragment = new ServiceBuyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceMenu", service);
        bundle.putSerializable(Account.TAG, account);
        serviceBuyFragment.setArguments(bundle);
        return serviceBuyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_service_buy, container, false);
        serviceMenu = (ServiceModule) getArguments().getSerializable("ServiceMenu");
        account = (Account) getArguments().getSerializable(Account.TAG);
        menuDetail = serviceMenu.getExt();

        // weekOptions keeps the order of menuDetail.select, so an index into one matches the
        // other: options with durations A, B, C give {A, B, C}.
        weekOptions = new String[menuDetail.select.size()];
        int index = 0;
        for (ChargeOption object : menuDetail.select) {
            weekOptions[index++] = object.duration;
        }

        bindMenuDetail();
        bindListeners();

        // Registered here and unregistered in onDestroyView, so OrderEvent is only received while
        // the view exists.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void bindMenuDetail() {
        binding.typeText.setText(menuDetail.name);
        binding.unitPriceText.setText(menuDetail.price);
        binding.unitText.setText(menuDetail.unit);

        // With a custom-service tip only the coupon text and original price layout are set;
        // everything else below, including selectedWeek, is skipped, so selectedWeek stays null
        // and submitOrder opens the duration picker first.
        if (serviceMenu.hasTipCustomService()) {
            String tip = serviceMenu.getExt().tipCustomServiceInner;
            String abbr = NameValidator.abbreviateBefore(tip, "已抵扣", 8);
            binding.couponText.setText(abbr);
            binding.couponText.setVisibility(View.VISIBLE);
            binding.originPriceLayout.setVisibility(View.VISIBLE);
        } else {
            binding.couponText.setVisibility(View.GONE);
            binding.originPriceLayout.setVisibility(View.GONE);

            if (TextUtils.isEmpty(menuDetail.endTime)) {
                binding.endTimeText.setText("");
                binding.endTimeText.setVisibility(View.GONE);
            } else {
                binding.endTimeText.setText(menuDetail.endTime);
                binding.endTimeText.setVisibility(View.VISIBLE);
            }

            // A module that is not permitted gets a grey, non-clickable button and the not-buy
            // notice; bindListeners also removes the click listener in that case.
            if (serviceMenu.isPermit()) {
                binding.btBuy.setClickable(true);
                binding.notBuyLayout.setVisibility(View.GONE);
                binding.btBuy.setBackgroundColor(Color.parseColor("#ffa300"));
            } else {
                binding.btBuy.setClickable(false);
                binding.btBuy.setBackgroundColor(Color.parseColor("#bbbbbb"));
                binding.notBuyLayout.setVisibility(View.VISIBLE);
            }

            binding.tipText.setText(menuDetail.tip);
            binding.descText.setText(menuDetail.getContent());

            // The first charge option is the default choice, so menuDetail.select must not be
            // empty here.
            selectedWeek = menuDetail.select.get(0);
            binding.totalFeeText.setText(selectedWeek.charge);
            binding.cbWeek.setText(selectedWeek.duration);

            // A positive couponNum shows the buy note with menuDetail.leftCouponNum filled into
            // the used_coupon_hint format.
            if (selectedWeek.couponNum > 0) {
                binding.usedCouponText.setVisibility(View.GONE);
                binding.originPriceLayout.setVisibility(View.VISIBLE);
                binding.buyNoteText.setVisibility(View.VISIBLE);
                binding.buyNoteText.setText(String.format(getResources().getString(R.string.used_coupon_hint), menuDetail.leftCouponNum));
            } else {
                binding.usedCouponText.setVisibility(View.GONE);
            }

            // The button label and the bought marker depend on whether the module has already been
            // bought.
            if (menuDetail.isBought()) {
                binding.buyImage.setVisibility(View.VISIBLE);
                binding.btBuy.setText("续费");
            } else {
                binding.buyImage.setVisibility(View.GONE);
                binding.btBuy.setText("立即购买");
            }
        }

    }

    private void bindListeners() {
        binding.cbWeek.setOnClickListener(this);
        // Removing the listener matches the grey, non-clickable button set in bindMenuDetail, so a
        // module that is not permitted cannot start a purchase.
        if (serviceMenu.isPermit()) {
            binding.btBuy.setOnClickListener(this);
        } else {
            binding.btBuy.setOnClickListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 255 is the 0xff request code used in onClick. The returned label is compared with each
        // option's duration, and selectedIndex counts the options before the match, so picking the
        // third of three gives 2. If nothing matches, selectedIndex ends equal to the list size
        // while selectedWeek and the fee keep their previous values.
        if (requestCode == 255 && resultCode == Activity.RESULT_OK) {
            String week = data.getStringExtra("key:week");
            binding.cbWeek.setText(week);
            binding.cbWeek.setChecked(true);
            selectedIndex = 0;
            for (ChargeOption object : menuDetail.select) {
                if (TextUtils.equals(object.duration, week)) {
                    binding.totalFeeText.setText(object.charge);

                    binding.usedCouponText.setText("已使用" + object.couponNum + "张卡券");
                    if (object.couponNum > 0) {
                        binding.usedCouponText.setVisibility(View.VISIBLE);
                    } else {
                        binding.usedCouponText.setVisibility(View.GONE);
                    }

                    selectedWeek = object;
                    break;
                }
                selectedIndex++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cbWeek) {
            Intent intent = new Intent(getContext(), SelectWeekActivity.class);
            intent.putExtra("key:item", weekOptions);
            intent.putExtra("key:index", selectedIndex);
            startActivityForResult(intent, 0xff);
        } else if (id == R.id.bt_buy) {
            submitOrder();
        }
    }

    /**
     * With no option chosen yet, the picker opens instead of ordering. The buy button stays
     * unclickable while payment runs and is re-enabled on failure or when the order is handed to
     * PaymentActivity.
     */
    private void submitOrder() {
        if (selectedWeek == null) {
            onClick(binding.cbWeek);
            return;
        }
        binding.btBuy.setClickable(false);
        Order order = buildOrder();

        // When isPriceValid returns false, the order is prepared and paid in place through
        // PaymentManager; otherwise PaymentActivity is opened with it. Flag 0 in the callback
        // counts as success, and the OrderEvent posted then also reaches this fragment's own
        // onEventMainThread.
        if (!order.isPriceValid()) {
            PaymentManager paymentManager = new PaymentManager();
            paymentManager.prepareCloud(order);
            paymentManager.pay(getActivity(), order, new OnCompleteListener() {
                @Override
                public void onComplete(int flag, Object obj) {
                    if (flag == 0) {
                        EventBus.getDefault().post(new OrderEvent());
                        getActivity().finish();
                    } else {
                        binding.btBuy.setClickable(true);
                        showPaymentResult(flag, obj);
                    }
                }
            });
        } else {
            binding.btBuy.setClickable(true);
            PaymentActivity.start(getContext(), order);
        }
    }

    /**
     * Combines the selected option's count with the module index, parses the option's charge
     * string with Float.valueOf, which throws NumberFormatException on non-numeric text, and takes
     * order type and description from the module.
     */
    private Order buildOrder() {
        Order pendingOrder = new Order().setMonthData(selectedWeek.count, serviceMenu.getIndex());
        pendingOrder.setPrice(Float.valueOf(selectedWeek.charge));
        pendingOrder.setAccessToken(account.getAccessToken());
        pendingOrder.setType(serviceMenu.getOrderType());
        pendingOrder.setDesc(menuDetail.name);
        return pendingOrder;
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the fragment, so payment messages are shown as toasts on that thread; empty messages are
     * skipped.
     */
    private SoftReference<Handler> messageHandler = new SoftReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                Toasts.showMessage(getContext(), message);
            }
        }
    });

    /**
     * The code argument is not used, and a null result object becomes the fallback failure text.
     * If the soft reference has been cleared, the message is dropped.
     */
    private void showPaymentResult(int code, Object object) {
        if (messageHandler.get() != null) {
            Message message = new Message();
            message.obj = object == null ? "付款失败" : object;
            messageHandler.get().sendMessage(message);
        }
    }

    /**
     * On a completed order, tells other subscribers about the new selection and service update,
     * then closes the hosting activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderEvent event) {
        EventBus.getDefault().post(new ServiceSelection());
        EventBus.getDefault().post(new ServiceUpdateEvent());
        getActivity().finish();
    }

    /**
     * Any request code is accepted, and a direct call starts for each granted CALL_PHONE entry.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Places the service call once the call permission has been granted.
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.CALL_PHONE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-00000000")));
            }
        }
    }
}
