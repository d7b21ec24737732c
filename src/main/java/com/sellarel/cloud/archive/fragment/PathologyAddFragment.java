/*
 * Lets the user attach up to three report images of one check type and save them as one check-list
 * record. Tapping the empty grid slot opens a popup; the camera choice starts request 101 and the
 * album choice starts request 102, each after a permission check. onActivityResult processes the
 * image with AsyncBitmap and stores its result in uploadedUrl. A later UploadItem event with a
 * matching fileName and type 2 then adds the remote path to the grid. Viewing an image (request
 * 103) may return a url to remove. Saving joins the image paths, stores a factor and opens its
 * detail page.
 */
package com.sellarel.cloud.archive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.archive.PathologyDetalActivity;
import com.sellarel.cloud.archive.PictureActivity;
import com.sellarel.cloud.archive.adapter.PathologyImageAdapter;
import com.sellarel.cloud.archive.controller.AsyncBitmap;
import com.sellarel.cloud.archive.controller.CheckListHelper;
import com.sellarel.cloud.setting.PermissionUtils;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.FragmentAddPathologyBinding;
import com.sellarel.mcloud.rx.SimpleSubscriber;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.util.MediaUtils;
import com.sellarel.mcloud.util.PopWindowHelper;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加病例
 */
public class PathologyAddFragment extends BaseFragment implements View.OnClickListener {

	// 检查类型
	private String checkType;

	// 弹出列表
	PopWindowHelper popupWindow;

	FragmentAddPathologyBinding binding;

	// 图片适配器
	PathologyImageAdapter pictureAdapter;

	/**
	 * Holds the name of the image currently being processed. It is set to null after a successful
	 * match, so later events with the same name are ignored.
	 */
	private String uploadedUrl = "";
	/**
	 * Set in takePhoto before the camera starts, and read back under request 101 to locate the
	 * captured file.
	 */
	private String tempFileName = "";
	private CustomDialogProgress progressDialog = null;

