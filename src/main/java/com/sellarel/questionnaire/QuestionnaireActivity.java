/*
 * Shows a questionnaire's questions as a list and opens the editor on them. onCreate reads the
 * type, title, token, message id and account from the launching intent, closes at once when type
 * or token is empty, then builds the list and toolbar and calls loadQuestions. loadQuestions
 * fetches the questions for the period and fills the adapter. On an empty result it closes the
 * screen; otherwise it arms the right toolbar button to open the editor with request code 99. A
 * RESULT_OK return with that code reloads the list, so it reflects what the editor saved.
 */
package com.sellarel.questionnaire;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.profile.R;
import com.sellarel.profile.binding.ActivityQuestionnaireBinding;
import com.sellarel.questionnaire.adapter.QuestionnaireAdapter;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.support.QuestionnaireRepository;

import java.util.List;

public class QuestionnaireActivity extends BaseActivity {

    private String type;
    private String title;
    private String token;
    /**
     * Set from the "msg_id" extra; getIntExtra yields -1 when that extra is absent, and the value
     * is passed as-is to the period fetch.
     */
    private Integer msgId;
    private Account account;

    ActivityQuestionnaireBinding binding;
    QuestionnaireAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            title = intent.getStringExtra("title");
            token = intent.getStringExtra("token");
            msgId = intent.getIntExtra("msg_id", -1);
            account = (Account) intent.getSerializableExtra(Account.TAG);
        }

        // Both values feed the fetch below; without either, the screen closes before any layout is
        // set.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(token)) {
            finish();
            return;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_questionnaire);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new QuestionnaireAdapter();
        binding.recyclerView.setAdapter(adapter);

        if (!TextUtils.isEmpty(title)) {
            binding.toolBar.titleText.setText(title);

        }
        binding.toolBar.leftButton.setImageResource(R.drawable.public_ic_back);
        binding.toolBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadQuestions();
    }

    private void loadQuestions() {
        addSubscription(QuestionnaireRepository.fetchCheckListByPeriod(token, type, msgId, null, "Y", null)
                .subscribe(new ResultDispatchSubscriber<List<Question>>(this) {
                    @Override
                    public void onNext(List<Question> questions) {
                        handleQuestions(questions);
                    }

                    public void handleQuestions(List<Question> questions) {
                        adapter.setQuestions(questions);
                        if (questions.isEmpty()) {
                            Toasts.showMessage(QuestionnaireActivity.this, "问卷不存在");
                            finish();
                        } else {
                            binding.toolBar.rightButton.setText("编辑");
                            binding.toolBar.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the adapter's current questions and a null id, so the
                                    // editor takes its "data" path and shows these rows without
                                    // fetching; 99 must match the check in onActivityResult.
                                    QuestionnaireEditActivity.launchForResult(QuestionnaireActivity.this, token, null, type, title, adapter.getQuestions(), 99, account);
                                }
                            });
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads; the editor sets that after a successful submit, so
        // leaving it with back keeps the current list.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            loadQuestions();
        }
    }
}
