/*
 * Stand-in for the horizontal divider of the "recyclerview flexible divider" UI library (not served by
 * a registry): a line between the items of a list laid out top to bottom.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    HorizontalDividerItemDecoration(Context context) {
        super(context, true);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(context);
        }
    }
}
