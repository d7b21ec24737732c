/*
 * Collects a person's height, birthday, gender and athlete type before a weight measurement, then
 * moves on to the next measurement screen. onAttach copies the values from the host activity's
 * contact into fields. The view setup shows them, fills in defaults and attaches listeners. Radio
 * groups and picker dialogs then update the fields. Tapping next runs saveSettings, which writes
 * the fields back to the contact and sends them to the server. For the logged-in user it sends an
 * account update; for any other contact it sends an update for that contact's account and
 * refreshes the contact cache on success.
 */
package com.sellarel.cloud.measure.weight;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.base.util.CalendarUtils;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.dialog.numberpick.NumberPickDialogs;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The edited profile lives in the male, athleteType, birthday and height fields rather than being
 * read back from the views, so saveSettings uses those fields as its only source.
 */
public class WeightInfoFragment extends MeasureBase implements View.OnClickListener {

    // 身高设定
    private LinearLayout tallLayout;
    private TextView tallText;
    // 生日设定
    private LinearLayout birthdayLayout;
    private TextView birthdayText;
    // 性别设定
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    // 运动员类型
    private RadioGroup athleteTypeGroup;
    private RadioButton normalAthleteButton;
    private RadioButton amateurButton;
    private RadioButton proAthleteButton;
    // 下一步
    private TextView nextText;

    /**
     * Host activity set in onAttach; it supplies the contact, the measure proxy, the action bar
     * and fragment switching.
     */
    private MeasureActivity activity;

    // 联系人信息
    private ContactPerson contactPerson;
    // 当前登陆用户的信息
    private Account account;

