/*
 * Picks a face status hint string from a message's numeric state and writes it into the bound
 * layout's hint text; the holder keeps nothing between binds.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.LayoutServiceFeedBackFaceBinding;
import com.sellarel.subscribe.model.Message2;

public class FaceStatusViewHolder extends BindingViewHolder {
    @Override
    public void bind(Object item) {
        bindFaceStatus((Message2) item);
    }

    public FaceStatusViewHolder(View itemView) {
        super(itemView);
    }

    public void bindFaceStatus(Message2 item) {

        // A null item leaves the hint from the previous binding on the view.
        if (item != null) {
            int hintText = R.string.msg_unknow;
            // States 0 and 2 give the processing text, 1 and 3 the ok text, and any other value,
            // such as 4 or -1, gives the fail text.
            switch (item.getState()) {
                case 0:
                case 2:
                    //处理中
                    hintText = R.string.face_processing;
                    break;
                case 1:
                case 3:
                    hintText = R.string.face_ok;
                    break;
                default:
                    hintText = R.string.face_fail;
                    break;
            }
            ((LayoutServiceFeedBackFaceBinding) getBinding()).hintText.setText(hintText);
        }
    }
}
