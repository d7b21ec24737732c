/*
 * A Gson model of one booking record. Its integer state is turned into a badge background drawable
 * id and a status string resource id for the row to use.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.subscribe.R;

import java.io.Serializable;

/**
 * 预约记录
 */
public class SubscribeRecord implements Serializable {
    @SerializedName("date")
    private String date;
    /**
     * The price is kept as the raw JSON string, not parsed to a number.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("state")
    private int state;
    @SerializedName("content")
    private String content;

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    /**
     * States 0 and 2 are blue, 3 is yellow, and 1, 4 and 5 are gray; any other value falls back to
     * blue. Example: state 4 returns rect_round_gray.
     */
    public int getStateBackground() {
        int background;

        switch (state) {
            case 0:
            case 2:// 正在预约
                background = R.drawable.rect_round_blue;
                break;
            case 1:// 完成预约
                background = R.drawable.rect_round_gray;
                break;
            case 3:
                background = R.drawable.rect_round_yellow;
                break;
            case 4:
                background = R.drawable.rect_round_gray;
                break;
            case 5:
                background = R.drawable.rect_round_gray;
                break;
            default:
                background = R.drawable.rect_round_blue;
                break;
        }
        return background;
    }

    /**
     * Each state from 0 to 5 has its own string, although 0 and 2 share a color above. Any other
     * value gets msg_unknow, while its background is still blue. Example: state 5 returns
     * msg_overdue.
     */
    public int getStateText() {
        int text;

        switch (state) {
            case 0:
                text = R.string.msg_processing;
                break;
            case 1:// 完成预约
                text = R.string.msg_finish;
                break;
            case 2:// 正在预约
                text = R.string.msg_subscribing;
                break;
            case 3:
                text = R.string.msg_subscribe_ok;
                break;
            case 4:
                text = R.string.msg_subscribe_fail;
                break;
            case 5:// 已失效
                text = R.string.msg_overdue;
                break;
            default:
                text = R.string.msg_unknow;
                break;
        }

        return text;
    }

}
