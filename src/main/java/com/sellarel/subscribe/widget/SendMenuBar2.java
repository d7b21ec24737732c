/*
 * Bottom input bar inflated from R.layout.send_menu_bar. It holds a text field, a send button, an
 * image button with a count badge, an optional voice button, and a 4-column grid of image entries
 * backed by ImageSelectAdapter. Callers add and remove SubscribeInfo items through the bar, which
 * forwards them to the adapter and sets the badge to the adapter's image count. Tapping send
 * passes the trimmed text and the adapter's current list to OnSendClickListener. The bar does not
 * clear itself; clearing is left to clearInput.
 */
package com.sellarel.subscribe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.badgeview.BadgeView;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.ImageSelectAdapter;
import com.sellarel.subscribe.model.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部发送组件
 */
public class SendMenuBar2 extends LinearLayout implements View.OnClickListener {
    private OnSendClickListener sendListener;
    private OnVoiceClickListener voiceListener;

    private ImageView addImageView, addVoiceView;
    private TextView sendView;
    private EditText editText;
    private RecyclerView recyclerView;

    private BadgeView badgeView;
    private RelativeLayout imgMoreLayout, addVoiceLayout;
    private ImageSelectAdapter adapter;
    private View.OnClickListener clickListener;

    /**
     * Read from XML in readStyle with a default of true, then passed to the adapter when it is
     * created.
     */
    private boolean needFlowerEntry;//是否需要花插入口 默认需要

    public SendMenuBar2(Context context) {
        this(context, null);
    }

    public SendMenuBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendMenuBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initView, because the adapter built there takes needFlowerEntry in its
        // constructor.
        readStyle(context, attrs, defStyleAttr);
        initView(context);
    }

    private void readStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.SendMenuBar2, defStyleAttr, 0);
        needFlowerEntry = styleAttributes.getBoolean(R.styleable.SendMenuBar2_need_flower_entry, true);
        styleAttributes.recycle();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.send_menu_bar, this, true);
        addImageView = (ImageView) findViewById(R.id.iv_add_img);
        addVoiceView = (ImageView) findViewById(R.id.iv_add_voice);
        editText = (EditText) findViewById(R.id.et_send);
        sendView = (TextView) findViewById(R.id.tv_send);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_imgs);
        imgMoreLayout = (RelativeLayout) findViewById(R.id.rlImgMore);
        // The image panel starts visible. Touching the text field hides it, and the image button
        // shows it again.
        imgMoreLayout.setVisibility(VISIBLE);
        addVoiceLayout = (RelativeLayout) findViewById(R.id.rl_add_voice);

        sendView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        addVoiceView.setOnClickListener(this);

        //添加图片按钮上的角标
        badgeView = com.allenliu.badgeview.BadgeFactory.create(context)
                .setTextColor(Color.WHITE)
                .setWidthAndHeight(10, 10)
                .setBadgeBackground(Color.RED)
                .setTextSize(8)
                .setBadgeGravity(Gravity.RIGHT | Gravity.TOP)
                .setBadgeCount(0)
                .setShape(1).bind(addImageView);

        adapter = new ImageSelectAdapter(needFlowerEntry);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        // Keeps the badge hidden until an item is added.
        setBadgeCount(0);

        //重写按下事件 但没有消费事件
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imgMoreLayout.setVisibility(GONE);
                // Returning false lets the EditText still handle the touch, so focus and the
                // keyboard behave as usual.
                return false;
            }
        });
    }

    public void setBadgeCount(int count) {
        // A count of zero or less hides the badge instead of showing 0.
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBadgeCount(count);
        }

    }

    /**
     * 设置点击item的监听器
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        adapter.setItemClickListener(clickListener);
    }

    public void setSendListener(OnSendClickListener listener) {
        sendListener = listener;
    }

    public void setAdapterListener(OnImageChangeListener listener) {
        adapter.setMenuListener(listener);
    }

    public void setVoiceListener(OnVoiceClickListener listener) {
        voiceListener = listener;
        // The voice button area appears only once a listener is set.
        addVoiceLayout.setVisibility(VISIBLE);
    }

    /**
     * A disabled bar takes no text, images, voice or send taps.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        sendView.setEnabled(enabled);
        addImageView.setEnabled(enabled);
        addVoiceView.setEnabled(enabled);
    }

    /**
     * 清除数据
     */
    public void clearInput() {
        adapter.clearImages();
        editText.setText("");
        setBadgeCount(0);
    }

    /**
     * 获取选中的图片
     */
    public List<SubscribeInfo> getSelectedItems() {
        return adapter.getImages();
    }

    /**
     * Builds paths from each selected item's remark and skips empty ones, so remarks "a", "" and
     * "b" give ["a", "b"]. A null or empty selection returns an empty list, never null.
     */
    public ArrayList<String> getSelectedPaths() {
        List<SubscribeInfo> subscribeInfos = getSelectedItems();
        ArrayList<String> paths = new ArrayList<>();
        if (subscribeInfos == null || subscribeInfos.isEmpty()) return paths;
        for (SubscribeInfo info : subscribeInfos) {
            if (!TextUtils.isEmpty(info.getRemark())) {
                paths.add(info.getRemark());
            }
        }
        return paths;
    }

    /**
     * 返回选中的图片个数
     */
    public int getSelectedCount() {
        return adapter.getImages().size();
    }

    /**
     * 添加新的item
     */
    public void addItem(SubscribeInfo info) {
        adapter.addImage(info);
        // The count is read back from the adapter after each change, so the badge matches what the
        // adapter actually holds.
        setBadgeCount(adapter.getImages().size());
    }

    public void removeItem(SubscribeInfo info) {
        adapter.removeImage(info);
        setBadgeCount(adapter.getImages().size());
    }

    /**
     * 是否有花油小花插入标识，默认有
     */
    public void setNeedFlowerEntry(boolean isNeed) {
        // The adapter already exists at this point, so false removes its menu entry at index 1
        // right away. True only updates the field and adds nothing back.
        needFlowerEntry = isNeed;
        if (!needFlowerEntry) {
            adapter.removeMenuItem(1);
        }

        requestLayout();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_add_img) {//选择图片
            if (imgMoreLayout.getVisibility() == GONE) {
                imgMoreLayout.setVisibility(VISIBLE);
            }
            // Mode 2 is passed to the adapter on every tap of the image button, whether or not the
            // panel was already open.
            adapter.setMode(2);

        } else if (viewId == R.id.tv_send) {//发送
            if (sendListener != null) {
                String text = editText.getText().toString().trim();
                List<SubscribeInfo> infos = getSelectedItems();
                sendListener.onSend(text, infos);
            }
        } else if (viewId == R.id.iv_add_voice) {
            //添加语音输入
            if (voiceListener != null) {
                voiceListener.onVoiceClick();
            }
        }
    }

    public interface OnSendClickListener {
        void onSend(String text, List<SubscribeInfo> imgPaths);
    }

    public interface OnVoiceClickListener {
        void onVoiceClick();
    }

    public interface OnImageChangeListener {
        void onChanged();
    }
}
