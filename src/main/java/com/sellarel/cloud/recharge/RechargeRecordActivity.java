/*
 * Shows the account balance and recharge history and starts a top-up payment. preInitUI installs a
 * custom action bar whose left button finishes the screen and whose right button opens the amount
 * dialog; initUI binds the list to its adapter. Each onStart refreshes the displayed balance and
 * reloads the bills. The load callback fills the adapter, updates the current Account from the
 * same response and toggles the empty view. The dialog turns a checked amount into an Order handed
 * to PaymentActivity.
 */
package com.sellarel.cloud.recharge;

import android.content.DialogInterface;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.recharge.adapter.RechargeRecordAdapter;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.AccessRequestAssembler;
import com.sellarel.mcloud.data.bean.Bill;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.task.RecordLoadTask;
import com.sellarel.mcloud.paymethod.PaymentActivity;

public class RechargeRecordActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView recordList;

	private RechargeRecordAdapter adapter;

	private View emptyView;

	@Override
	protected void preInitUI() {
		setupActionBar();
	}

	protected void setupActionBar() {
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			View customActionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_text_2, null);
			((TextView) customActionBarView.findViewById(R.id.actionbar_title)).setText(R.string.balance);
			ImageButton leftBt = (ImageButton) customActionBarView.findViewById(R.id.actionbar_left);
			leftBt.setImageResource(R.drawable.public_ic_back);
			leftBt.setOnClickListener(this);
			Button rightBt = (Button) customActionBarView.findViewById(R.id.actionbar_right);
			rightBt.setText(R.string.recharge);
			rightBt.setOnClickListener(this);
			actionbar.setCustomView(customActionBarView, lp);
			actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionbar.setDisplayShowCustomEnabled(true);
			// The custom view's parent is cast to Toolbar and its content insets set to zero, so
			// the custom bar spans the full width without the default start inset.
			if (actionbar.getCustomView() != null && actionbar.getCustomView().getParent() != null) {
				Toolbar parent = (Toolbar) actionbar.getCustomView().getParent();
				parent.setContentInsetsAbsolute(0, 0);
			}
		}
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_recharge_record);
		recordList = (RecyclerView) findViewById(R.id.rv_recharge_list);
		recordList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
		emptyView = findViewById(R.id.ll_empty);
		// The adapter is created only once, so a repeated initUI keeps the data already loaded.
		if (adapter == null) {
			adapter = new RechargeRecordAdapter();
		}
		recordList.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the activity becomes visible, e.g. when coming back from
		// PaymentActivity, so balance and records reload each time rather than once.
		refreshBalance();
		loadRecords();
	}

	private void refreshBalance() {
		// With no current account the balance text is left unchanged.
		if (AccountProxy.getInstance().getCurrentAccount() != null) {
			((TextView) findViewById(R.id.tv_balance)).setText(AccountProxy.getInstance().getCurrentAccount()
					.getDisplayBalance());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left:
				finish();
				break;
			case R.id.actionbar_right:
				showRechargeDialog();
				break;
			default:
				break;
		}
	}

	private void loadRecords() {
		// A missing account sends an empty access token instead of dereferencing null.
		RecordLoadTask task = new RecordLoadTask(new AccessRequestAssembler().setAccessToken(AccountProxy.getInstance()
				.getCurrentAccount() == null ? "" : AccountProxy.getInstance().getCurrentAccount().getAccessToken()));
		task.setCallback(new TaskCallback() {
			@Override
			public void onPostExecute(int serial, TaskResult taskResult) {
				super.onPostExecute(serial, taskResult);
				// The result can arrive after the user has left; skipping it while finishing keeps
				// the callback away from views of a closing activity.
				if (!isFinishing()) {
					if (taskResult.getErrorCode() == 0) {
						JsonTaskResult result = (JsonTaskResult) taskResult;
						// Bills and account data come from the same result; refreshBalance runs
						// after updateAccount so it shows the updated balance.
						adapter.setData(Bill.createBill(result.getBills()));
						// 顺带更新用户信息
						Account.updateAccount(result, AccountProxy.getInstance().getCurrentAccount());
						// 更新显示
						refreshBalance();
						// Visibility follows the count after setData: 0 bills shows the empty
						// view, 3 bills hide it.
						if (adapter.getItemCount() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					} else {
						ErrorDialogHelper.showErrorDialog(getBaseContext(), 11,
								taskResult.getErrorCode(), true);
					}
				}
			}
		});
		task.execute();
	}

	public void showRechargeDialog() {

		final PayDialog.Builder builder = new PayDialog.Builder(this);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface di, int i) {
				// PayDialog calls this positive listener before it checks the entered text, so the
				// callback set here is already in place when the same click reaches the check;
				// each click just replaces it. onAmount is thus reached only with text that is
				// numeric and at least 1.
				builder.setAmountCallback(new PayDialog.AmountListener() {
					@Override
					public void onAmount(String money) {
						if(money != null) {
							di.dismiss();
							Order order = new Order();
							// money has already passed the numeric and at-least-1 checks, so
							// Float.valueOf gets a parseable string, e.g. "50" becomes a price of
							// 50.0.
							order.setPrice(Float.valueOf(money)).setType(Order.OrderType.TopUp).setDesc("会员充值");
							// The token falls back to an empty string when there is no account or
							// the account has no token.
							order.setAccessToken(AccountProxy.getInstance().getCurrentAccount() == null
									|| AccountProxy.getInstance().getCurrentAccount().getAccessToken() == null ? ""
									: AccountProxy.getInstance().getCurrentAccount().getAccessToken());
							// 方便测试，在Debug下，金额全部变为0.01RMB
							if (AppConfig.DEBUG) {
								order.setPrice(0.01f);
							}
							PaymentActivity.start(RechargeRecordActivity.this, order);
						}
					}
				});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				di.dismiss();
			}
		});
		builder.create().show();
	}

}
