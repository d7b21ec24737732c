/*
 * Implements an input form for recording one dialysis exchange: fluid type, injected volume, dwell
 * time, drained volume, measurement time, selected tags and a free-text note. The form is
 * prefilled from a prescription plan. The plan is read from AccountSettings, or fetched from the
 * server and then cached, and the plan entry used is chosen by how many records already exist for
 * today. Before saving, the form values are validated, and the tags and note are joined into one
 * readme string. Save results are handled by finishing or restarting the host activity. The host
 * must be a MeasureActivity, and onViewCreated must create the controllers before loading the plan
 * and wiring the listeners.
 */
package com.sellarel.cloud.measure.extraneal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.label.LabelTagConverter;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.extraneal.bean.ExtranealRecipeValue;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealHistoryController;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealRemoteController;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealSaveController;
import com.sellarel.cloud.measure.extraneal.response.ExtranealRecipeResponse;
import com.sellarel.cloud.measure.extraneal.util.PdFluidUtils;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.databinding.FragmentExtranealInputBinding;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.Tag;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for both the action bar and the form views, and handles tag clicks. The fields
 * below hold the current form values, which validateInput checks and which save and openDetails
 * pass to buildRecord.
 */
public class ExtranealInputFragment extends MeasureBase implements View.OnClickListener, OnTagClickListener {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Formats the time shown in tvInputTime and the time string passed as the second argument of
     * buildRecord.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm MM-dd", Locale.getDefault());
    /**
     * Parses the first 14 characters of a record's measureUID when the detail screen returns a
     * record.
     */
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * Filled from R.array.pd_fluid in onCreateView.
     */
    String[] fluidTypes;
    /**
     * Assigned in onAttach by casting the context, so attaching to any other activity type throws
     * ClassCastException.
     */
    MeasureActivity measureActivity;

    /**
     * 绑定成员，将ui布局和业务分离
     */
    private FragmentExtranealInputBinding binding;

    /**
     * Builds and saves records. It is created in onViewCreated, so it is null until then.
     */
    private ExtranealSaveController extranealService;
    /**
     * Source of the remote prescription used by fetchRecipe. It must exist before loadRecipe runs.
     */
    private ExtranealRemoteController extranealRepository;

    /**
     * Taken from the host in onAttach and passed to saveRecord as the record's owner.
     */
    private ContactPerson contactPerson;

    /**
     * Used only to force the soft keyboard open when the drainage row is tapped.
     */
    InputMethodManager imm;

    /**
     * 透析液类型
     */
    private int extranealType = -1;

    /**
     * Set to the current moment by initTime. It is replaced only when a record returned from the
     * detail screen has a parsable measureUID.
     */
    private Date date;
    /**
     * 存留时间
     */
    private double storeTime;
    /**
     * 灌入量
     */
    private int inject;
    /**
     * 引流量
     */
    private int drainage = -1;

    public static ExtranealInputFragment newInstance(Bundle bundle) {
        ExtranealInputFragment arg = new ExtranealInputFragment();
        arg.setArguments(bundle);
        return arg;
    }

    /**
     * Runs before onCreateView, which is why refreshData can already use measureActivity there.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        measureActivity = (MeasureActivity) context;
        contactPerson = measureActivity.getContactPerson();
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Replaces the action bar content with a custom layout. Its left control closes the screen
     * through onClick and onMeasureStart, and its right control triggers save.
     */
    @Override
    protected void refreshData() {
        ActionBar actionBar = measureActivity.getSupportActionBar();

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);
        TextView contactNameTxt = (TextView) actionBarView.findViewById(R.id.actionbar_title);
        contactNameTxt.setText("腹透记录");

        ImageView leftArrow = (ImageView) actionBarView.findViewById(R.id.actionbar_left_img);
        leftArrow.setImageResource(R.drawable.public_ic_back);

        View leftActionBtn = actionBarView.findViewById(R.id.actionbar_left);
        leftActionBtn.setOnClickListener(this);

        TextView rightActionBtn = (TextView) actionBarView.findViewById(R.id.actionbar_right_text);
        rightActionBtn.setText("保存");

        actionBarView.findViewById(R.id.actionbar_right).setOnClickListener(this);

