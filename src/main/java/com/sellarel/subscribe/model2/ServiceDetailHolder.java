/*
 * Wraps one Notice given at construction and returns it unchanged.
 */
package com.sellarel.subscribe.model2;

import com.sellarel.subscribe.model.Notice;

public class ServiceDetailHolder {
    private Notice detail;

    public ServiceDetailHolder(Notice detail) {
        this.detail = detail;
    }

    public Notice getDetail() {
        return detail;
    }
}
