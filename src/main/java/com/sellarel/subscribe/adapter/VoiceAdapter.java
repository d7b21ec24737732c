package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DisplayUtils;
import com.sellarel.mcloud.util.DurationUtils;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.ItemVoiceBinding;
import com.sellarel.subscribe.model.MediaFile;
import com.sellarel.subscribe.widget.VoicePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for voice clips. Playback goes through VoicePlayer via Messages, and unread dots come
 * from the player's list of played URLs.
 */
public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.VoiceViewHolder> {

    private List<MediaFile> voices;
    private boolean deletable = false;
    private VoicePlayer listener;
    private Account account;
    private Context context;

    public VoiceAdapter(Context context, Account account, VoicePlayer listener, boolean deletable) {
        voices = new ArrayList<>();
        this.context = context;
        this.deletable = deletable;
        this.listener = listener;
        this.account = account;
    }

    /**
     * This constructor creates its own player tied to this adapter. stopPlayer releases it.
     */
    public VoiceAdapter(Context context, Account account, boolean deletable) {
        voices = new ArrayList<>();
        this.context = context;
        this.deletable = deletable;
        this.account = account;
        this.listener = new VoicePlayer(context, account, this);
    }

    public VoiceAdapter(Context context, Account account, VoicePlayer listener) {
        this(context, account, listener, false);
    }

    public VoiceAdapter(Context context, Account account) {
        this(context, account, false);
    }

    public List<MediaFile> getVoices() {
        return voices;
    }

    /**
     * A null voice is not added, but the played URLs are still reloaded and the list refreshed.
     */
    public void addVoice(MediaFile voice) {
        if (voice != null) {
            voices.add(voice);
        }
        listener.loadPlayedUrls();
        notifyDataSetChanged();
    }

    /**
     * The given list is copied into the adapter's own list, so later changes to it are not seen.
     * Null empties the adapter.
     */
    public void setVoices(List<MediaFile> voices) {
        this.voices.clear();
        if (voices != null) {
            this.voices.addAll(voices);
        }
        listener.loadPlayedUrls();
        notifyDataSetChanged();
    }

    @Override
    public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVoiceViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(VoiceViewHolder holder, int position) {
        bindVoice(holder, position);
    }

    public void stopPlayer() {
        if (listener != null) {
            listener.release();
        }
    }

    public VoiceViewHolder createVoiceViewHolder(ViewGroup parent, int viewType) {
        final VoiceViewHolder voiceViewHolder = new VoiceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_voice, parent, false));
        return voiceViewHolder;
    }

    public void bindVoice(final VoiceViewHolder holder, final int position) {
        final MediaFile voice = voices.get(position);
        // 已播放过的语音不显示未读标记
        boolean visible = true;
        if (listener != null) {
            for (String str : listener.getPlayedUrls()) {
                if (TextUtils.equals(voice.getUrl(), str)) {
                    visible = false;
                    break;
                }
            }
        }

        holder.binding.dotIcon.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Only the clip whose URL equals the player's current URL shows the preparing background
        // or the playing icon.
        if (TextUtils.equals(listener.getCurrentUrl(), voice.getUrl()) && listener.isPreparing()) {
            holder.binding.voiceDetailLayout.setBackgroundResource(R.drawable.shape_rectangle_voice_preparing);
        } else {
            holder.binding.voiceDetailLayout.setBackgroundResource(R.drawable.shape_rectangle_voice);
        }
        // 默认暂停
        if (TextUtils.equals(listener.getCurrentUrl(), voice.getUrl()) && listener.isPlaying()) {
            ImageLoader.loadResourceImageSource(R.drawable.patient_voice, holder.binding.voiceIcon);
        } else {
            ImageLoader.loadResourceImageDefault(R.drawable.patient_voice3, holder.binding.voiceIcon);
        }
        // Shows length / 1000 truncated; for example, 4500 shows as 4".
        holder.binding.voiceLengthText.setText((voice.getLength() / 1000) + "\"");
        int length = DurationUtils.toBarLength(voice.getLength());
        // Bar width comes from DurationUtils in dp. Height is fixed at 38 dp.
        holder.binding.voiceDetailLayout.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dpToPxInt(context, length), DisplayUtils.dpToPxInt(context, 38.0F)));

        holder.binding.voiceDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends every clip URL plus the tapped one. what stays at its default 0, while
                    // a delete sends what = 1.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urls", getVoiceUrls());
                    bundle.putString("url", voice.getUrl());
                    message.setData(bundle);
                    listener.sendMessage(message);
                }
            }
        });

        holder.binding.voiceDetailLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (deletable) {
                    showDeleteDialog(holder.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed, so the click listener can
                // still fire when the finger is lifted.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return voices.size();
    }

    /**
     * Asks before deleting the clip at the position captured when the dialog was opened.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("删除语音")
                .setMessage("确定要删除这条语音吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // The URL list and the clip URL are read before the removal, so the player
                    // still gets the deleted clip's URL. Reading after remove(position) would give
                    // the next clip.
                    bundle.putStringArrayList("urls", getVoiceUrls());
                    bundle.putString("url", voices.get(position).getUrl());
                    message.setData(bundle);
                    message.what = 1;
                    listener.sendMessage(message);
                }
                // Assumes the list has not changed since the dialog opened; otherwise position may
                // point at another clip or past the end.
                getVoices().remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        builder.show();
    }

    static class VoiceViewHolder extends RecyclerView.ViewHolder {
        ItemVoiceBinding binding;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * URLs in list order, matching the adapter positions.
     */
    private ArrayList<String> getVoiceUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (MediaFile voice : voices) {
            urls.add(voice.getUrl());
        }
        return urls;
    }
}
