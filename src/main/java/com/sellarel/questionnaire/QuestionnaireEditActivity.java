/*
 * Lets the user fill in and submit a questionnaire, with text answers and attached pictures. Two
 * launchers feed onCreate: launch passes a message id, tips and a read-only flag, and the
 * questions are then fetched by loadQuestions; launchForResult passes questions already in hand as
 * "data", and these are shown directly. The public setters store an upload tag, path and row
 * position. onActivityResult hands the tag and path to UploadManager, and the UploadItem event
 * handler uses the tag and position to find the row, where recordImages writes the file list into
 * the question. submit turns the selected answers into one JSON object keyed by profile id and
 * sends it. On success it sets RESULT_OK, posts a RefreshEvent and closes.
 */
package com.sellarel.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.sellarel.event.RefreshEvent;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.util.UploadManager;
import com.sellarel.profile.R;
import com.sellarel.profile.binding.ActivityQuestionnaireEditBinding;
import com.sellarel.questionnaire.adapter.ImageSelectAdapter;
import com.sellarel.questionnaire.adapter.QuestionnaireAdapter2;
import com.sellarel.questionnaire.adapter.TipAdapter;
import com.sellarel.questionnaire.model.AnswerValue;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.model.ScoreResult;
import com.sellarel.questionnaire.model.TipItem;
import com.sellarel.questionnaire.support.QuestionnaireRepository;
import com.sellarel.widget.SimpleItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireEditActivity extends BaseActivity {

    /**
     * Puts no "data" extra, so onCreate takes the fetch path; this is the only launcher that
     * passes tips, a message id and the read-only flag.
     */
    public static void launch(Context context, String token, String type, String title, Integer msgId, List<TipItem> tips, Account account, boolean readOnly) {
        Intent intent = new Intent(context, QuestionnaireEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("token", token);
        intent.putExtra("message_id", msgId);
        intent.putExtra("tips", (Serializable) tips);
        intent.putExtra(Account.TAG, (Serializable) account);
        intent.putExtra("read_only", readOnly);
        context.startActivity(intent);
    }

    /**
     * The "data" extra makes onCreate show these questions without fetching; no message id, tips
     * or read-only flag is passed, so there they stay -1, null and false.
     */
    public static void launchForResult(Activity context, String token, String id, String type, String title, List<com.sellarel.questionnaire.model.Question> questions, int requestCode, Account account) {
        Intent intent = new Intent(context, QuestionnaireEditActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("token", token);
        intent.putExtra("data", (Serializable) questions);
        intent.putExtra(Account.TAG, (Serializable) account);
        context.startActivityForResult(intent, requestCode);
    }

    private String id;
    private String type;
    private String title;
    private String token;
    private Account account;

    /**
     * Upload state written through the public setters at the end; each call overwrites the last
     * value, so only the latest tag, path and row are tracked.
     */
    private String uploadTag;
    private String uploadPath;
    private int itemPosition;

    private boolean readOnly;
    /**
     * -1 stands for no message; submit sends null for any value not above zero, while
     * loadQuestions passes it unchanged.
     */
    private Integer messageId = -1;
    private List<TipItem> tips;

    ActivityQuestionnaireEditBinding binding;
    QuestionnaireAdapter2 answerAdapter;
    TipAdapter questionAdapter;
    private UploadManager uploadHelper;

    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isRegistered check prevents registering the same instance twice with the default
        // bus; onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();

        // Replaced by the "data" extra, which is null when the screen was started through launch;
        // that null is what selects loadQuestions below.
        List<Question> serializableExtra = new ArrayList<>();
        if (intent != null) {
            id = intent.getStringExtra("id");
            type = intent.getStringExtra("type");
            title = intent.getStringExtra("title");
            token = intent.getStringExtra("token");
            account = (Account) intent.getSerializableExtra(Account.TAG);
            serializableExtra = (List<Question>) intent.getSerializableExtra("data");
            messageId = intent.getIntExtra("message_id", -1);
            tips = (List<TipItem>) intent.getSerializableExtra("tips");
            readOnly = intent.getBooleanExtra("read_only", false);
        }

        // Closes before any layout is set when type or token is missing; the EventBus registration
        // above is still undone in onDestroy.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(token)) {
            finish();
            return;
        }
        // One upload manager instance is shared by this screen and the answer adapter, which
        // receives it below.
        uploadHelper = new UploadManager(account);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_questionnaire_edit);

        if (!TextUtils.isEmpty(title)) {
            binding.toolBar.titleText.setText(title);
        }

        String followType_Kidney = "_follow_kidney";
        String followType_Measure = "_follow_measure";

        // The two follow-up types each show their own prompt; every other type hides the prompt
        // view.
        if (followType_Kidney.contentEquals(type)) {
            binding.promptText.setText("为了更好的指导您的健康，请认真填写此表，否则医生无法进行指导");
            binding.promptText.setVisibility(View.VISIBLE);
        } else if (followType_Measure.contentEquals(type)) {
            binding.promptText.setText("为了更好指导您的疾病管理，需要你填写如下信息，请根据近期的测量数据如实填写");
            binding.promptText.setVisibility(View.VISIBLE);
        } else {
            binding.promptText.setVisibility(View.GONE);
        }
        binding.toolBar.leftButton.setImageResource(R.drawable.public_ic_back);
        binding.toolBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new SimpleItemDecoration(this));

        // attachTo links the header view to the answer list; the header's own list shows the tips,
        // which are null when started through launchForResult.
        binding.recyclerViewHeader.attachTo(binding.recyclerView);
        questionAdapter = new TipAdapter();
        binding.headerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.headerRecyclerView.setAdapter(questionAdapter);
        questionAdapter.setTips(tips);

        answerAdapter = new QuestionnaireAdapter2(this, account, uploadHelper);
        binding.recyclerView.setAdapter(answerAdapter);

        if (serializableExtra == null) {
            loadQuestions();
        } else {
            // On this path the save button is wired at once because the questions are already
            // here; on the fetch path the same listener is set only after a non-empty result.
            binding.toolBar.rightButton.setText("保存");
            binding.toolBar.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the keyboard is shown, a tap only hides it and a later tap submits;
                    // submit checks the same flag again.
                    if (keyboardShown) {
                        inputMethodManager.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
                    } else {
                        submit();
                    }
                }
            });
            answerAdapter.setItems(serializableExtra);
        }

        // On the fetch path handleQuestions later sets this button's visibility again from the
        // same flag.
        if (readOnly) {
            binding.toolBar.rightButton.setVisibility(View.INVISIBLE);
        }

        setupKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 103 removes the returned url from the current row's images and answer. Without data
                // it returns before the upload helper sees the result. Every other code, and 103
                // with data, falls through to the helper.
                case 103:
                    if (data != null) {
                        String url = data.getStringExtra("url");
                        // itemPosition is the row stored through setItemPosition; the image
                        // adapter drops the url and recordImages rewrites the question's answer
                        // from the remaining images.
                        QuestionnaireAdapter2.QuestionnaireViewHolder viewHolder = (QuestionnaireAdapter2.QuestionnaireViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(itemPosition);
                        viewHolder.getImageAdapter().removeItem(url);
                        recordImages(viewHolder);
                    } else {
                        return;
                    }
            }

            // Uses the path and tag stored through the setters, so they must already be set when
            // the result arrives.
            uploadHelper.handleActivityResult(this, requestCode, resultCode, data, uploadPath, uploadTag);
        }
    }

    /**
     * Runs on the main thread because it touches views; only an item that UploadManager reports as
     * successful for the current upload tag is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadItem uploadItem) {
        UploadItem item = uploadItem;
        if (uploadHelper.isUploadSuccess(item, uploadTag)) {
            QuestionnaireAdapter2.QuestionnaireViewHolder viewHolder = (QuestionnaireAdapter2.QuestionnaireViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(itemPosition);
            if (viewHolder == null) {
                // The row is out of view: a row bound to its question, off screen, records the file;
                // the row shown when it comes back is bound anew from the question.
                viewHolder = answerAdapter.createViewHolder(binding.recyclerView, answerAdapter.getItemViewType(itemPosition));
                answerAdapter.bindViewHolder(viewHolder, itemPosition);
            }
            // The uploaded file's remote path becomes a new image item, and recordImages then
            // copies the joined list into the question.
            viewHolder.getImageAdapter().addItem(item.remotePath);
            recordImages(viewHolder);

        }
    }

    /** Writes the row's pictures into its question's answer. */
    private void recordImages(QuestionnaireAdapter2.QuestionnaireViewHolder viewHolder) {
        ImageSelectAdapter imageAdapter = viewHolder.getImageAdapter();
        com.sellarel.questionnaire.model.Question question = viewHolder.getQuestion();
        // A type 8 answer is parsed into an AnswerValue; only its file field is replaced and it is
        // written back with toString, which submit later parses as a JSON object. Other types take
        // the joined list as their display value.
        if (question.getValidatorType() == 8) {
            AnswerValue answerValue = question.parseAnswerValue();
            answerValue.setValueFile(imageAdapter.joinItems());
            question.setValue(answerValue.toString());
        } else {
            question.setValueFromDisplay(imageAdapter.joinItems());
        }
    }

    /**
     * Infers whether the soft keyboard is shown from changes in the visible window height.
     */
    private void setupKeyboardListener() {
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Height from the last layout that changed the flag; 0 means no layout has been
            // measured yet.
            int previousHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                binding.getRoot().getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();

                // The first layout only records a baseline.
                if (previousHeight == 0) {
                    previousHeight = currentHeight;
                } else if (previousHeight != currentHeight) {
                    // A change of 200 pixels or less leaves both the flag and the baseline alone.
                    // Example: a baseline of 1800 dropping to 1000 is a shrink of 800, so the
                    // keyboard counts as shown and 1000 becomes the new baseline.
                    if (previousHeight - currentHeight > 200) {
                        keyboardShown = true;
                        previousHeight = currentHeight;
                    } else if (currentHeight - previousHeight > 200) {
                        keyboardShown = false;
                        previousHeight = currentHeight;
                        binding.getRoot().requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Read by the save button and submit; written only by the layout listener above.
     */
    boolean keyboardShown = false;

    private void loadQuestions() {
        // id is null when the screen was started through launch; the message id goes in as stored,
        // -1 included.
        addSubscription(QuestionnaireRepository.fetchCheckList(token, id, type, null, "Y", null, messageId)
                .subscribe(new ResultDispatchSubscriber<List<Question>>(this) {
                    @Override
                    public void onNext(List<Question> questions) {
                        handleQuestions(questions);
                    }

                    public void handleQuestions(List<Question> questions) {
                        answerAdapter.setItems(questions);
                        if (questions.isEmpty()) {
                            Toasts.showMessage(QuestionnaireEditActivity.this, "问卷不存在");
                            finish();
                        } else {
                            binding.toolBar.rightButton.setText("保存");
                            binding.toolBar.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (keyboardShown) {
                                        inputMethodManager.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
                                    } else {
                                        submit();
                                    }
                                }
                            });
                            binding.toolBar.rightButton.setVisibility(readOnly ? View.GONE : View.VISIBLE);
                        }
                    }
                }));
    }

    /**
     * Builds the answer JSON from the selected questions and sends it. A missing required answer,
     * a blank type 9 record without a value, or a value that fails to parse stops the loop and
     * shows the incomplete-answer toast instead.
     */
    private void submit() {
        if (!keyboardShown) {
            JSONObject answerArray = new JSONObject();
            boolean tipVisibility = false;
            for (Question item : answerAdapter.getItems()) {
                // Unselected questions are skipped entirely and add no key to the answer.
                if (item.isSelected()) {
                    // A required question needs a non-empty value; the type 9 record check runs
                    // only for questions that are not required.
                    if (item.isRequired()) {
                        if (StringUtils.isEmpty(item.getValue())) {
                            tipVisibility = true;
                            break;
                        }
                    } else if (item.getValidatorType() == 9 && item.isRecordBlank() && !item.hasRecordValue()) {
                        tipVisibility = true;
                        break;
                    }
                    try {
                        // The inner condition groups as (type 9 and record blank) or (type 8 and
                        // value not empty); a match is parsed and nested as a JSON object, any
                        // other type 8 or 9 goes in as "". Example: a type 8 question with an
                        // empty value is put as "" under its profile id.
                        if (item.getValidatorType() == 8 || item.getValidatorType() == 9) {
                            if (item.getValidatorType() == 9 && item.isRecordBlank() || item.getValidatorType() == 8 && !StringUtils.isEmpty(item.getValue())) {
                                JSONObject o = new JSONObject(item.getValue());
                                answerArray.put(item.getProfileId(), o);
                            } else {
                                answerArray.put(item.getProfileId(), "");
                            }
                        } else {
                            // Other types are sent as their raw string value; with org.json,
                            // putting a null value removes the key instead of storing it.
                            String value = item.getValue();
                            answerArray.put(item.getProfileId(), value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure stops the loop and blocks submission with the
                        // incomplete-answer message.
                        tipVisibility = true;
                        break;
                    }
                }
            }
            if (tipVisibility) {
                Toasts.showMessage(this, "您还有未完成的题目");
            } else {
                if (answerArray != null) {
                    String answer = answerArray.toString();
                    // A message id above zero is sent as is; -1 or any other value not above zero
                    // goes as null.
                    addSubscription(QuestionnaireRepository.submitFactorResult(token, id, type, null, messageId > 0 ? messageId : null, answer, "Y", null).subscribe(new ProgressSubScribe<ScoreResult>(QuestionnaireEditActivity.this, "") {
                        @Override
                        public void onNext(ScoreResult result) {
                            handleResult(result);
                        }

                        public void handleResult(ScoreResult result) {
                            // An empty score, or the literal "false", closes the screen at once;
                            // any other score is shown in a dialog that an outside tap cannot
                            // dismiss, and its OK button does the same closing steps.
                            if (StringUtils.isEmpty(result.getScore()) || result.getScore().contentEquals("false")) {
                                setResult(RESULT_OK);
                                // RESULT_OK makes a caller that used launchForResult reload; the
                                // RefreshEvent reaches any other EventBus subscribers.
                                EventBus.getDefault().post(new RefreshEvent());
                                finish();
                            } else {
                                AlertDialog alertDialog = new AlertDialog.Builder(QuestionnaireEditActivity.this).setMessage(result.getScore()).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(RESULT_OK);
                                        dialog.dismiss();
                                        EventBus.getDefault().post(new RefreshEvent());
                                        finish();
                                    }
                                }).create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            }
                        }
                    }));
                }
            }
        } else {
            inputMethodManager.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
        }
    }

    /**
     * Read in onActivityResult and in onEventMainThread, where it decides whether an UploadItem
     * counts as a success for this screen.
     */
    public void setUploadTag(String uploadTag) {
        this.uploadTag = uploadTag;
    }

    /**
     * Passed to UploadManager in onActivityResult together with the tag.
     */
    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    /**
     * The adapter position used to find the row whose images change when a removal result or an
     * upload event arrives.
     */
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
