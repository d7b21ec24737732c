/*
 * Stand-in for the page click listener of the "convenientbanner" UI library (not served by a
 * registry): told the position of the tapped banner page.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
