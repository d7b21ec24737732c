/*
 * Collects one custom check record (a date, a hospital name, an item name, notes and photos) and
 * hands it to the presenter. onCreateView builds the form, seeds today's date, attaches a
 * CheckListPresenter for the current account and asks it to load history. That history comes back
 * through showHospitalHistory and showItemHistory as tag suggestions, shown only while the
 * matching input has focus. For photos, the action sheet records a file name and path,
 * onActivityResult passes both to UploadManager, and the upload event matching that name adds its
 * remote path to the grid. saveCheck validates the form, builds the record, opens its detail
 * screen and finishes the host activity.
 */
package com.sellarel.cloud.archive.checkfragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.CustomCheckHistoryDetailAvtivity;
import com.sellarel.cloud.archive.PictureActivity;
import com.sellarel.cloud.archive.adapter.FlowTagAdapter;
import com.sellarel.cloud.archive.adapter.OtherCheckImageAdapter;
import com.sellarel.cloud.archive.presenter.CheckListPresenter;
import com.sellarel.cloud.archive.presenter.contract.CheckListContract;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.fragment.ActionSheetDialog;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.FragmentCustomCheckAddBinding;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.UploadManager;
import com.sellarel.widget.recyclerview.FullyGridLayoutManager;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomCheckAddFragment extends BaseFragment implements View.OnClickListener, CheckListContract.View2 {

    FragmentCustomCheckAddBinding binding;
    OtherCheckImageAdapter imageAdapter;

    /**
     * Created in onCreateView with the current account; it launches the camera and album pickers,
     * processes their results and checks upload events.
     */
    UploadManager photoHelper;
    private Account account;
    /**
     * Set together with photoPath whenever a photo source is chosen; the same name goes to
     * handleFragmentResult and is what onEventMainThread matches uploads against.
     */
    private String photoFileName;
    private String photoPath;
    CheckListContract.Presenter presenter;

    /**
     * Both stay null until the history callbacks arrive; the focus listener checks for null and
     * empty before showing tags, and tag clicks index into these same lists.
     */
    private List<String> nameSuggestions;
    private List<String> unitSuggestions;
    /**
     * Holds the year, the zero-based month as Calendar.MONTH gives it, and the day of month;
     * seeded by initDate, handed to PickerDialogs.pickDate and read back by saveCheck.
     */
    private int[] selectedDate = new int[3];

    public static CustomCheckAddFragment newInstance() {
        CustomCheckAddFragment fragment = new CustomCheckAddFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initImageList must run before initListeners, which attaches click listeners to
        // imageAdapter and would fail on a null adapter.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_custom_check_add, container, false);
        initDate();
        initImageList();
        initListeners();
        account = AccountProxy.getInstance().getCurrentAccount();
        photoHelper = new UploadManager(account);
        presenter = new CheckListPresenter(account.getId());
        // The view is attached before loadData so any history callbacks it triggers reach this
        // fragment.
        presenter.attachView(this);
        presenter.loadData();
        // onCreateView can run again for the same fragment when its view is recreated, and
        // EventBus rejects a second registration of one subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return binding.getRoot();
    }

    /**
     * Saving without touching the picker stores today; on 5 March the array becomes the year, 2,
     * 5, because Calendar months start at 0.
     */
    private void initDate() {
        String date = DateUtils.format(System.currentTimeMillis(), DateUtils.DATE_PATTERN);
        binding.dateText.setText(date);
        Calendar calendar = Calendar.getInstance();
        selectedDate[0] = calendar.get(Calendar.YEAR);
        selectedDate[1] = calendar.get(Calendar.MONTH);
        selectedDate[2] = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration and attachment from onCreateView, so neither the event bus nor
        // the presenter calls into a destroyed view.
        EventBus.getDefault().unregister(this);
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Request 103 is the preview opened by openPicture: its
        // returned url is removed from the grid, and a 103 result without data returns before the
        // upload helper runs.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103:
                    if (data == null) {
                        return;
                    }
                    String picUrl = data.getStringExtra("url");
                    imageAdapter.removeImage(picUrl);
                    break;
            }
            // Every other OK result, and a 103 result with data, reaches the upload helper along
            // with the name and path recorded in showPhotoSourceDialog.
            photoHelper.handleFragmentResult(this, requestCode, resultCode, data, photoPath, photoFileName);
        }
    }


    private void initImageList() {
        imageAdapter = new OtherCheckImageAdapter();
        binding.checkList.setLayoutManager(new FullyGridLayoutManager(getContext(), 4));
        binding.checkList.setAdapter(imageAdapter);
    }

    private void initListeners() {
        binding.dateLayout.setOnClickListener(this);
        imageAdapter.attachClickListeners(itemClickListener);
        binding.hospitalInput.setOnFocusChangeListener(focusListener);
        binding.itemInput.setOnFocusChangeListener(focusListener);
        // Posted so these run once the view is attached rather than during inflation: focus starts
        // on the notes field, and both tag rows start hidden until an input with suggestions gains
        // focus.
        binding.readmeText.post(new Runnable() {
            @Override
            public void run() {
                binding.readmeText.requestFocus();
            }
        });

        binding.hospitalTags.post(new Runnable() {
            @Override
            public void run() {
                binding.hospitalTags.setVisibility(View.GONE);
            }
        });

        binding.specTags.post(new Runnable() {
            @Override
            public void run() {
                binding.specTags.setVisibility(View.GONE);
            }
        });

        binding.hospitalTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes nameSuggestions, the list the current FlowTagAdapter was built
                // from; returning true marks the tap as handled.
                binding.hospitalInput.setText(nameSuggestions.get(position));
                return true;
            }
        });
        binding.specTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                binding.itemInput.setText(unitSuggestions.get(position));
                return true;
            }
        });

    }

    /**
     * The add tile opens the photo source sheet; an image opens the preview for the url at that
     * position in getImages().
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            switch (view.getId()) {
                case R.id.iv_add:
                    showPhotoSourceDialog();
                    break;
                case R.id.iv_img:
                    openPicture(imageAdapter.getImages().get(position));
                    break;
            }
        }
    };


    /**
     * For example, focusing the hospital input with three names loaded shows hospitalTags; moving
     * focus to the item input hides it, and shows specTags if unitSuggestions is non-empty.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == binding.hospitalInput) {
                if (hasFocus && nameSuggestions != null && nameSuggestions.size() > 0) {
                    if (binding.hospitalTags.getVisibility() == View.GONE) {
                        binding.hospitalTags.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (binding.hospitalTags.getVisibility() == View.VISIBLE) {
                        binding.hospitalTags.setVisibility(View.GONE);
                    }
                }

            } else if (v == binding.itemInput) {
                if (hasFocus && unitSuggestions != null && unitSuggestions.size() > 0) {
                    if (binding.specTags.getVisibility() == View.GONE) {
                        binding.specTags.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (binding.specTags.getVisibility() == View.VISIBLE) {
                        binding.specTags.setVisibility(View.GONE);
                    }
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        if (v == binding.dateLayout) {
            // The picker gets the text view that displays the date and the selectedDate array that
            // saveCheck reads.
            PickerDialogs.pickDate(getContext(), binding.dateText, selectedDate, "");
        }
    }

    @Override
    public void showHospitalHistory(List<String> list) {
        // A null list is ignored and earlier suggestions stay; otherwise the list replaces
        // nameSuggestions and the tag row gets a new adapter over it.
        if (list != null) {
            nameSuggestions = list;
            binding.hospitalTags.setAdapter(new FlowTagAdapter(nameSuggestions));
        }
    }

    @Override
    public void showItemHistory(List<String> list) {
        // Same as showHospitalHistory, for the item input's suggestions in specTags.
        if (list != null) {
            unitSuggestions = list;
            binding.specTags.setAdapter(new FlowTagAdapter(unitSuggestions));
        }
    }

    /**
     * Both source options make a new file name and path before launching, so the later result and
     * the upload match use the newest name; tv_call_off has no case here.
     */
    private void showPhotoSourceDialog() {
        ActionSheetDialog.newInstance(R.layout.pic_select_pop_window, new int[]{R.id.tv_take_pic,
                        R.id.tv_from_photo_album, R.id.tv_call_off})
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // 拍照
                            case R.id.tv_take_pic:
                                photoFileName = generatePhotoName();
                                photoPath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + photoFileName;
                                photoHelper.takePhotoFromFragment(CustomCheckAddFragment.this, photoFileName);
                                break;
                            case R.id.tv_from_photo_album:
                                photoFileName = generatePhotoName();
                                photoPath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + photoFileName;
                                // The album picker is not given the name, yet photoFileName and
                                // photoPath are still set for onActivityResult and the upload
                                // match.
                                photoHelper.pickFileFromFragment(CustomCheckAddFragment.this);
                                break;
                        }
                    }
                })
                .show(getChildFragmentManager(), "BottomFragment");
    }


    public void saveCheck() {
        String hospital = binding.hospitalInput.getText().toString().trim();
        String item = binding.itemInput.getText().toString().trim();
        // The hospital may be empty, but the item is required: a blank item shows a toast and
        // nothing is built.
        if (TextUtils.isEmpty(hospital)) {
            hospital = "";
        }
        if (TextUtils.isEmpty(item)) {
            Toasts.showMessage(getContext(), "检查项目不能为空");
            return;
        }
        String readme = binding.readmeText.getText().toString().trim();
        // Joins the remote paths that upload events added and previews did not remove.
        String image = imageAdapter.joinImages();
        Calendar calendar = Calendar.getInstance();
        // set with year, month and day keeps the time fields from getInstance, so the record falls
        // on the chosen day at the current time of day.
        calendar.set(selectedDate[0], selectedDate[1], selectedDate[2]);
        CheckListFactor checkListFactor = presenter.buildFactor(hospital, item, image, readme, calendar.getTime());
        // The built record's measure UID opens its detail screen, and the host activity is
        // finished so this form is closed.
        CustomCheckHistoryDetailAvtivity.start(getContext(), checkListFactor.getMeasureUID());
        getActivity().finish();
    }


    private void openPicture(String url) {
        // 预览图片
        Intent broadCaseActivity = new Intent(getContext(), PictureActivity.class);
        broadCaseActivity.putExtra("del", "");
        broadCaseActivity.putExtra("url", url);
        broadCaseActivity.putStringArrayListExtra("img_url_list", imageAdapter.getImages());
        // The result for request 103 comes back to onActivityResult, which removes the returned
        // url.
        startActivityForResult(broadCaseActivity, 103);
    }

    public static String generatePhotoName() {
        String ownerName = "check";
        String measureName = "CUSTOM";
        // Reads the current account on each call and builds the name from its id, the fixed owner
        // and measure parts, and a jpg extension.
        return FileNameUtil.buildFileName(AccountProxy.getInstance().getCurrentAccount().getId(), ownerName, measureName, "jpg");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadItem uploadItem) {
        // Delivered on the main thread so the adapter can be updated directly; only an upload that
        // photoHelper accepts for the latest photoFileName is added.
        if (photoHelper.isUploadSuccess(uploadItem, photoFileName)) {
            imageAdapter.addImage(uploadItem.remotePath);
        }
    }
}
