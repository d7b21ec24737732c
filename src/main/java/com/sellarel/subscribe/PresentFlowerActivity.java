/*
 * Lets the user enter a flower count for a message, shows the matching price, and on send builds a
 * flower Order and opens PaymentActivity. preLoadData reads the intent extras, initUI binds the
 * layout and the text watcher, and postInitUI wires the send and back clicks, using the binding
 * made in initUI. EventBus delivers OrderEvent results as toasts until the screen is destroyed.
 */
package com.sellarel.subscribe;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.event.OrderEvent;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.subscribe.databinding.PresentFlowerActivityBinding;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class PresentFlowerActivity extends BaseActivity implements
		TextWatcher {

	private PresentFlowerActivityBinding binding;
	private int serviceId;
	private int messageId;
	private Account account;

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);

		Intent intent = getIntent();

		if (intent != null) {
			// Missing extras leave -1 for both ids.
			messageId = intent.getIntExtra("key_message_id", -1);
			serviceId = intent.getIntExtra("key_service_id", -1);
			account = (Account) intent
					.getSerializableExtra("Account:current_account");
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		binding = DataBindingUtil.setContentView(this,
				R.layout.present_flower_activity);
		binding.etFlowerCount.addTextChangedListener(this);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		addSubscription(RxView.clicks(binding.tvSend).subscribe(
				new Action1<Void>() {

					@Override
					public void call(Void v) {
						String numberStr = binding.etFlowerCount
								.getText().toString().trim();
						// Empty input shows the range error instead of building an order.
						if (StringUtils.isEmpty(numberStr)) {
							Toasts.showText(PresentFlowerActivity.this,
									R.string.consult_flower_range_error);
							return;
						}
						final int flowerCount = Integer.parseInt(numberStr);
						// Only counts from 1 to 200 are accepted; 0 and 201 both show the range
						// error.
						if (flowerCount <= 0 || flowerCount > 200) {
							Toasts.showText(PresentFlowerActivity.this,
									R.string.consult_flower_range_error);
							return;
						}
						// The price is one unit per flower, e.g. 5 flowers give 5.0, paid with the
						// Cloud pay type.
						Order order = new Order()
								.setServiceId(serviceId)
								.setSyncId(account.getId())
								.setPayType(Order.PayType.Cloud)
								.setPrice(flowerCount * 1f)
								.setType(Order.OrderType.Flower)
								.setDesc(
										getString(R.string.consult_flower_present))
								.setFlowerData(messageId,
										Order.GiftType.Flower.getType(),
										flowerCount);
						order.setAccessToken(PresentFlowerActivity.this.account
								.getAccessToken());
						// This screen closes with no transition animation before the payment
						// screen opens.
						overridePendingTransition(0, 0);
						finish();
						overridePendingTransition(0, 0);
						PaymentActivity.start(PresentFlowerActivity.this, order);
					}
				}));
		addSubscription(RxView.clicks(binding.ivBack).subscribe(
				new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						finish();
					}
				}));

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text leaves the price label as it was.
		if (count == 1 && s.equals("0") || s.length() == 0)
			return;
		int num = Integer.parseInt(s.toString());
		float price = 1f * num;
		// Formats the count with two decimals and the China locale's currency symbol as prefix,
		// e.g. 12 gives the symbol followed by "12.00".
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.CHINA);
		DecimalFormat df = new DecimalFormat("0.00", symbols);
		df.setPositivePrefix(symbols.getCurrencySymbol());// 加上货币符号前缀
		binding.tvFlowerPrice.setText(df.format(price));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrderEvent event) {
		// Shows the event type's text as a toast.
		Toasts.showMessage(this, event.type.toString());
	}
}
