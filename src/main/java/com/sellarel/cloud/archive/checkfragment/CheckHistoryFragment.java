/*
 * Shows one custom check record in detail and lets the user move to its neighbours, view its
 * images, open a doctor service for it, or delete it. onCreateView loads the record for the
 * measureUID argument through a CheckListController, builds the image grid and item list adapters,
 * wires the click handlers, and calls showFactor to fill the views. currentFactor holds the record
 * on screen: navigation, deletion and the doctor service all read it, and navigation and deletion
 * replace it. The host must be a CustomCheckHistoryDetailAvtivity, because the title is set
 * through it.
 */
package com.sellarel.cloud.archive.checkfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.CustomCheckHistoryDetailAvtivity;
import com.sellarel.cloud.archive.PictureActivity;
import com.sellarel.cloud.archive.adapter.CheckFactorAdapter;
import com.sellarel.cloud.archive.adapter.OtherCheckImageAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.share.api.ShareResult;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.FragmentCustomHistoryListBinding;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.subscribe.ServiceActivity;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import rx.Subscription;

public class CheckHistoryFragment extends BaseFragment implements View.OnClickListener {


    FragmentCustomHistoryListBinding binding;

    /**
     * Key of the record opened first; it is read from the arguments in onCreateView and used only
     * for the initial getFactor lookup.
     */
    private String measureUID = "";
    /**
     * Passed to the controller's previous and next lookups as the ordering flag; when it is false,
     * showFactor also sets the host title and the spec row.
     */
    private boolean checkTypeOrder = true;

    /**
     * Set in onAttach by casting the context; showFactor calls setDetailTitle on it.
     */
    CustomCheckHistoryDetailAvtivity activity;

    OtherCheckImageAdapter imageAdapter;
    CheckFactorAdapter itemAdapter;

    CheckListController controller;

    /**
     * Record currently displayed; showFactor, both navigation methods and openDoctorService check
     * it for null before using it.
     */
    CheckListFactor currentFactor;


    public CheckHistoryFragment() {
    }

    /**
     * The bundle keys here must match the ones onCreateView reads. A fragment made with the bare
     * constructor has no arguments, so getArguments() returns null there.
     */
    public static CheckHistoryFragment newInstance(String measureUID, boolean checkTypeOrder) {
        CheckHistoryFragment fragment = new CheckHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("measureUID", measureUID);
        bundle.putBoolean("checktype_order", checkTypeOrder);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is any other activity type, this cast throws ClassCastException when the
        // fragment attaches.
        activity = (CustomCheckHistoryDetailAvtivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_custom_history_list, container, false);


        measureUID = getArguments().getString("measureUID");
        checkTypeOrder = getArguments().getBoolean("checktype_order");

        controller = new CheckListController();
        // The account is set before any lookup; openDoctorService later reads its access token
        // back through controller.getAccount().
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());

        currentFactor = controller.getFactor(measureUID);


        onRecipeChanged();

