/*
 * Stand-in for the vertical divider of the "recyclerview flexible divider" UI library (not served by
 * a registry): a line between the items of a list laid out left to right.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    VerticalDividerItemDecoration(Context context) {
        super(context, false);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(context);
        }
    }
}
