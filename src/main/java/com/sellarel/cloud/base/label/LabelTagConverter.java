/*
 * Turns Labeling rows into Tag widgets, one Tag per row in list order, each built from the row's
 * id and text.
 */
package com.sellarel.cloud.base.label;

import com.sellarel.mcloud.data.bean.dbtable.Labeling;
import com.sellarel.widget.Tag;

import java.util.List;

public class LabelTagConverter {


    /**
     * Casts to List without checking, so a non-list argument throws ClassCastException here.
     */
    public Tag[] obtainTags(Object labels) {
        return this.obtainTags((List<Labeling>) labels);
    }


    /**
     * Null gives an empty array rather than null; three labels give a three-element array in the
     * same order.
     */
    public Tag[] obtainTags(List<Labeling> labels) {
        Tag[] tags;
        if (labels == null) {
            tags = new Tag[0];
        } else {
            tags = new Tag[labels.size()];
            for (int i = 0; i < tags.length; i++) {
                tags[i] = toTag(labels.get(i));
            }
        }
        return tags;
    }


    private Tag toTag(Labeling labeling) {
        return new Tag(labeling.getId(), labeling.getText());
    }
}