        // initAdapters creates both adapters. This must happen before initListeners attaches the
        // image listener and before showFactor fills the adapters.
        initAdapters();
        initListeners();
        showFactor(currentFactor);
        return binding.getRoot();
    }


    private void initAdapters() {

        imageAdapter = new OtherCheckImageAdapter();
        imageAdapter.setEditable(false);
        // Four images per row; the adapter was set read-only just above.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        binding.recordList.setLayoutManager(manager);
        binding.recordList.setAdapter(imageAdapter);


        itemAdapter = new CheckFactorAdapter(R.layout.item_checklist_detail);

        binding.checkList.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        binding.checkList.setAdapter(itemAdapter);

    }


    private void onRecipeChanged() {
    }


    private void showFactor(CheckListFactor factor) {
        if (factor != null) {
            binding.hospitalInput.setText(factor.getValueOrigin());
            binding.specText.setText(factor.getItemLabel());
            // A missing or unparseable date shows as an empty string (see formatDate).
            binding.dateText.setText(formatDate(factor.getValueDate()));
            itemAdapter.setItems(factor.getCheckItemList());


            // The remark section appears when there is at least one image URL or a non-empty
            // readme. For example, an empty readme with two image URLs still shows it, with blank
            // text and two thumbnails. Otherwise the section is hidden and the image adapter keeps
            // whatever it held before.
            if ((factor.getFileImgUrls() != null && !factor.getFileImgUrls().isEmpty()) || !TextUtils.isEmpty(factor.getReadme())) {
                binding.remarkLayout.setVisibility(View.VISIBLE);
                binding.readMeText.setText(factor.getReadme());
                imageAdapter.setImages(factor.getFileImgUrls());
            } else {
                binding.remarkLayout.setVisibility(View.GONE);
            }


            // Title and spec row are changed only when checkTypeOrder is false. Types in the
            // getValueTypes list get their own type name and no spec row. All others get a
            // fixed title and show the spec row.
            if (!checkTypeOrder) {
                if (controller.getValueTypes().contains(factor.getValueType())) {

                    activity.setDetailTitle(factor.getTypeName());

                    binding.specLayout.setVisibility(View.GONE);


                } else {

                    activity.setDetailTitle("其他");

                    binding.specLayout.setVisibility(View.VISIBLE);
                }


            }


        }
    }

    /**
     * Parses a stored value date with VALUE_DATE_FORMAT and prints it again with DATE_FORMAT; any
     * exception, including one from a null input, gives "".
     */
    public String formatDate(String date) {

        String result = "";
        try {
            result = DateUtils.DATE_FORMAT.format(DateUtils.VALUE_DATE_FORMAT.parse(date));
        } catch (Exception e) {

        }
        return result;
    }


    private void initListeners() {


        binding.leftLayout.setOnClickListener(this);
        binding.rightLayout.setOnClickListener(this);

        binding.doctorLayout.setOnClickListener(this);

        imageAdapter.attachClickListeners(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {

                switch (v.getId()) {
                    case R.id.iv_img:
                        // position indexes the adapter's own image list, which showFactor last
                        // filled through setImages.
                        openPicture(imageAdapter.getImages().get(position));

                        break;
                }
            }
        });

    }

    /**
     * Opens PictureActivity on the tapped image and passes the full list, so the viewer gets every
     * image URL; the "del" extra is "N" and request code 101 is used.
     */
    private void openPicture(String url) {
        Intent intent = new Intent(getContext(), PictureActivity.class);
        intent.putExtra("del", "N");
        intent.putExtra("url", url);
        intent.putStringArrayListExtra("img_url_list", imageAdapter.getImages());
        startActivityForResult(intent, 101);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_doctor:

                openDoctorService();

                break;

            // Left steps through findPreviousBefore and right through findNextAfter, both in the
            // checkTypeOrder direction.
            case R.id.rl_left:

                showPreviousRecord();


                break;

            case R.id.rl_right:
                showNextRecord();

                break;

        }
    }


    /**
     * Needs a server-side record ID. It takes the one on currentFactor, or else re-reads the
     * stored record, and only then requests a share link whose result opens ServiceActivity. With
     * no current record it does nothing.
     */
    private void openDoctorService() {

        int recordID = 0;
        if (currentFactor == null) {
            return;
        }
        // A non-null ID on the in-memory record is used as it is; only the re-read ID is checked
        // for being positive.
        if (currentFactor.getRecordID() != null) {
            recordID = currentFactor.getRecordID();
        } else {

            // Looks the record up again by its measureUID, so an ID stored since currentFactor was
            // loaded is picked up.
            Integer storedRecordID = controller.getFactor(currentFactor.getMeasureUID()).getRecordID();

            // 记录尚未上传到服务端，先触发同步
            if (storedRecordID == null || storedRecordID <= 0) {
                controller.refresh(null, null, null);
                Toasts.showMessage(getContext(), "数据上传中，请稍候再试");
                return;
            }
            recordID = storedRecordID;


        }


        // The share call uses the controller account's access token and the chosen record ID; the
        // subscription is handed to BaseFragment.subscribe.
        Subscription subscription = controller.requestShare(controller.getAccount().getAccessToken(), recordID).subscribe(new ProgressSubScribe(getActivity(), "") {
            @Override
            public void onNext(Object shareResult) {

                onShareResult((ShareResult) shareResult);
            }


            public void onShareResult(ShareResult o) {
                super.onNext(o);

                // The bundle starts from the current account's data and adds the share URL, the
                // data ID and service type 1.
                Bundle bundle = AccountProxy.getInstance().toBundle();
                bundle.putString("url", o.shareUrl);
                bundle.putString("dataid", o.dataId);
                bundle.putInt(ServiceActivity.typeKey, 1);

                ServiceActivity.start(getContext(), bundle);


            }


        });
        subscribe(subscription);


    }

    /**
     * Keeps the shown record in lastFactor. When findPreviousBefore returns null, currentFactor is
     * restored and the screen stays on that record with a toast, so it is not left without a
     * record.
     */
    private void showPreviousRecord() {

        CheckListFactor lastFactor = currentFactor;

        if (currentFactor == null) {
            Toasts.showMessage(getContext(), "已经是最后一条记录了");
            return;
        }
        // "CUSTOM" limits the lookup to custom check records; the returned record replaces the
        // shown one.
        currentFactor = controller.findPreviousBefore("CUSTOM", currentFactor, checkTypeOrder);

        if (currentFactor == null) {
            currentFactor = lastFactor;
            Toasts.showMessage(getContext(), "已经是最后一条记录了");
            return;
        }

        showFactor(currentFactor);
    }

    /**
     * Mirror of showPreviousRecord using findNextAfter, with the same restore of the shown record
     * when there is no neighbour.
     */
    private void showNextRecord() {

        CheckListFactor lastFactor = currentFactor;

        if (currentFactor == null) {
            Toasts.showMessage(getContext(), "已经是最新一条记录了");
            return;
        }
        currentFactor = controller.findNextAfter("CUSTOM", currentFactor, checkTypeOrder);

        if (currentFactor == null) {
            currentFactor = lastFactor;
            Toasts.showMessage(getContext(), "已经是最新一条记录了");
            return;
        }

        showFactor(currentFactor);
    }


    /**
     * Asks for confirmation. The positive button deletes the record and moves the screen to a
     * neighbour; the negative button only closes the dialog.
     */
    public void confirmDelete() {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("确定要删除该报告单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // No completion listener is given, so deleteCurrentRecord runs right after
                        // this call without waiting for the delete to finish.
                        controller.deleteFactor(currentFactor, (OnCompleteListener) null);
                        deleteCurrentRecord();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();

    }


    // 删除后优先显示较新的一条，没有则显示较旧的一条，都没有则关闭页面
    private void deleteCurrentRecord() {

        // The deleted record is still the anchor for both lookups, so it is saved here and put
        // back before findPreviousBefore. Example: with records A, B, C in lookup order and C
        // deleted, findNextAfter(C) is null, C is restored, and findPreviousBefore(C) gives B,
        // which is shown.
        CheckListFactor lastFactor = currentFactor;
        currentFactor = controller.findNextAfter("CUSTOM", currentFactor, checkTypeOrder);
        if (currentFactor != null) {
            showFactor(currentFactor);
        } else {
            currentFactor = lastFactor;
            currentFactor = controller.findPreviousBefore("CUSTOM", currentFactor, checkTypeOrder);
            if (currentFactor != null) {
                showFactor(currentFactor);

            } else if (currentFactor == null) {
                // Neither side has a neighbour, so the host activity is closed.
                getActivity().finish();

            }
        }


    }


}
