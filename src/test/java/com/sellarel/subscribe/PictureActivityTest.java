/*
 * Checks that the show_pic action resolves to PictureActivity, that the pager opens on the picture
 * named by url within img_url_list, and that deleting it sets RESULT_OK with that url.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    /** The show_pic action opens the pictures on the one asked for; deleting answers its url. */
    @Test
    public void showsThePicturesAndAnswersTheDeletedOne() {
        // the request of the consult screen's attachments (LaunchInquireActivity)
        Intent intent = new Intent();
        intent.setAction("com.sellarel.newmcloud.show_pic");
        intent.putExtra("url", "http://127.0.0.1/b.png");
        intent.putStringArrayListExtra("img_url_list",
                new ArrayList<>(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png")));
        intent.putExtra("del", "Y");
        // Resolving through the package manager tests the manifest's intent filter, not the class
        // itself; if no activity declared the action, handler would be null.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(PictureActivity.class.getName(), handler.activityInfo.name);

        // After resolution the class is set explicitly, so Robolectric builds the activity with
        // the same extras.
        intent.setClassName(RuntimeEnvironment.getApplication(), PictureActivity.class.getName());
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        Studio.until(() -> activity.findViewById(R.id.iv_del) != null);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.view_pager_imgs);
        // b.png is the second entry of the list, so the pager starts at index 1.
        assertEquals(1, pager.getCurrentItem());

        // instantiateItem at the current index hands back the fragment shown there, whose view
        // holds the delete button that is clicked.
        android.support.v4.app.Fragment current = (android.support.v4.app.Fragment)
                pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        current.getView().findViewById(R.id.iv_del).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("http://127.0.0.1/b.png", shadow.getResultIntent().getStringExtra("url"));
    }
}
