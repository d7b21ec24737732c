package com.sellarel.subscribe.model2;

import com.sellarel.subscribe.model.Message2;

/**
 * Carries an optional Message2 and an enabled flag that defaults to true. Both setters return
 * this, so calls chain. DirectPaymentFragment posts one with neither set, which gives enabled true
 * and a null service.
 */
public class ServiceSelection {
    private Message2 service;
    private boolean enabled = true;

    public ServiceSelection setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ServiceSelection setService(Message2 service) {
        this.service = service;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Message2 getService() {
        return service;
    }
}
