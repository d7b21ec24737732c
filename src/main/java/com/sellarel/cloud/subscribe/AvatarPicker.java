/*
 * Runs avatar selection: a dialog offers the camera or the gallery, and each choice starts an
 * activity for result with its own request code (1 for camera, 5 for open-document, 4 for
 * get-content). The host activity forwards onActivityResult here, which resolves the image into
 * the shared static pictureUri, then either sets it as the host's OK result or starts a crop under
 * request 2. A crop result finishes the host with the Uri. The static pictureType and
 * cropAfterPick are read only when a result arrives, so setPictureOptions must be called before
 * launching; showPicker resets them to big picture with no crop.
 */
package com.sellarel.cloud.subscribe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ExternalStorage;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.util.MediaUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 1.此类用于执行用户选择头像的操作
 * 2.用户头像选择的操作，以及返回后结果的处理
 */
public final class AvatarPicker {

	public static class PictureCancelEvent {
	}

	public static enum PictureType {
		/**
		 * 大图
		 */
		BIG_PICTURE_URI(1),
		/**
		 * 小图
		 */
		SMALL_PICTURE(2);

		public int code;

		/**
		 * The code is what handlePicked compares against: 1 selects the 640x720 crop and 2 the
		 * 320x320 crop.
		 */
		private PictureType(int code) {
			this.code = code;
		}
	}

	/**
	 * Last resolved or crop-target Uri, shared across calls and overwritten by each result and
	 * each crop launch; it is null until the first one.
	 */
	private static Uri pictureUri = null;
	private static PictureType pictureType = PictureType.BIG_PICTURE_URI;
	private static boolean cropAfterPick = false;

	/**
	 * 获取刚刚取得的图片
	 */
	public static Uri getPictureUri() {
		return pictureUri;
	}

