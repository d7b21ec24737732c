/*
 * Checks under Robolectric that the app's resources load: app_name from the mcloud R class
 * resolves to "mCloud" through the test application.
 */
package com.sellarel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appNameResolves() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("mCloud", app.getString(com.sellarel.mcloud.R.string.app_name));
    }
}
