/*
 * Stand-in for the badge factory of the "badgeview" UI library (not served by a registry): makes
 * a BadgeView to be set up and bound to a target view.
 */
package com.allenliu.badgeview;

import android.content.Context;

public class BadgeFactory {

    private BadgeFactory() {
    }

    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