	/**
	 * The value stored as "check_type" is read back in onCreateView and picks the prompt in
	 * savePathology ("BINGLI" or other). It is also passed to AsyncBitmap and to the temp file
	 * name.
	 */
	public static PathologyAddFragment newInstance(String PAId) {
		PathologyAddFragment fragment = new PathologyAddFragment();
		Bundle bundle = new Bundle();
		bundle.putString("check_type", PAId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_pathology, container, false);
		// The fragment must be created through newInstance, because only that sets the arguments
		// read here.
		checkType = getArguments().getString("check_type");
		initPictureList();
		binding.saveButton.setOnClickListener(this);
		// The isRegistered check avoids registering twice; EventBus throws on a second
		// registration of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Asks for storage access up front; a plain SimpleSubscriber is passed, so nothing here
		// acts on the result.
		PermissionUtils.requestStorageAccess(getContext(), new SimpleSubscriber());
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView, so events stop when the view is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private void initPictureList() {
		pictureAdapter = new PathologyImageAdapter();
		pictureAdapter.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty tag marks the add slot; a non-empty tag is an existing image's url.
				String tag = (String) v.getTag();
				if (TextUtils.isEmpty(tag)) {
					// The limit is three images; for example, with three already added, a tap on
					// the add slot only shows the toast.
					if (pictureAdapter.getImages().size() >= 3) {
						Toasts.showMessage(getContext(), "最多只能上传3张图片");
					} else {
						showPopupWindow(v);
					}
				} else {
					// 跳转到查看图片界面
					Intent intent = new Intent(getActivity(), PictureActivity.class);
					intent.putExtra("url", tag);
					intent.putStringArrayListExtra("img_url_list", pictureAdapter.getImageList());
					intent.putExtra("del", "Y");
					// The viewer may return a url under request 103, which onActivityResult
					// removes from the grid.
					startActivityForResult(intent, 103);
				}
			}
		});
		binding.recyclerView.setAdapter(pictureAdapter);
		binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
	}

	/**
	 * 弹出上传图片的选择框
	 */
	private void showPopupWindow(View v) {
		// Each tap builds a new popup and replaces the field, so dismiss always acts on the latest
		// one.
		popupWindow = new PopWindowHelper(getActivity(), v, R.layout.pic_select_pop_window);
		bindPopupClicks();
	}

	private void bindPopupClicks() {
		popupWindow.bindClick(R.id.tv_take_pic, this);
		popupWindow.bindClick(R.id.tv_from_photo_album, this);
		popupWindow.bindClick(R.id.tv_call_off, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// One listener serves both the save button and the three popup items.
		case R.id.btn_save:
			savePathology();
			break;
		case R.id.tv_take_pic:
			// 拍照上传图片
			requestCameraPermission();
			// The popup is dismissed right away, while the permission result arrives later through
			// the subscriber.
			popupWindow.dismiss();
			break;
		case R.id.tv_from_photo_album:
			// 从相册选择图片
			pickFromAlbum();
			popupWindow.dismiss();
			break;
		case R.id.tv_call_off:
			// 取消
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private void savePathology() {
		List<String> list = pictureAdapter.getImages();
		if (list == null || list.isEmpty()) {
			if (TextUtils.equals(checkType, "BINGLI")) {
				Toasts.showMessage(getContext(), "请至少上传一张病理单");
			} else {
				Toasts.showMessage(getContext(), "请至少上传一张其他报告单");
			}
			return;
		}
		// Joins the paths with commas and then drops the trailing one; for example, [a, b] gives
		// "a,b," and then "a,b".
		String checkValue = "";// 要保存的值
		for (String value : list) {
			checkValue += value + ",";
		}
		if (checkValue.endsWith(",")) {
			checkValue = checkValue.substring(0, checkValue.length() - 1);
		}
		// 保存病例
		Calendar value = Calendar.getInstance();
		// 创建CheckListFactor
		CheckListFactor factor = CheckListHelper.saveFactor(checkType, checkValue, value.getTime());
		// Asks the check-list cache to refresh, so screens reading it see the new factor.
		ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl().refresh(null, null, null);
		// 跳转到病例详情页面
		PathologyDetalActivity.start(getContext(), factor,true);
		// Finishing keeps the back button from returning to this filled-in form.
		getActivity().finish();
	}

	private void requestCameraPermission() {
		PermissionUtils.requestCameraStorageAccess(getContext(), new SimpleSubscriber() {
			@Override
			public void onNext(Object o) {
				// The emitted value is cast to Boolean and routed to onResult, which also forwards
				// it to the base subscriber.
				onResult((Boolean) o);
			}

			public void onResult(Boolean b) {
				super.onNext(b);
				if (b) {
					takePhoto();
				} else {
					Toast.makeText(getContext(), "没有拍照权限请在设置中打开", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void takePhoto() {
		// The file name is derived from checkType and must be kept until the camera result comes
		// back.
		tempFileName = AsyncBitmap.buildFileName(checkType);
		UpLoadHelper.captureImageFromFragment(this, 101, AsyncBitmap.TEMP_PATH_PREFIX, tempFileName);
	}

	private void pickFromAlbum() {
		PermissionUtils.requestStorageAccess(getContext(), new SimpleSubscriber() {
			@Override
			public void onNext(Object o) {
				onResult((Boolean) o);
			}

			public void onResult(Boolean b) {
				super.onNext(b);
				if (b) {
					UpLoadHelper.pickImageFromFragment(PathologyAddFragment.this, 102);
				} else {
					Toasts.showMessage(getContext(), "存储卡权限申请失败，请在设置中打开");
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for all three requests, including the viewer's.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case 101:
				progressDialog = new CustomDialogProgress(getContext(), getString(R.string.pic_dispose));
				showProgress();
				// The result is stored before super runs, so onEventMainThread can match it
				// against the UploadItem's fileName (the name the file is uploaded under).
				AsyncBitmap asyncBitmap = new AsyncBitmap(checkType, progressDialog) {
					@Override
					protected void onPostExecute(String result) {
						uploadedUrl = result;
						super.onPostExecute(result);
					}
				};
				// Auto-dismiss is off so the dialog stays up until onEventMainThread sees the
				// matching upload and calls hideProgress.
				asyncBitmap.setAutoDismiss(false);
				asyncBitmap.execute(AsyncBitmap.TEMP_PATH_PREFIX + "/" + tempFileName);
				break;
			// 相册
			case 102:
				// Only the album path checks the network before processing the image.
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					progressDialog = new CustomDialogProgress(getContext(), getString(R.string.pic_dispose));
					showProgress();
					// Converts the picked content Uri into a local file path for AsyncBitmap.
					String localPath = MediaUtils.getPath(getContext(), data.getData());
					asyncBitmap = new AsyncBitmap(checkType, progressDialog) {
						@Override
						protected void onPostExecute(String result) {
							uploadedUrl = result;
							super.onPostExecute(result);
						}
					};
					asyncBitmap.setAutoDismiss(false);
					asyncBitmap.execute(localPath);
				} else {
					Toast.makeText(getContext(), R.string.error_net_connect, Toast.LENGTH_SHORT).show();
				}
				break;
			case 103:
				if (data != null) {
					String url = data.getStringExtra("url");
					if (!TextUtils.isEmpty(url)) {
						pictureAdapter.removeImage(url);
					}
				}
				break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UploadItem uploadItem) {
		// Events that arrive while the activity is finishing are dropped.
		if (getActivity().isFinishing()) {
			return;
		}

		// Events for other uploads are ignored; for example, a result stored as "x.jpg" matches
		// only an UploadItem whose fileName is "x.jpg".
		if (uploadedUrl != null && TextUtils.equals(uploadedUrl, uploadItem.fileName)) {
			hideProgress();
			// Type 2 is treated as success; any other type leaves the grid unchanged and shows the
			// network warning.
			if (uploadItem.type == 2) {
				pictureAdapter.addImage(uploadItem.remotePath);
				uploadedUrl = null;
			} else {
				Toasts.showText(getContext(), R.string.net_not_well);
			}
		}
	}

	private void showProgress() {
		UpLoadHelper.notifyStart(progressDialog);
	}

	private void hideProgress() {
		UpLoadHelper.notifyFinish(progressDialog);
	}
}
