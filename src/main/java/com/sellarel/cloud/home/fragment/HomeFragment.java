/*
 * Home screen hosted by MainTabsActivity. onCreateView inflates the layout, reads the current
 * account, sets the toolbar avatar and scan button, and embeds three child fragments. It also
 * wires the menu shortcuts, asks for account details to refresh the avatar, and binds a hidden
 * message badge. onStart fetches the service counts and uses them to show or hide that badge and
 * to set the app badge. Tapping the title starts QRCodeActivity, and onActivityResult shows its
 * result in a toast.
 */
package com.sellarel.cloud.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.allenliu.badgeview.BadgeView;
import com.sellarel.ImageLoader;
import com.sellarel.cloud.archive.RecordReportActivity;
import com.sellarel.cloud.assignment.TaskTodayFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.badge.BadgeUtil;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.home.FileContainerActivity;
import com.sellarel.cloud.home.MainTabsActivity;
import com.sellarel.cloud.home.RecommendationFragment;
import com.sellarel.cloud.home.food.FoodSearchActivity;
import com.sellarel.cloud.home.model.ServiceCount;
import com.sellarel.cloud.home.recommend.RecommendationLoader;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureModule;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.cloud.setting.SettingActivity;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.MainHomeBinding;
import com.sellarel.mcloud.rx.SimpleSubscriber;
import com.sellarel.mcloud.util.FragmentHelper;
import com.sellarel.medication.ActivityMedicationMain;
import com.sellarel.medication.util.MedicationApi;
import com.sellarel.subscribe.AllMessageActivity;
import com.sellarel.subscribe.fragment.ServiceHomeFragment;

