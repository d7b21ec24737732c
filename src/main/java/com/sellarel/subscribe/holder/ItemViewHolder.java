/*
 * Abstract RecyclerView holder whose subclasses must draw a questionnaire Question in bind.
 */
package com.sellarel.subscribe.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.questionnaire.model.Question;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Question model);

}
