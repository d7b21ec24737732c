/*
 * Builds a form for adding one karte record (a note type from 1 to 3, a date, a description and up
 * to nine pictures), posts it through KarteService and then closes the host activity with the
 * chosen type. Pictures come from the camera or the album through UploadManager. onClick records
 * imageName and imagePath before the capture starts, and onActivityResult hands the result back to
 * the same UploadManager. The finished upload arrives as an UploadItem event in onEventMainThread,
 * which appends the remote path to imageUrls. That one list feeds the grid adapter, the picture
 * viewer and the submitted attachment string, and the EventBus registration made in onCreateView
 * is undone in onDestroyView.
 */
package com.sellarel.cloud.karte.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.PictureActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.karte.adapter.KarteImageAdapter;
import com.sellarel.cloud.karte.service.KarteService;
import com.sellarel.cloud.karte.ui.AddKarteContainerActivity;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.fragment.ActionSheetDialog;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.FragmentAddFingerKarteBinding;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.UploadManager;
import com.sellarel.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFingerKarteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach; attaching this fragment to any other activity type throws
     * ClassCastException.
     */
    AddKarteContainerActivity activity;
    FragmentAddFingerKarteBinding binding;
    private KarteImageAdapter adapter;
    private List<String> typeNames;
    /**
     * Selected note type, 1-based, so the matching typeNames entry and wheel position are type -
     * 1.
     */
    private int type;
    private UploadManager pictureHelper;
    private Account account;
    /**
     * imagePath and imageName are set in onClick just before a photo is taken or picked, then
     * passed back to UploadManager in onActivityResult; imageName is also the key that matches the
     * finished upload event.
     */
    private String imagePath;
    private String imageName;
    /**
     * Year, month (0-based, as Calendar returns it) and day, filled with today and handed to the
     * date picker together with timeTextView.
     */
    private int[] date = new int[3];
    /**
     * Remote paths of uploaded pictures in upload order; onEventMainThread keeps duplicates out.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * The type travels in the fragment arguments so it survives re-creation; onCreateView clamps
     * it.
     */
    public static AddFingerKarteFragment newInstance(int noteType) {
        AddFingerKarteFragment f = new AddFingerKarteFragment();
        Bundle args = new Bundle();
        args.putInt("type", noteType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AddKarteContainerActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_finger_karte, container, false);
        // the note type is kept within 1..3
        type = getArguments().getInt("type");
        // For example, 0 becomes 1 and 7 becomes 3, so typeNames.get(type - 1) below and the wheel
        // selection never go out of range.
        if (type < 1) {
            type = 1;
        }
        if (type > 3) {
            type = 3;
        }

        // One entry per type; the wheel dialog shows this list, and the selected index plus one
        // becomes type.
        typeNames = new ArrayList<>();
        typeNames.add("");
        typeNames.add("");
        typeNames.add("");

        Calendar now = Calendar.getInstance();
        date[0] = now.get(Calendar.YEAR);
        date[1] = now.get(Calendar.MONTH);
        date[2] = now.get(Calendar.DATE);
        // Shows the same day as the date array in yyyy-MM-dd form; submitKarte later reads this
        // text back as the time sent to the server.
        binding.timeTextView.setText(DateFormat.format("yyyy-MM-dd", new Date(now.getTimeInMillis())));
        binding.noteTypeTextView.setText(typeNames.get(type - 1));

        initListeners();
        initImageList();

        account = AccountProxy.getInstance().getCurrentAccount();
        pictureHelper = new UploadManager(account);

        // The check avoids a second registration if the view is created again while this instance
        // is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; request 103 is the picture viewer returning a url to drop
        // from the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103://直接修改添加图片的照片调用时，动态删除需要删除的图片
                    if (data != null) {
                        String url = data.getStringExtra("url");
                        // Removal is by value, so a url that is not in the list leaves it
                        // unchanged.
                        imageUrls.remove(url);
                        adapter.setImages(imageUrls);
                    } else {
                        // With no data the method returns before UploadManager sees the result.
                        return;
                    }
                    break;
            }
            // Other OK results, and a 103 result after its removal, are passed on together with
            // the imagePath and imageName recorded before the capture started.
            pictureHelper.handleFragmentResult(AddFingerKarteFragment.this, requestCode, resultCode, data, imagePath, imageName);
        }
    }

    private void initListeners() {
        binding.typeLayout.setOnClickListener(this);
        binding.timeLayout.setOnClickListener(this);
        binding.saveButton.setOnClickListener(this);
    }

    private void initImageList() {
        adapter = new KarteImageAdapter(true);
        // Five picture cells per row.
        binding.imagesRecyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        binding.imagesRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                // an item without url is the "add picture" cell
                if (TextUtils.isEmpty(url)) {
                    // Caps the list at nine: once nine urls are present, the add cell only shows a
                    // toast.
                    if (imageUrls.size() >= 9) {
                        Toasts.showMessage(getContext(), "最多只能添加9张图片");
                    } else {
                        showPhotoSourceDialog();
                    }
                } else {
                    openPictureViewer(url);
                }
            }
        });
    }

    private void showPhotoSourceDialog() {
        ActionSheetDialog.newInstance(R.layout.pic_select_pop_window, new int[]{R.id.tv_take_pic, R.id.tv_from_photo_album, R.id.tv_call_off})
                .setClickListener(this)
                .show(getChildFragmentManager(), "BottomFragment");
    }

    private void openPictureViewer(String url) {
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putExtra("del", "");
        intent.putExtra("url", url);
        intent.putStringArrayListExtra("img_url_list", imageUrls);
        // Request 103 comes back through onActivityResult, which removes the returned url from
        // imageUrls.
        startActivityForResult(intent, 103);
    }

    private void showWheelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_select_dialog, null);
        final WheelView wheelView = (WheelView) rootView.findViewById(R.id.wv_musd_medicine_unit);
        wheelView.setItems(typeNames);
        // Preselects the current type; type - 1 is in range because of the clamp in onCreateView.
        wheelView.setSelection(type - 1);
        builder.setPositiveButton(getString(R.string.public_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String name = wheelView.getSelectedItem();
                // Index 0 gives type 1, so type stays within 1..3 while typeNames has three
                // entries.
                type = wheelView.getSelectedIndex() + 1;
                binding.noteTypeTextView.setText(name);
            }
        });
        builder.setView(rootView).setTitle(R.string.face_time_hint);
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // The three form views are matched by identity and the sheet buttons below by id, because
        // the sheet from showPhotoSourceDialog also uses this fragment as its click listener.
        if (v == binding.typeLayout) {
            showWheelDialog();
        } else if (v == binding.timeLayout) {
            PickerDialogs.pickDate(getActivity(), binding.timeTextView, date, "");
        } else if (v == binding.saveButton) {
            submitKarte();
        }
        // buttons of the picture source sheet
        switch (v.getId()) {
            case R.id.tv_take_pic:
                // Name and path are fixed before the camera starts, so onActivityResult and the
                // upload event both refer to the same file.
                imageName = buildImageName();
                imagePath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageName;
                pictureHelper.takePhotoFromFragment(this, imageName);
                break;
            case R.id.tv_from_photo_album:
                imageName = buildImageName();
                imagePath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + imageName;
                // The album path also records a fresh name, which onEventMainThread compares
                // against the finished upload.
                pictureHelper.pickFileFromFragment(this);
                break;
        }
    }

    private String buildImageName() {
        String fileType = "";
        switch (type) {
            case 1:
                fileType = "";
                break;
            case 2:
                fileType = "";
                break;
            case 3:
                fileType = "";
                break;
        }
        // Builds the file name from the account id, a module tag and the jpg extension; account is
        // set in onCreateView before any click can reach here.
        return FileNameUtil.buildFileName(account.getId(), "karte", fileType, "jpg");
    }

    private void submitKarte() {
        // The token is read again at submit time, not taken from the account cached in
        // onCreateView.
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String desc = binding.desEditText.getText().toString().trim();
        String time = binding.timeTextView.getText().toString().trim();
        // uploaded image urls, comma separated
        String attachment = "";
        for (String url : imageUrls) {
            attachment += url + ",";
        }
        // Joining [a, b] gives "a,b" once the trailing comma is cut; with no pictures the
        // attachment stays empty.
        if (attachment.endsWith(",")) {
            attachment = attachment.substring(0, attachment.length() - 1);
        }
        // The subscriber shows a CustomDialogProgress during the request; on a result, the host
        // finishes with RESULT_OK and the type so its caller knows which type changed.
        KarteService.addKarte(token, time, type, desc, attachment)
                .subscribe(new ResultDispatchSubscriber(activity, new CustomDialogProgress(activity)) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((TaskResult) o);
                    }

                    public void handleResult(TaskResult result) {
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadItem upload) {
        // Only the upload matching the current imageName is added, and a remote path already in
        // the list is skipped, so a repeated event does not duplicate a picture.
        if (pictureHelper.isUploadSuccess(upload, imageName) && !imageUrls.contains(upload.remotePath)) {
            imageUrls.add(upload.remotePath);
            adapter.setImages(imageUrls);
        }
    }

}
