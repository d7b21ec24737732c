/*
 * Binds a Message2 into one composite service card and wires every action on it. A bind first sets
 * the binding item. For type 17 it then fills either a warning checklist (subtype 4) or a
 * follow-up report (subtype 5); the report loads its question list from the server and narrows it
 * with each question's showOn rules. After that it fills the shared parts: URL list, voice list,
 * web page, image gallery, state text and two buttons. Adapters, account and memberId are fixed
 * per holder. Each bind re-registers click listeners, so clicks act on the message bound last.
 */
package com.sellarel.subscribe.holder;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.questionnaire.QuestionnaireEditActivity;
import com.sellarel.questionnaire.model.DataItem;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.support.QuestionnaireRepository;
import com.sellarel.subscribe.LandscapeWebViewActivity;
import com.sellarel.subscribe.ServiceFaceActivity;
import com.sellarel.subscribe.WebViewActivity;
import com.sellarel.subscribe.adapter.CoreDataAdapter;
import com.sellarel.subscribe.adapter.CustomUrlAdapter;
import com.sellarel.subscribe.adapter.QuestionnaireAdapter;
import com.sellarel.subscribe.adapter.VoiceAdapter;
import com.sellarel.subscribe.databinding.ServiceItemBinding;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.OptionItem;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeDetail;
import com.sellarel.subscribe.widget.StatusMenu;
import com.sellarel.subscribe.widget.VoicePlayer;
import com.sellarel.widget.ImageGallery;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.functions.Func1;

public class ServiceViewHolder extends BindingViewHolder {
    @Override
    public void bind(Object item) {
        bindMessage((Message2) item);
    }

    /**
     * These four adapters are created once per holder and reattached on each bind, so a recycled
     * holder reuses the same instances for every message it shows.
     */
    private CoreDataAdapter questionnaireAdapter;
    private QuestionnaireAdapter sectionAdapter;
    private CustomUrlAdapter itemAdapter;
    private VoiceAdapter tagAdapter;

    /**
     * Passed to the face-consult service request and stored as the module index before that screen
     * opens.
     */
    private int memberId;
    private Account account;

    public ServiceViewHolder(View itemView, Account account, VoicePlayer mPlayer, int memberId) {
        super(itemView);
        this.account = account;
        questionnaireAdapter = new CoreDataAdapter();
        // The link text's paint flags are set once here rather than per bind. setFlags replaces
        // all flags with just anti-alias and underline.
        sectionAdapter = new QuestionnaireAdapter();
        ((ServiceItemBinding) getBinding()).linkText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        itemAdapter = new CustomUrlAdapter();
        tagAdapter = new VoiceAdapter(itemView.getContext(), account, mPlayer);
        this.memberId = memberId;
    }

