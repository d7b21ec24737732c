/*
 * Shows and edits a hemodialysis prescription form for the current account. After the view is
 * created, initViews wires the click and focus listeners, then loadRecipe fills the form from the
 * per-account cache and then from the server, and each non-null recipe overwrites the fields.
 * Leaving a numeric field checks its range and clears it if the value is out of range. Saving
 * needs the content layout to hold focus, so those checks run first; validateForm then gates
 * submitRecipe, which builds a Recipe, uploads it as Gson JSON, replaces the cache with that JSON
 * and finishes the activity.
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.hemodialysis.bean.Recipe;
import com.sellarel.cloud.measure.hemodialysis.controller.HemodialysisCacheController;
import com.sellarel.cloud.measure.hemodialysis.dialog.HemodialysisDialogHelper;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.cache.CacheRx;
import com.sellarel.mcloud.cache.CacheStore;
import com.sellarel.mcloud.databinding.FragmentHemodialysisRecipeBinding;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import rx.Observable;
import rx.functions.Func1;

/**
 * 血透处方 UI 和 逻辑 实现类
 */
public class HemodialysisRecipeFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Inflated in onCreateView; initViews, fillForm and the validators all read views through it,
     * so none of them may run before inflation.
     */
    FragmentHemodialysisRecipeBinding binding;

    /**
     * Set by applyRecipe to the latest non-null recipe from either the cache or the server.
     */
    Recipe recipe;
    InputMethodManager inputMethodManager; //手动控制键盘的显示与隐藏

    public HemodialysisRecipeFragment() {
    }

    /**
     * Returns a fresh instance with no arguments. Any restored state comes from the cache and the
     * server in loadRecipe.
     */
    public static HemodialysisRecipeFragment newInstance() {
        return new HemodialysisRecipeFragment();
    }

    /**
     * Configures views that live in the host activity, not in this fragment's layout. The back
     * button and the save text both route to this fragment's onClick, where actionbar_left
     * finishes the activity and actionbar_right_text saves.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        ((TextView) getActivity().findViewById(R.id.actionbar_title)).setText("血透处方");

        ImageButton backImageButton = (ImageButton) getActivity().findViewById(R.id.actionbar_left);
        backImageButton.setImageResource(R.drawable.public_ic_back);
        backImageButton.setOnClickListener(this);

        TextView saveWordsTextView = (TextView) getActivity().findViewById(R.id.actionbar_right_text);
        saveWordsTextView.setText("保存");
        saveWordsTextView.setOnClickListener(this);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtained before inflation so that focusAndShowInput can use it as soon as any row is
        // clicked.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hemodialysis_recipe, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews runs before loadRecipe so that every listener is attached before cached or
        // server data can reach fillForm.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadRecipe();

    }


    private void initViews() {

        // Clicking the content area takes focus away from any EditText, which triggers the range
        // check in onFocusChange.
        binding.contentLayout.setOnClickListener(this);
        binding.historyLayout.setOnClickListener(this);

        binding.normalFrequencyLayout.setOnClickListener(this);
        binding.normalTimeLayout.setOnClickListener(this);
        binding.normalModelLayout.setOnClickListener(this);
        binding.normalWeightLayout.setOnClickListener(this);
        // The anti-freezing type and name rows get their picker from the helper, so their clicks
        // never reach onClick.
        HemodialysisDialogHelper.setupAntiFreezingPicker(binding.antiFreezingTypeLayout, binding.antiFreezingNameLayout,
                binding.antiFreezingType, binding.antiFreezingName, getContext());

        binding.antiFreezingValueLayout.setOnClickListener(this);
        binding.vascularLocationLayout.setOnClickListener(this);
        binding.vascularTypeLayout.setOnClickListener(this);
        binding.vascularBloodLayout.setOnClickListener(this);

        binding.hdfFrequencyLayout.setOnClickListener(this);
        binding.hdfTimeLayout.setOnClickListener(this);
        binding.hdfModelLayout.setOnClickListener(this);

        binding.commit.setOnClickListener(this);

        // Each of the five numeric EditTexts validates its value in onFocusChange when it loses
        // focus. Four of them are limited to one decimal place; vascularBlood gets only the focus
        // listener.
        binding.normalTime.setOnFocusChangeListener(this);
        HemodialysisDialogHelper.limitDecimalPlaces(binding.normalTime, 1);
        binding.normalWeight.setOnFocusChangeListener(this);
        HemodialysisDialogHelper.limitDecimalPlaces(binding.normalWeight, 1);
        binding.antiFreezingValue.setOnFocusChangeListener(this);
        HemodialysisDialogHelper.limitDecimalPlaces(binding.antiFreezingValue, 1);
        binding.vascularBlood.setOnFocusChangeListener(this);
        binding.hdfTime.setOnFocusChangeListener(this);
        HemodialysisDialogHelper.limitDecimalPlaces(binding.hdfTime, 1);

        // Hiding the HDF rows keeps their text, but submitRecipe and validateForm read those
        // fields only while the box is checked.
        binding.hdfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    binding.hdfFrequencyLayout.setVisibility(View.VISIBLE);
                    binding.hdfTimeLayout.setVisibility(View.VISIBLE);
                    binding.hdfModelLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.hdfFrequencyLayout.setVisibility(View.GONE);
                    binding.hdfTimeLayout.setVisibility(View.GONE);
                    binding.hdfModelLayout.setVisibility(View.GONE);
                }
            }
        });

        // Moves focus to the content layout whenever the root becomes taller than it was at the
        // previous layout pass. Example: heights 1200, 700, 1200 request focus on the first pass
        // (greater than the initial 0) and again on the third, but not on the shrink. Losing focus
        // makes the active EditText run its onFocusChange check.
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            int lastHeight = 0; //最后一次高度

            @Override
            public void onGlobalLayout() {
                if (binding.getRoot().getHeight() > lastHeight) {
                    binding.contentLayout.requestFocus();
                }
                lastHeight = binding.getRoot().getHeight();

            }
        });
    }

    /**
     * concat subscribes to the remote source only after the local one completes. A cached recipe
     * therefore fills the form first, and the server recipe then overwrites it.
     */
    private void loadRecipe() {

        subscribe(

                Observable.concat(Arrays.asList(
                        fetchLocalRecipe().compose(RxSchedulers.<Recipe>applySchedulers()),
                        fetchRemoteRecipe().compose(RxSchedulers.<Recipe>applySchedulers())))


                        .subscribe(new ResultDispatchSubscriber(getContext()) {

                            @Override
                            public void onNext(Object o) {
                                applyRecipe((Recipe) o);
                            }

                            public void applyRecipe(Recipe loadedRecipe) {
                                // A null result comes from an empty or unparsable cache entry; it
                                // leaves the form and the recipe field unchanged.
                                if (loadedRecipe != null) {
                                    recipe = loadedRecipe;
                                    fillForm(loadedRecipe);
                                }

                            }

                        }));
    }

    private Observable<Recipe> fetchLocalRecipe() {
        // Reads the entry keyed by account id and "hemodialysis_recipe", the same key that
        // saveRecipeCache and persistRecipe write.
        return CacheRx.loadCacheString(AccountProxy.getInstance().getCurrentAccount().getId(), "hemodialysis_recipe")
                .map(new Func1<String, Recipe>() {
                    @Override
                    public Recipe call(String caCheRecipe) {
                        return parseRecipe(caCheRecipe);
                    }

                    public Recipe parseRecipe(String caCheRecipe) {
                        // An empty string and a Gson parse failure both yield null instead of an
                        // error, so the stream still continues to the server fetch.
                        Recipe recipe = null;
                        if (!TextUtils.isEmpty(caCheRecipe)) {
                            Gson gson = new Gson();
                            try {
                                recipe = gson.fromJson(caCheRecipe, Recipe.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return recipe;
                    }
                });
    }

    private Observable<Recipe> fetchRemoteRecipe() {
        // The server recipe passes through saveRecipeCache before it reaches the subscriber, so
        // the cache is refreshed on every successful load.
        return HemodialysisCacheController.loadHemodialysis(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), null)
                .map(new Func1<Recipe, Recipe>() {
                    @Override
                    public Recipe call(Recipe recipe) {
                        return saveRecipeCache(recipe);
                    }

                    public Recipe saveRecipeCache(Recipe recipe) {
                        // Always deletes the cached entry first, then writes the new UTF-8 JSON
                        // only when the recipe is non-null and has a create time. A server recipe
                        // without a create time therefore leaves the cache empty. Exceptions are
                        // only logged, and the recipe is returned in every case so the form still
                        // gets filled.
                        Gson gson = new Gson();
                        try {
                            String recipeJson = gson.toJson(recipe);
                            boolean isDeleteAccess = CacheStore.deleteCache(AccountProxy.getInstance().getCurrentAccount().getId(), "hemodialysis_recipe");
                            Logger.debug("hemodialysis_recipe", "isDeleteAccess=" + isDeleteAccess);
                            if (recipe != null && recipe.getCreateTime() != null) {
                                boolean isAccess = CacheStore.saveCache(AccountProxy.getInstance().getCurrentAccount().getId(), "hemodialysis_recipe", recipeJson.getBytes("utf-8"));
                                Logger.debug("hemodialysis_recipe", "isWriteAccess=" + isAccess);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return recipe;
                    }
                });
    }

    /**
     * Null fields show as empty text. Numeric fields go through String.valueOf, so a duration of
     * 4.0f shows as "4.0" and a null duration shows as "".
     */
    @SuppressWarnings("ConstantConditions")
    private void fillForm(Recipe recipe) {
        binding.normalFrequency.setText((recipe.getFrequence() != null ? recipe.getFrequence() : ""));
        binding.normalTime.setText(String.valueOf((recipe.getDuration() != null ? recipe.getDuration() : "")));
        binding.normalModel.setText((recipe.getInstrumentId() != null ? recipe.getInstrumentId() : ""));
        binding.normalWeight.setText(String.valueOf((recipe.getWeight() != null ? recipe.getWeight() : "")));
        binding.antiFreezingType.setText((recipe.getAmType() != null ? recipe.getAmType() : ""));
        binding.antiFreezingName.setText((recipe.getAmName() != null ? recipe.getAmName() : ""));
        binding.antiFreezingValue.setText(String.valueOf((recipe.getAmValue() != null ? recipe.getAmValue() : "")));

        binding.vascularLocation.setText((recipe.getChannelPosition() != null ? recipe.getChannelPosition() : ""));
        binding.vascularType.setText((recipe.getChannelType() != null ? recipe.getChannelType() : ""));
        binding.vascularBlood.setText(String.valueOf((recipe.getChannelValue() != null ? recipe.getChannelValue() : "")));

        // TextUtils.equals tolerates null, so a missing flag counts as off. In that case the HDF
        // fields are hidden and keep whatever text they had.
        if (TextUtils.equals("Y", recipe.getHdfOpen())) {
            binding.hdfCheckBox.setChecked(true);
            binding.hdfFrequency.setText((recipe.getHdfFrequence() != null ? recipe.getHdfFrequence() : ""));
            binding.hdfTime.setText(String.valueOf((recipe.getHdfDuration() != null ?
                    recipe.getHdfDuration() : "")));
            binding.hdfModel.setText((recipe.getHdfInstrumentId() != null ? recipe.getHdfInstrumentId() : ""));
            binding.hdfFrequencyLayout.setVisibility(View.VISIBLE);
            binding.hdfModelLayout.setVisibility(View.VISIBLE);
            binding.hdfTimeLayout.setVisibility(View.VISIBLE);
        } else {
            binding.hdfCheckBox.setChecked(false);
            binding.hdfFrequencyLayout.setVisibility(View.GONE);
            binding.hdfModelLayout.setVisibility(View.GONE);
            binding.hdfTimeLayout.setVisibility(View.GONE);
        }

        binding.remark.setText(recipe.getRemark() != null ? recipe.getRemark() : "");
    }


    @Override
    public void onClick(View v) {
        // Layout rows and action-bar views share this single dispatcher. Picker rows open
        // showOptionDialog, and free-entry rows focus their EditText through focusAndShowInput.
        switch (v.getId()) {
            case R.id.actionbar_left:
                getActivity().finish();
                break;
            case R.id.ll_content:
                binding.contentLayout.requestFocus();//获取焦点，消除点击其他EditText时的焦点
                break;
            case R.id.rl_history:
                HemodialysisRecipeHistoryActivity.start(getContext());
                break;
            case R.id.rl_frequency_normal:
                showOptionDialog(R.array.hd_frequency, binding.normalFrequency);
                break;
            case R.id.rl_time_normal:
                focusAndShowInput(binding.normalTime);
                break;
            case R.id.rl_model_normal:
                showOptionDialog(R.array.hd_model_normal, binding.normalModel);
                break;
            case R.id.rl_weight_normal:
                focusAndShowInput(binding.normalWeight);
                break;
            case R.id.rl_anti_freezing_value:
                focusAndShowInput(binding.antiFreezingValue);
                break;
            case R.id.rl_vascular_location:
                showOptionDialog(R.array.hd_vascular_location, binding.vascularLocation);
                break;
            case R.id.rl_vascular_type:
                showOptionDialog(R.array.hd_vascular_type, binding.vascularType);
                break;
            case R.id.rl_vascular_blood:
                focusAndShowInput(binding.vascularBlood);
                break;
            case R.id.rl_frequency_hdf:
                showOptionDialog(R.array.hd_frequency, binding.hdfFrequency);
                break;
            case R.id.rl_time_hdf:
                focusAndShowInput(binding.hdfTime);
                break;
            case R.id.rl_model_hdf:
                showOptionDialog(R.array.hd_model_hdf, binding.hdfModel);
                break;
            case R.id.tv_commit:
            case R.id.actionbar_right_text:
                if (binding.contentLayout.hasFocus()) { //先把焦点移到内容区域，以触发输入框的onFocusChange校验

                    submitRecipe();
                } else {
                    // Moving focus here runs onFocusChange on the field that had focus, which may
                    // clear a bad value. The user then has to tap save or commit again to submit.
                    binding.contentLayout.requestFocus();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Runs only when validateForm passes. Trimmed texts fill a new Recipe, empty numeric fields
     * are left unset, and hdfOpen is "Y" or "N" depending on the checkbox. A NumberFormatException
     * nulls the recipe, so nothing is uploaded and no message is shown.
     */
    private void submitRecipe() {
        //上传信息
        if (validateForm()) {
            Recipe uploadRecipe = null;
            try {
                uploadRecipe = new Recipe();
                uploadRecipe.setFrequence(binding.normalFrequency.getText().toString().trim());
                if (!TextUtils.isEmpty(binding.normalTime.getText().toString().trim())) {
                    uploadRecipe.setDuration(Float.valueOf(binding.normalTime.getText().toString().trim()));
                }
                uploadRecipe.setInstrumentId(binding.normalModel.getText().toString().trim());
                if (!TextUtils.isEmpty(binding.normalWeight.getText().toString().trim())) {
                    uploadRecipe.setWeight(Float.valueOf(binding.normalWeight.getText().toString().trim()));
                }
                uploadRecipe.setAmType(binding.antiFreezingType.getText().toString().trim());
                uploadRecipe.setAmName(binding.antiFreezingName.getText().toString().trim());
                if (!TextUtils.isEmpty(binding.antiFreezingValue.getText().toString().trim())) {
                    uploadRecipe.setAmValue(Float.valueOf(binding.antiFreezingValue.getText().toString().trim()));
                }
                uploadRecipe.setChannelPosition(binding.vascularLocation.getText().toString().trim());
                uploadRecipe.setChannelType(binding.vascularType.getText().toString().trim());
                if (!TextUtils.isEmpty(binding.vascularBlood.getText().toString().trim())) {
                    uploadRecipe.setChannelValue(Integer.valueOf(binding.vascularBlood.getText().toString().trim()));
                }
                // The HDF frequency, duration and model are sent only when the checkbox is
                // checked; otherwise only the "N" flag is sent.
                if (binding.hdfCheckBox.isChecked()) {
                    uploadRecipe.setHdfOpen("Y");
                    uploadRecipe.setHdfFrequence(binding.hdfFrequency.getText().toString().trim());
                    if (!TextUtils.isEmpty(binding.hdfTime.getText().toString().trim())) {
                        uploadRecipe.setHdfDuration(Float.valueOf(binding.hdfTime.getText().toString().trim()));
                    }
                    uploadRecipe.setHdfInstrumentId(binding.hdfModel.getText().toString().trim());
                } else {
                    uploadRecipe.setHdfOpen("N");
                }

                uploadRecipe.setRemark(binding.remark.getText().toString().trim());

            } catch (NumberFormatException e) {
                e.printStackTrace();
                uploadRecipe = null;
            }

            if (uploadRecipe != null) {
                Gson gson = new Gson();
                uploadRecipe(gson.toJson(uploadRecipe));
            }
        }
    }

    /**
     * 验证表单是否通过？
     */
    private boolean validateForm() {
        // Checks the fields in a fixed order and stops at the first failure, showing exactly one
        // toast for it. Frequency and weight are required, and HDF frequency is required while the
        // box is checked. Values parse to float but are compared against double literals: "9.9"
        // becomes about 9.8999996 and passes the 9.9 limit, and "300.9" becomes about 300.89999
        // and passes the weight limit.
        boolean isSuccess = false;

        if (TextUtils.isEmpty(binding.normalFrequency.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "请选择透析频率");
        } else if (!TextUtils.isEmpty(binding.normalTime.getText().toString().trim()) && (
                Float.valueOf(binding.normalTime.getText().toString().trim()) > 9.9 || Float.valueOf(binding.normalTime.getText().toString().trim()) < 0.1)) {
            Toasts.showMessage(getContext(), "透析时长范围为0.1-9.9小时");
        } else if (TextUtils.isEmpty(binding.normalWeight.getText().toString().trim())) {
            Toasts.showMessage(getContext(), "请输入干体重");
        } else if (Float.valueOf(binding.normalWeight.getText().toString().trim()) > 300.9 || Float.valueOf(binding.normalWeight.getText().toString().trim()) < 0.1) {
            Toasts.showMessage(getContext(), "干体重范围为0.1-300.9kg");
        } else if (!TextUtils.isEmpty(binding.antiFreezingValue.getText().toString().trim()) && (
                Float.valueOf(binding.antiFreezingValue.getText().toString().trim()) < 0 || Float.valueOf(binding.antiFreezingValue.getText().toString().trim()) > 999)) {
            Toasts.showMessage(getContext(), "抗凝剂用量范围为0-999ml");
        } else if (!TextUtils.isEmpty(binding.vascularBlood.getText().toString().trim()) && (
                Integer.valueOf(binding.vascularBlood.getText().toString().trim()) < 1 || Integer.valueOf(binding.vascularBlood.getText().toString().trim()) > 500)) {
            Toasts.showMessage(getContext(), "透析血流量范围为1-500ml/min");
        } else if (binding.hdfCheckBox.isChecked() && (TextUtils.isEmpty(binding.hdfFrequency.getText().toString().trim()))) {
            Toasts.showMessage(getContext(), "请选择大机器透析频率");
        } else if (binding.hdfCheckBox.isChecked() && !TextUtils.isEmpty(binding.hdfTime.getText().toString().trim()) && (
                Float.valueOf(binding.hdfTime.getText().toString().trim()) > 9.9 || Float.valueOf(binding.hdfTime.getText().toString().trim()) < 0.1)) {
            Toasts.showMessage(getContext(), "大机器透析时长范围为0.1-9.9小时");
        } else {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * The map step runs after the server replies. It replaces the cache with the JSON that was
     * sent, not with the server reply, so the next load shows exactly what the user saved. onNext
     * then finishes the activity, and a success toast appears only in debug builds.
     */
    private void uploadRecipe(final String recipeJson) {

        subscribe(HemodialysisCacheController.uploadMeasure(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), recipeJson)
                .map(new Func1<TaskResult, TaskResult>() {
                    @Override
                    public TaskResult call(TaskResult taskResult) {
                        return persistRecipe(taskResult);
                    }

                    public TaskResult persistRecipe(TaskResult taskResult) {
                        boolean isDeleteAccess = CacheStore.deleteCache(AccountProxy.getInstance().getCurrentAccount().getId(), "hemodialysis_recipe");
                        boolean isWriteAccess = false;
                        try {
                            // Unlike saveRecipeCache, this write does not require a create time. A
                            // failure is logged, and the result is still passed on.
                            isWriteAccess = CacheStore.saveCache(AccountProxy.getInstance().getCurrentAccount().getId(), "hemodialysis_recipe", recipeJson.getBytes("utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        Logger.debug("hemodialysis_recipe", "isDeleteAccess=" + isDeleteAccess);
                        Logger.debug("hemodialysis_recipe", "isWriteAccess=" + isWriteAccess);
                        return taskResult;
                    }
                })
                .compose(RxSchedulers.<TaskResult>applySchedulers())

                .subscribe(new ResultDispatchSubscriber(getContext()) {

                    @Override
                    public void onNext(Object o) {
                        onUploadDone((TaskResult) o);
                    }

                    public void onUploadDone(TaskResult result) {
                        if (AppConfig.DEBUG) {
                            Toasts.showMessage(HemodialysisRecipeFragment.this.getContext(), "上传成功！");
                        }
                        HemodialysisRecipeFragment.this.getActivity().finish();
                    }

                }));
    }

    /**
     * 让输入框获取焦点并弹出软键盘
     */
    private void focusAndShowInput(EditText editText) {
        // When the field already has focus, a row tap does nothing. Otherwise the cursor is placed
        // at the end of the text and the keyboard is requested with SHOW_IMPLICIT.
        if (!editText.hasFocus()) { //如果没有焦点
            editText.requestFocus();
            editText.setSelection(editText.length());
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 弹出选择框
     */
    private void showOptionDialog(int arrayResId, final TextView textView) {
        // The current text is matched against the array to preselect an entry. With no match,
        // selectId stays -1 and no item is checked. Picking an item writes it into the TextView
        // and closes the dialog.
        final String[] items = getContext().getResources().getStringArray(arrayResId);

        int selectId = -1;
        for (int i = 0; i < items.length; i++) { //获取当前选中的是第几次哪个项
            if (TextUtils.equals(textView.getText().toString().trim(), items[i])) {
                selectId = i;
                break;
            }
        }

        AlertDialog builder = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(items, selectId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface which, int position) {
                        textView.setText(items[position]);
                        if (which != null) {
                            which.dismiss();
                        }
                    }
                }).create();
        builder.show();
        // Applied after show() on the created dialog, so tapping outside the dialog cancels it and
        // leaves the text unchanged.
        builder.setCanceledOnTouchOutside(true);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Acts only on focus loss and only when the field has text. Text that does not parse is
        // cleared silently; a value out of range shows a toast and is cleared. Example: a normal
        // time of "10" is greater than 9.9 and is cleared.
        if (!hasFocus) {
            String resultStr = ((EditText) v).getText().toString().trim();
            if (!TextUtils.isEmpty(resultStr)) {
                Float result;
                try {
                    result = Float.valueOf(resultStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ((EditText) v).setText("");
                    return;
                }
                switch (v.getId()) {
                    case R.id.et_time_normal:

                        if (result > 9.9 || result < 0.1) {
                            Toasts.showMessage(getContext(), "血透时长范围为0.1-9.9小时");
                            binding.normalTime.setText("");
                        }
                        break;
                    case R.id.et_weight_normal:
                        if (result > 300.9 || result < 0.1) {
                            Toasts.showMessage(getContext(), "干体重范围为0.1-300.9kg");
                            binding.normalWeight.setText("");
                        }
                        break;
                    case R.id.et_anti_freezing_value:
                        // Here the lower bound is 1, so a value of 0 is cleared on focus loss.
                        if (result < 1 || result > 999) {
                            Toasts.showMessage(getContext(), "抗凝剂用量范围为1-999ml");
                            binding.antiFreezingValue.setText("");
                        }
                        break;
                    case R.id.et_vascular_blood:
                        // The value is compared as a float, so "120.5" passes this check.
                        if (result > 500 || result < 1) {
                            Toasts.showMessage(getContext(), "透析血流量范围为1-500ml/min");
                            binding.vascularBlood.setText("");
                        }
                        break;
                    case R.id.et_time_hdf:
                        if (result > 9.9 || result < 0.1) {
                            Toasts.showMessage(getContext(), "大机器血透时长范围为0.1-9.9小时");
                            binding.hdfTime.setText("");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
