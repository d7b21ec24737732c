/*
 * Builds charts through ChartFactory with a renderer stripped of margins, labels, legend and axes
 * on a white background, draws each to a 400 x 200 bitmap and checks pixel colours at positions
 * worked out from the mapping above. Gesture tests dispatch synthetic one- and two-finger events
 * and check selection, pan, zoom and listener callbacks. The renderer is shared state: gestures
 * change its axis range, and the tests read the result back from it. Every test that touches a
 * view draws it first, so the view is measured and laid out before events arrive.
 */
package com.sellarel.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sellarel.mcloud.chart.BarChartRenderer;
import com.sellarel.mcloud.gesture.ZoomGesture;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.listener.TapListener;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Charts as the trend screens build them: ChartFactory views drawn to a bitmap and touched.
 * The plot fills a 400 x 200 view (no margins, labels or legend): x 0..1000 and y 0..100 map to
 * pixels x / 2.5 and 200 - 2 y.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {
    private static final int BLUE = Color.rgb(0, 80, 220);
    private static final int RED = Color.rgb(220, 40, 40);

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds one series renderer per colour, in argument order; series i of the data takes colour i.
     * The 0..1000 by 0..100 range fixed here is what every pixel position in the tests is worked
     * out from, and the 4-pixel lines and 5-pixel points give the sampled pixels a little room.
     */
    private static ChartRenderer renderer(int... colors) {
        ChartRenderer r = new ChartRenderer();
        for (int color : colors) {
            SeriesRenderer s = new SeriesRenderer();
            s.setColor(color);
            s.setLineWidth(4);
            r.addSeriesRenderer(s);
        }
        // Zero margins let the plot fill the whole view, which keeps the mapping at x / 2.5 and
        // 200 - 2 y.
        r.setMargins(new int[] { 0, 0, 0, 0 });
        r.setShowLabels(false);
        r.setShowLegend(false);
        r.setShowAxes(false);
        // With a white background, any pixel that no series touches reads as Color.WHITE.
        r.setApplyBackgroundColor(true);
        r.setBackgroundColor(Color.WHITE);
        r.setPointSize(5);
        r.setXAxisMin(0);
        r.setXAxisMax(1000);
        r.setYAxisMin(0);
        r.setYAxisMax(100);
        return r;
    }

    /**
     * Measures with EXACTLY specs and lays out at 400 x 200 before drawing, because an unmeasured
     * view has no size and would draw nothing to map.
     */
    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static ChartData data(ChartSeries... series) {
        ChartData data = new ChartData();
        for (ChartSeries s : series) {
            data.addSeries(s);
        }
        return data;
    }

    /**
     * high takes the first renderer's colour and low the second. low ends at x 500, which leaves
     * the right half of the plot free of it.
     */
    private ChartView timeChart(ChartRenderer r) {
        ChartSeries high = new ChartSeries("high");
        high.add(100, 80);
        high.add(900, 60);
        ChartSeries low = new ChartSeries("low");
        low.add(100, 20);
        low.add(500, 30);
        return ChartFactory.getTimeChartView(app, data(high, low), r, "HH:mm");
    }

    /**
     * A single-pointer event whose down time and event time are both now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, both at row 100. Pointer down and up actions
     * passed in carry pointer index 1 in their high bits.
     */
    private static void touch2(View view, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = { x0, x1 };
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        // Pointer count 2, then meta state, button state, x and y precision 1, device id, edge
        // flags, source and flags all zero.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Fingers sit symmetrically around pixel 200, which is x 500. The first goes down, the second
     * joins at startGap, both move to endGap, then the second lifts before the first. For example,
     * pinch(100, 200) starts at 150 and 250 and ends at 100 and 300.
     */
    private static void pinch(View view, float startGap, float endGap) {
        touch(view, MotionEvent.ACTION_DOWN, 200 - startGap / 2, 100);
        touch2(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                200 - startGap / 2, 200 + startGap / 2);
        touch2(view, MotionEvent.ACTION_MOVE, 200 - endGap / 2, 200 + endGap / 2);
        touch2(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                200 - endGap / 2, 200 + endGap / 2);
        touch(view, MotionEvent.ACTION_UP, 200 - endGap / 2, 100);
    }

    @Test
    public void timeChartDrawsEachSeriesInItsColourAgainstTime() {
        // Example: (900, 60) maps to 900 / 2.5 = 360 and 200 - 120 = 80. At pixel 300 (x 750) the
        // high line sits near row 72, so row 140 there can only be low, which has already ended.
        Bitmap bitmap = draw(timeChart(renderer(BLUE, RED)));
        // points of "high": (100, 80) and (900, 60); the line passes (500, 70)
        assertEquals(BLUE, bitmap.getPixel(40, 40));
        assertEquals(BLUE, bitmap.getPixel(360, 80));
        assertEquals(BLUE, bitmap.getPixel(200, 60));
        // "low": (100, 20) to (500, 30), and nothing to the right of its last point
        assertEquals(RED, bitmap.getPixel(40, 160));
        assertEquals(RED, bitmap.getPixel(200, 140));
        assertEquals(Color.WHITE, bitmap.getPixel(300, 140));
    }

    @Test
    public void valueLabelsStayWithTheirPointsAfterAGap() {
        ChartRenderer r = renderer(BLUE);
        // Turns on value labels for the single series, so each point with a value gets its number
        // drawn as text.
        r.getSeriesRendererAt(0).setDisplayChartValues(true);
        ChartSeries oxygen = new ChartSeries("oxygen");
        oxygen.add(100, 95);
        // A NaN value makes a gap: the assertion expects no label at its x, and the later points
        // keep their own positions.
        oxygen.add(300, Double.NaN);
        oxygen.add(500, 97);
        oxygen.add(700, 98);
        View view = ChartFactory.getTimeChartView(app, data(oxygen), r, "HH:mm");
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        final List<String> labels = new ArrayList<String>();
        // The canvas records each drawText call as text and rounded x instead of drawing. With
        // labels and legend off, the list must hold exactly the three value labels.
        view.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text + " at " + Math.round(x));
            }
        });
        // x maps to pixels x / 2.5
        assertEquals(Arrays.asList("95 at 40", "97 at 200", "98 at 280"), labels);
    }

    @Test
    public void upperLimitRaisesThePlotTopAboveTheAxisMaximum() {
        ChartRenderer r = renderer(BLUE, RED);
        // The top of the plot now stands for 200, so each unit takes one pixel. (100, 80) moves
        // from row 40 down to row 200 - 80 = 120.
        r.setYAxisUpperLimit(200);
        Bitmap bitmap = draw(timeChart(r));
        // y 0..200 now spans the 200 pixels: (100, 80) sits at row 120
        assertEquals(BLUE, bitmap.getPixel(40, 120));
        assertEquals(Color.WHITE, bitmap.getPixel(40, 40));
    }

    @Test
    public void selectedMarkerIsDrawnOnlyForItsOnePoint() {
        // There are three renderers for three series; abnormal sets no colour, so it takes the
        // third, green.
        ChartRenderer r = renderer(BLUE, RED, Color.GREEN);
        ChartSeries line = new ChartSeries("line");
        line.add(100, 50);
        line.add(900, 50);
        ChartSeries selected = new ChartSeries("");
        // The marker is given size 12 against the renderer's point size 5. Its point (500, 90)
        // maps to (200, 20), and the check 8 pixels to the right of that only falls inside the
        // larger marker.
        selected.setPointMode(2);
        selected.setPointSize(12);
        selected.setColor(Color.GREEN);
        selected.add(500, 90);
        ChartSeries abnormal = new ChartSeries("");
        abnormal.setPointMode(1);
        // (300, 20) maps to (120, 160), and (700, 20) to (280, 160). The pixel at 200 between them
        // must stay white because mode 1 draws no line.
        abnormal.add(300, 20);
        abnormal.add(700, 20);
        Bitmap bitmap = draw(ChartFactory.getTimeChartView(app, data(line, selected, abnormal), r, "HH:mm"));
        assertEquals(Color.GREEN, bitmap.getPixel(200 + 8, 20));
        // mode 1 draws dots without the line between them
        assertEquals(Color.GREEN, bitmap.getPixel(120, 160));
        assertEquals(Color.WHITE, bitmap.getPixel(200, 160));
    }

    @Test
    public void barChartDrawsEachBarFromZeroToItsValue() {
        ChartRenderer r = renderer(BLUE, RED);
        // The range 0.5..2.5 spreads 2 units over 400 pixels, 200 per unit, so x 1 maps to (1 -
        // 0.5) * 200 = 100 and x 2 to 300.
        r.setXAxisMin(0.5);
        r.setXAxisMax(2.5);
        r.setBarWidth(20);
        ChartSeries first = new ChartSeries("first");
        first.add(1, 50);
        ChartSeries second = new ChartSeries("second");
        second.add(2, 80);
        // The first bar reaches 50, row 100. Samples at rows 150 and 110 are inside it and row 90
        // is above it. The second bar reaches 80, row 40. Pixel 330 lies beyond its 40-pixel width
        // around 300.
        Bitmap bitmap = draw(ChartFactory.getBarChartView(app, data(first, second), r,
                BarChartRenderer.BarStyle.STACKED));
        // x 1 and 2 sit at pixels 100 and 300, bars 40 pixels wide
        assertEquals(BLUE, bitmap.getPixel(100, 150));
        assertEquals(BLUE, bitmap.getPixel(85, 110));
        assertEquals(Color.WHITE, bitmap.getPixel(100, 90));
        assertEquals(RED, bitmap.getPixel(300, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(330, 150));
    }

    @Test
    public void tapSelectsTheNearestPointAndReportsIt() {
        ChartRenderer r = renderer(BLUE, RED);
        // A point is selectable only within 10 pixels of the tap. The buffer is read from the
        // renderer at tap time, which is why raising it later takes effect without rebuilding the
        // view.
        r.setSelectableBuffer(10);
        final ChartView view = timeChart(r);
        draw(view);
        final List<Double> reported = new ArrayList<Double>();
        // The listener reads the selection when each tap is reported, so it records the result of
        // that tap.
        view.addTapListener(new TapListener() {
            @Override
            public void onSingleTap(MotionEvent event) {
                reported.add(view.getSelectedPoint() == null ? null : view.getSelectedPoint().getXValue());
            }
        });
        // between (500, 30) of "low" at (200, 140) and the "high" line, nearer the point
        touch(view, MotionEvent.ACTION_DOWN, 203, 136);
        touch(view, MotionEvent.ACTION_UP, 203, 136);
        assertNotNull(view.getSelectedPoint());
        assertEquals(500, view.getSelectedPoint().getXValue(), 0);
        assertEquals(30, view.getSelectedPoint().getValue(), 0);
        // far from every point: nothing selected, but the tap is still reported
        touch(view, MotionEvent.ACTION_DOWN, 300, 190);
        touch(view, MotionEvent.ACTION_UP, 300, 190);
        assertNull(view.getSelectedPoint());
        assertEquals(2, reported.size());
        assertEquals(500.0, reported.get(0), 0);
        assertNull(reported.get(1));
        // two points within reach: the nearer, (100, 20) of "low" at (40, 160), not (100, 80) at (40, 40)
        r.setSelectableBuffer(100);
        // (40, 160) is 50 pixels away and (40, 40) is 70, so the nearer low point wins.
        touch(view, MotionEvent.ACTION_DOWN, 40, 110);
        touch(view, MotionEvent.ACTION_UP, 40, 110);
        assertEquals(20, view.getSelectedPoint().getValue(), 0);
    }

    @Test
    public void dragMovesTheWindowWithinThePanLimits() {
        ChartRenderer r = renderer(BLUE, RED);
        // The window 500..1500 still spans 1000 units over 400 pixels, 2.5 units per pixel. Pan
        // limits 0..2000 apply to x; y panning is off.
        r.setXAxisMin(500);
        r.setXAxisMax(1500);
        r.setPanEnabled(true, false);
        r.setPanLimits(new double[] { 0, 2000, 0, 0 });
        ChartView view = timeChart(r);
        draw(view);
        final int[] pans = { 0 };
        view.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
                pans[0]++;
            }
        });
        // dragging right by 100 pixels shows 250 units earlier
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 150, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200, 100);
        touch(view, MotionEvent.ACTION_UP, 200, 100);
        // Worked through: 100 pixels * 2.5 = 250 units, so the window moves from 500..1500 to
        // 250..1250.
        assertEquals(250, r.getXAxisMin(), 1e-6);
        assertEquals(1250, r.getXAxisMax(), 1e-6);
        assertEquals(0, r.getYAxisMin(), 0);
        assertEquals(true, pans[0] > 0);
        // further right stops at the lower limit, keeping the span
        touch(view, MotionEvent.ACTION_DOWN, 0, 100);
        touch(view, MotionEvent.ACTION_MOVE, 50, 100);
        touch(view, MotionEvent.ACTION_MOVE, 400, 100);
        touch(view, MotionEvent.ACTION_UP, 400, 100);
        // The second drag covers 400 pixels, 1000 units, which would reach -750. It stops at the
        // limit 0 and keeps the 1000 span, giving 0..1000.
        assertEquals(0, r.getXAxisMin(), 1e-6);
        assertEquals(1000, r.getXAxisMax(), 1e-6);
    }

    @Test
    public void dragJoinedByASecondFingerStillEndsTheGesture() {
        ChartRenderer r = renderer(BLUE, RED);
        r.setPanEnabled(true, false);
        ChartView view = timeChart(r);
        draw(view);
        final int[] ends = { 0 };
        // Counts gesture ends. The assertion needs exactly one end for the whole drag, however the
        // second finger comes and goes.
        view.setOnChartGestureListener(new ChartGestureListener() {
            @Override
            public void onGestureStart(ChartGestureListener.ChartGestureEvent event) {
            }

            @Override
            public void onGestureEnd() {
                ends[0]++;
            }
        });
        // a drag (the fetal heart screens pause playback), then a second finger, then both lift
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200, 100);
        // The second finger joins and lifts while the first is still down. Neither of these events
        // may end the gesture.
        touch2(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 300);
        touch2(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 300);
        touch(view, MotionEvent.ACTION_UP, 200, 100);
        assertEquals(1, ends[0]);
    }

    @Test
    public void dragDoesNothingWhilePanningIsOff() {
        ChartRenderer r = renderer(BLUE, RED);
        // With panning off on both axes, the 200-pixel drag must leave the 0..1000 window
        // untouched.
        r.setPanEnabled(false, false);
        ChartView view = timeChart(r);
        draw(view);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 300, 100);
        touch(view, MotionEvent.ACTION_UP, 300, 100);
        assertEquals(0, r.getXAxisMin(), 0);
        assertEquals(1000, r.getXAxisMax(), 0);
    }

    @Test
    public void pinchAsksTheScreenForAnotherPeriod() {
        ChartRenderer r = renderer(BLUE, RED);
        // Zoom is off on both axes, but the refresh listener is still told which way each pinch
        // went.
        r.setZoomEnabled(false, false);
        ChartView view = timeChart(r);
        draw(view);
        final List<ZoomGesture.ZoomState> states = new ArrayList<ZoomGesture.ZoomState>();
        view.setDataRefreshListener(new DataRefreshListener() {
            @Override
            public void onZoomStateChanged(ZoomGesture.ZoomState state) {
                states.add(state);
            }
        });
        // Closing the fingers from 200 to 80 is reported as ZoomIn and spreading from 80 to 200 as
        // ZoomOut. The small 100 to 110 change reports nothing, so exactly two states arrive.
        pinch(view, 200, 80);
        pinch(view, 80, 200);
        pinch(view, 100, 110);
        assertEquals(2, states.size());
        assertEquals(ZoomGesture.ZoomState.ZoomIn, states.get(0));
        assertEquals(ZoomGesture.ZoomState.ZoomOut, states.get(1));
        // zooming itself is off: the window is unchanged
        assertEquals(0, r.getXAxisMin(), 0);
        assertEquals(1000, r.getXAxisMax(), 0);
    }

    @Test
    public void pinchZoomsTheWindowAroundItsCentreWithinThePanLimits() {
        ChartRenderer r = renderer(BLUE, RED);
        r.setZoomEnabled(true, false);
        // Sets the x limits to -500..1200, which are what bound the second pinch below.
        r.setPanLimits(new double[] { -500, 1200, 0, 0 });
        ChartView view = timeChart(r);
        draw(view);
        // fingers spread to twice their distance around x 500: half the span
        pinch(view, 100, 200);
        // The span of 1000 halves to 500 around x 500, giving 250..750.
        assertEquals(250, r.getXAxisMin(), 1e-6);
        assertEquals(750, r.getXAxisMax(), 1e-6);
        // The view is drawn again after the window changed, before the second pinch.
        draw(view);
        // pinched to a quarter: four times the span, cut at the right pan limit
        pinch(view, 200, 50);
        assertEquals(-500, r.getXAxisMin(), 1e-6);
        assertEquals(1200, r.getXAxisMax(), 1e-6);
    }
}