    // 初始化用户的信息
    private boolean male = false;
    /**
     * Athlete type codes match the radio listener: 1 normal, 2 amateur, 3 professional.
     */
    private Integer athleteType = 1;
    /**
     * These starting values are overwritten in onAttach by the contact's values, which may be null
     * or empty.
     */
    private String birthday = "1990-01-01";
    private String height = "165";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeasureActivity, or this cast throws. A null gender becomes female
        // and a null athlete type becomes 1. A null or empty birthday or height is replaced with a
        // default in initDefaults.
        this.activity = (MeasureActivity) activity;
        contactPerson = this.activity.getContactPerson();
        // getGender is boxed, so the null check keeps unboxing from failing.
        male = contactPerson.getGender() == null ? false : contactPerson.getGender();
        athleteType = contactPerson.getAthleteType();
        athleteType = athleteType == null ? 1 : athleteType;
        birthday = contactPerson.getBirthday();
        height = contactPerson.getHeight();
        account = AccountProxy.getInstance().getCurrentAccount();
        this.activity.prepareMeasure();
    }

    @Override
    protected void refreshData() {
        // Replaces the action bar content with a custom layout showing the contact's display name,
        // a back control and a hidden continue control; both controls route clicks to onClick.
        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams params_actionbar = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View titlelayout = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);

        LinearLayout ll_actionBar_title = (LinearLayout) titlelayout.findViewById(R.id.ll_action_title);
        TextView actionBarTitle = (TextView) titlelayout.findViewById(R.id.actionbar_title);
        actionBarTitle.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
        actionBarTitle.setText(activity.getContactPerson().getDisplayName());

        ImageView cuttoverTag = (ImageView) titlelayout.findViewById(R.id.actionbar_iv);
        // The flag defaults to true when unset; only then is the switch-user icon set and hidden,
        // otherwise the icon keeps its layout state.
        boolean isSelf = activity.getMeasureProxy().getValue("key_is_self_enter", true);
        if (isSelf) {
            cuttoverTag.setImageResource(R.drawable.guideview_ic_cutoveruser);
            cuttoverTag.setVisibility(View.GONE);
        }

        ImageView imageBack = (ImageView) titlelayout.findViewById(R.id.actionbar_left_img);
        imageBack.setImageResource(R.drawable.public_ic_back);
        View back = titlelayout.findViewById(R.id.actionbar_left);
        back.setOnClickListener(this);

        TextView actionBarTextContinue = (TextView) titlelayout.findViewById(R.id.actionbar_right_text);
        actionBarTextContinue.setText(getResources().getString(R.string.input_title));
        View actionBarLayoutContinue = titlelayout.findViewById(R.id.actionbar_right);
        actionBarLayoutContinue.setOnClickListener(this);
        // The continue control gets a listener but is hidden, and onClick has no case for its id.
        actionBarLayoutContinue.setVisibility(View.GONE);
        actionBar.setCustomView(titlelayout, params_actionbar);
        // 16 is the value of ActionBar.DISPLAY_SHOW_CUSTOM; setting it this way clears all other
        // display options, so only the custom view shows.
        actionBar.setDisplayOptions(16);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar, and zeroing its insets lets the title
        // layout span the full bar width.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight_info, container, false);
        // bindViews must run before initDefaults and initListeners, because both use the view
        // fields it fills. Gender is checked in initDefaults before its listener is attached, so
        // setting it does not fire the listener.
        refreshData();
        bindViews(view);
        initDefaults();
        initListeners();
        return view;
    }

    /**
     * 观察一下contactPerson中有没有设置过身高、生日、性别的信息，如果没有就使用默认的
     */
    private void initDefaults() {
        /****身高处理****/
        if (!TextUtils.isEmpty(height)) {
            // split takes a regex, hence the escaped dot. For example, "172.5" gives ["172", "5"],
            // so height becomes "172"; "0.0" gives "0", which is replaced with "165".
            if (height.contains(".")) {
                String[] tmps = height.split("\\.");
                if (TextUtils.equals("0", tmps[0])) {
                    tmps[0] = "165";
                }
                height = tmps[0];
                tallText.setText(tmps[0]);
            } else if (!"null".equalsIgnoreCase(height) && !"0".equals(height)) {
                tallText.setText(height);
            } else {
                height = "165";
                tallText.setText(height);
            }
        } else {
            height = "165";
            tallText.setText(height);
        }

        /****生日处理****/
        if (!TextUtils.isEmpty(birthday)) {
            // The birthday is shown exactly as stored; showBirthdayPicker later parses this same
            // string to seed the date picker.
            birthdayText.setText(birthday);
        } else {
            birthday = "1990-01-01";
            birthdayText.setText(birthday);
        }

        /****性别处理****/
        if (male) {
            // Exactly one gender button is checked, and female is the choice whenever male is
            // false.
            maleButton.setChecked(true);
        } else {
            femaleButton.setChecked(true);
        }
    }

    /**
     * 绑定View
     */
    private void bindViews(View view) {
        tallLayout = (LinearLayout) view.findViewById(R.id.ll_set_tall);
        tallText = (TextView) view.findViewById(R.id.tv_tall);

        birthdayLayout = (LinearLayout) view.findViewById(R.id.ll_set_birthday);
        birthdayText = (TextView) view.findViewById(R.id.tv_birthday);

        genderGroup = (RadioGroup) view.findViewById(R.id.rg_gender);
        maleButton = (RadioButton) view.findViewById(R.id.rb_male);
        femaleButton = (RadioButton) view.findViewById(R.id.rb_female);

        athleteTypeGroup = (RadioGroup) view.findViewById(R.id.rg_man_type);
        normalAthleteButton = (RadioButton) view.findViewById(R.id.rb_normal_man);
        amateurButton = (RadioButton) view.findViewById(R.id.rb_amateur);
        proAthleteButton = (RadioButton) view.findViewById(R.id.rb_pro_athlete);

        nextText = (TextView) view.findViewById(R.id.tv_next);
    }

    /**
     * 设置响应动作
     */
    private void initListeners() {

        // 设置身高
        tallLayout.setOnClickListener(this);
        // 设置生日
        birthdayLayout.setOnClickListener(this);
        // 下一步
        nextText.setOnClickListener(this);

        // 设置性别（按钮）
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves male unchanged.
                switch (checkedId) {
                    case R.id.rb_male:
                        male = true;
                        break;
                    case R.id.rb_female:
                        male = false;
                        break;
                }
            }
        });

        // 设置运动员（按钮）
        athleteTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown id leaves athleteType as it was.
                switch (checkedId) {
                    case R.id.rb_normal_man:
                        // 普通人群
                        athleteType = 1;
                        break;
                    case R.id.rb_amateur:
                        // 业余选手
                        athleteType = 2;
                        break;
                    case R.id.rb_pro_athlete:
                        // 职业选手
                        athleteType = 3;
                        break;
                }
            }
        });

        // 设置运动员状态
        switch (athleteType) {
            case 1:
                athleteTypeGroup.check(R.id.rb_normal_man);
                normalAthleteButton.setChecked(true);
                normalAthleteButton.setSelected(true);
                break;
            case 2:
                athleteTypeGroup.check(R.id.rb_amateur);
                amateurButton.setChecked(true);
                break;
            case 3:
                athleteTypeGroup.check(R.id.rb_pro_athlete);
                proAthleteButton.setChecked(true);
                break;
            default:
                athleteTypeGroup.check(R.id.rb_normal_man);
                normalAthleteButton.setChecked(true);
                athleteType = 1;
                break;
        }
    }

    @Override
    public void handleMeasureMessage(Message msg) {
        // 不需要做任何处理
    }

    @Override
    public void onMeasureStart() {
        // Also serves as the back action. If the arguments hold a key equal to
        // WeightConnectFragment's class name, the connect screen opens; otherwise the activity
        // finishes.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(WeightConnectFragment.class.getName())) {
            activity.showFragment(new WeightConnectFragment());
        } else {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.ll_set_tall:
                showHeightPicker(tallText);
                break;
            case R.id.ll_set_birthday:
                showBirthdayPicker(birthdayText, R.string.birthday_setting);
                break;
            case R.id.tv_next:
                // The network calls started by saveSettings run asynchronously, so navigation
                // happens right away without waiting for their result. If "toinput" is true the
                // manual input screen opens; otherwise the connect screen opens.
                saveSettings();
                if (getArguments().getBoolean("toinput", false)) {
                    activity.showFragment(new WeightInputFragment());
                } else {
                    activity.showFragment(new WeightConnectFragment());
                }
                break;
        }
    }

    /**
     * 显示身高设置对话框
     */
    private void showHeightPicker(final TextView valueView) {
        // The text is always an integer string, set by initDefaults or by onConfirm, and it seeds
        // the picker, which allows 10 to 240 cm.
        int weight = Integer.valueOf(valueView.getText().toString().trim());

        final Dialog dialog = NumberPickDialogs.buildNumberPickDialog(getActivity(), new NumberPickDialogs.NumberPickCallback() {
                    @Override
                    public void onConfirm(Object value) {
                        // The picker returns an Object, cast to Integer and stored as its decimal
                        // string, for example 172 becomes "172".
                        height = "" + (Integer) value;
                        valueView.setText(height);
                    }

                    @Override
                    public void onCancel() {
                    }
                }, 10, 240, weight, "cm", getString(R.string.setting_height), "确定", "取消");
        dialog.show();
    }

    /**
     * 显示生日对话框
     *
     * @param selectableIndicator 对话框标题
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showBirthdayPicker(final TextView textView, int selectableIndicator) {
        Calendar c;
        // Turns the stored birthday string into the picker's starting date.
        c = CalendarUtils.toCalendar(birthday);
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.datepick_content, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data);
        DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        };
        // DatePicker months are zero-based like Calendar.MONTH, so the values pass straight
        // through.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), onDateChangedListener);
        // setMinDate and setMaxDate need API 11 or higher. The allowed range runs from 1 January
        // 1900 (month 0 is January) to the current moment.
        if (CloudApplication.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            long cuTimeMillis = System.currentTimeMillis();
            datePicker.setMinDate(new GregorianCalendar(1900, 0, 1).getTimeInMillis());
            datePicker.setMaxDate(cuTimeMillis);
        }
        bld.setView(view);
        bld.setTitle(selectableIndicator);
        bld.setPositiveButton(R.string.public_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String monthday;
                String day;
                // The month and day are zero-padded to match yyyy-MM-dd. For example, 5 March 1992
                // gives getMonth() 2, so the month is "03", the day is "05" and the result is
                // "1992-03-05".
                if (datePicker.getMonth() + 1 < 10) {
                    monthday = "0" + (datePicker.getMonth() + 1);
                } else {
                    monthday = "" + (datePicker.getMonth() + 1);
                }

                if (datePicker.getDayOfMonth() < 10) {
                    day = "0" + datePicker.getDayOfMonth();
                } else {
                    day = "" + datePicker.getDayOfMonth();
                }
                birthday = datePicker.getYear() + "-" + monthday + "-" + day;
                textView.setText(birthday);
            }
        });
        bld.setNegativeButton(R.string.public_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog picker = bld.create();
        // Only the two buttons close the dialog, so a stray tap outside cannot drop the choice.
        picker.setCanceledOnTouchOutside(false);
        picker.show();
    }

    /**
     * 保存设置项
     */
    private void saveSettings() {
        // The shared contact held by the activity is updated first, and the string values are
        // trimmed before storage.
        contactPerson.setGender(male);
        contactPerson.setAthleteType(athleteType);
        contactPerson.setBirthday(birthday.trim());
        contactPerson.setHeight(height.trim());
        // 判断当前修改的是否为登录用户本人
        int id = AccountProxy.getInstance().getCurrentAccount().getId();
        if (contactPerson.getContactPersonID() == id) {
            try {
                // The edits go onto the clone that is sent to the server. The held account's
                // fields are set only later, in applyToAccount, after a success code.
                Account copy = (Account) account.clone();
                copy.setMale(male);
                copy.setAthleteType(athleteType);
                // Float.valueOf turns "165" into 165.0; height holds digits only after
                // initDefaults or the picker.
                copy.setTall(Float.valueOf(height));
                copy.setBirthday(DateUtils.parse(birthday, DateUtils.DATE_PATTERN));
                // Clears the prebornday field on the copy before sending.
                copy.setPrebornday(null);
                updateAccount(copy);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                submitContact();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new Account carrying only the access token and the four profile values, taken from
     * the contact fields saveSettings just set. A birthday that does not parse as yyyy-MM-dd
     * throws ParseException before any request, and saveSettings only logs it.
     */
    private void submitContact() throws ParseException {
        Account account = new Account();
        account.setAccessToken(this.account.getAccessToken());
        account.setAthleteType(contactPerson.getAthleteType());
        account.setTall(Float.valueOf(contactPerson.getHeight()));
        account.setMale(contactPerson.getGender());
        account.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(contactPerson.getBirthday()));
        AccountNetworkTasks.updateOtherAccount(getActivity(), contactPerson.getContactPersonID(), account, new TaskCallback() {
            @Override
            public void onPostExecute(int action, TaskResult result) {
                super.onPostExecute(action, result);
                // Error code 0 means success and triggers a full refresh of the cached contact
                // list; any other code is ignored.
                int code = ((JsonTaskResult) result).getErrorCode();
                switch (code) {
                    case 0:
                        ContactPersonController controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
                        controller.refresh(null, null, null);
                        break;

                }
            }
        });
    }

    /**
     * 提交账号资料的修改
     */
    private void updateAccount(final Account account) {
        // On code 0, an account tagged "update" is reloaded through AccountProxy; otherwise the
        // held account gets the new values through applyToAccount.
        AccountNetworkTasks.updateAccount(getActivity(), account, new TaskCallback() {
            @Override
            public void onPostExecute(int action, TaskResult result) {
                super.onPostExecute(action, result);
                int code = ((JsonTaskResult) result).getErrorCode();
                switch (code) {
                    // 修改成功
                    case 0:
                        if (TextUtils.equals(account.getTag(), "update")) {
                            AccountProxy.getInstance().getAccountDetail();
                        } else {
                            applyToAccount(account);
                        }
                        break;

                }
            }
        });
    }

    /**
     * 用当前设置更新登录账号的信息
     */
    private void applyToAccount(Account account) {
        // The argument is not read; the values come from this fragment's fields, which are the
        // same ones the clone was given in saveSettings.
        this.account.setMale(male);
        this.account.setAthleteType(athleteType);
        this.account.setTall(Float.valueOf(height));
        this.account.setBirthday(DateUtils.parse(birthday, DateUtils.DATE_PATTERN));
    }

}
