/*
 * Shows a medicine's detail web page inside ActivityMedicationContainer. onAttach caches the host,
 * the arguments (an empty Bundle if there are none) and the account. onCreateView inflates once,
 * sets up the toolbar and gives the CloudWebView the account. The URL under "medicine_url" is
 * loaded on first launch and on state restore. Back, from the toolbar or the container, replaces
 * this screen with FragmentSelectMedication when the arguments hold its TAG, otherwise with
 * MedicationPlanFragment. The same arguments bundle is passed on with the account added.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.medication.model2.EmptyMedicationCallback;
import com.sellarel.medication.model2.MedicineSearchByCode;
import com.sellarel.cloud.widget.CloudWebView;

/**
 * 药品详情页
 */
public class MedicineDetailFragment extends BaseFragment implements View.OnClickListener,
        ActivityMedicationContainer.BackKeyListener {

    public static final String TAG = MedicineDetailFragment.class.getSimpleName();
    private ActivityMedicationContainer container;
    private View rootView;
    private CloudWebView webView;

    /**
     * Same instance as getArguments() when arguments exist, so keys written here also change this
     * fragment's arguments.
     */
    private Bundle args;
    private Account account;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        container = (ActivityMedicationContainer) activity;
        // The fallback Bundle lets onBackKey call containsKey without a null check.
        args = getArguments() == null ? new Bundle() : getArguments();
        if (args.containsKey("Account:current_account")) {
            account = (Account) args.getSerializable("Account:current_account");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the web view's resources; it is null only if no view was created.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates once; later calls reuse the view and the web view inside it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.medicine_detail_fragment, container, false);
        }
        refreshData();

        webView = (CloudWebView) rootView.findViewById(R.id.wv_mdf_medicine_detail);
        // Passes the account to CloudWebView on every view creation, whether or not a page is
        // loaded.
        webView.setAccount(account);
        // Detaches the reused view from an earlier parent so it can be attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 当点击actionbar左侧回退按钮时，执行onBackKey()
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionbar_left) {
            onBackKey();
        }
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        // Loads the page only on first launch; after a restore, onRestoreState loads it instead.
        loadMedicineUrl();
        restoreViews();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        restoreViews();
        loadMedicineUrl();
    }

    private void loadMedicineUrl() {
        Bundle bundle = getArguments();
        // Without "medicine_url" the web view stays blank.
        if (bundle != null && bundle.containsKey("medicine_url")) {
            String url = bundle.getString("medicine_url");
            webView.loadUrl(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void restoreViews() {

    }

    @Override
    protected void refreshData() {

        // Needs rootView, so it runs only after inflation in onCreateView.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.cloud_toolbar);
        container.setSupportActionBar(toolbar);
        if (container.getSupportActionBar() != null) {
            container.getSupportActionBar().setDisplayShowTitleEnabled(false);
            container.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.actionbar_left);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setBackgroundResource(R.drawable.public_ic_back);
        imageButton.setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.actionbar_title);
        title.setText(R.string.medication_detail_actionbar_title);

        // The right action view is hidden because this screen has no right action.
        ImageButton right = (ImageButton) rootView.findViewById(R.id.actionbar_right);
        right.setVisibility(View.GONE);

    }

    @Override
    public void onBackKey() {
        BaseFragment nextFragment;
        // The TAG key marks entry from the medicine selection screen, which gets a
        // MedicineSearchByCode presenter. Any other entry returns to the plan screen with an
        // EmptyMedicationCallback.
        if (args.containsKey(FragmentSelectMedication.TAG)) {
            nextFragment = new FragmentSelectMedication();
            ((FragmentSelectMedication) nextFragment).setPresenter(new MedicineSearchByCode());
        } else {
            nextFragment = new MedicationPlanFragment();
            ((MedicationPlanFragment) nextFragment).setCallback(new EmptyMedicationCallback());
        }
        // Puts the account back into the shared bundle so the next screen can read it under the
        // usual key.
        args.putSerializable("Account:current_account", account);
        switchFragment(args, true, nextFragment);
    }

    /**
     * With isAddArguments false the fragment keeps its own arguments. The only call here passes
     * true, handing over this fragment's whole bundle, including "medicine_url" and the TAG
     * marker.
     */
    private void switchFragment(Bundle bundle, boolean isAddArguments, BaseFragment fragment) {

        if (isAddArguments) {
            fragment.setArguments(bundle);
        }
        container.replaceFragment(fragment);
    }

}
