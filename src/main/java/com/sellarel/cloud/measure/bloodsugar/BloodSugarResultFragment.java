/*
 * Shows a blood sugar result that was just measured or just entered, and lets the user label it
 * and save it. onAttach switches audio to communication mode. onCreateView reads the contact,
 * builds the action bar and loads the bs tags. onActivityCreated creates or restores the record,
 * then either fills the result views or, when a validity argument is present, shows a blocking
 * abnormal dialog. Saving joins the selected tags and the typed note into the readme and calls the
 * measure controller. The result then goes to the bridge, or is routed by its code to the detail
 * page, a toast or finishing the activity. onDestroy puts the audio mode back to normal.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.MusicPlayerBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.label.LabelTagConverter;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.base.other.FlagHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.SugarImageIds;
import com.sellarel.cloud.bridge.BridgeProxy;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.bridge.data.ValueParams;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarMeasureController;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.media.bean.Media;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.CustomLinearLayout;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends MusicPlayerBase, overriding onPlayerReady and using its playVoice and stopPlayback. It
 * handles clicks on the action bar and bottom buttons, and tag clicks from tagView.
 */
public class BloodSugarResultFragment extends MusicPlayerBase implements
		View.OnClickListener, OnTagClickListener {

	/**
	 * Created in onActivityCreated from the arguments, or restored from saved state under
	 * bs_result; onSaveInstanceState writes it back under the same key.
	 */
	private BloodSugar bloodSugar;

	/**
	 * Message codes that LayoutChangeListener sends to the handler, depending on whether the
	 * container's height is positive.
	 */
	private static final int FLAG_TEXTSHOW = 1;
	private static final int FLAG_TEXTHIED = 2;

	private CleanableEditText readmeEdit;
	private CustomLinearLayout container;
	private TextView labelText, eatText, detailsText, againText, mgValueText;
	private LinearLayout completeLayout, againLayout;
	private ImageView flagIcon;
	/**
	 * Read from the measure activity in onCreateView. isServiceAvailable only checks that it is
	 * not null.
	 */
	private ContactPerson contactPerson;
	private TagView tagView;

	/**
	 * Created in onActivityCreated. If it is null, saveResult creates it again with the current
	 * account.
	 */
	private BloodSugarMeasureController recordController;

	private MeasureActivity measureActivity;

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				default:
					break;
			}
		}
	};

	/**
	 * Builds image media from SugarImageIds for the displayed sugar value. An exception value
	 * gives an empty list, and otherwise Float.valueOf throws NumberFormatException if the display
	 * text is not a number.
	 */
	@Deprecated
	protected List<Media> buildMediaList() {
		List<Media> shuffleRes = new ArrayList<>();
		if (!bloodSugar.isExceptionValue()) {
			for (Integer resId : SugarImageIds.getImageIds(Float.valueOf(bloodSugar.getSugarDisplay()))) {
				Media media = new Media();
				media.setResourceId(resId);
				shuffleRes.add(media);
			}
		}
		return shuffleRes;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
		// Communication mode is set on attach and set back to MODE_NORMAL in onDestroy.
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	private boolean isServiceAvailable() {
		return contactPerson != null;
	}

	@Override
	public void handleMeasureMessage(Message msg) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		recordController = new BloodSugarMeasureController();
		// Arguments give the raw sugar text, the device name and the measure time. Bundle.getLong
		// returns 0 when measureTime is absent.
		String data = getArguments().getString("blood_sugar");
		String deviceName = getArguments().getString("device_id");
		Long measuretime = getArguments().getLong("measureTime");

		if (recordController == null) {
			recordController = new BloodSugarMeasureController();
		}

		// A fresh start builds a new record, with the measure state from the measure proxy and 1
		// as its default. After recreation, the record parcelled in onSaveInstanceState is used
		// instead.
		if (savedInstanceState == null) {
			if (contactPerson.isContactSelf(AccountProxy.getInstance().getCurrentAccount())) {
				bloodSugar = recordController.createSugarRecord(
						deviceName,
						data,
						measuretime,
						true,
						measureActivity.getMeasureProxy().getValue("measureState",
								1));
			} else {
				bloodSugar = recordController.createSugarRecord(deviceName, data, measuretime,
						true,
						measureActivity.getMeasureProxy().getValue("measureState", 1)

				);
			}

		} else {
			bloodSugar = (BloodSugar) savedInstanceState.getParcelable("bs_result");
		}

		// 判断血糖值是否有异常
		if (getArguments().containsKey("validity")) {
			refreshViews(false);
			String judgement = getArguments().getString("validity");
			showAbnormalDialog(judgement);
		} else {
			refreshViews(true);
			setupListeners();
			new DelayThread().start();
		}

	}

	/**
	 * Called from onCreateView before the views are found. The title is the contact's display
	 * name, the left button cancels, and the right button plays the voice.
	 */
	@Override
	protected void refreshData() {
		ActionBar actionBar = measureActivity.getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		@SuppressLint("InflateParams")
		View actionBarLayout = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image,
				null);

		TextView textView = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
		textView.setText(measureActivity.getContactPerson().getDisplayName());

		ImageButton btnTitleLeft = (ImageButton) actionBarLayout.findViewById(R.id.actionbar_left);
		btnTitleLeft.setImageResource(R.drawable.personalinformationview_ic_cancel);
		btnTitleLeft.setOnClickListener(this);

		ImageButton btnTitleRight = (ImageButton) actionBarLayout.findViewById(R.id.actionbar_right);
		btnTitleRight.setImageResource(R.drawable.testresultsview_ic_voicebroadcast);
		btnTitleRight.setOnClickListener(this);
		// The voice button is visible in debug builds. Otherwise it shows only in measure mode, so
		// it is hidden when entering a value by hand.
		if (AppConfig.DEBUG) {
			btnTitleRight.setVisibility(View.VISIBLE);
		} else {
			if (measureActivity.getMeasureProxy().isMeasureMode()) {
				btnTitleRight.setVisibility(View.VISIBLE);
			} else {
				btnTitleRight.setVisibility(View.GONE);
			}
		}

		actionBar.setCustomView(actionBarLayout, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// The Toolbar's content insets are set to zero so the custom layout uses the full bar
		// width.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null)
			((android.support.v7.widget.Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_bloodsugar_result, container, false);

		// The contact must be read before refreshData and saveResult. openSingleDetail also stores
		// it in TemporaryData.
		contactPerson = measureActivity.getContactPerson();

		refreshData();

		completeLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_completeLL);
		againLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_againLL);
		againText = (TextView) view.findViewById(R.id.measure_bottom_againTV);
		eatText = (TextView) view.findViewById(R.id.bs_result_eat_etTV);
		detailsText = (TextView) view.findViewById(R.id.bs_result_details_etTV);
		flagIcon = (ImageView) view.findViewById(R.id.bs_result_flag_iv);
		readmeEdit = (CleanableEditText) view.findViewById(R.id.ce_blood_sugar_result_readme);
		this.container = (CustomLinearLayout) view.findViewById(R.id.bs_container);
		tagView = (TagView) view.findViewById(R.id.tagv_bs);
		labelText = (TextView) view.findViewById(R.id.textView1);
		mgValueText = (TextView) view.findViewById(R.id.tv_mg_val);
		// loadTags fills tagView when its callback returns. onActivityCreated calls setupListeners
		// again for a normal result.
		loadTags();
		setupListeners();
		return view;
	}

	private void loadTags() {

		// Gets the bs tags, from cache or by fetching, and converts the returned list into TagView
		// tags. The callback returns if the activity is gone.
		new LabelingManager().getTagsOrFetch("bs",
				new OnCompleteListener() {
					@Override
					public void onComplete(int type, Object data) {
						if (getActivity() == null || getActivity().isFinishing())
							return;
						tagView.setTags(new LabelTagConverter().obtainTags((List) data));
					}
				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The record is parcelled so onActivityCreated can restore it after recreation instead of
		// building a new one.
		outState.putParcelable("bs_result", bloodSugar);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 处理Button按钮的点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left:
				// Cancel goes through onMeasureStart, which finishes the activity and posts status
				// 10003.
				onMeasureStart();
				break;
			case R.id.actionbar_right:
				playVoice();
				break;
			// In measure mode the measure is restarted; otherwise the input screen is shown again.
			case R.id.measure_bottom_againLL:
				// 重新测量或重新输入
				if (measureActivity.getMeasureProxy().isMeasureMode()) {
					measureActivity.restartMeasure((Bundle) null);
				} else {
					measureActivity.showInput((Bundle) null);
				}
				break;
			case R.id.measure_bottom_completeLL:
				// The save runs through ActionRunner under the bs_measure_bottom_completeLL key.
				ActionRunner.run("bs_measure_bottom_completeLL", new ActionRunner.ActionCallback() {
					@Override
					public void onAction() {
						saveResult();
					}
				});
				break;
		}
	}

	@Override
	protected synchronized void onPlayerReady() {
		// Nothing plays without an account or an account flag.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account == null || account.getFlag() == null) {
			return;
		}
		boolean operateOffline = FlagHelper.getSetValueInFlag(account.getFlag(), 0);
		// remeasure is true when the proxy is not in measure mode. Voice plays in debug builds, or
		// when FlagHelper reports position 0 set and the page is in measure mode.
		boolean remeasure = !measureActivity.getMeasureProxy().isMeasureMode();

		if (AppConfig.DEBUG || (operateOffline && !remeasure)) {
			playVoice();
		}

	}

	/**
	 * 提交血糖结果，测量结束
	 */
	private void saveResult() {

		// Debug builds show whether the contact has the HighSugar body state.
		if (AppConfig.DEBUG) {
			Toasts.showMessage(
					getActivity(),
					contactPerson.getDisplayName()
							+ "是否有糖尿病："
							+ contactPerson.getExtsValue(ContactPerson.ExtraBodyState.HighSugar,
									false));
		}

		// Nothing is saved without a contact or a record.
		if (!isServiceAvailable() || bloodSugar == null)
			return;

		String temp = readmeEdit.getText().toString().trim();
		String measureReadme = "";

		// The readme is every picked tag's text followed by a space, then the typed note. For example,
		// tags "fasting" and "tired" with note "ok" give "fasting tired ok". Without a note, the
		// trailing space is removed by trim below.
		for (Tag t : tagView.getSelectedTags()) {
			measureReadme += t.text + " ";
		}
		if (!TextUtils.isEmpty(temp))
			measureReadme += temp;

		// A check result of 1 stops the save with the tag_font_too_many toast, and the record's
		// readme is left unchanged.
		if (TagLimitChecker.check(measureReadme) == 1) {
			Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		bloodSugar.setReadme(measureReadme.trim());

		if (recordController == null) {
			recordController = new BloodSugarMeasureController();
			recordController.setAccount(AccountProxy.getInstance().getCurrentAccount());
		}

		// Playback stops and progress shows before the save, which runs asynchronously; the
		// callback dismisses the progress.
		stopPlayback();
		measureActivity.showProgress();

		recordController.saveRecord(contactPerson, bloodSugar, new OnCompleteListener() {
			@Override
			public void onComplete(int type, Object data) {

				// When the bridge is ready to authorize, it receives the sugar value and its
				// user's serial, and the activity finishes whatever the result type is.
				if (BridgeProxy.getInstance().isReadyToAuthorize()) {

					BridgeProxy.getInstance().onDataReceived(
							new ValueParams(bloodSugar.getSugar(), BridgeProxy.getInstance()
									.getUserInfo().getSerial()));

					measureActivity.finish();
					return;

				}

				// The remaining steps use the activity's UI, so they return if it is gone.
				if (getActivity() == null || getActivity().isFinishing())
					return;

				// The progress closes first. 11615 and 11616 open the saved record's detail page.
				// 11612 shows a toast and closes the activity. Any other code leaves the page open.
				measureActivity.loadingDialog.dismiss();
				// 11613 and 11614 both show toast 11451. 11616 opens the detail page and also
				// shows toast 11450.
				switch (type) {
					case 11612:
						ErrorDialogHelper.showErrorToast(measureActivity, 13,
								11450);
						measureActivity.finish();
						break;
					case 11613:
						ErrorDialogHelper.showErrorToast(measureActivity, 13,
								11451);
						break;
					case 11614:
						ErrorDialogHelper.showErrorToast(measureActivity, 13,
								11451);
						break;
					case 11615:
						openSingleDetail(bloodSugar.getMeasureUID());
						break;
					case 11616:
						openSingleDetail(bloodSugar.getMeasureUID());
						ErrorDialogHelper.showErrorToast(measureActivity, 13,
								11450);
						break;
					default:
						break;
				}


			}
		});
	}

	private void openSingleDetail(String measureUid) {

		// The contact is stored under key_cp. The BS module then opens the single detail page for
		// the UID with false as its third argument, and this activity finishes.
		TemporaryData.save("key_cp", contactPerson);

		ModuleManager.getInstance().getCurrentModule(MeasureDevice2.BS).toSingleDetail(getActivity(),
				measureUid, false);
		getActivity().finish();

	}

	/**
	 * 刷新测量结果视图
	 */
	private void refreshViews(boolean isNormal) {
		// The state text and flag icon are always set. The value and mg texts are set only for a
		// normal reading.
		eatText.setText(bloodSugar.getMeasureStateDisplay());
		ImageLoader.getInstance();
		ImageLoader.loadImageWithTag(MeasureProxies.getModuleByDevice(MeasureDevice2.BS)
				.getRecordStateResourceUri(bloodSugar.getAbnormal()), flagIcon,
				ImageLoader.sharedObject);
		// The again button reads remeasure in measure mode and reinput otherwise.
		if (measureActivity.getMeasureProxy().isMeasureMode()) {
			againText.setText(getString(R.string.remeasure));
		} else {
			againText.setText(getString(R.string.reinput));
		}
		if (isNormal) {
			detailsText.setText(bloodSugar.getSugarDisplay());
			mgValueText.setText(bloodSugar.getSugerMgDisplay());
		}

	}

	/**
	 * 设置布局监听事件
	 */
	private void setupListeners() {
		completeLayout.setOnClickListener(this);
		// The again button is hidden here, so after a normal result only complete is offered.
		againLayout.setVisibility(View.GONE);
		container.setOnLayoutChangeListener(new LayoutChangeListener());
		tagView.setOnTagClickListener(this);
	}

	// 判断测量数据是否有异常的对话框
	private void showAbnormalDialog(String judgementType) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(R.string.measure_abnormal);

		LinearLayout layout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER);
		TextView textView = new TextView(getActivity());
		// If the validity text contains the blood_sugar_to_height string, the message is the true
		// variant; otherwise it is the false variant.
		String judgementTypeString = judgementType.contains(getResources().getString(R.string.blood_sugar_to_height)) ? getResources()
				.getString(R.string.blood_sugar_to_height_true)
				: getResources().getString(R.string.blood_sugar_to_height_false);
		textView.setText(judgementTypeString);
		textView.setGravity(Gravity.CENTER);
		layout.addView(textView);
		layout.setPadding(0, 10, 0, 0);
		// getDimension already returns pixels, so the size is applied as pixels to avoid scaling
		// it twice.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_group_chat_name_size));
		dialog.setView(layout);

		dialog.setPositiveButton(getResources().getString(R.string.public_submit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
					}
				});
		Dialog instabilityDialog = dialog.create();
		// Back and outside touches cannot close the dialog, so its submit button, which finishes
		// the activity, is the only way out.
		instabilityDialog.setCancelable(false);
		instabilityDialog.setCanceledOnTouchOutside(false);
		instabilityDialog.show();
	}

	/**
	 * 布局变化监听事件
	 */
	private class LayoutChangeListener implements CustomLinearLayout.OnLayoutChangeListener {

		@Override
		public void onLayoutChange(int l, int t, int r, int b) {
			// A bottom of zero sends nothing. Otherwise a positive height (b minus t) sends
			// FLAG_TEXTSHOW and any other height sends FLAG_TEXTHIED; for example, t=0 and b=800
			// gives FLAG_TEXTSHOW.
			if (b != 0) {
				if (b - t > 0) {
					handler.sendEmptyMessage(FLAG_TEXTSHOW);
				} else {
					handler.sendEmptyMessage(FLAG_TEXTHIED);
				}
			}
		}
	}

	@Override
	public void onMeasureStart() {
		// Finishes the activity, then posts a ResultStatus of 10003 on the default EventBus.
		getActivity().finish();
		EventBus.getDefault().post(new ResultStatus(10003));
	}

	@Override
	public boolean onTagClick(Tag tag, int position) {
		// Each click toggles the tag. saveResult later collects tagView's selected tags into the
		// readme.
		tag.toggle();
		return true;
	}

	/**
	 * Set in onAttach and used in onDestroy.
	 */
	private AudioManager audioManager;

	@Override
	@SuppressWarnings("deprecation")
	public void onDestroy() {
		super.onDestroy();
		// Sets back the MODE_IN_COMMUNICATION mode set in onAttach.
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

}
