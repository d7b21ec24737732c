/*
 * Drives the flow of measuring a friend through the app's real screens on a fixed-size display.
 * People provides the backend, the signed-in user and the waits. Ann first saves a device choice
 * in device settings. She then opens Ben from her contacts, presses the test button on his detail
 * page and taps the first device tile. The test ends by reading the MeasureActivity intent that
 * tap starts, without building that screen, and checks that the measurement is addressed to Ben.
 */
package com.sellarel.cloud.comp.detect;

import static com.sellarel.cloud.contact.People.click;
import static com.sellarel.cloud.contact.People.names;
import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.cloud.contact.ContactActivity;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.setting.SettingManagerDeviceActivity;
import com.sellarel.mcloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Measuring a friend who allows it: from the friend's detail, the device picked, the measuring for the friend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MeasureForFriendJobTest {

    @Rule
    public final People people = new People();

    @Test
    public void friendWhoAllowsMeasuringIsMeasuredWithThePickedDevice() {
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");
        people.friends(ann, ben);
        // friends() inserts exactly one row owned by Ann (her entry for Ben), so get(0) is that
        // row; setting allowtest on it is what the enabled test button below depends on.
        people.server.store().find("contacts", "owner", ann.get("id").getAsString()).get(0).addProperty("allowtest", true);
        people.signIn(ann);

        SettingManagerDeviceActivity devices = People.open(SettingManagerDeviceActivity.class);
        // Picks the device by its shown label; withText searches the whole window, so the first
        // view showing that text is the one clicked.
        withText(devices.getWindow().getDecorView(), "Blood pressure").get(0).performClick();
        click(devices, "Save");
        // Saving finishes the settings screen; waiting for that lets the choice land before the
        // contacts screen opens.
        until(devices::isFinishing);

        ContactActivity contacts = People.open(ContactActivity.class);
        ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.elv_contacts);
        // The contact list fills in after the screen is shown, so clicking Ben before his name is
        // in the adapter would time out inside click().
        until(() -> names(list.getExpandableListAdapter()).contains("Ben"));
        click(contacts, "Ben");
        ActivityViewFriendDetail detail = next(contacts, ActivityViewFriendDetail.class);
        assertTrue(detail.findViewById(R.id.btn_test).isEnabled());
        detail.findViewById(R.id.btn_test).performClick();
        // next() fails unless the detail page's last started intent is for this picker class.
        CentreDetectionActivity picker = next(detail, CentreDetectionActivity.class);
        // The grid may not exist or may have no cells until the picker's devices are loaded, so
        // both null and zero children are waited out.
        until(() -> {
            GridView grid = (GridView) picker.findViewById(R.id.equipment_girdView);
            return grid != null && grid.getChildCount() > 0;
        });
        GridView grid = (GridView) picker.findViewById(R.id.equipment_girdView);
        grid.getChildAt(0).findViewById(R.id.equipment_icon).performClick();

        // getNextStartedActivity consumes the intent, so the measuring screen is only inspected
        // here and never shown.
        Intent measure = shadowOf(picker).getNextStartedActivity();
        assertEquals(MeasureActivity.class.getName(), measure.getComponent().getClassName());
        // The proxy travels as a serializable extra; its contact person being Ben, not the
        // signed-in Ann, is what shows the measuring is for the friend.
        MeasureProxy<?> proxy = (MeasureProxy<?>) measure.getSerializableExtra(MeasureActivity.KEY_PROXY);
        assertEquals("Ben", proxy.getContactPerson().getDisplayName());
    }
}
