/*
 * Shows one stored record found by the inherited measureUID and lets the user delete it after a
 * confirmation dialog. onAttach loads the record, calls goBack when hasData rejects it, and saves
 * the record to TemporaryData under SINGLE_DF. onViewCreated fills the time, amounts, fluid name,
 * duration and optional readme tags. Deletion goes through ExtranealDeleteController with the
 * current account. When the callback reports tag 11403, a toast appears and the activity finishes.
 */
package com.sellarel.cloud.measure.extraneal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealDeleteController;
import com.sellarel.cloud.measure.extraneal.util.PdFluidUtils;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.databinding.FragmentExtranealResultDetailsBinding;
import com.sellarel.widget.Tag;

public class ResultDetailsFragment extends BaseMeasureFragment implements View.OnClickListener {

    public static ResultDetailsFragment newInstance() {
        return new ResultDetailsFragment();
    }

    private ExtranealDeleteController presenter;

    private ExtranealModule module;

    private FragmentExtranealResultDetailsBinding binding;
    private Extraneal record;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Cast to ExtranealModule, so the current DF module must be of that type.
        module = (ExtranealModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.DF);
        presenter = new ExtranealDeleteController();
        // measureUID comes from the base class and has to be set before attach for this lookup.
        record = presenter.findByMeasureUid(measureUID);
        if (!hasData(record)) {
            this.activity.goBack();
        }
        // Runs whether or not goBack was called above.
        TemporaryData.save(TemporaryData.SINGLE_DF, record);
    }

    @Override
    protected void refreshData() {
        MeasureDataActivity mda = (MeasureDataActivity) getActivity();
        // Hides the host's action bar; the host must be a MeasureDataActivity.
        mda.getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_extraneal_result_details, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.ibBack.setOnClickListener(this);
        binding.ibDelete.setOnClickListener(this);

        // Fields are only filled when the record passed hasData, and they keep their layout
        // defaults otherwise.
        if (hasData(record)) {
            long time = record.getMeasureTime();
            binding.tvMeasureTime.setText(DateUtils.formatDateTime(time));
            binding.tvOut.setText(String.valueOf(record.getDrainage()));
            binding.tvType.setText(PdFluidUtils
                    .getFluidName(record.getExtranealType()));
            binding.tvDuration.setText(String.valueOf(record.getStoreTime()));
            binding.tvInject.setText(String.valueOf(record.getInject()));

            String readme = record.getReadme();
            // The readme section shows only for non-empty text.
            if (!TextUtils.isEmpty(readme)) {
                binding.llReadme.setVisibility(View.VISIBLE);
                if (!readme.equals("")) {
                    showReadme(readme);
                }
            } else {
                binding.llReadme.setVisibility(View.GONE);
            }
        }

    }

    private void showReadme(String readme) {
        if (readme != null) {
            // Space-separated text becomes several non-selectable tags; for example, "a b" gives
            // two. Consecutive spaces produce an empty element from split. A single word becomes
            // one tag with id 0.
            if (readme.contains(" ")) {
                String[] items = readme.split(" ");
                binding.tagvPd.setTags(items, false);

            } else {
                Tag t = new Tag(0, readme);
                t.selectable = false;
                binding.tagvPd.addTag(t);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                activity.finish();
                break;
            case R.id.ib_delete:
                showDeleteDialog();
                break;

            default:
                break;
        }

    }

    private void showDeleteDialog() {
        // The dialog is only built while the host reports isActive.
        if (activity.isActive) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.history_list_delete_title));
            builder.setMessage(getString(R.string.history_list_delete_content));
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.action_delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteRecord();
                }
            });
            // Cancel does nothing beyond dismissing the dialog.
            builder.setNegativeButton(getString(R.string.action_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    private void deleteRecord() {
        // The account has to be set before deleteRecord is called.
        presenter.setAccount(AccountProxy.getInstance().getCurrentAccount());
        presenter.deleteRecord(record, new OnCompleteListener() {
            @Override
            public void onComplete(int tag, Object data) {
                // Only tag 11403 closes the screen; any other tag leaves it open with no message.
                if (tag == 11403) {
                    Toasts.showMessage(getContext(), "");
                    activity.finish();
                }
            }
        });
    }
}
