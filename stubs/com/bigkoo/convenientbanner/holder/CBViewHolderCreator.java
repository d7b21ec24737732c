/*
 * Stand-in for the holder factory of the "convenientbanner" UI library (not served by a
 * registry): makes one Holder per banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
