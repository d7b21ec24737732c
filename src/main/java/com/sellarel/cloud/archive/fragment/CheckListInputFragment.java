/*
 * Builds the form for entering one check-list report: it loads the module's factor rows and the
 * account's recent hospital names, lets the user set date and time, hospital, remark and photos,
 * and on save hands the result to the detail screen. The module comes from the ArchiveManager
 * singleton in onAttach, and initViews must run before the two loaders fill the adapters. Photos
 * go through UploadManager: the chosen file name is kept in imageName, and upload events arriving
 * over EventBus add the matching remote path to imageAdapter. Saving stores the hospital in a
 * three-entry recent list cached per account, builds the factor, triggers a module refresh and
 * closes the host activity.
 */
package com.sellarel.cloud.archive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.archive.CheckListContainerActivity;
import com.sellarel.cloud.archive.CheckListDetailActivity;
import com.sellarel.cloud.archive.PictureActivity;
import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.archive.adapter.CheckListAddAdapter;
import com.sellarel.cloud.archive.adapter.FlowTagAdapter;
import com.sellarel.cloud.archive.adapter.OtherCheckImageAdapter;
import com.sellarel.cloud.archive.controller.CheckListHelper;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.fragment.ActionSheetDialog;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.cache.CacheRx;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.FragmentChecklistInputBinding;
import com.sellarel.mcloud.rx.SimpleSubscriber;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.UploadManager;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.recyclerview.FullyGridLayoutManager;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Func1;

/**
 * 清单记录输入
 */
