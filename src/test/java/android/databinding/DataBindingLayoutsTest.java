/*
 * Robolectric tests of the generated data-binding code. A plain activity with the app theme
 * inflates layouts, and the tests check several things: the mapper's key-to-layout lookup, that
 * every mapped layout yields a binding with its view and include fields filled, that bound models
 * reach their views only after the main looper runs, and that an include rebinds through its
 * parent. setUp runs before each test, so each test has its own activity. Views are read only
 * after shadowOf(mainLooper).idle(), because changes are not applied before it.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityBloodPressureTypeSelectBinding;
import com.sellarel.subscribe.databinding.ActivityServiceDescriptionBinding;
import com.sellarel.subscribe.databinding.FollowUpReportDataItemBinding;
import com.sellarel.subscribe.databinding.ServiceDetailActivityBinding;
import com.sellarel.subscribe.databinding.ServiceIntroActivityBinding;
import com.sellarel.subscribe.databinding.ServiceMenuItemBinding;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.ServiceNotice;
import com.sellarel.subscribe.model.SubscribeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // The theme is set on the activity before setup creates it, so layouts inflated later
        // resolve their attributes against the app theme.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    /** Every layout the mapper knows inflates into its binding with every view and include mapped. */
    @Test
    public void everyMappedLayoutInflatesIntoItsBinding() throws Exception {
        DataBinderMapper mapper = new DataBinderMapper();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        int mapped = 0;
        // Walks every static field of R.layout by reflection, and getInt(null) reads each layout
        // id.
        for (Field layout : R.layout.class.getFields()) {
            int id = layout.getInt(null);
            // A layout counts as mapped only when the key "layout/<name>_0" resolves back to its
            // own id; for tool_bar_image the key is "layout/tool_bar_image_0", and an unknown key
            // resolves to 0, which matches no layout.
            if (mapper.getLayoutId("layout/" + layout.getName() + "_0") != id) {
                continue;
            }
            mapped++;
            // Any Throwable is caught, so one broken layout adds a line to failures and the loop
            // still reaches every other layout.
            try {
                // A fresh FrameLayout parent with attachToRoot false gives the root parent layout
                // params without attaching it anywhere.
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, new FrameLayout(activity), false);
                assertNotNull(layout.getName(), binding);
                // Binding the same root again must return the existing binding rather than make a
                // second one.
                assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
                checkViews(binding, layout.getName(), failures);
            } catch (Throwable e) {
                failures.add(layout.getName() + ": " + e);
            }
        }
        // Runs whatever the inflations posted to the main looper before the totals are judged.
        shadowOf(Looper.getMainLooper()).idle();
        // Pins the number of mapped layouts at 228, so adding or removing a binding layout changes
        // this count.
        assertEquals(228, mapped);
        // All failures are joined one per line, so a single run lists every broken layout.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** A view is bound only by the binding of the layout it was inflated from. */
    @Test
    public void aViewOfAnotherLayoutIsRefused() {
        DataBinderMapper mapper = new DataBinderMapper();
        View toolBar = LayoutInflater.from(activity).inflate(R.layout.tool_bar_image, null);
        try {
            // The view was inflated from tool_bar_image but is offered under tool_bar_img_txt's
            // id, so the mapper must throw.
            mapper.getDataBinder(null, toolBar, R.layout.tool_bar_img_txt);
            fail();
        } catch (RuntimeException e) {
            // The message has to name the key of the layout the view really came from.
            assertTrue(e.getMessage(), e.getMessage().contains("layout/tool_bar_image_0"));
        }
        // Keys need the "_0" suffix, and a null key also resolves to 0 rather than throwing.
        assertEquals(0, mapper.getLayoutId("layout/tool_bar_image"));
        assertEquals(0, mapper.getLayoutId(null));
        // With the matching id, the same view binds.
        assertNotNull(mapper.getDataBinder(null, toolBar, R.layout.tool_bar_image));
    }

    /** A property the bound message notifies reaches its views once the main looper runs. */
    @Test
    public void propertyChangeRebindsOnTheMainLooper() {
        // The JSON keys are the model's serialized names; msgtype 17 is the case the layout shows,
        // as the comment below says.
        Message2 report = new Gson().fromJson("{\"msgtype\":17,\"subtype\":5,\"data\":{\"asktitle\":\"Kidney follow-up\"}}", Message2.class);
        FollowUpReportDataItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.follow_up_report_data_item, null, false);
        activity.setContentView(binding.getRoot());
        binding.setFollowUpReport(report);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, binding.getRoot().getVisibility());
        assertEquals("Kidney follow-up", binding.summary.getText().toString());

        // A follow-up report only shows for msgType 17; the change is applied on the main thread.
        report.setMsgType(3);
        // Right after the setter the view is unchanged, because the rebind waits for the main
        // looper.
        assertEquals(View.VISIBLE, binding.getRoot().getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, binding.getRoot().getVisibility());

        // Once another message is bound, the first one's changes no longer reach the views.
        binding.setFollowUpReport(new Gson().fromJson("{\"msgtype\":17,\"subtype\":5,\"data\":{}}", Message2.class));
        // The new message is applied first, so the later idle can only show a change coming from
        // the old report.
        shadowOf(Looper.getMainLooper()).idle();
        report.setMsgType(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Still visible even though the old report now has msgtype 2, which proves its listener
        // was dropped when the new message was bound.
        assertEquals(View.VISIBLE, binding.getRoot().getVisibility());
    }

    /** A screen reaches its included tool bar's views through its own binding. */
    @Test
    public void includedToolBarIsReachedThroughItsParent() {
        // Sets the activity's content and returns the binding of that layout.
        ActivityBloodPressureTypeSelectBinding binding =
                DataBindingUtil.setContentView(activity, R.layout.activity_blood_pressure_type_select);
        shadowOf(Looper.getMainLooper()).idle();
        // The include's field holds the very view the activity finds by id, not a copy.
        assertSame(activity.findViewById(R.id.actionbar_title), binding.toolBar.actionbarTitle);
        // The include's root maps back to the include's own binding, not to the screen's binding.
        assertSame(binding.toolBar, DataBindingUtil.bind(binding.toolBar.getRoot()));
        // Nothing is pending once the looper has idled after setContentView.
        assertFalse(binding.hasPendingBindings());

        // The include rebinds through the screen's binding.
        binding.toolBar.invalidateAll();
        // The pending flag is read on the outer binding, not on the include that was invalidated.
        assertTrue(binding.hasPendingBindings());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binding.hasPendingBindings());
    }

    /** A service menu entry's name is shown in the item's title, not in its content line. */
    @Test
    public void serviceMenuItemShowsItsNameAsTitle() {
        ServiceMenuItemBinding binding = shown(R.layout.service_menu_item);
        binding.setItem(new Gson().fromJson("{\"name\":\"Online consult\"}", ServiceModule.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Online consult", binding.tvTitle.getText().toString());
        // The content line stays empty, so the name is bound to the title only.
        assertEquals("", binding.tvContent.getText().toString());
    }

    /** A service notice bound to the description screen fills its texts. */
    @Test
    public void serviceNoticeFillsTheDescriptionScreen() {
        ActivityServiceDescriptionBinding binding = shown(R.layout.activity_service_description);
        binding.setDescription(new Gson().fromJson("{\"title\":\"Membership\",\"note\":\"One year\"}", ServiceNotice.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The notice's title goes into tvDescItem2 and its note into tvDescItem1, the reverse of
        // their numbering.
        assertEquals("Membership", binding.tvDescItem2.getText().toString());
        assertEquals("One year", binding.tvDescItem1.getText().toString());
    }

    /** A service bound to the detail screen shows its name, and a new name once it changes. */
    @Test
    public void serviceFillsTheDetailScreen() {
        ServiceDetailActivityBinding binding = shown(R.layout.subscribe_activity_service_detail);
        SubscribeService service = new Gson().fromJson("{\"title\":\"Kidney Care Studio\",\"state\":1}", SubscribeService.class);
        binding.setService(service);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kidney Care Studio", binding.serviceName.getText().toString());
        // With this state the status icon is hidden.
        assertEquals(View.GONE, binding.statusIcon.getVisibility());
        // The setter notifies the binding, and the new title shows only after the next idle.
        service.setTitle("Heart Studio");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Heart Studio", binding.serviceName.getText().toString());
    }

    /** A service bound to the intro screen shows its name, and a new name once it changes. */
    @Test
    public void serviceFillsTheIntroScreen() {
        ServiceIntroActivityBinding binding = shown(R.layout.subscribe_activity_service_intro);
        SubscribeService service = new Gson().fromJson("{\"title\":\"Kidney Care Studio\"}", SubscribeService.class);
        binding.setService(service);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kidney Care Studio", binding.serviceSummary.getText().toString());
        // As on the detail screen, the change reaches the view only after the looper runs.
        service.setTitle("Heart Studio");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Heart Studio", binding.serviceSummary.getText().toString());
    }

    /** The layout inflated into its binding and shown on the screen. */
    private <T extends ViewDataBinding> T shown(int layout) {
        // Inflated with no parent and then made the activity's content, so the root is in the
        // activity's window when the test binds it.
        T binding = DataBindingUtil.inflate(LayoutInflater.from(activity), layout, null, false);
        activity.setContentView(binding.getRoot());
        return binding;
    }

    /**
     * Checks each instance field declared by the binding's runtime class. A View field must be
     * non-null. A binding field is an include, and it must be non-null with its root below this
     * binding's root; if so it is checked recursively under a dotted name such as
     * "layout.toolBar". Fields of other types are ignored, and each problem appends one line to
     * failures instead of throwing.
     */
    private static void checkViews(ViewDataBinding binding, String name, List<String> failures)
            throws IllegalAccessException {
        for (Field field : binding.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Needed because the declared fields need not be public.
            field.setAccessible(true);
            Object value = field.get(binding);
            if (View.class.isAssignableFrom(field.getType())) {
                if (value == null) {
                    failures.add(name + ": " + field.getName() + " not mapped");
                }
            } else if (ViewDataBinding.class.isAssignableFrom(field.getType())) {
                ViewDataBinding included = (ViewDataBinding) value;
                if (included == null) {
                    failures.add(name + ": include " + field.getName() + " not bound");
                } else if (!isUnder(included.getRoot(), binding.getRoot())) {
                    failures.add(name + ": include " + field.getName() + " not under the root");
                } else {
                    checkViews(included, name + "." + field.getName(), failures);
                }
            }
        }
    }

    /**
     * Climbs from the view's parent, so it returns true only when root is strictly above view; a
     * view that is itself root, or that has no parent, gives false.
     */
    private static boolean isUnder(View view, View root) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == root) {
                return true;
            }
        }
        return false;
    }
}