        // Elevation is set only from API 21 on, where ActionBar elevation applies.
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(0);
        }
        actionBar.setCustomView(actionBarView, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Insets are cleared only once the custom view sits inside a parent. The cast assumes that
        // parent is a Toolbar.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            //去除toolbar两端空白
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * Needs binding to be inflated already, so it is called last in onViewCreated.
     */
    private void initListeners() {
        binding.tvCommit.setOnClickListener(this);
        binding.tvRecipe.setOnClickListener(this);
        binding.llDetails.setOnClickListener(this);
        binding.rlInputDrainageRoot.setOnClickListener(this);
        binding.tagvPd.setOnTagClickListener(this);
        //页面高度增加时让根布局获取焦点
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Holds the root height from the previous layout pass. Focus moves to the root only
            // when the height grows: for example, 1200 to 1800 requests focus, while 1800 to 1200
            // does not. When the root takes focus, a focused drainage field loses it and
            // DrainageFocusListener runs its range check.
            int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                if (binding.getRoot().getHeight() > lastHeight) {
                    binding.getRoot().requestFocus();
                }
                lastHeight = binding.getRoot().getHeight();
            }
        });
        binding.etInputDrainage.setOnFocusChangeListener(new DrainageFocusListener());
        //设置过滤器，保证输入长度不超过限制
        binding.etInputDrainage.setFilters(new InputFilter[]{new MaxLengthInputFilter()});
        //监控输入数字变化
        binding.etInputDrainage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field maps to the -1 sentinel, which validateInput reports as a missing
                // drainage value.
                if (TextUtils.isEmpty(s)) {
                    drainage = -1;
                } else {
                    // Because of the five-character filter, parsed values stay within int range.
                    // For example, "2300" becomes 2300.
                    drainage = Integer.valueOf(s.toString().trim());
                }
            }
        });
    }

    /**
     * Flips the tag's selected state; save later reads the selected tags. Returning true marks the
     * click as handled.
     */
    @Override
    public boolean onTagClick(Tag tag, int itemSelected) {
        tag.toggle();
        return true;
    }

    /**
     * 处理输入量
     */
    class DrainageFocusListener implements View.OnFocusChangeListener {

        /**
         * Acts only when focus is lost. Empty text is cleared, since the text watcher has already
         * set drainage to -1. A number in 0..99999 is stored; anything else shows the range toast,
         * clears the field and resets drainage to -1.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            EditText et = (EditText) view;
            if (!hasFocus) {//EditText失去焦点
                //处理数值信息
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    et.setText("");
                } else {
                    int value = Integer.valueOf(et.getText().toString().trim());
                    if (0 <= value && value <= 99999) {
                        drainage = value;
                    } else {
                        Toasts.showMessage(getContext(), "数值范围为0-99999ml");
                        et.setText(String.valueOf(""));
                        drainage = -1;
                    }
                }
            }
        }
    }

    /**
     * Caps the drainage field at five characters by working out the length the field would have
     * after the edit.
     */
    class MaxLengthInputFilter implements InputFilter {

        /**
         * The total is the current length, minus the replaced span dstart..dend, plus the inserted
         * text. Appending "56" to "1234" gives 4 - 0 + 2 = 6, so the whole insertion is rejected
         * with a toast. Replacing "34" in "1234" with "567" gives 4 - 2 + 3 = 5, so it is
         * accepted.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //dest是输入框中的值
            int total = dest.length() - (dend - dstart) + source.length();
            //如果总长度大于限制长度
            if (total > 5) {
                Toasts.showMessage(getContext(), "数值范围为0-99999ml");
                return "";
            } else {//符合条件，可以继续输入
                return source;
            }
        }
    }

    /**
     * Sets up the action bar before the layout is inflated. This relies on measureActivity having
     * been set in onAttach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshData();
        fluidTypes = getResources().getStringArray(R.array.pd_fluid);

        // The inflated view is not attached to the container here; the fragment manager adds the
        // returned root.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_extraneal_input, container, false);

        return binding.getRoot();
    }

    /**
     * The order matters. The controllers must exist before loadRecipe, because fetchRecipe uses
     * extranealRepository. initTime sets date before any click can reach openDetails or save.
     * initListeners comes last, after the prefill has written the views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        extranealService = new ExtranealSaveController();
        extranealRepository = new ExtranealRemoteController();
        initTime();
        /**
         * 从本地缓存中获取处方
         * 如果缓存中为空，则从服务器获取
         */
        loadRecipe();
        loadTags();
        initListeners();
    }

    private void initTime() {
        date = new Date();
        binding.tvInputTime.setText(timeFormat.format(date));
    }

    /**
     * Requests the tag list under the key "df". The callback exits if the host activity is gone or
     * finishing, so the binding is not touched after teardown.
     */
    private void loadTags() {
        LabelingManager labelingManager = new LabelingManager();
        labelingManager.getTagsOrFetch("df", new OnCompleteListener() {

            @Override
            public void onComplete(int callCode, Object obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The callback object is treated as a raw List and turned into Tag views by
                // LabelTagConverter.
                List data = (List) obj;
                binding.tagvPd.setTags(new LabelTagConverter().obtainTags(data));
            }
        });
    }

    /**
     * Prefers the prescription cached in AccountSettings and fetches from the server only when
     * none is cached. This method also runs again when the recipe screen returns.
     */
    private void loadRecipe() {
        ExtranealRecipeResponse plan = AccountSettings.getInstance().getExtranealPrescription();
        if (plan == null) {
            /**
             * 远程获取处方
             */
            fetchRecipe();
        } else {
            /**
             * 本地获取处方，使用本地的处方值展示页面
             */
            applyPlan(plan);
        }
    }

    /**
     * The subscription is registered through subscribe, inherited from MeasureBase. Results arrive
     * in onNext, and errors are left to ResultDispatchSubscriber.
     */
    private void fetchRecipe() {
        subscribe(extranealRepository.fetchData(AccountProxy.getInstance().getCurrentAccount().getAccessToken())
                .subscribe(new ResultDispatchSubscriber(getContext()) {

                    @Override
                    public void onNext(final Object data) {
                        saveAndApply((ExtranealRecipeResponse) data);
                    }

                    // Caches the fetched plan first, so later loadRecipe calls take the local
                    // path, and then applies it to the form. The toasts appear only in debug
                    // builds.
                    public void saveAndApply(final ExtranealRecipeResponse plan) {
                        //测试打印成功日志
                        if (AppConfig.DEBUG) {
                            Toasts.showMessage(ExtranealInputFragment.this.getContext(), "获取在线腹透方案成功！");
                        }
                        /**
                         * 获取成功后，存储到本地
                         */
                        AccountSettings.getInstance().setExtranealPrescription(plan);
                        //测试打印成功日志
                        if (AppConfig.DEBUG) {
                            Toasts.showMessage(ExtranealInputFragment.this.getContext(), "存储本地腹透方案成功！");
                        }
                        /**
                         * 然后在页面中应用
                         */
                        applyPlan(plan);
                    }

                })
        );
    }

    /**
     * Splits the plan entries into parallel lists of type, inject and dwell time. It then counts
     * today's records, keyed by a yyyyMMdd string, and uses that count as the index. For example,
     * with four plan entries and two records saved today, entry 2 (the third) prefills the form.
     * With four or more saved, or an empty plan, the defaults are used instead.
     */
    private void applyPlan(ExtranealRecipeResponse plan) {
        List<Integer> types = new ArrayList<>();
        List<Integer> inJects = new ArrayList<>();
        List<Double> stores = new ArrayList<>();

        List<ExtranealRecipeValue> values = plan.getValues();
        int size = values.size();

        for (ExtranealRecipeValue value : values) {
            types.add(value.getValueType());
            inJects.add(value.getSecondValue());
            stores.add(value.getValueDuration());
        }
        List<?> extranealHistory = new ExtranealHistoryController().getOneDayRecords(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
        if (size <= 0) {
            showDefaultValues();
        } else if (size <= extranealHistory.size()) {
            showDefaultValues();
        } else {
            showPlanValues(types.get(extranealHistory.size()), inJects.get(extranealHistory.size()), stores.get(extranealHistory.size()));
        }
    }

    /**
     * Fills the form from one plan entry, replacing out-of-range values with the same defaults as
     * showDefaultValues. A dwell time of 0 or less becomes 2, a negative type becomes 3, and a
     * negative inject becomes 2200.
     */
    private void showPlanValues(int type, int injectValue, double storeValue) {
        if (storeValue > 0) {
            storeTime = storeValue;
        } else {
            storeTime = 2;
        }
        extranealType = type;
        if (type >= 0) {
            extranealType = type;
        } else {
            extranealType = 3;
        }
        binding.tvInputExtraneal.setText(PdFluidUtils.getFluidName(extranealType));

        if (injectValue >= 0) {
            inject = injectValue;
        } else {
            inject = 2200;
        }
        binding.tvInputInject.setText(String.valueOf(inject));
    }

    /**
     * Sets the fallback type, inject and dwell time and shows the first two. The date and drainage
     * fields are left unchanged.
     */
    private void showDefaultValues() {
        storeTime = 2;
        extranealType = 3;
        inject = 2200;
        binding.tvInputExtraneal.setText(PdFluidUtils.getFluidName(extranealType));
        binding.tvInputInject.setText(String.valueOf(inject));
    }

    @Override
    public void handleMeasureMessage(Message msg) {
    }

    /**
     * Finishes the host activity; the action bar's left button is routed here.
     */
    @Override
    public void onMeasureStart() {
        measureActivity.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            // Tapping anywhere on the drainage row focuses the field, puts the cursor after the
            // existing digits and forces the keyboard open.
            case R.id.rl_input_drainage_root:
                binding.etInputDrainage.requestFocus();
                binding.etInputDrainage.setSelection(binding.etInputDrainage.getText().length());
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                break;
            // Moving focus to the root first lets the drainage field's focus listener range-check
            // its value. The keyboard is then hidden before another screen opens. The same pattern
            // is used before save and openDetails.
            case R.id.tv_recipe:
                binding.getRoot().requestFocus();
                measureActivity.keyBoardCancel();
                openRecipe();
                break;
            // The form's commit button and the action bar's right button both lead to save.
            case R.id.tv_commit:
            case R.id.actionbar_right:
                binding.getRoot().requestFocus();
                measureActivity.keyBoardCancel();
                save();
                break;
            case R.id.ll_details:
                binding.getRoot().requestFocus();
                measureActivity.keyBoardCancel();
                openDetails();
                break;
            default:
                break;
        }
    }

    /**
     * 验证录入数据，如果合法返回 true
     */
    private boolean validateInput() {
        // The checks run in a fixed order, and only the first failure is shown. The type must be
        // above 0, inject and drainage must be in 0..99999, and the dwell time must be above 0. A
        // drainage of -1 is the empty sentinel, so it is reported as missing rather than out of
        // range.
        if (date == null) {
            Toasts.showMessage(measureActivity, "日期不能为空");
            return false;
        } else if (extranealType <= 0) {
            Toasts.showMessage(measureActivity, "腹透液类型不能为空");
            return false;
        } else if (inject < 0 || inject > 99999) {
            Toasts.showMessage(measureActivity, "灌入量范围为0-99999ml");
            return false;
        } else if (storeTime <= 0) {
            Toasts.showMessage(measureActivity, "存留时间不能为空");
            return false;
        } else if (drainage < 0) {
            Toasts.showMessage(measureActivity, "引流量不能为空");
            return false;
        } else if (drainage > 99999) {
            Toasts.showMessage(measureActivity, "引流量范围为0-99999ml");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The request code is matched in onActivityResult, which reloads the prescription when this
     * screen returns.
     */
    private void openRecipe() {
        Intent intent = new Intent(getActivity(), ExtranealRecipeActivity.class);
        startActivityForResult(intent, 26100);
    }

    /**
     * Packs the current form values into a record under the extra "df" and opens the detail
     * screen. These values are not validated first, so drainage may still be -1. The returned
     * record is applied in onActivityResult under the same request code.
     */
    private void openDetails() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        Extraneal result = extranealService.buildRecord(calendar.getTimeInMillis(), timeFormat.format(date),
                extranealType, inject, storeTime, drainage);

        Intent intent = new Intent(getContext(), ExtranealInputDetailActivity.class);
        intent.putExtra("df", result);
        startActivityForResult(intent, 26109);
    }

    /**
     * Nothing is built or saved unless validateInput passes.
     */
    private void save() {
        if (validateInput()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Extraneal result = extranealService.buildRecord(calendar.getTimeInMillis(), timeFormat.format(date),
                    extranealType, inject, storeTime, drainage);
            //将选中的标签与备注拼接为说明
            String editedText = binding.ceReadMe.getText().toString().trim();
            // Joins the selected tag texts, each followed by a space, and then appends the note.
            // Tags "A" and "B" with note "x" give "A B x"; with no note, "A B " is trimmed to "A
            // B".
            StringBuilder extranealNote = new StringBuilder();
            List<Tag> selectedTags = binding.tagvPd.getSelectedTags();
            for (Tag tag : selectedTags) {
                extranealNote.append(tag.text);
                extranealNote.append(" ");
            }
            if (!TextUtils.isEmpty(editedText)) {
                extranealNote.append(editedText);
            }
            // When TagLimitChecker returns 1, a toast is shown and the method returns before
            // anything is saved.
            if (TagLimitChecker.check(extranealNote.toString().trim()) == 1) {
                Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
                return;
            }
            result.setReadme(extranealNote.toString().trim());
            // The saver gets the current account before saveRecord is called. onMeasureFinish runs
            // here, before the save result arrives.
            extranealService.setAccount(AccountProxy.getInstance().getCurrentAccount());
            onMeasureFinish();
            measureActivity.keyBoardCancel();

            // The callback exits if the host is gone or finishing. Codes 11612 and 11616 show the
            // error toast 11450, while 11613 and 11614 show 11451 and keep the screen open. 11615
            // and 11616 finish the host when the "key_current_supplement" flag is set, and
            // otherwise restart the measurement. 11612 always finishes.
            extranealService.saveRecord(contactPerson, result, new OnCompleteListener() {

                @Override
                public void onComplete(int callCode, Object obj) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    switch (callCode) {
                        case 11612:
                            ErrorDialogHelper.showErrorToast(measureActivity,
                                    13, 11450
                                    );
                            measureActivity
                                    .finish();
                            break;
                        case 11615:

                            if (measureActivity.getMeasureProxy().getValue(
                                    "key_current_supplement", false)) {
                                measureActivity
                                        .finish();
                            } else {
                                measureActivity.restartMeasure(null);
                            }
                            break;
                        case 11616:
                            if (measureActivity.getMeasureProxy().getValue(
                                    "key_current_supplement", false)) {
                                measureActivity
                                        .finish();
                            } else {
                                measureActivity.restartMeasure(null);
                            }


                            com.sellarel.cloud.dialog.error.ErrorDialogHelper.showErrorToast(measureActivity,
                                    13, 11450
                                    );
                            break;
                        case 11613:
                            com.sellarel.cloud.dialog.error.ErrorDialogHelper.showErrorToast(measureActivity,
                                    13, 11451
                            );
                            break;
                        case 11614:
                            com.sellarel.cloud.dialog.error.ErrorDialogHelper.showErrorToast(measureActivity,
                                    13, 11451
                            );
                            break;
                        default:
                            break;
                    }
                }

            });
        }
    }

    /**
     * Handles the two request codes this fragment starts: the detail screen result and the recipe
     * screen's return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 26109:
                //处理详情页传回的数据
                if (resultCode == Activity.RESULT_OK) {
                    // The detail record is applied only when it is an Extraneal. Drainage and the
                    // tags are not taken from it.
                    Serializable obj = data.getSerializableExtra("df");
                    if (obj != null && obj instanceof Extraneal) {
                        Extraneal extraneal = (Extraneal) obj;
                        //时间
                        String measureUID = extraneal.getMeasureUID();
                        // This local date shadows the field. The field and the time label change
                        // only when the first 14 characters of measureUID parse as yyyyMMddHHmmss;
                        // after a ParseException the previous time is kept.
                        Date date = null;
                        try {
                            String dateStr = measureUID.substring(0, 14);
                            date = fullDateFormat.parse(dateStr);
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                        if (date != null) {
                            this.date = date;
                            binding.tvInputTime.setText(timeFormat.format(date));
                        }
                        //灌入量
                        inject = extraneal.getInject();
                        binding.tvInputInject.setText(String.valueOf(inject));
                        //存留时间
                        storeTime = extraneal.getStoreTime();
                        //透析液
                        extranealType = extraneal.getExtranealType();
                        binding.tvInputExtraneal.setText(PdFluidUtils.getFluidName(extranealType));
                    }
                }
                break;
            case 26100:
                // Prefills the form again from the cached or freshly fetched plan, whatever the
                // result code.
                loadRecipe();
                break;
            default:
                break;
        }
    }

}
