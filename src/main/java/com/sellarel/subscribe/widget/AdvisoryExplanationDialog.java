/*
 * A plain Dialog subclass whose constructor only forwards the context; its nested Builder stores a
 * context and has no other members.
 */
package com.sellarel.subscribe.widget;

import android.app.Dialog;
import android.content.Context;

public class AdvisoryExplanationDialog extends Dialog {

    public AdvisoryExplanationDialog(Context context){
        super(context);
    }

    public static class Builder{
        private Context context;
        public Builder(Context context){
            this.context = context;
        }
    }
}
