/*
 * Stand-in for the push SDK's (JPush) InstrumentedActivity, which no registry serves: a plain Activity
 * base class. The real SDK only adds usage statistics around the lifecycle.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
