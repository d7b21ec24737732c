/*
 * Builds, in code, a chat-style input bar: a row holding a picture button, a multi-line text field
 * and a send label, above a hidden ImageGallery of extra actions. Tapping the picture button
 * toggles the gallery and fills it with a single photo entry each time it opens. The send label
 * and the keyboard's send action both pass the field's text to OnSendListener, and tapping a
 * gallery entry calls its onItemClick. All three constructors run the same initView, so the bar is
 * the same whether created in code or from XML.
 */
package com.sellarel.subscribe.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.subscribe.R;
import com.sellarel.widget.ImageGallery;

public class SendMenuBar extends LinearLayout {
    /**
     * Read only when an event happens, so it can be set after construction; while it is null,
     * sends and gallery taps are dropped.
     */
    private OnSendListener listener;

    public SendMenuBar(Context context) {
        super(context);
        initView();
    }

    public SendMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SendMenuBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Clears any existing children first, so the bar holds exactly the row and the gallery
        // built here.
        removeAllViews();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final ImageGallery gallery = new ImageGallery(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "send_menu_pick_height")));
        gallery.setBackgroundColor(Color.WHITE);
        // These margins and paddings are raw pixels, unlike the dimension resources used elsewhere
        // in this method.
        lp.topMargin = 10;
        gallery.setPadding(0, 8, 0, 8);
        gallery.setLayoutParams(lp);
        gallery.setVisibility(View.GONE);
        // addMenuItem finds the gallery by this id, so the id must stay set.
        gallery.setId(R.id.layout_add_view);
        gallery.removeAllViews();

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the text field whatever row width the picture button and send label leave
        // over.
        lp2.weight = 1;
        lp2.leftMargin = 20;
        lp2.rightMargin = 20;

        ImageView imageView = new ImageView(getContext());
        imageView.setPadding(getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "send_menu_edit_padding")),
                getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "send_menu_edit_padding")),
                getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "send_menu_edit_padding")),
                getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "send_menu_edit_padding")));
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.service_consult_ic_addpicture));
        final EditText editText = new EditText(getContext());
        editText.setLayoutParams(lp2);
        editText.setPadding(getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "send_menu_small")),
                getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "send_menu_edit_padding_vertical")),
                getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "send_menu_small")),
                getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "send_menu_edit_padding_vertical")));
        editText.setMinLines(1);
        // The field grows from one line to four before it scrolls.
        editText.setMaxLines(4);
        editText.clearFocus();
        editText.setBackgroundResource(R.drawable.selector_edit_bg);
        editText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (listener != null) {
                        // Returning false keeps the default editor-action handling. Unlike the
                        // send label, this path leaves the gallery as it is.
                        listener.onSend(editText, editText.getText() == null ? "" : editText.getText().toString());
                    }
                }
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("SendBar", "" + isKeyboardActive(editText));
                if (gallery.getVisibility() == View.GONE) {
                    // addMenuItem clears the gallery before adding, so reopening it still shows
                    // only one photo entry.
                    addMenuItem("照片", ResourceUtils.getDrawableId(getContext(), "service_consult_ic_camera"));
                    gallery.setVisibility(View.VISIBLE);
                } else {
                    gallery.setVisibility(View.GONE);
                }
            }
        });
        TextView sendView = new TextView(getContext());
        sendView.setText("发送");
        sendView.setTextColor(Color.parseColor("#8f8f8f"));
        sendView.setPadding(5, 5, 5, 5);
        sendView.setTextSize(18);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSend(editText, editText.getText().toString());
                    // The gallery is hidden only when a listener received the text.
                    gallery.setVisibility(View.GONE);
                }
            }
        });

        layout.addView(imageView);
        layout.addView(editText);
        layout.addView(sendView);
        addView(layout);
        addView(gallery);
    }

    private boolean isKeyboardActive(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive(editText);
    }

    /**
     * 添加一个功能选项
     */
    public void addMenuItem(final String title, final int drawableId) {
        // Relies on initView having run; the gallery is looked up by id rather than kept in a
        // field.
        final ImageGallery gallery = (ImageGallery) findViewById(R.id.layout_add_view);
        gallery.clearItems();
        gallery.addItem(title, ContextCompat.getDrawable(getContext(), drawableId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(gallery);
                }
            }
        }, true);
    }

    public interface OnSendListener {
        /**
         * 回调事件，参数为输入的文本内容
         */
        void onSend(View view, String text);

        /**
         * Receives the whole gallery view, not the tapped entry.
         */
        void onItemClick(View view);
    }
}