public class CheckListInputFragment extends BaseFragment {
    /**
     * View bindings and adapters are rebuilt in initViews each time the view is created; the
     * module and recent names outlive the view.
     */
    FragmentChecklistInputBinding binding;
    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * CheckListContainerActivity; any other host throws ClassCastException.
     */
    CheckListContainerActivity activity;
    /**
     * Recreated in initViews with the current account; it starts camera and gallery picks and
     * decides which upload events belong to this form.
     */
    UploadManager photoHelper;
    private CheckListAddAdapter addAdapter;
    private OtherCheckImageAdapter imageAdapter;
    /**
     * Taken from ArchiveManager in onAttach, not from the arguments; it supplies the id for
     * loading factors, naming files and saving, and the name shown in the title.
     */
    private CheckListModule checkListModule;
    /**
     * Cached record of recent hospital names; it stays null until loadRecentHospitals finds one,
     * and if it is still null saveRecentName creates it.
     */
    private CacheData cacheData;
    /**
     * Recent hospital names, oldest first, trimmed to three on each save; it backs the tag row and
     * decides whether the tags open on focus.
     */
    private List<String> recentNames = new ArrayList<>();
    /**
     * Filled by PickerDialogs; saveInput reads checkDate as year, month, day and checkTime as
     * hour, minute, second, passing them straight to Calendar.set, where the month counts from 0.
     */
    private int[] checkDate = new int[3];
    private int[] checkTime = new int[3];
    /**
     * Name and local path of the photo being taken or picked; set in showPhotoPopup before the
     * camera or gallery opens, and read when the activity result and the upload event come back. A
     * later pick replaces them, so only the latest pick's upload is matched.
     */
    private String imageName;
    private String imagePath;
    /**
     * Shared by the photo grid: the add cell opens the photo sheet, and an image cell opens that
     * image's full view, looked up by its position in the adapter's list.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
            switch (view.getId()) {
                case R.id.iv_add://  添加
                    showPhotoPopup();
                    break;
                case R.id.iv_img://   点击图片
                    openPicture(imageAdapter.getImages().get(position));
                    break;
            }
        }
    };

    public static CheckListInputFragment newInstance(String moduleId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_module_id", moduleId);
        CheckListInputFragment inputFragment = new CheckListInputFragment();
        inputFragment.setArguments(bundle);
        return inputFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (CheckListContainerActivity) context;
        checkListModule = ArchiveManager.getInstance().getCheckListModule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_checklist_input, container, false);
        // The guard avoids a second registration when the view is created again while the fragment
        // is still registered; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews creates addAdapter and imageAdapter, which loadFactors and
        // loadRecentHospitals then fill.
        initViews();
        loadFactors();
        loadRecentHospitals();
        ((TextView) getActivity().findViewById(R.id.actionbar_title)).setText("添加" + checkListModule.getName());
        TextView textView = (TextView) getActivity().findViewById(R.id.actionbar_right_text);
        textView.setText("保存");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInput();
            }
        });
    }

    private void loadFactors() {
        // The loader's result arrives as an Object and is cast to the list of factor rows, which
        // replaces the add adapter's data together with the module.
        subscribe(CheckListHelper.loadCheckFactors(checkListModule.getId())
                .subscribe(new ResultDispatchSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        List<CheckListFactor.CheckFactor> factorList = (List<CheckListFactor.CheckFactor>) o;
                        handleFactors(factorList);
                    }

                    public void handleFactors(List<CheckListFactor.CheckFactor> factorList) {
                        addAdapter.setData(factorList, checkListModule);
                    }
                })
        );
    }

    private void loadRecentHospitals() {
        // Looks up the record keyed by the current account, "check" and "check_hospt"; when found
        // it is kept in cacheData so saveRecentName reuses it instead of building a new one.
        CacheRx.loadCacheDataBySubType(AccountProxy.getInstance().getCurrentAccount().getId(), "check", "check_hospt")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        CacheData cacheData = (CacheData) o;
                        handleCacheData(cacheData);
                    }

                    public void handleCacheData(CacheData cacheData) {
                        CheckListInputFragment.this.cacheData = cacheData;
                        List<String> recentNames = (List<String>) CacheData.convert(CheckListInputFragment.this.cacheData);
                        // When the record yields no list, the tags keep their current content and
                        // recentNames stays as it was, so with no history the focus listener never
                        // opens the tag row.
                        if (recentNames != null) {
                            CheckListInputFragment.this.recentNames.clear();
                            CheckListInputFragment.this.recentNames.addAll(recentNames);
                            FlowTagAdapter flowTagAdapter = new FlowTagAdapter(CheckListInputFragment.this.recentNames);
                            binding.hospitalTags.setAdapter(flowTagAdapter);
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so upload events stop reaching this
        // fragment once its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initViews() {
        // The add adapter survives view recreation and keeps its rows, while the photo helper,
        // image adapter and listeners are rebuilt for the new view.
        if (addAdapter == null) {
            addAdapter = new CheckListAddAdapter(getActivity());
        }
        photoHelper = new UploadManager(AccountProxy.getInstance().getCurrentAccount());
        // fillNow writes the current date and time into the text views and arrays; the seconds
        // slot is then overwritten with the current second so the saved time includes it.
        PickerDialogs.fillNow(binding.checkDateText, binding.checkTimeText, checkDate, checkTime);
        checkTime[2] = Calendar.getInstance().get(Calendar.SECOND);
        binding.checklistItems.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.checklistItems.addItemDecoration(new SimpleItemDecoration(getContext()));
        // The list leaves nested scrolling to its parent instead of scrolling on its own.
        binding.checklistItems.setNestedScrollingEnabled(false);
        binding.checklistItems.setHasFixedSize(true);
        binding.checklistItems.setAdapter(addAdapter);
        if (checkListModule != null) {
            imageAdapter = new OtherCheckImageAdapter();
            binding.photoList.setLayoutManager(new FullyGridLayoutManager(getContext(), 4));
            binding.photoList.setAdapter(imageAdapter);
            imageAdapter.attachClickListeners(itemClickListener);
            // The arrow toggles the tag row only by moving focus: with tags shown it focuses
            // contentLayout, so the input loses focus and the listener hides them; otherwise it
            // focuses the input, which shows them when names exist.
            binding.hospitalIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (binding.hospitalTags.getVisibility() == View.VISIBLE) {
                        binding.contentLayout.requestFocus();
                    } else {
                        binding.hospitalInput.requestFocus();
                    }
                }
            });
            binding.hospitalInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Tags open only when the input gains focus and at least one recent name
                    // exists; any other focus change hides them if shown, and the arrow icon is
                    // swapped to match.
                    if (hasFocus && recentNames != null && recentNames.size() > 0) {
                        if (binding.hospitalTags.getVisibility() == View.GONE) {
                            binding.hospitalTags.setVisibility(View.VISIBLE);
                            binding.hospitalIcon.setImageResource(R.drawable.zlrecord_greenarrow_down);
                        }
                    } else if (binding.hospitalTags.getVisibility() == View.VISIBLE) {
                        binding.hospitalTags.setVisibility(View.GONE);
                        binding.hospitalIcon.setImageResource(R.drawable.zlrecord_colorarrow_theme_color);
                    }
                }
            });
            // Posted so the focus request runs after the view has been attached and laid out.
            binding.remarkInput.post(new Runnable() {
                @Override
                public void run() {
                    binding.remarkInput.requestFocus();
                }
            });
            binding.checkDateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDateTimePicker();
                }
            });
            binding.checkTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker();
                }
            });
            binding.hospitalTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The tag position indexes recentNames directly, matching the FlowTagAdapter
                    // built over the same list.
                    binding.hospitalInput.setText(recentNames.get(position));
                    return true;
                }
            });
        }

    }

    /** 检验单保存 */
    private void saveInput() {
        if (addAdapter != null) {
            String hosptialName = binding.hospitalInput.getText().toString().trim();
            // Blank input becomes an empty string, which saveRecentName skips, so no blank name
            // enters the recent list.
            if (TextUtils.isEmpty(hosptialName)) {
                hosptialName = "";
            }
            List<CheckListFactor.CheckFactor> extras = addAdapter.getFactors();
            // A fresh Calendar keeps the current milliseconds, since set replaces only the six
            // fields given.
            Calendar checkDate = Calendar.getInstance();
            checkDate.set(this.checkDate[0], this.checkDate[1],
                    this.checkDate[2], checkTime[0], checkTime[1], checkTime[2]);
            String remark = binding.remarkInput.getText().toString().trim();
            // An over-long remark only shows a toast and leaves the form open; nothing is saved,
            // not even the hospital name.
            if (StringUtils.getWeightedLength(remark) > 250) {
                Toasts.showMessage(getContext(), "备注总长度不得超过250（1个汉字占2个英文字母长度）。");
            } else {
                // createFactor saves the recent name and the factor, then the detail screen opens
                // and the host activity finishes, so going back does not return to this form.
                String images = imageAdapter.joinImages();
                CheckListFactor factor = createFactor(extras, images, hosptialName, checkDate.getTime(), checkListModule.getId(), remark);
                CheckListDetailActivity.start(getContext(), factor);
                getActivity().finish();
            }
        }
    }

