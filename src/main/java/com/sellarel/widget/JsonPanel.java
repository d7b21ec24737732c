/*
 * Turns a JSON array string into a vertical stack of views. setJson parses the text, and
 * JsonItem.parseList maps each array element to a JsonItem. For each item the panel adds three
 * views in order: a title TextView, a 2-pixel divider, then a result TextView. Each successful
 * call replaces what was shown before.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将json数据解析成自定义布局
 */

public class JsonPanel extends LinearLayout {

    public JsonPanel(Context context) {
        this(context, null);
    }

    public JsonPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JsonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Vertical orientation stacks each title, divider and result one under another.
        setOrientation(VERTICAL);
    }

    public void setJson(String data) {
        try {
            // Parsing happens before removeAllViews. A string that is not a JSON array throws
            // here, is swallowed by the catch, and leaves the views already shown untouched.
            JSONArray jsonArray = new JSONArray(data);

            removeAllViews();
            // If any element is not a JSON object, getJSONObject throws here. The old views are
            // already removed by then, so the panel is left empty.
            List<JsonItem> items = JsonItem.parseList(jsonArray);
            for (JsonItem item : items) {
                TextView textView = new TextView(getContext());
                textView.setText(item.typeName);
                textView.setPadding(0, 5, 0, 5);
                textView.setTextSize(18);
                textView.setTextColor(Color.parseColor("#4b4b4b"));
                addView(textView);

                View line = new View(getContext());
                // MATCH_PARENT width with a fixed height of 2 pixels makes this view a full-width
                // divider line.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                line.setBackgroundColor(Color.parseColor("#dcdcdc"));
                line.setLayoutParams(layoutParams);
                addView(line);

                TextView viewResult = new TextView(getContext());
                // A missing or null "result" key leaves this field null, so the TextView receives
                // null text.
                viewResult.setText(item.result);
                viewResult.setPadding(0, 5, 0, 5);
                viewResult.setTextSize(16);
                viewResult.setTextColor(Color.parseColor("#5d5d5d"));
                addView(viewResult);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Holds the three string values read from one array element. A field stays null when its key
     * is absent or JSON null.
     */
    private static class JsonItem {
        String type;
        String typeName;
        String result;

        static JsonItem parse(JSONObject jsonItem) {
            JsonItem item = new JsonItem();
            try {
                // Each key is read only when present and non-null, so absent keys do not throw.
                // getString turns non-string values such as numbers into their text form.
                if (jsonItem.has("type") && !jsonItem.isNull("type"))
                    item.type = jsonItem.getString("type");
                if (jsonItem.has("typename") && !jsonItem.isNull("typename"))
                    item.typeName = jsonItem.getString("typename");
                if (jsonItem.has("result") && !jsonItem.isNull("result"))
                    item.result = jsonItem.getString("result");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        /**
         * Keeps array order, so rows appear in the panel in the same order as the JSON elements.
         */
        static List<JsonItem> parseList(JSONArray jsonArray) throws JSONException {
            List<JsonItem> items = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                items.add(parse(jsonArray.getJSONObject(i)));
            }
            return items;
        }
    }
}
