/*
 * Binds a service reply row that can hold text, an attachment, an image gallery and voice clips.
 * One voice adapter per holder, built with the account and shared player, is reattached and
 * refilled on each bind. Clicks on the row, the attachment text and the gallery images go to the
 * optional item listener, an EventBus download event and the service image screen.
 */
package com.sellarel.subscribe.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.ServiceImgActivity;
import com.sellarel.subscribe.adapter.VoiceAdapter;
import com.sellarel.subscribe.databinding.MessageDetailReplyItemBinding;
import com.sellarel.subscribe.model.MediaFile;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.SubscribeInfo;
import com.sellarel.subscribe.widget.PdfDownloader;
import com.sellarel.subscribe.widget.VoicePlayer;
import com.sellarel.widget.ImageGallery;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceImageHolder extends BindingViewHolder {
    /**
     * Built once in the constructor and reused for every reply this holder shows.
     */
    private VoiceAdapter adapter;

    public ServiceImageHolder(View itemView, Account account, VoicePlayer player) {
        super(itemView);
        adapter = new VoiceAdapter(itemView.getContext(),account,player);
    }

    public void bind(final Message2.Reply2 reply) {
        // A null reply leaves the row and its listeners exactly as last bound.
        if(reply != null) {
            ((MessageDetailReplyItemBinding)getBinding()).setModel(reply);

            ((MessageDetailReplyItemBinding)getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional. Without one, clicks on the row root are
                    // ignored.
                    if(ServiceImageHolder.this.listener != null) {
                        ServiceImageHolder.this.listener.onItemClick(reply);
                    }
                }
            });

            ((MessageDetailReplyItemBinding)getBinding()).textLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the attachment's name and URL as a key-value event on the default
                    // EventBus.
                    EventBus.getDefault().post(new PdfDownloader.KeyValue(reply.getAttachName(),reply.getAttachUrl()));
                }
            });

            ((MessageDetailReplyItemBinding)getBinding()).imageGallery.setOnImageClickListener(new ImageGallery.OnImageClickListener() {
                @Override
                public void onImageClick(ViewGroup parent, ImageView image, String url) {
                    // The tapped image URL is passed in the remark field of a new SubscribeInfo.
                    SubscribeInfo info = new SubscribeInfo();
                    info.setRemark(url);
                    ServiceImgActivity.start(image.getContext(),info);
                }
            });

            ((MessageDetailReplyItemBinding)getBinding()).voiceList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            ((MessageDetailReplyItemBinding)getBinding()).voiceList.setAdapter(adapter);
            // The reply's voice clips are copied into a new list before they reach the adapter. A reply
            // without voice clips passes null instead of keeping the earlier list.
            if(reply.getVoice() != null) {
                List<MediaFile> files = new ArrayList<>();
                files.addAll(reply.getVoice());
                adapter.setVoices(files);
            }else{
                adapter.setVoices(null);
            }
        }
    }

    @Override
    public void bind(Object item) {
        bind((Message2.Reply2)item);
    }
}
