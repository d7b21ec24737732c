/*
 * Holds one message as deserialized by Gson and exposes it to Android data binding. Raw fields
 * keep the server's form: "Y"/"N" flag strings, numeric state and type codes, and an untyped data
 * payload. Getters turn these into display values such as drawable, colour and string resources,
 * HTML spans and resource URIs. Setters call notifyPropertyChanged, so bound views re-read the
 * affected getters. The payload's shape depends on msgType, and the article getters rebuild an
 * ArticleData from it on every call. resolveIcon needs a Context and must run before getIconText
 * returns anything but null.
 */
package com.sellarel.subscribe.model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.questionnaire.model.AttachmentInfo;
import com.sellarel.questionnaire.model.DataItem;
import com.sellarel.questionnaire.model.NamedValue;
import com.sellarel.questionnaire.model.TipItem;
import com.sellarel.subscribe.BR;
import com.sellarel.subscribe.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseObservable so the notifyPropertyChanged calls in the setters reach bound views;
 * implementing Serializable requires the nested record types to be Serializable as well, which
 * they are.
 */
public class Message2 extends BaseObservable implements Entity<Message2>, Serializable {

    public static String MESSAGE_NAME = "Message";

    @SerializedName("messageid")
    private int messageId;          // 消息MESSAGEID
    @SerializedName("msgtype")
    private int msgType;            // 消息类型
    /**
     * Boxed so an absent value stays null; the article getters compare it with int literals only
     * after checking that msgType is 17.
     */
    @SerializedName("subtype")
    private Integer subType;        // 消息子类型
    @SerializedName("typename")
    private String typeName;        // 消息类型名
    @SerializedName("title")
    private String title;           // 消息标题
    /**
     * Kept as the raw flag string; isClosed() is true only for "Y", so null or any other text
     * reads as false.
     */
    @SerializedName("isclosed")
    private String isClosed;        // 问题是否已经关闭
    /**
     * Numeric state code that getStateIcon, getStateColor and getStateText each map to a resource
     * or colour.
     */
    @SerializedName("state")
    private int state;              // 消息状态
    @SerializedName("createtime")
    private String createTime;      // 消息创建时间
    /**
     * Boxed so a missing value stays null; getLeftTime reports that as 0.
     */
    @SerializedName("lefttime")
    private Integer leftTime;       // 剩余时间
    @SerializedName("iscommented")
    private String isCommented;     // 是否已评价
    @SerializedName("istreated")
    private String isTreated;       // 是否已处理
    @SerializedName("content")
    private String content;         // 消息内容
    @SerializedName("image")
    private String image;           // 消息头部
    @SerializedName("headtitle")
    private String headTitle;         // 消息文章标题
    @SerializedName("reply")
    private ArrayList<Reply2> replies;// 回复数组
    @SerializedName("uptime")
    private String upTime;          // 回复最新时间
    @SerializedName("icon")
    private String icon;            // 消息icon
    @SerializedName("isread")
    private String isRead;          // 是否已读(消息)
    @SerializedName("attach_name")
    private String attachName;      // 附件名
    @SerializedName("attach_url")
    private String attachUrl;       // 附件地址
    @SerializedName("images")
    private String images;           // 图片
    @SerializedName("voice")
    private List<MediaFile> voice;// 音频

    @SerializedName("replytime")
    private String replyTime;
    @SerializedName("username")
    private String username;
    @SerializedName("date")
    private String date;            // booked date (telephone and time-limited consults)

    @SerializedName("url")
    private String url;             // 消息浏览地址
    /**
     * Payload whose form depends on msgType; because it is declared Object, Gson fills it with a
     * String, a LinkedTreeMap or an ArrayList of LinkedTreeMap, and the getters below cast it to
     * the form they expect.
     */
    @SerializedName("data")
    private Object data;


    /**
     * Carries no SerializedName and is normally filled by resolveIcon or setIconText rather than
     * taken from the response.
     */
    private String iconText;
    @SerializedName("share_data")
    public ArrayList<ShareData> shareData;