import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    /**
     * 当前活动的Activity
     */
    MainTabsActivity activity;

    /**
     * UI视图
     */
    MainHomeBinding binding;

    /**
     * 当前登陆的账号
     */
    private Account account;

    /**
     * Created in onCreateView on the message icon and kept hidden until loadBadgeCount reports a
     * positive count.
     */
    private BadgeView badgeView;

    /**
     * 返回二维码扫描结果的REQUEST_CODE
     */
    private int requestCode = 101;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host must be a MainTabsActivity or this cast throws; the stored activity is then used by
        // the button handlers to start screens.
        activity = (MainTabsActivity) context;
    }

    /**
     * 设置头像
     */
    private void setupAvatar() {
        // 清空扫码按钮的文字
        binding.toolBar.title.setText("");
        // The empty title acts as the scan button; clicks do nothing while AppConfig.scanEnabled
        // is false.
        binding.toolBar.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (AppConfig.scanEnabled) {
                    Intent intent = new Intent(getContext(), QRCodeActivity.class);
                    // The same requestCode field is compared in onActivityResult to recognise this
                    // scan's answer.
                    startActivityForResult(intent, requestCode);
                }
            }
        });
        // Relies on account having been set in onCreateView before this method runs.
        if (TextUtils.isEmpty(account.getHeadPortRait())) {
            ImageLoader.loadResourceImageDefault(R.drawable.avatar_unsynchroed, binding.toolBar.accountIcon);
        } else {
            loadAvatar(account.getHeadPortRait());
        }
    }


    // 接收二维码扫描页面回传的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter shadows the field, hence this.requestCode; result_type 1 comes from a
        // successful scan with its text, 2 from a failed one.
        if (requestCode == this.requestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Toast.makeText(getContext(), "" + result, Toast.LENGTH_LONG).show();
                } else if (bundle.getInt("result_type") == 2) {
                    // A failed scan shows a toast with empty text.
                    Toast.makeText(getContext(), "", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Public because the account-detail callback also calls it after the view exists.
     */
    public void loadAvatar(String path) {
        // an account without a picture keeps the default avatar
        if (TextUtils.isEmpty(path)) {
            ImageLoader.loadResourceImageDefault(R.drawable.avatar_unsynchroed, binding.toolBar.accountIcon);
            return;
        }
        // A non-empty path is loaded cropped to a circle into the toolbar icon.
        ImageLoader.loadCircleImage(path, binding.toolBar.accountIcon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment returns the root and the framework
        // attaches it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_home, container, false);

        // Read once per view creation; setupAvatar, the account callback and the message button
        // all use this cached object.
        account = AccountProxy.getInstance().getCurrentAccount();

        setupAvatar();

        // Each container gets a new child fragment every time the view is recreated, replacing any
        // earlier one.
        FragmentHelper.replaceFragment(getChildFragmentManager(), ServiceHomeFragment.newInstance(account), R.id.fragment);
        FragmentHelper.replaceFragment(getChildFragmentManager(), new TaskTodayFragment(), R.id.fragment_today_task);
        FragmentHelper.replaceFragment(getChildFragmentManager(), new RecommendationFragment(), R.id.fragment_recommendation);

        initMenuItems();

        registerAccountListener();

        initSettingButton();

        initHealthHint();

        // Starts with a count of 0 and is hidden right after, so no badge shows before counts
        // arrive.
        badgeView = com.allenliu.badgeview.BadgeFactory.create(getContext())
                .setTextColor(0xFFFFFFFF)
                .setWidthAndHeight(20, 20)
                .setBadgeBackground(0xFFFF0000)
                .setTextSize(10)
                .setBadgeGravity(53)
                .setBadgeCount(0)
                .setShape(1)
                .bind(binding.msgIcon);
        badgeView.setVisibility(View.GONE);
        return binding.getRoot();
    }

    private void initHealthHint() {
        binding.healthHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches with an empty keyword and shows the raw Map, through toString, in a
                // toast; any non-Map item would fail the cast in onNext.
                MedicationApi.searchDrug("").subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        Map ret = (Map) o;
                        showResult(ret);
                    }

                    public void showResult(Map ret) {
                        if (ret != null) {
                            Toasts.showMessage(HomeFragment.this.getContext(), ret.toString());
                        } else {
                            Toasts.showMessage(HomeFragment.this.getContext(), "");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the badge is refreshed each time the fragment becomes visible
        // again.
        loadBadgeCount();
    }

    private void loadBadgeCount() {
        // Reads the access token from the current account at call time rather than the cached
        // field.
        subscribe(RecommendationLoader.fetchRecommendations(AccountProxy.getInstance().getCurrentAccount().getAccessToken()).subscribe(new ResultDispatchSubscriber(getContext()) {
            @Override
            public void onNext(Object o) {
                ServiceCount serviceCount = (ServiceCount) o;
                updateBadge(serviceCount);
            }

            public void updateBadge(ServiceCount serviceCount) {
                // The app badge is set even for zero; for serviceAll 3 both badges show 3, for 0
                // the view badge is hidden.
                BadgeUtil.setBadgeCount(HomeFragment.this.getContext(), serviceCount.serviceAll);
                if (serviceCount.serviceAll > 0) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setBadgeCount(serviceCount.serviceAll);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }));
    }

    private void registerAccountListener() {
        AccountProxy.getInstance().getAccountDetailWithCallback(new OnCompleteListener() {
            @Override
            public void onComplete(int momId, Object result) {
                // Only a callback with momId 0 reloads the avatar, from the cached account's
                // picture path.
                if (momId == 0) {
                    loadAvatar(account.getHeadPortRait());
                }
            }
        });
    }

    private void initMenuItems() {
        initDetectionButton();
        initBloodPressureButton();

        initMeasureButton();
        initMedicationButton();

        initReportButton();
        initFileButton();

        initFoodButton();
        initMessageButton();
    }


    private void initSettingButton() {
        binding.toolBar.accountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(activity);
            }
        });
    }

    private void initDetectionButton() {
        binding.moreMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewCentreDetectionActivity.start(activity);
            }
        });
    }

    private void initBloodPressureButton() {
        binding.measureBp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BloodPressureModule.measureBP(getContext());
            }
        });
    }


    private void initMeasureButton() {
        binding.measureBs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the measure screen with the fragment proxy of the module registered for
                // MeasureDevice2.BS.
                MeasureActivity.start(getContext(), MeasureProxies.getModuleByDevice(MeasureDevice2.BS).getMeasureFragmentProxy());
            }
        });
    }

    private void initMedicationButton() {
        binding.drug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the account current at click time, whereas the message button passes the
                // cached field.
                ActivityMedicationMain.start(activity, AccountProxy.getInstance().getCurrentAccount());
            }
        });
    }

    private void initReportButton() {
        binding.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, RecordReportActivity.class));
            }
        });
    }

    private void initFileButton() {
        binding.record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileContainerActivity.start(activity);
            }
        });
    }

    private void initFoodButton() {
        binding.food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FoodSearchActivity.start(activity);
            }
        });
    }

    private void initMessageButton() {
        binding.myMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the account captured in onCreateView.
                AllMessageActivity.start(activity, account);
            }
        });
    }

}
