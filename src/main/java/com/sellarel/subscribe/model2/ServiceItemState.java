package com.sellarel.subscribe.model2;

import com.sellarel.subscribe.model.SubscribeInfo;

/**
 * Pairs a public SubscribeInfo with a mutable selected flag that starts false.
 */
public class ServiceItemState {
    public SubscribeInfo service;
    public boolean selected = false;

    public ServiceItemState(SubscribeInfo service) {
        this.service = service;
    }
}