    /**
     * One share entry from the share_data array; its fields are public and have no accessors.
     */
    public static class ShareData implements Serializable {
        @SerializedName("subtype")
        public String subType;      //分享类型
        @SerializedName("title")
        public String title;        //标题
        @SerializedName("img")
        public String img;          //图片
        @SerializedName("url")
        public String url;          //链接
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon){
        this.icon = icon;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId){
        this.messageId = messageId;
        notifyPropertyChanged(BR.messageId);
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType){
        this.msgType = msgType;
        notifyPropertyChanged(BR.msgType);
    }

    public Integer getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName){
        this.typeName = typeName;
        notifyPropertyChanged(BR.typeName);
    }

    public boolean isClosed() {
        return TextUtils.equals("Y", isClosed);
    }

    public int getState() {
        return state;
    }

    /**
     * Stores the boolean back as "Y" or "N" so isClosed() reads it the same way it reads server
     * values, then notifies the closed property.
     */
    public void setClosed(boolean closed){
        if (closed) {
            isClosed = "Y";
        } else {
            isClosed = "N";
        }
        notifyPropertyChanged(BR.closed);
    }

    public boolean isCommented() {
        return TextUtils.equals("Y", isCommented);
    }

    public void setCommented(boolean commented){
        if (commented) {
            isCommented = "Y";
        } else {
            isCommented = "N";
        }
        notifyPropertyChanged(BR.commented);
    }

    public boolean isTreated() {
        return TextUtils.equals("Y", isTreated);
    }


    /**
     * State 0 or 2 gives the in-progress drawable, 3 gives the ok drawable, and 1, 4 or 5 give the
     * closed drawable; any other code, such as 6, keeps the in-progress default.
     */
    public int getStateIcon() {
        int stateRes = R.drawable.rect_msg_state_ing;
        switch (state) {
            case 2:
            case 0:
                stateRes = R.drawable.rect_msg_state_ing;
                break;
            case 3:
                stateRes = R.drawable.rect_msg_state_ok;
                break;
            case 4:
            case 1:
            case 5:
                stateRes = R.drawable.rect_msg_state_close;
                break;
            default:
        }
        return stateRes;
    }


    /**
     * Notifies the three derived properties instead of a plain state property, because views bind
     * to the icon, colour and text computed from state.
     */
    public void setState(int state) {
        this.state = state;
        notifyPropertyChanged(BR.stateColor);
        notifyPropertyChanged(BR.stateIcon);
        notifyPropertyChanged(BR.stateText);
    }

    /**
     * Parses the three hex strings on each call; states 1, 4 and 5 give the value named gray, 0, 2
     * and 6 the value named green, and 3 or any unlisted state the value named red.
     */
    public int getStateColor() {
        int red = Color.parseColor("#FE8721");
        int green = Color.parseColor("#12B1B3");
        int gray = Color.parseColor("#777777");
        int colorRes = red;
        switch (state) {
            case 1:
            case 4:
            case 5:
                colorRes = gray;
                break;
            case 0:
            case 2:
            case 6:
                colorRes = green;
                break;
            case 3:
                colorRes = red;
                break;
            default:
        }
        return colorRes;
    }

    /**
     * The text also depends on msgType: state 0 with msgType 13 gives msg_call_ing and otherwise
     * msg_processing, while state 4 with msgType 13 gives msg_tel_refuse and otherwise
     * msg_subscribe_fail.
     */
    public int getStateText() {
        int stateTextRes = R.string.msg_unknow;
        switch (state) {
            case 0:
                stateTextRes = msgType == 13 ? R.string.msg_call_ing : R.string.msg_processing;
                break;
            case 1:
                stateTextRes = R.string.msg_finish;
                break;
            case 2:
                stateTextRes = R.string.msg_subscribing;
                break;

            case 3:
                stateTextRes =  R.string.msg_subscribe_ok;
                break;
            case 4:
                stateTextRes = msgType == 13 ? R.string.msg_tel_refuse : R.string.msg_subscribe_fail;
                break;
            // For example, state 5 with msgType 9 yields msg_overdue, and state 5 with msgType 2
            // yields msg_finish.
            case 5:
                stateTextRes =  msgType == 9 || msgType == 13 ? R.string.msg_overdue : R.string.msg_finish;
                break;
            default:
        }
        return stateTextRes;
    }

    /**
     * Returns this so calls can be chained, and notifies both the raw value and the derived
     * leftTimeText property.
     */
    public Message2 setLeftTime(int leftTime) {
        this.leftTime = leftTime;
        notifyPropertyChanged(BR.leftTime);
        notifyPropertyChanged(BR.leftTimeText);
        return this;
    }

    public int getLeftTime() {
        // Unboxes safely: a null field, for instance when the response omitted lefttime, becomes
        // 0.
        return this.leftTime ==  null ? 0 : this.leftTime;
    }

    public Spanned getContentHtml(){
        // Null content is parsed as an empty string, so the result is an empty span instead of a
        // null argument to Html.fromHtml.
        return Html.fromHtml(null == content ? "" : content);
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getDataText(){
        // Any non-String payload, including a map, a list or null, yields an empty string.
        return data instanceof String? (String)data : "";
    }

    public String getImages() {
        return images;
    }

    public String getUsername() {
        return username;
    }

    public String getDate() {
        return date;
    }

    public List<MediaFile> getVoice() {
        return voice;
    }

    public ArrayList<Reply2> getReplies() {
        return replies;
    }

    public String getIconText() {
        return iconText;
    }


    /**
     * Turns msgType into a string URI for a bundled drawable by way of
     * ResourceUtils.getResourceUri, so an image loader can treat local and remote icons alike;
     * types 6 and 17 share the dialogue drawable.
     */
    public void resolveIcon(Context context) {
        switch (getMsgType()) {
            case 1:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_question).toString());
                break;
            case 10:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_monthly).toString());
                break;
            case 2:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_weekly).toString());
                break;
            case 11:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_recipes).toString());
                break;
            case 4:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_tieshi).toString());
                break;
            case 6:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_dialogue).toString());
                break;
            case 8:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_consult).toString());
                break;
            case 19:
                // For type 19 a server-supplied icon takes priority, and the system drawable is
                // used only when icon is null.
                if (icon != null) {
                    iconText = icon;
                } else {
                    iconText = ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_system).toString();
                }
                break;
            case 3:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_yujing).toString());
                break;
            case 7:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_broadcast).toString());
                break;

            case 13:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.fw_dhzx).toString());
                break;
            case 12:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.message_ic_huifang).toString());
                break;
            case 9:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.message_ic_facialservice).toString());
                break;

            case 21:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.fuwu_xindian).toString());
                break;
            case 17:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_dialogue).toString());
                break;
            case 20:
                // Type 20 also prefers the server icon, falling back to the inside follow-up
                // drawable.
                if (icon != null) {
                    iconText = icon;
                } else {
                    setIconText(ResourceUtils.getResourceUri(context, R.drawable.service_suifang_inside).toString());
                }
                break;
            // Unlisted types get the same system drawable that type 19 uses as its fallback.
            default:
                setIconText(ResourceUtils.getResourceUri(context, R.drawable.home_message_ic_system).toString());
                break;
        }
    }

    public void setIconText(String iconText){
        this.iconText = iconText;
        notifyPropertyChanged(BR.iconText);
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime){
        this.upTime = upTime;
        notifyPropertyChanged(BR.upTime);
    }

    public String getUrl(){
        return this.url;
    }

    public boolean isRead() {
        // True only for the exact string "Y"; null or "N" both read as unread.
        return TextUtils.equals("Y", isRead);
    }

    public void setRead(boolean read){
        if (read) {
            isRead = "Y";
        } else {
            isRead = "N";
        }
        notifyPropertyChanged(BR.read);
    }

    /**
     * @return attach anchor html.
     */
    public Spanned getAttachLinkHtml() {
        // Wraps the label in underline tags so it looks like a link.
        StringBuilder builder = new StringBuilder();
        builder.append("<u>");

        // Prefers attachName, then attachUrl, else an empty string: a null name with URL "a/b.pdf"
        // renders "<u>a/b.pdf</u>".
        String attach = !TextUtils.isEmpty(attachName) ? attachName : TextUtils.isEmpty(attachUrl) ? "" : attachUrl;
        builder.append(attach);
        builder.append("</u>");

        return Html.fromHtml(builder.toString());
    }

    /**
     * Only type 19 carries a tip, read from the "tip" key of the map payload; every other type
     * returns an empty string.
     */
    public CharSequence getTip() {
        String tip = "";
        if (msgType == 19) {
            Map<String, String> map = (Map<String, String>)data;
            tip = map.get("tip");
            // A missing tip, or one shorter than four characters, is replaced by an empty string;
            // "abc" becomes "", while "abcd" is kept.
            if (tip == null || tip.length() < 4) {
                tip = "";
            }
        }

        return tip;
    }

    /**
     * Picks the body source by msgType, with the checks running in this order: 17, then 9, then
     * 19, then non-String payloads and types 10, 3 and 2, and finally plain text.
     */
    public CharSequence getContentText() {

        if (msgType == 17) {
            return "";
        } else if (msgType == 9) {
            // Type 9 carries its text directly as the String payload.
            return (String) data;
        } else if (msgType == 19) {
            // Type 19 carries a map, and the "content" entry is returned as is.
            Map<String, String> map = (Map<String, String>)data;
            return map.get("content");
        } else if (!(data instanceof String) || msgType == 10 || msgType == 3 || msgType == 2) {
            return buildHtmlContent();
        } else {
            if (data != null) {
                // Html.fromHtml treats raw newlines as ordinary whitespace, so they are turned
                // into <br/> tags to keep the line breaks.
                return Html.fromHtml(((String) data).replace("\n", "<br/>"));
            }
            return "";
        }
    }

    /**
     * For msgType 17, subType 2 reuses the article content as the title and other subtypes use
     * askTitle; other message types get an empty string.
     */
    public String getAskTitle() {
        return msgType == 17 ? subType == 2 ? getAskContent() : ArticleData.fromMap((LinkedTreeMap)data).askTitle : "";
    }

    /**
     * Like the other article getters, this converts the map payload again on every call; nothing
     * is cached.
     */
    public String getAskContent() {
        return msgType == 17 ? ArticleData.fromMap((LinkedTreeMap)data).content : "";
    }

    public String getAskType() {
        return msgType == 17 ? ArticleData.fromMap((LinkedTreeMap)data).askType : "";
    }

    /**
     * Returns null rather than an empty list for types other than 17, and also when the payload
     * has no "tip" key.
     */
    public List<TipItem> getTips() {
        return msgType == 17 ? ArticleData.fromMap((LinkedTreeMap)data).tips : null;
    }

    /**
     * Only subType 4 article messages expose the data rows.
     */
    public List<DataItem> getDataList() {
        return msgType == 17 && subType == 4 ? ArticleData.fromMap((LinkedTreeMap)data).data : null;
    }

    /**
     * Only subType 5 article messages expose the core-data pairs.
     */
    public List<NamedValue> getCoreDataList() {
        return msgType == 17 && subType == 5 ? ArticleData.fromMap((LinkedTreeMap)data).coreData : null;
    }

    /**
     * The article's message id is exposed for subTypes 4 and 5, the same subtypes that expose data
     * rows and core data.
     */
    public Integer getArticleMessageId() {
        return msgType == 17 && (subType == 5 || subType == 4) ? ArticleData.fromMap((LinkedTreeMap)data).messageId : null;
    }

    /**
     * Only subType 2 articles expose a URL.
     */
    public String getArticleUrl() {
        return msgType == 17 && subType == 2 ? ArticleData.fromMap((LinkedTreeMap)data).url : null;
    }

    /**
     * Renders the first item's typeName as a heading, then one line per item. Empty fields are
     * skipped and each printed field is followed by two non-breaking spaces. For example, subName
     * "A", value "1" and unit "u" give A&nbsp;&nbsp;<blue big>1</…>&nbsp;&nbsp;u&nbsp;&nbsp;<br/>.
     */
    private Spanned buildHtmlContent() {
        StringBuilder builder = new StringBuilder();

        builder.append("<html>");

        // The payload is treated as a list of maps; an empty list, or one that fails during
        // conversion, yields an empty list here.
        List<ArticleData> articleList = ArticleData.fromMapList((ArrayList<LinkedTreeMap>)data);
        // With nothing to show, the result is the parsed form of "<html></html>".
        if (articleList == null || articleList.size() == 0) {
            return Html.fromHtml(builder.append("</html>").toString());
        }
        // The heading comes from the first item only; the typeName of every later item is ignored.
        builder.append("<big><bold>");
        builder.append(articleList.get(0).typeName);
        builder.append("</bold></big>");
        builder.append("<br/>");


        ArticleData item;
        for (int i = 0; i < articleList.size(); i++) {
            item = articleList.get(i);
            if (!StringUtils.isEmpty(item.subName)) {
                builder.append(item.subName);
                builder.append("&nbsp;");
                builder.append("&nbsp;");
            }

            if (!StringUtils.isEmpty(item.value)) {
                builder.append("<font color=\"#0D9DF0\">")
                        .append("<big>")
                        .append(item.value)
                        .append("</big>")
                        .append("</font>")
                        ;
                builder.append("&nbsp;");
                builder.append("&nbsp;");
            }

            if (!StringUtils.isEmpty(item.unit)) {
                builder.append(item.unit);
                builder.append("&nbsp;");
                builder.append("&nbsp;");
            }

            // The suggestion is the last field on a line, so no spacing follows it.
            if (!StringUtils.isEmpty(item.suggest)) {
                builder.append(item.suggest);
            }

            // Each item ends with a break, including items whose fields are all empty, which then
            // show up as blank lines.
            builder.append("<br/>");
        }

        builder.append("</html>");

        return Html.fromHtml(builder.toString());
    }

    /**
     * Hand-built view of one element of the untyped payload. Because data is declared Object, Gson
     * leaves nested objects as LinkedTreeMap, so the SerializedName annotations here are not used
     * by fromMap, which reads the same keys itself.
     */
    private static class ArticleData implements Serializable {
        @SerializedName("articleid")
        private String articleId;      // 详情ID
        @SerializedName("url")
        private String url;                 // 文章url 链接地址
        @SerializedName("type")
        private String type;                // 消息类型
        @SerializedName("typename")
        private String typeName;        // 消息类型名

        @SerializedName("subtype")
        private String subType;         // 详情类型
        @SerializedName("subname")
        private String subName;         // 详情类型名
        @SerializedName("unit")
        private String unit;                // 单位
        @SerializedName("value")
        private String value;               // 数值
        @SerializedName("suggest")
        private String suggest;         // 建议
        @SerializedName("asktitle")
        private String askTitle;        // 问卷消息 标题
        @SerializedName("asktype")
        private String askType;         // 问卷消息 问卷类型
        @SerializedName("content")
        private String content;         // 问卷消息 内容
        @SerializedName("messageid")
        private Integer messageId;
        @SerializedName("tip")
        private List<TipItem> tips;
        @SerializedName("core_data")
        private List<NamedValue> coreData;
        /**
         * The only field without a SerializedName; fromMap fills it from the "data" key.
         */
        private List<DataItem> data;
        @SerializedName("measure_data")
        private List<AttachmentInfo> measureData;

        /**
         * Converts every map in the list, in order.
         */
        private static List<ArticleData> fromMapList(ArrayList<LinkedTreeMap> list) {
            List<ArticleData> result = new ArrayList<>();
            ArticleData item;
            // A null list, or an element that is not a LinkedTreeMap, throws here and ends the
            // loop; the items converted up to that point are still returned.
            try {
                for (int i = 0; i < list.size(); i++) {
                    item = fromMap(list.get(i));
                    if (item != null) {
                        result.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Never returns null: a null map or a mistyped value ends the conversion, and the partly
         * filled article is returned.
         */
        private static ArticleData fromMap(LinkedTreeMap map) {

            ArticleData article = new ArticleData();

            // Keys are read in a fixed order, so when a value has the wrong type the fields read
            // before it stay set and all later ones stay null.
            try {
                // Every key is optional, and absent keys leave the field null.
                if (map.containsKey("articleid")) {
                    article.articleId = (String)map.get("articleid");
                }

                if (map.containsKey("url")) {
                    article.url = (String)map.get("url");
                }

                if (map.containsKey("type")) {
                    article.type = (String)map.get("type");
                }

                if (map.containsKey("typename")) {
                    article.typeName = (String)map.get("typename");
                }


                if (map.containsKey("subtype")) {
                    article.subType = (String)map.get("subtype");
                }

                if (map.containsKey("subname")) {
                    article.subName = (String)map.get("subname");
                }

                if (map.containsKey("unit")) {
                    article.unit = (String)map.get("unit");
                }

                if (map.containsKey("value")) {
                    article.value = (String)map.get("value");
                }

                if (map.containsKey("suggest")) {
                    article.suggest = (String)map.get("suggest");
                }


                if (map.containsKey("asktitle")) {
                    article.askTitle = (String)map.get("asktitle");
                }

                if (map.containsKey("asktype")) {
                    article.askType = (String)map.get("asktype");
                }

                if (map.containsKey("content")) {
                    article.content = (String)map.get("content");
                }

                if (map.containsKey("tip")) {
                    List<TipItem> tipItems = new ArrayList<>();
                    List<LinkedTreeMap<String, Object>> tipDocuments = (List<LinkedTreeMap<String, Object>>) map.get("tip");
                    // A tip entry without "title" or "content" still produces a TipItem, holding
                    // null in that slot.
                    for (int item = 0; item < tipDocuments.size(); item++) {
                        LinkedTreeMap document = tipDocuments.get(item);
                        String key = null;
                        String value = null;

                        if (document.containsKey("title")) {
                            key = (String)document.get("title");
                        }

                        if (document.containsKey("content")) {
                            value = (String)document.get("content");
                        }
                        tipItems.add(new TipItem(key, value));
                    }
                    article.tips = tipItems;
                }

                if (map.containsKey("messageid")) {
                    // Gson parses untyped JSON numbers as Double, so the id is cast to Double and
                    // truncated; 42.0 becomes 42.
                    Double messageId = (Double)map.get("messageid");
                    article.messageId = messageId.intValue();
                }

                if (map.containsKey("core_data")) {
                    List<NamedValue> namedValues = new ArrayList<>();
                    List<LinkedTreeMap<String, Object>> coreDataDocuments = (List<LinkedTreeMap<String, Object>>) map.get("core_data");
                    // name and value are declared outside the loop, so an entry missing a key
                    // reuses the previous entry's value: [{typename:A,value:1},{value:2}] gives
                    // (A,1) and (A,2).
                    String name = "";
                    String value = "";
                    for (LinkedTreeMap document: coreDataDocuments) {
                        if (document.containsKey("typename")) {
                            name = (String)document.get("typename");
                        }
                        if (document.containsKey("value")) {
                            value = (String)document.get("value");
                        }
                        namedValues.add(new NamedValue(name, value));
                    }
                    article.coreData = namedValues;
                }


                // Same carry-over of name and value as core_data.
                if (map.containsKey("data")) {
                    List<DataItem> dataItems = new ArrayList<>();
                    List<LinkedTreeMap<String, Object>> coreDataDocuments = (List<LinkedTreeMap<String, Object>>) map.get("data");
                    String name = "";
                    String value = "";
                    for (LinkedTreeMap document: coreDataDocuments) {
                        if (document.containsKey("typename")) {
                            name = (String)document.get("typename");
                        }
                        if (document.containsKey("value")) {
                            value = (String)document.get("value");
                        }
                        dataItems.add(new DataItem(name, value));
                        // The list is assigned inside the loop, so an empty "data" array leaves
                        // article.data null, and getDataList then returns null.
                        article.data = dataItems;
                    }
                }

                // Title and URL carry over between entries in the same way; the second
                // AttachmentInfo argument is always the empty string.
                if (map.containsKey("measure_data")) {
                    List<AttachmentInfo> attachments = new ArrayList<>();
                    List<LinkedTreeMap<String, Object>> measureDataDocuments = (List<LinkedTreeMap<String, Object>>) map.get("measure_data");
                    String titleName = "";
                    String url = "";
                    for (LinkedTreeMap document: measureDataDocuments) {
                        if (document.containsKey("typename")) {
                            titleName = (String)document.get("typename");
                        }
                        if (document.containsKey("url")) {
                            url = (String)document.get("url");
                        }
                        attachments.add(new AttachmentInfo(titleName, "", url));
                    }
                    article.measureData = attachments;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return article;
        }
    }




    /**
     * One reply on a message, deserialized by Gson with read-only getters.
     */
    public static class Reply2 implements Entity<Reply2>, Serializable {
        @SerializedName("createtime")
        private String createTime;      // 提交时间
        @SerializedName("username")
        private String username;
        @SerializedName("content")
        private String content;         // 回复内容
        @SerializedName("attach_title")
        private String attachTitle;
        @SerializedName("attach_name")
        private String attachName;      // 附件名
        @SerializedName("attach_url")
        private String attachUrl;       // 附件地址
        @SerializedName("images")
        private String images;  // 图片
        @SerializedName("voice")
        private List<MediaFile> voice;    // 音频

        @SerializedName("reply_type")
        private String replyType;       // 回复类型
        @SerializedName("gift_url")
        private String giftUrl;
        @SerializedName("like_url")
        private String likeUrl;
        @SerializedName("content1")
        private String content1;         // 内容1
        @SerializedName("content2")
        private String content2;         // 内容2

        @SerializedName("ecg_data")
        private EcgRecord ecgData;
        @SerializedName("attach_img")
        private String attachImg;

        /**
         * Nested ECG record attached to a reply, holding a record id and its content.
         */
        public static class EcgRecord implements Serializable {
            @SerializedName("recordid")
            private int recordId;
            @SerializedName("content")
            private String content;

            public int getRecordId() {
                return recordId;
            }

            public String getContent() {
                return content;
            }
        }

        public EcgRecord getEcgData() {
            return ecgData;
        }

        public String getAttachImg() {
            return attachImg;
        }

        public String getContent1() {
            return content1;
        }

        public String getContent2() {
            return content2;
        }

        public String getLikeUrl() {
            return likeUrl;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public String getReplyType() {
            return replyType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public String getImages() {
            return images;
        }

        public String getAttachName() {
            return attachName;
        }

        public String getAttachUrl() {
            return attachUrl;
        }

        public List<MediaFile> getVoice() {
            return voice;
        }

        /**
         * Builds underlined link text for the reply's attachment.
         */
        public Spanned getAttachHtml() {
            StringBuilder builder = new StringBuilder();
            builder.append("<u>");

            // The label prefers attachTitle and falls back to attachName.
            String attach = TextUtils.isEmpty(attachTitle) ? attachName : attachTitle;

            // When both are empty, the URL is used, and then an empty string; a null title with
            // name "x.jpg" gives "<u>x.jpg</u>".
            attach = TextUtils.isEmpty(attach) ? TextUtils.isEmpty(attachUrl) ? "" : attachUrl : attach;
            builder.append(attach);
            builder.append("</u>");

            return Html.fromHtml(builder.toString());
        }
    }

    /**
     * Formats a seconds count as mm:ss below one hour and as hh:mm:ss from one hour up.
     */
    public static String formatDuration(int second) {
        // Zero and negative input both give "00:00".
        if (second <= 0) {
            return "00:00";
        }

        // For example, 125 seconds gives minute 2 and remainder 5, so "02:05".
        int minute = second / 60;
        if (minute < 60) {
            int seconds = second % 60;
            return padTwo(minute) + ":" + padTwo(seconds);
        }
        // For example, 3725 seconds gives minute 62, so hour 1, minute 2 and seconds 3725 - 3600 -
        // 120 = 5, giving "01:02:05".
        int hour = minute / 60;
        // From 100 hours (360000 seconds) up, the output is capped at "99:59:59", so the hour
        // field never needs more than two digits.
        if (hour > 99) {
            return "99:59:59";
        }
        minute = minute % 60;
        int seconds = second - hour * 3600 - minute * 60;
        return padTwo(hour) + ":" + padTwo(minute) + ":" + padTwo(seconds);
    }

    /**
     * Pads only the values 0 to 9 with a leading zero: 7 gives "07", 123 gives "123", and negative
     * numbers are returned unpadded.
     */
    public static String padTwo(int result) {
        if (result >= 0 && result < 10) {
            return "0" + Integer.toString(result);
        }
        return "" + result;
    }
}
