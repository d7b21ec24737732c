package com.sellarel.subscribe.model2;

/**
 * Immutable pair of a count and a flag. CouponsFragment posts it with the coupon count and its
 * isHistory value in the hasMore slot.
 */
public class MessageCountEvent {
    private int count;
    private boolean hasMore;

    public MessageCountEvent(int count, boolean hasMore) {
        this.count = count;
        this.hasMore = hasMore;
    }

    public int getCount() {
        return count;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
