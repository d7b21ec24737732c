/*
 * Read-only Gson record of a single notice. Counters such as likes and views are kept as the
 * strings sent by the server, and is_like is a "Y" flag string. It also holds nested structures:
 * comments with mentions, an article, voice files, a titled link and a doctor schedule. No setters
 * exist, so all values come from deserialization.
 */
package com.sellarel.subscribe.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Notice implements Serializable {
    @SerializedName("noticeid")
    private Integer noticeId;
    @SerializedName("type")
    private Integer type;
    @SerializedName("content")
    private String content;
    @SerializedName("attachment")
    private String attachment;
    @SerializedName("createtime")
    private String createTime;
    @SerializedName("showtime")
    private String showTime;
    @SerializedName("likes")
    private String likes;
    @SerializedName("views")
    private String views;
    @SerializedName("is_like")
    private String isLiked;
    @SerializedName("comments")
    private List<CommentWithMentions> comments;
    @SerializedName("article")
    private Article article;
    @SerializedName("voice")
    private List<MediaFile> voice;
    @SerializedName("link")
    private TitledLink link;
    @SerializedName("schedule")
    private DoctorSchedule schedule;

    public Integer getNoticeId() {
        return noticeId;
    }

    /**
     * Returns a primitive int by unboxing the Integer field.
     */
    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getLikes() {
        return likes;
    }

    public String getViews() {
        return views;
    }

    /**
     * True only when is_like is exactly "Y"; null or any other text reads as not liked.
     */
    public boolean isLiked() {
        return TextUtils.equals("Y", isLiked);
    }

    public Article getArticle() {
        return article;
    }

    public List<MediaFile> getVoice() {
        return voice;
    }

    public TitledLink getLink() {
        return link;
    }


    public List<CommentWithMentions> getComments() {
        return comments;
    }


    public DoctorSchedule getSchedule() {
        return schedule;
    }
}
