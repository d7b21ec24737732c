/*
 * Shows an order's description and amount, lists the payment channels it may use, and starts
 * payment through PaymentManager when the pay button is tapped. The order arrives as a
 * serializable intent extra set by start(). onStart binds it, builds the adapter once and fetches
 * the cloud balance into that adapter. A tap is routed by the selected entry's name to the Alipay
 * or WeChat path, or to a confirm dialog for any other entry, and each path makes the pay button
 * unclickable until a result arrives. Success posts an OrderEvent and closes the screen; failure
 * makes the button clickable again and shows the message in a dialog, and EventResult events from
 * EventBus are handled the same way.
 */
package com.sellarel.mcloud.paymethod;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.event.OrderEvent;
import com.sellarel.mcloud.event.EventResult;
import com.sellarel.mcloud.paymethod.adapter.PayMethodAdapter;
import com.sellarel.mcloud.paymethod.bean.PayMethod;
import com.sellarel.mcloud.paymethod.task.CloudBalanceLoader;
import com.sellarel.mcloud_framework.R;
import com.sellarel.mcloud_framework.recharge.RechargeDetailBinding;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    private PayMethodAdapter payMethodAdapter;
    private RechargeDetailBinding binding;
    private Order order;
    private PaymentManager paymentManager;
    /**
     * Number of cloud-balance fetches this instance may still start; it is never reset, so all
     * onStart calls share these three attempts.
     */
    private int retryCount = 3;

    @Override
    protected void preInitUI() {
        initActionBar();
    }

    protected void initActionBar() {
        ActionBar actionbar = getSupportActionBar();
        if (null != actionbar) {
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            View v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
            TextView actionTitle = (TextView) v.findViewById(R.id.actionbar_title);
            actionTitle.setText(R.string.order_pay);
            ImageButton actionBack = (ImageButton) v.findViewById(R.id.actionbar_left);
            actionBack.setImageResource(R.drawable.public_ic_back);
            actionBack.setOnClickListener(this);
            actionbar.setCustomView(v, lp);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setDisplayShowCustomEnabled(true);
            if (actionbar.getCustomView() != null &&
                    actionbar.getCustomView().getParent() != null) {
                Toolbar parent = (Toolbar) actionbar.getCustomView().getParent();
                parent.setContentInsetsAbsolute(0, 0);//帮助Toolbar顶上父布局
            }
        }
    }

    @Override
    protected void initUI() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recharge_detail);
        // When the extra is missing, order stays null and bindOrderData closes the screen on the
        // next onStart.
        if (getIntent() != null && getIntent().hasExtra("key:order")) {
            order = (Order) getIntent().getSerializableExtra("key:order");
        }
        binding.payWayList.setLayoutManager(new FullyLinearLayoutManager(this));
        // 添加分割线
        binding.payWayList.addItemDecoration(new DividerItemDecoration(this, 1));
        binding.payWayList.setHasFixedSize(true);
        binding.payWayList.setNestedScrollingEnabled(true);
        binding.rechargeButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run several times for one instance, such as on return from the background,
        // and EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindOrderData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the button after leaving and coming back, for example from an external payment
        // app, in case no callback re-enabled it.
        enablePayButton();
    }

    private void bindOrderData() {
        // Every later step reads the order, so without one the screen closes before any view is
        // bound.
        if (order == null) {
            finish();
            return;
        }
        binding.setOrder(order);
        binding.payProject.setText(order.getDesc());
        binding.moneyText.setText(order.getDisplayPrice());
        // Top-up orders get the recharge label; any other type gets the payment label.
        binding.rechargeInfoText.setText(order.getType() == Order.OrderType.TopUp.getOrigin() ? R.string.recharge_money : R.string.pay_money);
        binding.rechargeMoneyText.setText(order.getDisplayPrice());

        if (paymentManager == null) {
            paymentManager = new PaymentManager();
        }
        // The adapter is built only once, so a later onStart keeps the current selection and
        // balance while it is reattached to the list.
        if (payMethodAdapter == null) {
            payMethodAdapter = new PayMethodAdapter(this, buildPayMethods(), order.getPrice());
        }
        binding.payWayList.setAdapter(payMethodAdapter);
        loadCloudBalance();
    }

    /**
     * 加载云余额
     */
    private void loadCloudBalance() {
        // With a budget of 3, a first call and two null results lead to three fetches (3→2→1→0); a
        // third null result then starts nothing more.
        if (retryCount > 0) {
            retryCount--;
            CloudBalanceLoader.fetchBalance(this, order.getAccessToken(), new OnCompleteListener() {
                @Override
                public void onComplete(int code, Object data) {
                    // The result may arrive after the user has left, so the views and adapter are
                    // no longer touched.
                    if (isFinishing()) {
                        return;
                    }
                    // A null result counts as a failure and retries while the budget lasts; any
                    // other result is taken as the balance text.
                    if (data == null) {
                        loadCloudBalance();
                    } else {
                        payMethodAdapter.setCloudBalance(Double.valueOf((String) data));
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaves the button clickable while the activity is in the background.
        enablePayButton();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_left) {
            finish();
        } else if (id == R.id.bt_recharge) {
            // The minimum only applies to top-up orders and is skipped in debug builds: a 0.5
            // top-up shows the toast, while a 0.5 order of any other type goes on to payment.
            if (order.getType() == Order.OrderType.TopUp.getOrigin() && order.getPrice() < 1f && !AppConfig.DEBUG) {
                Toasts.showMessage(this, "起充金额最少为1元");
            } else if (payMethodAdapter.selectedIndex == -1) {
                Toasts.showMessage(this, "请选择支付方式");
            } else {
                // Dispatch compares the display names set in buildPayMethods, so those strings and
                // these checks must stay identical; every other entry, such as the cloud-balance
                // one, goes through the confirm dialog.
                if (payMethodAdapter.getSelected().getName().equals("支付宝")) {
                    payWithAliPay();
                } else if (payMethodAdapter.getSelected().getName().equals("微信")) {
                    payWithWeChat();
                } else {
                    showConfirmDialog();
                }
            }
        }
    }

    private void payWithAliPay() {
        // Disabled before the request so a second tap cannot start another payment while this one
        // is in flight.
        binding.rechargeButton.setClickable(false);
        paymentManager.prepareAliPay(order);
        paymentManager.pay(PaymentActivity.this, order, new OnCompleteListener() {
            @Override
            public void onComplete(int code, Object data) {
                if (isFinishing()) {
                    return;
                }
                // Code 0 means success; any other code re-enables the button and shows data as the
                // error text.
                if (code == 0) {
                    finish();
                    EventBus.getDefault().post(new OrderEvent());
                } else {
                    enablePayButton();
                    showPayError(code, data);
                }
            }
        });
    }

    private void payWithWeChat() {
        binding.rechargeButton.setClickable(false);
        paymentManager.prepareWeChat(order);
        paymentManager.pay(PaymentActivity.this, order, new OnCompleteListener() {
            @Override
            public void onComplete(int code, Object data) {
                if (isFinishing()) {
                    return;
                }
                if (code == 0) {
                    finish();
                    EventBus.getDefault().post(new OrderEvent());
                } else {
                    enablePayButton();
                    showPayError(code, data);
                }
            }
        });
    }

    private void enablePayButton() {
        binding.rechargeButton.setClickable(true);
    }

    /**
     * Shared by the confirm dialog; the caller's callback must re-enable the button and handle
     * success itself.
     */
    private void payWithCallback(OnCompleteListener callback) {
        binding.rechargeButton.setClickable(false);
        paymentManager.prepareCloud(order);
        paymentManager.pay(PaymentActivity.this, order, callback);
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.pay_confirm_dialog, null);
        builder.setView(view);
        final TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        final Dialog dialog = builder.create();

        // The order price is formatted into an HTML string resource, so the dialog text can carry
        // markup around the amount.
        contentText.setText(Html.fromHtml(String.format(getString(R.string.pay_confirm_content), order.getPrice())));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A new dialog is built on each confirmation, so the confirm button starts clickable every
        // time.
        view.findViewById(R.id.btn_confirm).setClickable(true);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a double tap from charging the cloud balance twice; on failure only the
                // main pay button is re-enabled, and the user reopens the dialog.
                v.setClickable(false);
                payWithCallback(new OnCompleteListener() {
                    @Override
                    public void onComplete(int code, Object data) {
                        if (isFinishing()) {
                            return;
                        }
                        // The dialog closes for both outcomes before the result is shown.
                        dialog.dismiss();
                        if (code == 0) {
                            finish();
                            EventBus.getDefault().post(new OrderEvent());
                        } else {
                            enablePayButton();
                            showPayError(code, data);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private void showPayError(int code, Object errorMsg) {
        // The message falls back to the generic failure string unless errorMsg is a non-empty
        // String: null, an Integer or "" all become code_pay_fail.
        Message msg = new Message();
        String errorInfo = getString(R.string.code_pay_fail);
        if (errorMsg instanceof String) {
            errorInfo = (String) errorMsg;
        }
        msg.obj = TextUtils.isEmpty(errorInfo) ? getString(R.string.code_pay_fail) : errorInfo;
        messageHandler.sendMessage(msg);
    }

    /**
     * Created with the activity on the main thread, so messages are handled on that thread
     * whichever thread the payment callback ran on.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A queued message may be handled after finish(); no dialog is shown then.
            if (isFinishing()) {
                return;
            }
            showMessageDialog((String) msg.obj);
        }
    };

    /**
     * 构造当前支持的支付方式
     */
    private List<PayMethod> buildPayMethods() {
        List<PayMethod> list = new ArrayList<>();
        if (order != null) {
            // Top-up orders cannot be paid with the cloud balance, so they list only Alipay and
            // WeChat; other orders list three entries, cloud balance first. A null order gives an
            // empty list.
            if (order.getType() != Order.OrderType.TopUp.getOrigin()) {
                list.add(new PayMethod().setName("心云余额")
                        .setIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.zhifu_ic_mcloud)));
            }
            list.add(new PayMethod()
                    .setIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.zhifu_ic_zhifubao))
                    .setName("支付宝"));
            list.add(new PayMethod()
                    .setName("微信")
                    .setIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.zhifu_ic_weixin)));

        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, so the instance stays subscribed while stopped
        // and can still receive results while in the background.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Payment results delivered through EventBus are handled on the main thread, so views can be
     * updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventResult result) {
        if (result != null) {
            if (result.getCode() == 0) {
                EventBus.getDefault().post(new OrderEvent());
                finish();
            } else {
                enablePayButton();
                showMessageDialog(result.getMessage());
            }
        }
    }

    private void showMessageDialog(String message) {
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.confirm_text, null);
            builder.setCancelable(true);
            builder.create().show();
        }
    }

    /**
     * The order travels as a Serializable extra, so the activity works on its own deserialized
     * copy of it.
     */
    public static void start(Context context, Order order) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("key:order", order);
        context.startActivity(intent);
    }

}
