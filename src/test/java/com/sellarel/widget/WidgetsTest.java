/*
 * Unit-tests the shared widgets inside an activity built fresh before each test. Listeners append
 * to the calls list, and its toString form is compared, so one assertion checks both which
 * callbacks ran and their order. Views are set as content or laid out by hand, and touches are
 * dispatched as MotionEvents with chosen times. The main looper is idled so that posted work and
 * dialog clicks are delivered.
 */
package com.sellarel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.widget.DragScaleView;
import com.sellarel.widget.dialog.WheelPickerDialog;
import com.sellarel.widget.image.GestureImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity activity;
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each listener method records its own name, so the order in calls tells which button was
     * pressed.
     */
    private ConfirmDialog.ConfirmDialogListener recorder() {
        return new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
    }

    @Test
    public void confirmDialogButtonsCallBack() {
        // Type 1 shows both buttons, and the clicks below show positive mapping to onConfirm and
        // negative to onCancel.
        Dialog dialog = new ConfirmDialog(activity, 1, recorder(), "Title", "Message", "Retry", "Exit").create();
        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the click's posted work runs before the dialog is shown again for
        // the second button.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[confirm, cancel]", calls.toString());

        // Type 0 has the confirm button only.
        AlertDialog single = (AlertDialog) new ConfirmDialog(activity, 0, recorder(), "T", "M", "OK", null).create();
        single.show();
        // The negative button exists but is hidden, and the positive one carries the given label.
        assertEquals(View.GONE, single.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("OK", single.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void cleanableEditTextClearsOnIconTap() {
        CleanableEditText edit = new CleanableEditText(activity);
        activity.setContentView(edit);
        edit.setTextChangeListener(new CleanableEditText.TextChangeListener() {
            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged2(CharSequence s, int start, int before, int count) {
                calls.add("text:" + s);
            }

            @Override
            public void onAfterTextChanged(Editable s) {
            }

            @Override
            public void onClearClicked() {
                calls.add("cleared");
            }
        });
        edit.requestFocus();
        // With focus but no text the clear icon stays hidden, and setting text makes it show.
        assertFalse(edit.isClearIconVisible());
        edit.setText("abc");
        assertTrue(edit.isClearIconVisible());
        // The view is laid out at 400 by 80, and the touch positions below are measured against
        // that width.
        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 400, 80);

        long now = SystemClock.uptimeMillis();
        // A tap on the text itself leaves it.
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 40, 0));
        assertEquals("abc", edit.getText().toString());
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 40, 0));
        assertEquals("", edit.getText().toString());
        assertFalse(edit.isClearIconVisible());
        // Clearing fires onTextChanged2 with empty text before onClearClicked, as the recorded
        // order shows.
        assertEquals("[text:abc, text:, cleared]", calls.toString());
    }

    @Test
    public void tagsArePickedThroughTheListener() {
        TagView tagView = new TagView(activity);
        // The listener itself toggles each clicked tag, so selection here comes through the
        // listener.
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public boolean onTagClick(Tag tag, int index) {
                calls.add(tag.text + "@" + index);
                tag.toggle();
                return true;
            }
        });
        tagView.setTags(new Tag[]{new Tag(1, "dizzy"), new Tag(2, "tired")});
        Tag fixed = new Tag(3, "after meal");
        fixed.editable = false;
        // A tag that is not editable is added beside the two editable ones, and the clicks and
        // removals below tell them apart.
        tagView.addTag(fixed);
        Tag silent = new Tag(4, "note");
        silent.clickable = false;
        tagView.addTag(silent);

        // note has clickable false and reports nothing, after meal is reported but does not end up
        // selected, and dizzy is clicked twice, so only tired stays selected.
        for (int i = 0; i < tagView.getChildCount(); i++) {
            tagView.getChildAt(i).performClick();
        }
        tagView.getChildAt(0).performClick();
        assertEquals("[dizzy@0, tired@1, after meal@2, dizzy@0]", calls.toString());
        assertEquals("[tired]", tagView.getSelectedTags().toString());

        // Removing the first tag drops dizzy, while fixed.remove() leaves the non-editable tag in
        // place, so three tags and three children remain.
        tagView.getTags().get(0).remove();
        fixed.remove();
        assertEquals("[tired, after meal, note]", tagView.getTags().toString());
        assertEquals(3, tagView.getChildCount());

        // With selection turned off, toggling a tag leaves the selected set unchanged.
        tagView.setSelectable(false);
        tagView.getTags().get(1).toggle();
        assertEquals("[tired]", tagView.getSelectedTags().toString());

        // Splitting on one space gives a, an empty string and b; setTags leaves out the empty one,
        // so two tags remain.
        tagView.setTags("a  b".split(" "), false);
        assertEquals("[a, b]", tagView.getTags().toString());
    }

    @Test
    public void wheelPicksTheValueTurnedToTheMiddle() {
        final List<String> picked = new ArrayList<>();
        // The 2 is the number of blank rows the listener's index counts past, and 1 is the start
        // index, so capsule opens selected.
        AlertDialog dialog = WheelPickerDialog.show(activity, 2, 1, new String[]{"tablet", "capsule", "drop", "bag"},
                null, "Cancel", "OK", new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int index, String item) {
                        picked.add(index + ":" + item);
                    }
                }, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        calls.add("confirmed");
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = findWheel(dialog.getWindow().getDecorView());
        assertEquals("capsule", wheel.getSelectedItem());
        // The content holds 8 rows, the 4 items plus 2 blank rows at each end, so a eighth of its
        // height is one row.
        int rowHeight = wheel.getChildAt(0).getHeight() / 8;
        // the item first selected is the one in the middle row as the dialog opens
        assertEquals(rowHeight, wheel.getScrollY());
        // Scrolling three rows down puts item 3, bag, in the middle, and the selection follows the
        // scroll position at once.
        wheel.scrollTo(0, rowHeight * 3);
        assertEquals(3, wheel.getSelectedIndex());
        assertEquals("bag", wheel.getSelectedItem());
        // The listener counts from the first blank row: item 3 behind 2 blank rows is 5.
        assertEquals("[5:bag]", picked.toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[confirmed]", calls.toString());
    }

    /**
     * A depth-first search through the dialog's view tree that returns null when no WheelView is
     * found.
     */
    private static WheelView findWheel(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView found = findWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void imageZoomsOnDoubleTapAndASingleTapIsAClick() throws Exception {
        GestureImageView image = new GestureImageView(activity);
        activity.setContentView(image);
        // A 100 by 100 bitmap in an activity-sized view, starting at scale 1.
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        final int[] clicks = {0};
        image.setOnClickListener(v -> clicks[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, image.getScale(), 0.01f);
        doubleTap(image);
        // the zoom is animated against the wall clock
        for (long end = System.currentTimeMillis() + 2000; image.getScale() < image.getMediumScale() - 0.01f
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Each pass advances the looper 20 ms of fake time and sleeps 10 ms of real time, for
            // up to 2 s of real time, until the medium scale is reached.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertEquals(image.getMediumScale(), image.getScale(), 0.01f);
        // The double tap must not count as a click.
        assertEquals(0, clicks[0]);
        long t = SystemClock.uptimeMillis();
        // A single tap: down and up 30 ms apart, then 400 ms of idle so the double-tap window
        // passes and the tap is delivered as a click.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(1, clicks[0]);
    }

    /**
     * Native graphics mode makes drawing into a bitmap real, so its pixels can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dragScaleViewShowsThePictureWholeAndCentred() {
        DragScaleView view = new DragScaleView(activity);
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        view.setImageBitmap(picture);
        // A 100 by 100 picture in a 200 by 100 view fits at full height with 50 px left on each
        // side, so the centre pixel is red and x 20 stays empty.
        view.layout(0, 0, 200, 100);
        Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(100, 50));
        assertEquals(0, screen.getPixel(20, 50));
    }

    @Test
    public void borderScrollViewTellsWhenItsBottomOrTopIsReached() {
        BorderScrollView scroll = new BorderScrollView(activity);
        View page = new View(activity);
        // A 1000 px page in a 300 px view can scroll 700 px at most, so the first scrollTo below
        // reaches the bottom.
        page.setMinimumHeight(1000);
        scroll.addView(page);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(200, 300));
        // The looper is idled so the layout runs before scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        scroll.setScrollBorderListener(new BorderScrollView.ScrollBorderListener() {
            @Override
            public void onTopReached() {
                calls.add("top");
            }

            @Override
            public void onBottomReached() {
                calls.add("bottom");
            }
        });
        // Reaching 700 reports bottom and going back to 0 reports top, each once and in that
        // order.
        scroll.scrollTo(0, 700);
        scroll.scrollTo(0, 0);
        assertEquals("[bottom, top]", calls.toString());
    }

    /**
     * Two 30 ms taps at the view's centre start 100 ms apart, then 400 ms of idle lets the gesture
     * detector's delayed messages run.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }
}