	/**
	 * 显示选择头像菜单
	 */
	public static void showPicker(final AppCompatActivity activity) {
		// Resets the options so that a setPictureOptions call from an earlier flow does not carry
		// over into this one.
		setPictureOptions(PictureType.BIG_PICTURE_URI, false);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(activity.getResources().getStringArray(R.array.avatar_setting_values),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Indexes follow the order of the avatar_setting_values array, with 0 for
						// the camera and 1 for the gallery; any other index does nothing.
						switch (which) {
						case 0:
							takePhoto(activity);
							break;
						case 1:
							pickFromGallery(activity);
							break;
						}
					}
				});
		AlertDialog dialog = builder.create();
		// 用户未作出选择返回时，会调用此回调
		dialog.setOnCancelListener(new AlertDialog.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.e("CloudWebview", "showContextMenu> OnCancelListener");
				// Only a dismissal without a choice posts this event; picking an item does not.
				EventBus.getDefault().post(new PictureCancelEvent());
			}
		});
		dialog.show();
	}

	/**
	 * 设置对于图片的操作选项，会影响onActivityResult
	 * 
	 * @param cropAfterPick
	 *            是否要启动裁剪
	 */
	public static void setPictureOptions(PictureType pictureType, boolean cropAfterPick) {
		AvatarPicker.pictureType = pictureType;
		AvatarPicker.cropAfterPick = cropAfterPick;
	}

	/**
	 * 从图库选择图片
	 */
	public static void pickFromGallery(AppCompatActivity activity) {
		Intent intent = new Intent();
		intent.setType("image/*");
		// On KitKat and later, ACTION_OPEN_DOCUMENT is tried first under request 5; if no app
		// handles it, the same intent falls through to ACTION_GET_CONTENT under request 4, whose
		// result is handled differently.
		if (CloudApplication.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			try {
				activity.startActivityForResult(intent, 5);
				return;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		intent.setAction(Intent.ACTION_GET_CONTENT);
		try {
			activity.startActivityForResult(intent, 4);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, "您没有可以打开图库的应用", Toast.LENGTH_LONG).show();
		}
		// 选择完照片之后会调用
		// onActivityResult方法，在其中最后home onback事件，即表示放弃裁剪
	}

	/**
	 * 拍照设置用户头像
	 */
	public static void takePhoto(AppCompatActivity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When storage is mounted, the camera writes to <account id>_icon.jpg at the storage root,
		// and case 1 of onActivityResult rebuilds exactly that path, so the two file names must
		// stay in sync.
		if (ExternalStorage.isMounted()) {
			// 默认存放的位置在sd卡的根目录下
			Account account = AccountProxy.getInstance().getCurrentAccount();
			intent.putExtra("output",
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), account.getId() + "_icon.jpg")));
		}
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 处理拍照、选图及裁剪后的返回结果
	 */
	public static void onActivityResult(AppCompatActivity activity, int requestCode, int resultCode,
			Intent data) {

		Context applicationContext = null;
		if (activity != null) {
			applicationContext = activity.getApplicationContext();
		}
		// A missing activity or a cancelled result returns before anything else, so pictureUri
		// keeps its previous value and a cancelled crop does not finish the host.
		if (applicationContext == null || resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case 1:
			String path;
			// The camera result is read from the fixed file rather than from the returned intent;
			// without mounted storage, an error dialog is shown instead.
			if (ExternalStorage.isMounted()) {
				// 拍照返回
				Account account = AccountProxy.getInstance().getCurrentAccount();
				path = Environment.getExternalStorageDirectory() + "/" + account.getId() + "_icon.jpg";
				pictureUri = Uri.fromFile(new File(path));
				handlePicked(activity, pictureType.code, pictureUri);
			} else {
				// SD卡不存在
				ErrorDialogHelper.showErrorDialog(applicationContext, 15,
						10004, true);
			}
			break;
		case 4:
			// 从图库中回来
			pictureUri = data.getData();
			handlePicked(activity, pictureType.code, pictureUri);
			break;
		case 5:
			Uri uri = data.getData();
			// The open-document Uri is turned into a file path by MediaUtils and then wrapped as a
			// file Uri.
			path = MediaUtils.getPath(applicationContext, uri);
			pictureUri = Uri.fromFile(new File(path));
			handlePicked(activity, pictureType.code, pictureUri);
			break;
		// Crop results (request 2) and request 1001 finish the activity with pictureUri, the crop's
		// file when one was written.
		case 1001:
		case 2:
			finishWithResult(activity, data);
			break;
		}
		Log.d("PictureResProvider", "choose pic path :" + pictureUri);
	}

	/**
	 * 启动裁切大图
	 */
	public static void cropBigPicture(AppCompatActivity activity, Uri orginalPicUri) {
		// A null Uri makes this a no-op, so neither a crop nor a result follows.
		if (orginalPicUri == null)
			return;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(orginalPicUri, "image/*");

		intent.putExtra("crop", "true");
		// 8:9 aspect at 640x720. The crop is written to <account id>_icon.jpg when external
		// storage is mounted, instead of being returned as data.
		intent.putExtra("aspectX", 8);
		intent.putExtra("aspectY", 9);

		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 720);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// save cropped photo file path
		Uri outputUri = orginalPicUri;
		if (ExternalStorage.isMounted()) {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), account.getId() + "_icon.jpg"));
		}
		pictureUri = outputUri;
		intent.putExtra("output", outputUri);

		activity.startActivityForResult(intent, 0x02);
		Log.d("PictureResProvider", "startCropPregnancyBackground:裁剪图片地址:" + orginalPicUri.toString());
	}

	/**
	 * 裁剪小图
	 */
	public static void cropSmallPicture(AppCompatActivity activity, Uri uri) {
		if (uri == null)
			return;

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		// Square 320x320 crop, written to <account id>_icon.jpg when external storage is mounted
		// (its Uri is the result), else only returned as data in the result intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		// Unlike the big crop, this asks the crop activity to return the bitmap data in the result
		// intent as well.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		if (ExternalStorage.isMounted()) {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			// pictureUri changes only when storage is mounted; otherwise it keeps the Uri that was
			// picked.
			pictureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), account.getId() + "_icon.jpg"));
			intent.putExtra("output", pictureUri);
		}

		activity.startActivityForResult(intent, 0x02);

	}

	/**
	 * 结束本页面，将数据放置到返回结果中
	 */
	private static void finishWithResult(AppCompatActivity activity, Intent data) {
		Uri uri = null;
		// A null data intent reports a cancel. Otherwise pictureUri is reported unless the result
		// extras carry EXTRA_OUTPUT, which then wins. The host activity is finished in either
		// case.
		if (data == null) {
			activity.setResult(Activity.RESULT_CANCELED);
		} else {
			uri = pictureUri;
			Bundle extras = data.getExtras();
			if (extras != null && extras.containsKey(MediaStore.EXTRA_OUTPUT)) {
				uri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
			}
			activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra(MediaStore.EXTRA_OUTPUT, uri));
		}

		activity.finish();
	}

	/**
	 * 处理拾取到的图片
	 */
	private static void handlePicked(AppCompatActivity activity, int type, Uri uri) {
		// Without cropping, the Uri is put on the host's own launch intent under EXTRA_OUTPUT as
		// the OK result, and finish is not called here.
		if (!cropAfterPick) {
			activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra(MediaStore.EXTRA_OUTPUT, uri));
		} else {
			// With cropping on, a type code that matches neither constant starts no crop and sets
			// no result.
			if (type == PictureType.BIG_PICTURE_URI.code) {
				cropBigPicture(activity, uri);
			} else if (type == PictureType.SMALL_PICTURE.code) {
				cropSmallPicture(activity, uri);
			}
		}
	}
}
