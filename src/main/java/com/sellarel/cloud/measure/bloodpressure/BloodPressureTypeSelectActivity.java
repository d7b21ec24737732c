/*
 * Lets the user pick an arm or wrist blood-pressure type and stores the choice per account in a
 * cache under "value_type", with "1" for arm and "0" for wrist. onCreate reads the intent extras,
 * then initViews wires the toolbar and loadValueType shows the stored choice and installs the icon
 * click handlers. Each icon click deletes the old cache entry, saves the new value, and only after
 * the save reports back either returns RESULT_OK or, in measure mode, marks the proxy as "measure"
 * and opens MeasureActivity. The right toolbar text instead sends the proxy to MeasureActivity
 * with "input" as its measure type.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.cache.CacheRx;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;
import com.sellarel.mcloud.databinding.ActivityBloodPressureTypeSelectBinding;
import com.sellarel.mcloud.rx.SimpleSubscriber;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BloodPressureTypeSelectActivity extends BaseActivity {

    /**
     * Measurement context read from the "proxy" extra; handlers write "key_measuretype" into it
     * before passing it to MeasureActivity.
     */
    MeasureProxy proxy;

    /**
     * When true, the hint and the right toolbar label are shown, and picking a type continues to
     * MeasureActivity instead of returning a result.
     */
    boolean isMeasure = false;

    /**
     * When true, picking a type always ends with RESULT_OK and finish, even in measure mode;
     * start() does not put this extra, so it stays false on that path.
     */
    boolean isForResult = false;


    /**
     * The proxy goes in as a Serializable extra, which onCreate reads back with
     * getSerializableExtra; startActivity is used, so no result is requested here.
     */
    public static void start(Context context, MeasureProxy proxy, boolean isMeasure) {
        Intent intent = new Intent(context, BloodPressureTypeSelectActivity.class);
        intent.putExtra("proxy", proxy);
        intent.putExtra("is_measure", isMeasure);
        context.startActivity(intent);
    }

    ActivityBloodPressureTypeSelectBinding binding;

    private void initViews() {
        binding.toolBar.actionbarTitle.setText("血压计类型");
        binding.toolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);

        // throttleFirst passes the first tap and drops the rest within one second, so a quick
        // double tap calls finish only once.
        addSubscription(RxView.clicks(binding.toolBar.actionbarLeft)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        finish();
                    }
                }));

        // Outside measure mode the label is empty, but the click subscription below is still
        // attached to the view.
        binding.toolBar.rightText.setText(isMeasure ? "手动输入" : "");
        addSubscription(RxView.clicks(binding.toolBar.rightText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        // This path passes false as the third argument to MeasureActivity.start
                        // and does not finish, unlike the icon handlers, so this screen stays in
                        // the back stack.
                        TemporaryData.save("is_force_hidden_measure_btn", true);
                        proxy.putValue("key_measuretype", "input");
                        MeasureActivity.start(BloodPressureTypeSelectActivity.this, proxy, false);
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews and loadValueType touch its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_blood_pressure_type_select);
        // Both flags are read before initViews because the right toolbar label depends on
        // isMeasure.
        isMeasure = getIntent().getBooleanExtra("is_measure", false);
        isForResult = getIntent().getBooleanExtra("is_for_result", false);
        proxy=(MeasureProxy) getIntent().getSerializableExtra("proxy");
        initViews();
        loadValueType();
    }


    private void loadValueType() {
        binding.tvHint.setVisibility(isMeasure ? View.VISIBLE : View.GONE);

        // A null entry, an empty string or any value other than "0" or "1" leaves both icons
        // unselected; "0" selects the wrist icon and "1" the arm icon.
        addSubscription(CacheRx.loadCacheData(AccountProxy.getInstance().getCurrentAccount().getId(), "value_type")
                .compose(RxSchedulers.<CacheData>applySchedulers())
                .subscribe(new SimpleSubscriber<CacheData>() {
                    @Override
                    public void onNext(CacheData cacheData) {
                        if (cacheData == null || TextUtils.isEmpty(cacheData.getString())) {
                            binding.ivArm.setSelected(false);
                            binding.ivWrist.setSelected(false);
                        } else {

                            String valueType = cacheData.getString();
                            if (TextUtils.equals("0", valueType)) {
                                binding.ivArm.setSelected(false);
                                binding.ivWrist.setSelected(true);
                            } else if (TextUtils.equals("1", valueType)) {
                                binding.ivArm.setSelected(true);
                                binding.ivWrist.setSelected(false);
                            } else {
                                binding.ivArm.setSelected(false);
                                binding.ivWrist.setSelected(false);
                            }
                        }
                    }
                }));


        binding.ivArm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The save starts only in the delete's onNext, and navigation waits for the save's
                // onNext, so the steps run in order. Example: in measure mode with isForResult
                // false, an arm tap deletes the entry, saves "1", sets "key_measuretype" to
                // "measure", starts MeasureActivity with true, then finishes.
                CacheRx.deleteCache(AccountProxy.getInstance().getCurrentAccount().getId(), "value_type").compose(RxSchedulers.<Boolean>applySchedulers())
                        .subscribe(new SimpleSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean success) {
                                addSubscription(CacheRx.saveCacheValue(AccountProxy.getInstance()
                                        .getCurrentAccount().getId(), "value_type", "1")
                                        .compose(RxSchedulers.<Boolean>applySchedulers())
                                        .subscribe(new SimpleSubscriber<Boolean>() {
                                            @Override
                                            public void onNext(Boolean success) {
                                                // Returning a result applies both when a result is
                                                // wanted and when the screen is only choosing a type
                                                // outside a measurement.
                                                if (isForResult || !isMeasure) {
                                                    setResult(Activity.RESULT_OK);
                                                    finish();
                                                } else {
                                                    proxy.putValue("key_measuretype", "measure");
                                                    MeasureActivity.start(BloodPressureTypeSelectActivity.this, proxy, true);
                                                    finish();
                                                }
                                            }
                                        }));
                            }
                        });
            }
        });

        binding.ivWrist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the arm handler, but it saves "0", which loadValueType later
                // shows as the wrist icon selected.
                CacheRx.deleteCache(AccountProxy.getInstance().getCurrentAccount().getId(), "value_type").compose(RxSchedulers.<Boolean>applySchedulers())
                        .subscribe(new SimpleSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean success) {
                                addSubscription(CacheRx.saveCacheValue(AccountProxy.getInstance().getCurrentAccount().getId(), "value_type", "0")
                                        .compose(RxSchedulers.<Boolean>applySchedulers())
                                        .subscribe(new SimpleSubscriber<Boolean>() {
                                            @Override
                                            public void onNext(Boolean success) {
                                                // With isMeasure false or isForResult true, the
                                                // screen returns RESULT_OK; otherwise it continues
                                                // into a measurement.
                                                if (isForResult || !isMeasure) {
                                                    setResult(Activity.RESULT_OK);
                                                    finish();
                                                } else {
                                                    proxy.putValue("key_measuretype", "measure");
                                                    MeasureActivity.start(BloodPressureTypeSelectActivity.this, proxy, true);
                                                    finish();
                                                }
                                            }
                                        }));
                            }
                        });

            }
        });
    }
}
