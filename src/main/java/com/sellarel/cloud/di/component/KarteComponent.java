/*
 * Component contract for the Karte screen, whose inject fills a KarteActivity's dependencies.
 */
package com.sellarel.cloud.di.component;

import com.sellarel.cloud.karte.ui.KarteActivity;

public interface KarteComponent {

    void inject(KarteActivity karteActivity);
}
