/*
 * Lets the user choose an electrode setup and a channel from fixed lists. Both choices and a
 * switch state are kept in the private SharedPreferences file EcgMeasureConfigure, and each change
 * is sent to EcgController. onCreateView binds the views, opens the preferences, and loadSettings
 * shows the saved values. Each row opens a single-choice dialog that starts from the saved index;
 * OK saves the index, updates the label and sends the converted value. selectedIndex is shared by
 * both dialogs and reset from the preferences each time one opens.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.mcloud.R;

public class EcgSettingsFragment extends EcgBaseFragment implements View.OnClickListener {
    private TextView electrodeText;
    private TextView aisleText;
    private LinearLayout electrodeSetting;
    private LinearLayout aisleSetting;
    /**
     * Holds the choice from the moment a list item is tapped until OK reads it. Both dialogs share
     * it.
     */
    private int selectedIndex;
    /**
     * The array position is what gets stored and converted for the device, so the order of these
     * names fixes the value sent.
     */
    private String[] electrodeNames = {"七电极", "五电极", "三电极"};
    private String[] aisleNames = {"通道一", "通道二", "通道三"};
    private MeasureActivity activity;
    /**
     * Opened in onCreateView. loadSettings and both dialogs read from it and must run after that.
     */
    private SharedPreferences preferences;
    private CheckBox switchCheck;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MeasureActivity) activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host reference avoids holding the activity after detach; onClick and
        // refreshData must not run afterwards.
        activity = null;
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View mCustomView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);
        ImageButton imgBtnLeft = (ImageButton) mCustomView.findViewById(R.id.actionbar_left);
        TextView text = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        // The back button shows a cancel icon, and goBack finishes the whole activity.
        imgBtnLeft.setImageResource(R.drawable.personalinformationview_ic_cancel);
        text.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
        text.setText("检测设置");
        imgBtnLeft.setOnClickListener(this);

        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (actionBar.getCustomView() != null) {
            if (actionBar.getCustomView().getParent() != null) {
                ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View baseView = inflater.inflate(R.layout.fragment_ecg_detect, container, false);
        refreshData();
        electrodeSetting = (LinearLayout) baseView.findViewById(R.id.linear_set1);
        electrodeSetting.setOnClickListener(this);
        aisleSetting = (LinearLayout) baseView.findViewById(R.id.linear_set2);
        aisleSetting.setOnClickListener(this);
        electrodeText = (TextView) baseView.findViewById(R.id.text_electrode);
        aisleText = (TextView) baseView.findViewById(R.id.text_aisle);
        // The checked state is restored from key chexk_switch in loadSettings.
        switchCheck= (CheckBox) baseView.findViewById(R.id.chexk_switch);
        // This must be assigned before loadSettings, which reads from it.
        preferences = CloudApplication.getApplicationInstance().getSharedPreferences("EcgMeasureConfigure", Context.MODE_PRIVATE);
        loadSettings();
        return baseView;
    }

    private void loadSettings() {
        // Both saved indexes default to 0 and are used directly as array indexes, so a stored
        // value outside 0..2 throws ArrayIndexOutOfBoundsException.
        int electrode = preferences.getInt("tvElectrode", 0);
        String name = electrodeNames[electrode];
        electrodeText.setText(name);
        int index = preferences.getInt("tvAisle", 0);
        String filterModeName = aisleNames[index];
        aisleText.setText(filterModeName);
        // Defaults to unchecked when the key has never been stored.
        boolean flag = preferences.getBoolean("chexk_switch",false);
        switchCheck.setChecked(flag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_left:
                goBack();
                break;
            case R.id.text_contact:
                activity.switchUser();
                break;
            case R.id.linear_set1:
                showElectrodeDialog();
                break;
            case R.id.linear_set2:
                showAisleDialog();
                break;
            default:
                break;
        }
    }

    private void showElectrodeDialog() {
        // The dialog starts from the saved choice, which OK keeps when no other item is tapped.
        selectedIndex = preferences.getInt("tvElectrode", 0);
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(electrodeNames, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the tap. Nothing is stored until OK, and closing the dialog
                        // any other way keeps the saved value.
                        selectedIndex = which;
                    }

                })
                .setPositiveButton(getString(R.string.public_submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        electrodeText.setText(electrodeNames[selectedIndex]);
                        // commit writes synchronously, so loadSettings and the next dialog read
                        // the new index.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("tvElectrode", selectedIndex);
                        // The index maps to 3 - index: 0 (七电极) sends 3, 1 sends 2, 2 (三电极) sends
                        // 1.
                        editor.commit();
                        // 将选项下标换算为设备的设置值（导联类型，与连接时相同）
                        EcgController.setLeadMode(3 - selectedIndex);
                    }
                }).show();

    }

    private void showAisleDialog() {
        selectedIndex = preferences.getInt("tvAisle", 0);
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(aisleNames, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        selectedIndex = which;
                    }

                })
                .setPositiveButton(getString(R.string.public_submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        aisleText.setText(aisleNames[selectedIndex]);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("tvAisle", selectedIndex);
                        editor.commit();
                        // The channel index maps to index + 1: 0 (通道一) sends 1 and 2 (通道三) sends
                        // 3. Unlike the lead mode, this is set through the controller instance.
                        EcgController.getInstance().setFilterMode(selectedIndex + 1);
                    }
                }).show();
    }

    @Override
    public void goBack() {
        // Closes the whole host activity, not just this fragment.
        activity.finish();
    }

    @Override
    public void handleMessage(Message msg) {
        // No messages are handled here beyond the base class.
        super.handleMessage(msg);
    }

}