    /**
     * Moves the name to the newest end and keeps at most three: [A, C, B] plus D gives [A, C, B,
     * D], and dropping index 0 leaves [C, B, D]; a name already present, such as B in [A, B, C],
     * just moves to the end, giving [A, C, B].
     */
    private void saveRecentName(String hosptialName) {
        if (!TextUtils.isEmpty(hosptialName)) {
            recentNames.remove(hosptialName);
            recentNames.add(hosptialName);
            // 只保留最近的3个
            if (recentNames.size() > 3) {
                recentNames.remove(0);
            }
            // A new record is keyed by account, "check" and "check_hospt", matching the lookup in
            // loadRecentHospitals.
            if (cacheData == null) {
                cacheData = new CacheData();
                cacheData.setSyncId(AccountProxy.getInstance().getCurrentAccount().getId());
                cacheData.setType("check");
                cacheData.setSubType("check_hospt");
            }
            cacheData.save(recentNames);
            // The save runs asynchronously; afterwards the stored record is read back by the same
            // three keys and its id is copied into cacheData, so the in-memory record carries the
            // stored row's id for the next save. The Boolean result passes through unchanged.
            CacheRx.saveCacheDataAsync(cacheData)
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return applyResult((Boolean) o);
                        }

                        public Boolean applyResult(Boolean aBoolean) {
                            CacheData data = CacheRx.findCacheData(AccountProxy.getInstance().getCurrentAccount().getId(), "check", "check_hospt");
                            if (data != null) {
                                cacheData.setId(data.getId());
                            }
                            return aBoolean;
                        }
                    })
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new SimpleSubscriber());
        }
    }


    private void showDateTimePicker() {
        PickerDialogs.pickDateTime(getActivity(), binding.checkDateText, binding.checkTimeText, checkDate, checkTime);
    }

    /**
     * Opened from the time text alone, while the date layout opens the combined date and time
     * picker.
     */
    private void showTimePicker() {
        PickerDialogs.pickTime(getActivity(), binding.checkTimeText, null, checkDate, checkTime);
    }

    public String createImagePath() {
        // The name is built by FileNameUtil from the account id, the "check" type, the module id
        // and the jpg extension.
        String fileName = FileNameUtil.buildFileName(AccountProxy.getInstance().getCurrentAccount().getId(), "check", checkListModule.getId(), "jpg");
        return fileName;
    }

    private void showPhotoPopup() {
        // The sheet's three buttons are camera, album and cancel; cancel matches no case in the
        // listener.
        ActionSheetDialog mActionSheetDialog = ActionSheetDialog.newInstance(R.layout.pic_select_pop_window, new int[]{R.id.tv_take_pic, R.id.tv_from_photo_album, R.id.tv_call_off});
        mActionSheetDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_take_pic: // 拍照
                        // Both branches set the name and path before the picker starts; for an
                        // album pick the name is not passed now but is handed over with imagePath
                        // in onActivityResult.
                        imageName = createImagePath(); // 检验单图片命名
                        imagePath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageName;
                        photoHelper.takePhotoFromFragment(CheckListInputFragment.this, imageName);
                        break;
                    case R.id.tv_from_photo_album:
                        imageName = createImagePath();
                        imagePath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageName;
                        photoHelper.pickFileFromFragment(CheckListInputFragment.this);
                        break;
                }
            }
        });
        mActionSheetDialog.show(getChildFragmentManager(), "BottomFragment");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadItem uploadItem) {
        // Upload events for other files are ignored; only the one matching the current imageName
        // adds its remote path to the grid.
        if (photoHelper.isUploadSuccess(uploadItem, imageName)) {
            imageAdapter.addImage(uploadItem.remotePath);
        }
    }

    public CheckListFactor createFactor(List<CheckListFactor.CheckFactor> extras, String images, String name, Date time, String moduleId, String remark) {
        // Called from saveInput; the recent name is stored first, and its cache write runs in the
        // background, so it can finish after the factor is returned.
        saveRecentName(name);
        CheckListFactor factor = CheckListHelper.saveMeasuredFactor(extras, images, name, time, moduleId, remark);
        // Starts the module's sync after the factor is built, so the new report goes to the server.
        ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl().refresh(null, null, null);
        return factor;
    }

    private void openPicture(String url) {
        // Opens the full view with deletion allowed and the whole image list; request code 103
        // brings a deleted url back to onActivityResult.
        Intent intent = new Intent(getContext(), PictureActivity.class);
        intent.putExtra("del", "Y");
        intent.putExtra("url", url);
        intent.putStringArrayListExtra("img_url_list", imageAdapter.getImages());
        startActivityForResult(intent, 103);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // For 103 the returned url is removed from the grid, and a 103 result without data stops
        // here; every OK result that reaches the end, including 103, is passed to photoHelper with
        // the pending imagePath and imageName, so camera and album results go through the same
        // call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103:
                    if (data != null) {
                        path = data.getStringExtra("url");
                        imageAdapter.removeImage(path);
                    } else {
                        return;
                    }
                    break;
            }
            photoHelper.handleFragmentResult(this, requestCode, resultCode, data, imagePath, imageName);
        }

    }
}
