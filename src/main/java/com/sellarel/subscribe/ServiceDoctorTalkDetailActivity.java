/*
 * Shows one doctor-talk notice, identified by the service and notice ids in the Intent, with its
 * body, type-specific attachments, likes, views and a two-level comment thread. loadDetail fetches
 * the notice and hands it to bindDetail, which sets every section's content and visibility from
 * that one object; the notice is also posted on the EventBus. After a like or a published comment
 * succeeds, loadDetail runs again, so the screen is redrawn from the server's copy instead of
 * being edited in place. The nested adapters open CommentInputDialog with the notice, the tapped
 * comment and, for replies, the tapped reply.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.adapter.ImageAdapter;
import com.sellarel.subscribe.adapter.VoiceAdapter;
import com.sellarel.subscribe.databinding.ActivityDoctortalkDetailBinding;
import com.sellarel.subscribe.databinding.DoctorTalkCommentBinding;
import com.sellarel.subscribe.databinding.ItemDoctorTalkAtCommentBinding;
import com.sellarel.subscribe.util.ScheduleDialog;
import com.sellarel.subscribe.fragment.CommentInputDialog;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.Article;
import com.sellarel.subscribe.model.AtComment;
import com.sellarel.subscribe.model.CommentWithMentions;
import com.sellarel.subscribe.model.DoctorSchedule;
import com.sellarel.subscribe.model.MediaFile;
import com.sellarel.subscribe.model.Notice;
import com.sellarel.subscribe.model.NoticeResponse2;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model.TitledLink;
import com.sellarel.subscribe.model2.ServiceDetailHolder;
import com.sellarel.subscribe.widget.StatusMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceDoctorTalkDetailActivity extends BaseActivity {

    ActivityDoctortalkDetailBinding binding;
    CommentAdapter commentAdapter;
    ImageAdapter tagAdapter;
    /**
     * Plays the notice's voice clips. It needs the account, so it is built only after onCreate
     * reads the account, and onDestroy stops its player.
     */
    private VoiceAdapter relatedAdapter;
    private Account account;

    /**
     * Both ids default to -1 until onCreate reads them from the Intent; every API call in this
     * activity sends them.
     */
    private int serviceId = -1;
    private int noticeId = -1;

    /**
     * The account goes in as a Parcelable extra because onCreate reads it with getParcelableExtra.
     * needToList decides whether the toolbar offers the link to the full list.
     */
    public static void start(Context context, Account account, int serviceId, int noticeId, boolean needToList) {
        Intent starter = new Intent(context, ServiceDoctorTalkDetailActivity.class);
        starter.putExtra("account", (Parcelable) account);
        starter.putExtra("service_id", serviceId);
        starter.putExtra("notice_id", noticeId);
        starter.putExtra("is_need_to_list", needToList);
        context.startActivity(starter);
    }

    private void initView() {
        binding.leftButton.setImageResource(R.drawable.public_ic_back);
        binding.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.titleText.setText("医生说");
        // Without the flag the right text stays empty and has no listener.
        boolean needToList = getIntent().getBooleanExtra("is_need_to_list", false);
        if (needToList) {
            binding.rightText.setText("查看全部");
            binding.rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openServiceMain();
                }
            });
        }
    }

    /**
     * Fetches the full SubscribeService because ServiceMainActivity is started with the object,
     * not the id. It passes page argument 2, then finishes this screen, so going back from the
     * list skips this detail.
     */
    private void openServiceMain() {
        addSubscription(SubscribeApi.fetchSubscriptionDetail(account.getAccessToken(), serviceId)
                .subscribe(new ProgressSubScribe<SubscribeService>(this) {
                    @Override
                    public void onNext(SubscribeService subscribeService) {
                        super.onNext(subscribeService);
                        ServiceMainActivity.startWithPage(ServiceDoctorTalkDetailActivity.this, account, subscribeService, 2);
                        ServiceDoctorTalkDetailActivity.this.finish();
                    }
                })
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_doctortalk_detail);
        initView();
        // The lists and adapters are attached before the account is checked, so they exist even
        // when the activity then finishes.
        commentAdapter = new CommentAdapter();
        binding.replyList.setLayoutManager(new LinearLayoutManager(this));
        binding.replyList.setAdapter(commentAdapter);

        tagAdapter = new ImageAdapter();
        binding.imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.imageList.setAdapter(tagAdapter);
        account = (Account) getIntent().getParcelableExtra("account");
        serviceId = getIntent().getIntExtra("service_id", -1);
        noticeId = getIntent().getIntExtra("notice_id", -1);
        relatedAdapter = new VoiceAdapter(this, account);
        binding.voiceList.setLayoutManager(new LinearLayoutManager(this));
        binding.voiceList.setAdapter(relatedAdapter);
        // With no account there is no token for the request, so the activity closes instead of
        // loading.
        if (account == null) {
            finish();
        } else {
            loadDetail();
        }
    }

    /**
     * Used for the first load and as the refresh after a like or a comment. A response without a
     * notice closes the screen; otherwise the notice is bound and posted as a ServiceDetailHolder
     * for EventBus subscribers.
     */
    private void loadDetail() {
        addSubscription(SubscribeApi.fetchNoticeDetail(account.getAccessToken(), serviceId, noticeId)
                .subscribe(new ResultDispatchSubscriber<NoticeResponse2>(this) {
                    @Override
                    public void onNext(NoticeResponse2 noticeResponse2) {
                        Notice itemById = noticeResponse2.getNotice();
                        if (itemById == null) {
                            ServiceDoctorTalkDetailActivity.this.finish();
                        } else {
                            bindDetail(itemById);

                            // 更新详情
                            EventBus.getDefault().post(new ServiceDetailHolder(itemById));
                        }
                    }
                })
        );
    }

    /**
     * Every section sets both its content and its visibility in each branch, so a rebind after a
     * refresh hides any section the new notice no longer has. The click listeners capture this
     * notice and are replaced on each bind.
     */
    private void bindDetail(final Notice notice) {
        binding.contentText.setText(notice.getContent());
        binding.timeText.setText(notice.getShowTime());
        commentAdapter.setComments(notice.getComments(), notice);
        // The list is hidden when comments are null or empty; setComments has already emptied the
        // adapter in that case.
        binding.replyList.setVisibility(notice.getComments() == null || notice.getComments().isEmpty() ? View.GONE : View.VISIBLE);
        binding.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog(notice, null, null);
            }
        });
        if (!TextUtils.isEmpty(notice.getLikes())) {
            binding.likeText.setText(notice.getLikes());
            binding.likeLayout.setVisibility(View.VISIBLE);
        } else {
            binding.likeText.setText("");
            binding.likeLayout.setVisibility(View.GONE);
        }
        // The icon reflects isLiked from the latest load and changes only when a refresh rebinds
        // it.
        if (notice.isLiked()) {
            binding.zanIcon.setImageResource(R.drawable.zixun_ic_like_sel);
        } else {
            binding.zanIcon.setImageResource(R.drawable.zixun_ic_like);
        }
        binding.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a notice that is already liked does nothing.
                if (!notice.isLiked()) {
                    likeArticle(notice);
                }
            }
        });

        // Type 1 with a non-empty attachment shows images: "a.jpg,b.jpg" splits into two URLs.
        // String.split drops trailing empty parts, so "a.jpg," gives one URL.
        if (notice.getType() == 1 && !TextUtils.isEmpty(notice.getAttachment())) {
            String[] split = notice.getAttachment().split(",");
            ArrayList<String> images = new ArrayList<>();
            images.addAll(Arrays.asList(split));
            tagAdapter.setImageUrls(images);
            binding.imgLayout.setVisibility(View.VISIBLE);
        } else {
            binding.imgLayout.setVisibility(View.GONE);
        }

        final Article article = notice.getArticle();
        final TitledLink titledLink = notice.getLink();
        // Types 2 and 5 share one layout. Type 2 shows the article's own image and title, type 5 a
        // fixed icon with the link's title. Both open the URL in WebViewActivity with the notice
        // id; a type whose object is missing hides the layout.
        if (notice.getType() == 2 && article != null) {
            binding.articleLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImageDefault(article.getImageUrl(), binding.articleIcon);
            binding.articleText.setText(article.getTitle());
            binding.articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startWithShare(v.getContext(),
                            account,
                            new StatusMenu.StatusItem().setKey(article.getUrl()).setTitle("文章详情"),
                            true,
                            notice.getNoticeId(),
                            true);
                }
            });

        } else if (notice.getType() == 5 && titledLink != null) {
            binding.articleLayout.setVisibility(View.VISIBLE);
            binding.articleIcon.setImageResource(R.drawable.doctalk_copyarticle);
            binding.articleText.setText(titledLink.getTitle());
            binding.articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startWithShare(v.getContext(),
                            account,
                            new StatusMenu.StatusItem().setKey(titledLink.getUrl()).setTitle("文章详情"),
                            true,
                            notice.getNoticeId(),
                            true);
                }
            });

        } else {
            binding.articleLayout.setVisibility(View.GONE);
        }

        final DoctorSchedule schedule = notice.getSchedule();
        // Type 4 with a schedule shows a fixed calendar icon and label; a tap opens ScheduleDialog
        // with that schedule.
        if (notice.getType() == 4 && schedule != null) {
            binding.scheduleLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImageDefault(R.drawable.doctalk_calendar, binding.scheduleIcon);
            binding.scheduleText.setText("日程表");
            binding.scheduleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScheduleDialog.show(ServiceDoctorTalkDetailActivity.this, schedule);
                }
            });
        } else {
            binding.scheduleLayout.setVisibility(View.GONE);
        }
        List<MediaFile> voice = notice.getVoice();
        // Any other type, or a null or empty voice list, passes null so the adapter drops clips
        // left from an earlier bind.
        if (notice.getType() == 6 && voice != null && !voice.isEmpty()) {
            relatedAdapter.setVoices(voice);
        } else {
            relatedAdapter.setVoices((List<MediaFile>) null);
        }

        // The view count is shown after a fixed label, and only when it is non-empty.
        if (!TextUtils.isEmpty(notice.getViews())) {
            binding.viewCountText.setText("查看 " + notice.getViews());
            binding.viewCountText.setVisibility(View.VISIBLE);
        } else {
            binding.viewCountText.setVisibility(View.GONE);
        }
    }

    /**
     * The optional arguments mark what is being answered. Both are null when opened from the
     * comment bar, only comment is set from a tapped comment, and both are set from a tapped
     * reply. onSubmit turns them into the replyId and atId sent to publishComment, using null for
     * each one that is absent.
     */
    private void showCommentDialog(final Notice article,
                                   final CommentWithMentions comment,
                                   final AtComment atComment) {
        final CommentInputDialog dialog = CommentInputDialog.newInstance(article, comment, atComment);
        dialog.setListener(new CommentInputDialog.CommentSubmitListener() {
            @Override
            public void onSubmit(Notice article, String content, CommentWithMentions comment, AtComment atComment) {
                // The ids come from the objects the dialog passes back to onSubmit, not from the
                // ones captured by showCommentDialog.
                publishComment(article.getNoticeId(),
                        content,
                        comment == null ? null : comment.getCommentId(),
                        atComment == null ? null : atComment.getCommentId());
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "comment");
    }

    /**
     * Sends the content with the service id and the optional reply and at ids. On success the
     * detail is reloaded, so the new comment appears from the server's data.
     */
    private void publishComment(Integer articleId, String content, Integer replyId, Integer atId) {
        addSubscription(SubscribeApi.publishComment(account.getAccessToken(), serviceId, articleId, content, replyId, atId)
                .subscribe(new ProgressSubScribe<TaskResult>(this, "正在发表，请稍候……") {

                    @Override
                    public void onNext(TaskResult taskResult) {
                        super.onNext(taskResult);
                        loadDetail();
                    }
                }));
    }

    /**
     * Follows the same pattern as publishComment: like the notice, then reload to pick up the new
     * count and the liked icon.
     */
    public void likeArticle(final Notice article) {
        addSubscription(SubscribeApi.likeNotice(account.getAccessToken(), serviceId, article.getNoticeId())
                .subscribe(new ProgressSubScribe<TaskResult>(this, "正在点赞，请稍候……") {

                    @Override
                    public void onNext(TaskResult taskResult) {
                        super.onNext(taskResult);
                        loadDetail();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Stops any clip still playing once the screen is destroyed.
        super.onDestroy();
        if (relatedAdapter != null) {
            relatedAdapter.stopPlayer();
        }
    }

    /**
     * Keeps its own copy of the top-level comments plus the notice they belong to; a row needs the
     * notice to open the reply dialog.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

        List<CommentWithMentions> comments;
        Notice article;

        public CommentAdapter() {
            comments = new ArrayList<>();
        }

        /**
         * Clears before copying, so a null list leaves the adapter empty instead of keeping old
         * rows.
         */
        public void setComments(List<CommentWithMentions> comments, Notice article) {
            this.article = article;
            this.comments.clear();
            if (comments != null) {
                this.comments.addAll(comments);
            }
            notifyDataSetChanged();
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_talk_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            final CommentWithMentions comment = comments.get(position);
            // The span covers only the username appended so far, so a 3-character name is coloured
            // over 0 to 3. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to the colon
            // and content appended after it. A null username gives a zero-length span.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(comment.getUsername() == null ? "" : comment.getUsername());
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#4393B4")), 0, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(":");
            sb.append(comment.getContent() == null ? "" : comment.getContent());
            holder.binding.tvText.setText(sb);
            holder.binding.tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // article is null until setComments runs, so a tap before that does nothing.
                    if (article != null) {
                        showCommentDialog(article, comment, null);
                    }
                }
            });

            // Each row rebinds its own nested reply list to this comment, so a recycled holder
            // drops the replies of its previous comment.
            holder.atAdapter.setAtComments(article, comment);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        /**
         * Each holder creates its nested list adapter once and reuses it for every comment it is
         * bound to.
         */
        class CommentHolder extends RecyclerView.ViewHolder {

            DoctorTalkCommentBinding binding;
            AtCommentAdapter atAdapter;

            public CommentHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
                binding.rvList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                atAdapter = new AtCommentAdapter();
                binding.rvList.setAdapter(atAdapter);
            }
        }

        class AtCommentAdapter extends RecyclerView.Adapter<AtCommentAdapter.AtCommentHolder> {

            Notice article;
            CommentWithMentions comment;
            List<AtComment> atComments;

            public AtCommentAdapter() {
                atComments = new ArrayList<>();
            }

            /**
             * The parent comment is kept because a tapped reply sends it to the dialog. A null
             * reply list leaves the adapter empty.
             */
            public void setAtComments(Notice article, CommentWithMentions comment) {
                this.article = article;
                this.comment = comment;
                this.atComments.clear();
                List<AtComment> atComments = comment.getAtComments();
                if (atComments != null) {
                    this.atComments.addAll(atComments);
                }
                notifyDataSetChanged();
            }

            @Override
            public AtCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AtCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_talk_at_comment, parent, false));
            }

            @Override
            public void onBindViewHolder(AtCommentHolder holder, int position) {
                final AtComment comment = atComments.get(position);
                // Builds the line as replier, a fixed connector, the replied-to name, a colon and
                // the content, colouring only the two names. For example, a 2-character replier is
                // coloured over 0 to 2, the 2-character connector moves index to 4, and a
                // 3-character replied-to name is coloured from 4 to 7.
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(comment.getUsername() == null ? "" : comment.getUsername());
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#4393B4")), 0, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append("回复");
                int index = sb.length();
                sb.append(comment.getAtUsername() == null ? "" : comment.getAtUsername());
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#4393B4")), index, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(":");
                sb.append(comment.getContent() == null ? "" : comment.getContent());
                holder.binding.textView.setText(sb);
                holder.binding.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (article != null) {
                            // The local comment shadows the field, so the parent comment is
                            // reached through AtCommentAdapter.this. Both go to the dialog so the
                            // new reply is addressed to this reply.
                            showCommentDialog(article, AtCommentAdapter.this.comment, comment);
                        }
                    }
                });

            }

            @Override
            public int getItemCount() {
                return atComments.size();
            }

            class AtCommentHolder extends RecyclerView.ViewHolder {

                ItemDoctorTalkAtCommentBinding binding;

                public AtCommentHolder(View itemView) {
                    super(itemView);
                    binding = DataBindingUtil.bind(itemView);
                }
            }
        }
    }

}
