/*
 * Shows a feed of Notice items from the RecyclerArrayAdapter base, one bound DoctorTalkViewHolder
 * per row. Each holder owns three child lists: comments (each with its own list of replies), a
 * horizontal image strip and voice clips. The notice type picks which attachment block is shown. A
 * single VoicePlayer is created per adapter, passed to every row's VoiceAdapter, and released
 * through dismissMenu. Row, comment, reply and like taps go back to the caller through two
 * optional listeners. Row taps open a detail screen for the notice and the service id of the
 * SubscribeService given at construction.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.ServiceDoctorTalkDetailActivity;
import com.sellarel.subscribe.WebViewActivity;
import com.sellarel.subscribe.databinding.DoctorTalkBinding;
import com.sellarel.subscribe.databinding.DoctorTalkCommentBinding;
import com.sellarel.subscribe.databinding.ItemDoctorTalkAtCommentBinding;
import com.sellarel.subscribe.util.ScheduleDialog;
import com.sellarel.subscribe.model.Article;
import com.sellarel.subscribe.model.AtComment;
import com.sellarel.subscribe.model.CommentWithMentions;
import com.sellarel.subscribe.model.DoctorSchedule;
import com.sellarel.subscribe.model.MediaFile;
import com.sellarel.subscribe.model.Notice;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model.TitledLink;
import com.sellarel.subscribe.widget.StatusMenu;
import com.sellarel.subscribe.widget.VoicePlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DoctorTalkAdapter extends RecyclerArrayAdapter<Notice> {

    /**
     * Passed to every screen that a tap opens, and to each row's VoiceAdapter.
     */
    private Account account;
    /**
     * Its service id is read on each row tap, so it must be non-null by then.
     */
    private SubscribeService user;
    /**
     * Created once in the constructor with this adapter, then shared by every holder's
     * VoiceAdapter.
     */
    private VoicePlayer menu;
    private OnCommentClickListener commentClickListener;
    private OnLikeClickListener likeClickListener;


    public void dismissMenu() {
        if (menu != null) {
            menu.release();
        }
    }

    public interface OnCommentClickListener {
        /**
         * comment and atComment are both null for a new top-level comment. Only atComment is null
         * when a comment is tapped. Both are set when a reply is tapped.
         */
        void onCommentClick(Notice chat, CommentWithMentions comment, AtComment atComment, int position);
    }

    public void setOnCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public interface OnLikeClickListener {
        void onLikeClick(Notice chat);
    }

    public void setOnLikeClickListener(OnLikeClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    public DoctorTalkAdapter(Context context, Account account, SubscribeService user) {
        super(context);
        this.account = account;
        this.user = user;
        menu = new VoicePlayer(context, account, this);
    }

    /**
     * The create time of the last element of getAllData(). Returns null when getAllData() is null
     * or empty or that element has no create time.
     */
    public Integer getLastCreateTime() {
        // Looks only at the last element of getAllData().
        return (getAllData() == null || getAllData().isEmpty() || getAllData().get(getAllData().size() - 1).getCreateTime() == null) ? null
                : Integer.valueOf(getAllData().get(getAllData().size() - 1).getCreateTime());
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder gets the same shared VoicePlayer.
        return new DoctorTalkViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doctor_talk, parent, false), menu);
    }

    private class DoctorTalkViewHolder extends BaseViewHolder<Notice> {
        /**
         * The child adapters below are created once per holder and refilled on every bind, because
         * RecyclerView reuses the holder for other notices.
         */
        DoctorTalkBinding binding;
        ImageAdapter imageAdapter;
        VoiceAdapter tagAdapter;
        CommentAdapter commentAdapter;

        public DoctorTalkViewHolder(View itemView, VoicePlayer menu) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);

            commentAdapter = new CommentAdapter();
            binding.rvList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            binding.rvList.setAdapter(commentAdapter);

            imageAdapter = new ImageAdapter();
            // Images scroll horizontally. Comments and voices stack vertically.
            binding.rvImg.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,
                    false));
            binding.rvImg.setAdapter(imageAdapter);
            tagAdapter = new VoiceAdapter(itemView.getContext(), account, menu);
            binding.frvVoice.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            binding.frvVoice.setAdapter(tagAdapter);
        }

        /**
         * Every item of this adapter is a Notice.
         */
        @Override
        public void setData(Notice o) {
            bind(o);
        }

        public void bind(final Notice notice) {
            // The base class keeps the data itself. setData is overridden to route here, so the
            // super call must stay to avoid calling bind again.
            super.setData(notice);

            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceDoctorTalkDetailActivity.start(binding.getRoot().getContext(), account, user.getServiceId(), notice.getNoticeId(), false);
                }
            });

            binding.tvText.setText(notice.getContent());
            binding.tvTime.setText(notice.getShowTime());

            // getAdapterPosition() is read here at bind time and kept in the comment adapter for its click
            // callbacks. The comment button below reads getAdapterPosition() only when clicked.
            commentAdapter.setData(notice.getComments(), notice, getAdapterPosition());
            // The comment list is hidden when the notice has no comments. The adapter is still
            // reset above, so no stale rows stay behind.
            binding.rvList.setVisibility((notice.getComments() == null || notice.getComments().isEmpty()) ? View.GONE : View.VISIBLE);
            binding.llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null) {
                        commentClickListener.onCommentClick(notice, null, null, getAdapterPosition());
                    }
                }
            });

            // The text is cleared as well as the view hidden, so a reused holder never keeps the
            // previous notice's count.
            if (!TextUtils.isEmpty(notice.getLikes())) {
                binding.tvLike.setText(notice.getLikes());
                binding.llLike.setVisibility(View.VISIBLE);
            } else {
                binding.tvLike.setText("");
                binding.llLike.setVisibility(View.GONE);
            }

            if (notice.isLiked()) {
                binding.ivZan.setImageResource(R.drawable.zixun_ic_like_sel);
            } else {
                binding.ivZan.setImageResource(R.drawable.zixun_ic_like);
            }
            binding.llZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an already liked notice does nothing. A like is forwarded only
                    // while isLiked() is false.
                    if (!notice.isLiked() && likeClickListener != null) {
                        likeClickListener.onLikeClick(notice);
                    }
                }
            });

            // Type 1 notices carry images as one comma-separated string. For example,
            // "a.jpg,b.jpg" becomes two URLs. String.split drops trailing empty pieces, so
            // "a.jpg,b.jpg," also gives two.
            if (notice.getType() == 1 && !TextUtils.isEmpty(notice.getAttachment())) {
                String[] split = notice.getAttachment().split(",");
                final ArrayList<String> imgUrls = new ArrayList<>();
                imgUrls.addAll(Arrays.asList(split));

                // A new list is built on each bind, so the image adapter never shares a list with
                // another notice.
                imageAdapter.setImageUrls(imgUrls);
                binding.llImg.setVisibility(View.VISIBLE);
            } else {
                binding.llImg.setVisibility(View.GONE);
            }

            final Article article = notice.getArticle();
            final TitledLink titledLink = notice.getLink();
            // Type 2 (article) and type 5 (link) share the same block. The article loads its image
            // from a URL, while the link uses a fixed drawable. Both open the web view with the
            // same fixed title and this notice's id.
            if (notice.getType() == 2 && article != null) {
                binding.llArticle.setVisibility(View.VISIBLE);

                ImageLoader.loadImageDefault(article.getImageUrl(), binding.ivArticle);
                binding.tvArticle.setText(article.getTitle());
                binding.llArticle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startWithShare(v.getContext(), account,
                                new StatusMenu.StatusItem().setKey(article.getUrl()).setTitle("文章详情"), true, notice.getNoticeId(), true);
                    }
                });
            } else if (notice.getType() == 5 && titledLink != null) {
                binding.llArticle.setVisibility(View.VISIBLE);

                binding.ivArticle.setImageResource(R.drawable.doctalk_copyarticle);
                binding.tvArticle.setText(titledLink.getTitle());
                binding.llArticle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startWithShare(v.getContext(), account,
                                new StatusMenu.StatusItem().setKey(titledLink.getUrl()).setTitle("文章详情"), true, notice.getNoticeId(), true);
                    }
                });
            } else {
                binding.llArticle.setVisibility(View.GONE);
            }

            final DoctorSchedule schedule = notice.getSchedule();
            // Only type 4 notices with a schedule show the schedule entry. Tapping it opens a
            // dialog built from that schedule.
            if (notice.getType() == 4 && schedule != null) {
                binding.llSchedule.setVisibility(View.VISIBLE);

                ImageLoader.loadResourceImageDefault(R.drawable.doctalk_calendar, binding.ivSchedule);
                binding.tvSchedule.setText("日程表");
                binding.llSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScheduleDialog.show(getContext(), schedule);
                    }
                });
            } else {
                binding.llSchedule.setVisibility(View.GONE);
            }

            List<MediaFile> list = notice.getVoice();
            // Only type 6 notices with at least one clip fill the voice list. Every other notice
            // resets it with null, because the holder is reused across notices.
            if (notice.getType() == 6 && (list != null && !list.isEmpty())) {
                tagAdapter.setVoices(list);
            } else {
                tagAdapter.setVoices((List<MediaFile>) null);
            }

            // The count is shown with a fixed prefix only when getViews() is non-empty.
            if (!TextUtils.isEmpty(notice.getViews())) {
                binding.tvViewCount.setText("查看 " + notice.getViews());
                binding.tvViewCount.setVisibility(View.VISIBLE);
            } else {
                binding.tvViewCount.setVisibility(View.GONE);
            }
        }

        /**
         * Lists one notice's comments. It keeps a private copy of the list plus the notice and row
         * position needed by its click callbacks.
         */
        class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
            List<CommentWithMentions> comments = new ArrayList<>();
            Notice notice;
            int commentPosition;

            public void setData(List<CommentWithMentions> comments, Notice notice, int position) {
                this.commentPosition = position;
                this.notice = notice;
                // Clearing before copying means a null list leaves zero rows instead of the
                // previous notice's comments.
                this.comments.clear();
                if (comments != null) {
                    this.comments.addAll(comments);
                }
                notifyDataSetChanged();
            }

            @Override
            public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_doctor_talk_comment, parent, false));
            }

            @Override
            public void onBindViewHolder(CommentViewHolder holder, int position) {
                final CommentWithMentions comment = comments.get(position);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(comment.getUsername() == null ? "" : comment.getUsername());
                // Only the username range is coloured. With SPAN_EXCLUSIVE_EXCLUSIVE, text
                // appended at the end does not take the colour. For example, name "abc" and
                // content "ok" give "abc:ok", with only indices 0–3 coloured.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4393B4")), 0, ssb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(":").append(comment.getContent() == null ? "" : comment.getContent());
                holder.binding.tvText.setText(ssb);
                holder.binding.tvText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (notice != null && commentClickListener != null) {
                            commentClickListener.onCommentClick(notice, comment, null, commentPosition);
                        }
                    }
                });

                // Each comment row refills its own reply list, because the comment row holder is
                // reused too.
                holder.replyAdapter.setData(notice, comment);
            }

            @Override
            public int getItemCount() {
                return comments.size();
            }

            class CommentViewHolder extends RecyclerView.ViewHolder {
                DoctorTalkCommentBinding binding;
                ReplyAdapter replyAdapter;

                public CommentViewHolder(View itemView) {
                    super(itemView);
                    binding = DataBindingUtil.bind(itemView);

                    binding.rvList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                    replyAdapter = new ReplyAdapter();
                    binding.rvList.setAdapter(replyAdapter);
                }
            }

            /**
             * Lists the replies of a single comment. A tap reports the notice, the comment, the
             * reply and the row position captured at the notice's bind.
             */
            class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
                List<AtComment> atComments = new ArrayList<>();
                CommentWithMentions comment;
                Notice notice;

                public void setData(Notice notice, CommentWithMentions comment) {
                    this.notice = notice;
                    this.comment = comment;
                    atComments.clear();
                    // comment must be non-null. A null getAtComments() just leaves the reply list
                    // empty.
                    List<AtComment> list = comment.getAtComments();
                    if (list != null) {
                        atComments.addAll(list);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new ReplyViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_doctor_talk_at_comment, parent, false));
                }

                @Override
                public void onBindViewHolder(ReplyViewHolder holder, int position) {
                    final AtComment atComment = atComments.get(position);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(atComment.getUsername() == null ? "" : atComment.getUsername());
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4393B4")), 0, ssb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append("回复");
                    // st marks where the replied-to name starts, so it gets its own coloured span.
                    // For example, "abc" + the two-character reply word + "xyz" + ":ok" colours
                    // 0–3 and 5–8, leaving the reply word and the content plain.
                    int st = ssb.length();
                    ssb.append(atComment.getAtUsername() == null ? "" : atComment.getAtUsername());
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4393B4")), st, ssb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(":").append(atComment.getContent() == null ? "" : atComment.getContent());

                    holder.binding.textView.setText(ssb);
                    holder.binding.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (notice != null && commentClickListener != null) {
                                commentClickListener.onCommentClick(notice, comment, atComment, commentPosition);
                            }
                        }
                    });

                }

                @Override
                public int getItemCount() {
                    return atComments.size();
                }

                class ReplyViewHolder extends RecyclerView.ViewHolder {
                    ItemDoctorTalkAtCommentBinding binding;

                    public ReplyViewHolder(View itemView) {
                        super(itemView);
                        binding = DataBindingUtil.bind(itemView);
                    }
                }
            }
        }

    }
}
