package com.sellarel.subscribe.model2;

import com.sellarel.subscribe.model.SubscribeService;

/**
 * Wraps one SubscribeService set at construction; there is no setter to replace it.
 */
public class ServiceMenuHolder {
    private SubscribeService menu;

    public ServiceMenuHolder(SubscribeService menu) {
        this.menu = menu;
    }

    public SubscribeService getMenu() {
        return menu;
    }
}
