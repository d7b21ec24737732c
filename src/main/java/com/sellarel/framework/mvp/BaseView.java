package com.sellarel.framework.mvp;

/**
 * A view a {@link Presenter} drives. It has no methods of its own; each screen's contract adds
 * the ones its presenter calls.
 */
public interface BaseView {
}
