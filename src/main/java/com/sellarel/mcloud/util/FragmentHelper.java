package com.sellarel.mcloud.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Puts a fragment into a container of the screen.
 */
public final class FragmentHelper {

    private FragmentHelper() {
    }

    /**
     * Shows the fragment in the container in place of what it held.
     */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * A transaction for the fragment, with animations set before it is placed.
     */
    public static Builder createBuilder(FragmentManager manager, Fragment fragment) {
        return new Builder(manager, fragment);
    }

    public static final class Builder {

        private final FragmentTransaction transaction;
        private final Fragment fragment;

        Builder(FragmentManager manager, Fragment fragment) {
            this.transaction = manager.beginTransaction();
            this.fragment = fragment;
        }

        public Builder setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            return this;
        }

        /**
         * Shows the fragment in the container; back returns to what the container held.
         */
        public void replace(int containerId) {
            transaction.replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }
}
