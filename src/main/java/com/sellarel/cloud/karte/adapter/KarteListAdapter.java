/*
 * Adapter for a list of Karte records. Each row shows the date and the content, with every [[...]]
 * marker rendered as bold black text through Html.fromHtml. Under that sits a five-column grid of
 * the record's attachments, backed by a KarteImageAdapter without an add tile.
 */
package com.sellarel.cloud.karte.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.karte.bean.Karte;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

public class KarteListAdapter extends RecyclerView.Adapter {

    private List<Karte> karteList;

    public void setKartes(List<Karte> kartes) {
        karteList = kartes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KarteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_karte_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((KarteHolder) holder).bind(karteList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as before setKartes is called, yields no rows.
        return karteList == null ? 0 : karteList.size();
    }

    public class KarteHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView contentView;
        private RecyclerView moduleList;

        public KarteHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            moduleList = (RecyclerView) itemView.findViewById(R.id.rlv);
            // The nested grid's layout manager is set once per holder, and a new adapter is set on
            // each bind.
            moduleList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 5));
        }

        public void bind(Karte karte) {
            dateView.setText(karte.date);
            if (TextUtils.isEmpty(karte.content)) {
                contentView.setText("");
            } else {
                // Newlines are removed before the HTML is built, so the content shows as one run
                // of text.
                String html = karte.content.replace("\n", "");
                List<String> markersList = extractMarkers(html, "[[", "]]");
                for (String marker : markersList) {
                    // For "see [[BP]] now" the marker "[[BP]]" becomes a bold black "BP"; replace
                    // changes every occurrence, so a repeated marker finds nothing left on its
                    // second pass.
                    html = html.replace(marker, "<b><font color=\"#000000\">" + marker.substring(2, marker.length() - 2) + "</font></b>");
                }
                contentView.setText(Html.fromHtml(html));
            }

            // The default constructor leaves showAddButton false, so attachments are shown without
            // an add tile.
            KarteImageAdapter imageAdapter = new KarteImageAdapter();
            imageAdapter.setImages(karte.getAttachmentList());
            moduleList.setAdapter(imageAdapter);
        }
    }

    /**
     * Walks from the first start marker to the first end marker, keeps that span with both
     * markers, and continues after it. For "]] a [[b]]" the end comes first, so the text before
     * "[[" is dropped and "[[b]]" is then found. An unclosed "[[" ends the loop. The +2 offsets
     * assume a two-character end marker.
     */
    private List<String> extractMarkers(String sourceStr, String startMarker, String endMarker) {
        List<String> result = new ArrayList<>();
        while (sourceStr.contains(startMarker) && sourceStr.contains(endMarker)) {
            int startIndex = sourceStr.indexOf(startMarker);
            int endIndex = sourceStr.indexOf(endMarker);
            if (startIndex < endIndex) {
                String str = sourceStr.substring(startIndex, endIndex + 2);
                result.add(str);
                sourceStr = sourceStr.substring(endIndex + 2);
            } else {
                sourceStr = sourceStr.substring(startIndex);
            }
        }
        return result;
    }

}