    /**
     * Every listener set below captures this message, so rebinding the holder replaces them with
     * ones for the new message.
     */
    public void bindMessage(final Message2 message) {

        if (message != null) {

            //历史记录占位
            if(message.getUpTime() == null){
                // Mutates the message itself: a missing update time is filled from the creation
                // time before the item is handed to the binding, so the layout always sees a time.
                message.setUpTime(message.getCreateTime());
            }

            //核心数据
            ((ServiceItemBinding) getBinding()).setItem(message);

            //核心数据的问卷
            if (message.getMsgType() == 17 && message.getSubType() == 4) {
                ((ServiceItemBinding) getBinding()).pullChecklist.setWarnData(message);
                ((ServiceItemBinding) getBinding()).pullChecklist.questionnaireOriginText.setText(String.format(Locale.CHINA, "数据来源：%s", message.getAskTitle()));

                // Builds one "key：value" line per data item joined by newlines, with none after
                // the last. For example, items A=1 and B=2 give "A：1\nB：2", and an empty list
                // gives an empty string.
                List<DataItem> dataItems = message.getDataList();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; !CollectionUtils.isEmpty(dataItems) && i < dataItems.size(); i++) {
                    DataItem dataItem = dataItems.get(i);
                    sb.append(dataItem.getKey()).append("：").append(dataItem.getValue());
                    if (i != dataItems.size() - 1) {
                        sb.append("\n");
                    }
                }

                ((ServiceItemBinding) getBinding()).pullChecklist.warnDetailText.setText(sb.toString());
                ((ServiceItemBinding) getBinding()).pullChecklist.warnQuestionnaireLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Passes null where the questionnaire button passes tips, and true where
                        // it passes isClosed().
                        QuestionnaireEditActivity.launch(itemView.getContext(), account.getAccessToken(), message.getAskType(), message.getAskTitle(), message.getArticleMessageId(), null, account, true);
                    }
                });

            }

            // Follow-up report: sets up two vertical lists, then fills the core data list from the
            // message and the question list from a server request.
            if (message.getMsgType() == 17 && message.getSubType() == 5) {

                ((ServiceItemBinding) getBinding()).measureChecklist.setFollowUpReport(message);

                ((ServiceItemBinding) getBinding()).measureChecklist.summary.getPaint().setAntiAlias(true);
                ((ServiceItemBinding) getBinding()).measureChecklist.summary.getPaint().setUnderlineText(true);
                ((ServiceItemBinding) getBinding()).measureChecklist.summary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionnaireEditActivity.launch(itemView.getContext(), account.getAccessToken(), message.getAskType(), message.getAskTitle(), message.getArticleMessageId(), null, account, true);
                    }
                });

                ((ServiceItemBinding) getBinding()).measureChecklist.coreScoreList.setHasFixedSize(false);
                ((ServiceItemBinding) getBinding()).measureChecklist.coreScoreList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                // The decoration count check keeps a rebound holder from stacking another divider
                // on each bind. The layout manager, by contrast, is replaced every time.
                if (((ServiceItemBinding) getBinding()).measureChecklist.coreScoreList.getItemDecorationCount() == 0)
                    ((ServiceItemBinding) getBinding()).measureChecklist.coreScoreList.addItemDecoration(new SimpleItemDecoration(itemView.getContext()));
                ((ServiceItemBinding) getBinding()).measureChecklist.coreScoreList.setAdapter(questionnaireAdapter);
                ((ServiceItemBinding) getBinding()).measureChecklist.questionnaireList.setHasFixedSize(false);
                ((ServiceItemBinding) getBinding()).measureChecklist.questionnaireList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                if (((ServiceItemBinding) getBinding()).measureChecklist.questionnaireList.getItemDecorationCount() == 0)
                    ((ServiceItemBinding) getBinding()).measureChecklist.questionnaireList.addItemDecoration(new SimpleItemDecoration(itemView.getContext()));
                ((ServiceItemBinding) getBinding()).measureChecklist.questionnaireList.setAdapter(sectionAdapter);

                //会请求服务器额外的数据，请求成功更新展示
                if (CollectionUtils.isEmpty(message.getCoreDataList())) {
                    ((ServiceItemBinding) getBinding()).measureChecklist.coreStore.setVisibility(View.GONE);
                } else {
                    ((ServiceItemBinding) getBinding()).measureChecklist.coreStore.setVisibility(View.VISIBLE);
                    // Items are replaced only when the core data list is non-empty. Otherwise the
                    // section is just hidden and the adapter keeps what it last held.
                    questionnaireAdapter.setItems(message.getCoreDataList());
                }


                // The request runs asynchronously. Its grouped result is written to this holder's
                // sectionAdapter whenever it arrives, after bindMessage has returned.
                QuestionnaireRepository.fetchCheckList(account.getAccessToken(), null, message.getAskType(), null, "Y", null, message.getArticleMessageId())
                        .filter(new Func1<List<Question>, Boolean>() {
                            @Override
                            public Boolean call(List<Question> questions) {
                                // A null or empty result stops the chain here, so onNext never
                                // runs and the section adapter keeps its previous groups.
                                return !CollectionUtils.isEmpty(questions);
                            }
                        })
                        .map(new Func1<List<Question>, List<Question>>() {
                            @Override
                            public List<Question> call(List<Question> questions) {

                                // 客户端依照showOn来判断该问题是否曾被选中

                                for (Question question : questions) {
                                    // A question with no showOn rules is always kept. Otherwise it
                                    // is kept if any one rule map matches, and a map matches only
                                    // when each of its keys names some question's profileId and
                                    // that question matchesRule the value.
                                    List<Map<String, String>> rules;
                                    if ((rules = question.getShowOn()) != null && !rules.isEmpty()) {
                                        boolean globalMatch = false;
                                        for (Map<String, String> mapping : rules
                                                ) {
                                            // An empty rule map has no entries to fail, so it
                                            // leaves singleMatch true and selects the question.
                                            boolean singleMatch = true;
                                            Set<Map.Entry<String, String>> kvs = mapping.entrySet();
                                            for (Map.Entry<String, String> kv : kvs
                                                    ) {
                                                boolean match = false;
                                                // Every question with this profileId is checked. One
                                                // failing match rejects the whole map, even if
                                                // another question with the same id would pass.
                                                for (Question origin : questions
                                                        ) {

                                                    // TextUtils.equals treats two nulls as equal, so a
                                                    // null key matches a question whose profileId is
                                                    // null.
                                                    if (TextUtils.equals(origin.getProfileId(), kv.getKey())) {
                                                        match = true;
                                                        if (!origin.matchesRule(kv.getValue())) {
                                                            singleMatch = false;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (!match) {
                                                    // 规则中包含了一条不存在的profileId，这条规则被视为无效规则
                                                    singleMatch = false;
                                                }
                                            }
                                            // Example: with showOn [{A:"1"},{B:"2"}], the question
                                            // is kept if A matches "1" or B matches "2". The rule
                                            // {C:"x"} never matches when no question has profileId
                                            // C.
                                            if (singleMatch) {
                                                globalMatch = true;
                                                break;
                                            }

                                        }
                                        // Rules read other questions' matchesRule, not their
                                        // selected flag, so the result does not depend on the
                                        // order in which questions are visited.
                                        question.setSelected(globalMatch);
                                    } else {
                                        question.setSelected(true);
                                    }
                                }
                                return questions;

                            }
                        })
                        .map(new Func1<List<Question>, List<Question>>() {
                            @Override
                            public List<Question> call(List<Question> questions) {
                                // 删除掉不需要展示的问题

                                ListIterator<Question> iterator = questions.listIterator();
                                // Removing through the ListIterator edits the fetched list in
                                // place without a ConcurrentModificationException. If every
                                // question is dropped, the empty list still flows on and yields an
                                // empty group list.
                                while (iterator.hasNext()) {
                                    Question q = iterator.next();
                                    if (!q.isSelected())
                                        iterator.remove();
                                }

                                return questions;
                            }
                        })
                        .map(new Func1<List<Question>, List<List<Question>>>() {
                            @Override
                            public List<List<Question>> call(List<Question> questions) {

                                // 根据rule分组
                                List<List<Question>> groups = new ArrayList<>();
                                // Only adjacent questions with equal rule text share a group.
                                // Rules a, a, b, a give [[q0, q1], [q2], [q3]]. Every question
                                // after the first needs a non-null rule, because contentEquals is
                                // called on it.
                                List<Question> group = new ArrayList<>();
                                for (int i = 0; i < questions.size(); i++) {
                                    Question q = questions.get(i);

                                    String rule = q.getRule();

                                    if (i == 0) {
                                        group.add(q);
                                    } else if (rule.contentEquals(questions.get(i - 1).getRule())) {
                                        group.add(q);
                                    } else {
                                        groups.add(group);
                                        group = new ArrayList<>();
                                        group.add(q);
                                    }

                                    // The open group is closed after the last question. For an
                                    // empty list the loop never runs, so groups stays empty.
                                    if (i == questions.size() - 1) {
                                        groups.add(group);
                                    }
                                }
                                return groups;
                            }
                        })
                        .subscribe(new ResultDispatchSubscriber(itemView.getContext()) {
                            @Override
                            public void onNext(Object o) {
                                // The subscriber is untyped, so the result of the last map is cast
                                // back to grouped questions here.
                                applyGroups((List<List<Question>>) o);
                            }

                            public void applyGroups(List<List<Question>> groups) {
                                sectionAdapter.setGroups(groups);
                            }

                        });

            }

            //服务包列表 URLs
            itemAdapter.setUrlList(message.shareData);

            ((ServiceItemBinding) getBinding()).urlList.setAdapter(itemAdapter);
            ((ServiceItemBinding) getBinding()).urlList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // The position indexes the adapter's current item list. A "segment" subtype opens the
            // landscape web page and anything else the normal one.
            itemAdapter.attachClickListeners(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder rv_holder, int position) {
                    SubscribeDetail.CustomUrlItem urlItem = itemAdapter.getItems().get(position);

                    if (TextUtils.equals("segment", urlItem.getSubtype())) {

                        // Every '#' is stripped from the title, so "#Report#" becomes "Report".
                        LandscapeWebViewActivity.start(view.getContext(), account, new StatusMenu.StatusItem().setKey(urlItem.getUrl()).setTitle(urlItem.getTitle().replace("#", "")));

                    } else {
                        WebViewActivity.start(view.getContext(), account, new StatusMenu.StatusItem().setKey(urlItem.getUrl()).setTitle(urlItem.getTitle().replace("#", "")));
                    }
                }
            });

            //播单
            ((ServiceItemBinding) getBinding()).voiceList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            ((ServiceItemBinding) getBinding()).voiceList.setAdapter(tagAdapter);
            // Voices are set after the adapter is attached to the list, so the list shows them on
            // this bind.
            tagAdapter.setVoices(message.getVoice());

            //H5页面
            if (!TextUtils.isEmpty(message.getUrl()) && (message.getMsgType() == 2 || message.getMsgType() == 10)) {
                ((ServiceItemBinding) getBinding()).webView.setAccount(account);
                ((ServiceItemBinding) getBinding()).webView.loadUrl(message.getUrl());
            }


            //图片组件
            ((ServiceItemBinding) getBinding()).imageGallery.setOnImageClickListener(new ImageGallery.OnImageClickListener() {
                @Override
                public void onImageClick(ViewGroup parent, ImageView item, String url) {
                    // Opens the picture viewer through an implicit intent action. The viewer gets
                    // the clicked URL plus the full image list, split on commas so "a.jpg,b.jpg"
                    // becomes two entries.
                    Intent intent = new Intent();
                    intent.setAction("com.sellarel.newmcloud.show_pic");
                    intent.putExtra("url", url);
                    intent.putStringArrayListExtra("img_url_list", new ArrayList<>(Arrays.asList(message.getImages().split(","))));
                    intent.putExtra("del", "N");
                    item.getContext().startActivity(intent);
                }
            });

            //未关闭且仍有剩余时间则显示剩余时间，否则显示状态
            if (!message.isClosed() && message.getMsgType() == 8 && message.getLeftTime() > 0) {
                ((ServiceItemBinding) getBinding()).stateText.setText(Message2.formatDuration(message.getLeftTime()));
            } else {
                ((ServiceItemBinding) getBinding()).stateText.setBackgroundResource(message.getStateIcon());
                ((ServiceItemBinding) getBinding()).stateText.setText(message.getStateText());
                ((ServiceItemBinding) getBinding()).stateText.setTextColor(message.getStateColor());
            }

            //开启问卷的按钮
            ((ServiceItemBinding) getBinding()).questionnaireButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtype 2 opens a web page keyed by askContent with articleUrl as its value,
                    // and returns without opening the questionnaire. The null check avoids
                    // unboxing a missing subtype.
                    if (message.getSubType() != null && message.getSubType() == 2) {

                        OptionItem item = new OptionItem();
                        item.setKey(message.getAskContent());
                        item.setValue(message.getArticleUrl());

                        WebViewActivity.start(itemView.getContext(), account, item);
                        return;
                    }
                    // Unlike the report links, which use articleMessageId and a fixed true, this
                    // passes messageId, the message's tips and its isClosed() flag.
                    QuestionnaireEditActivity.launch(v.getContext(), account.getAccessToken(), message.getAskType(), message.getAskTitle(), message.getMessageId(), message.getTips(), account, message.isClosed());
                }
            });


            //跳转到面诊的按钮
            ((ServiceItemBinding) getBinding()).faceConsultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Asks the server which face_consult services this member has. The request
                    // starts only when the button is clicked, not at bind time.
                    ServiceLauncher.requestServices(account.getAccessToken(), memberId, "face_consult", -1)
                            .subscribe(new ProgressSubScribe(itemView.getContext()) {
                                @Override
                                public void onNext(Object o) {
                                    handleServices((List<ServiceModule>) o);
                                }

                                public void handleServices(List<ServiceModule> modules) {
                                    super.onNext(modules);
                                    // Only the first returned module is examined. It must be of
                                    // type face_consult and permitted; an empty or null list also
                                    // falls through to the not-enabled message.
                                    if (modules != null && !modules.isEmpty() && TextUtils.equals("face_consult", modules.get(0).getType()) && modules.get(0).isPermit()) {
                                        ServiceModule module = modules.get(0);
                                        // The member id is stored on the module before it is
                                        // handed to the face-consult screen.
                                        module.setIndex(memberId);
                                        ServiceFaceActivity.start(itemView.getContext(), account, module);
                                    } else {
                                        Toasts.showMessage(((ServiceItemBinding) getBinding()).getRoot().getContext(), "该服务号未开通面诊服务");
                                    }
                                }

                                @Override
                                public boolean handleErrorCode(int error_code) {

                                    if (error_code == 63100) {
                                        //未关注该服务号
                                        Toasts.showMessage(((ServiceItemBinding) getBinding()).getRoot().getContext(), "您并未关注该服务号");
                                    }

                                    // The super handler still runs after the 63100 message, so the
                                    // default handling of that code happens as well.
                                    return super.handleErrorCode(error_code);
                                }
                            });
                }
            });

        }

    }

    /**
     * Loads the URL into the view with Glide, using the view's own context.
     */
    public static void loadImage3(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }


}
