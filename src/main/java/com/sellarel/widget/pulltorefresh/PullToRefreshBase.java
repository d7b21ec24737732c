package com.sellarel.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellarel.widget.R;

/**
 * A vertical container that wraps a scrolling view and lets the user pull it past its start (down)
 * or its end (up). Pulling far enough and letting go starts a refresh: the loading row stays in
 * view and the listeners are told, until {@link #onRefreshComplete()} puts it back.
 * <p>
 * A refresh started from code ({@link #setRefreshing()}) only shows the loading row; it calls no
 * refresh listener, since the caller starts the loading itself, and reports its direction as
 * {@link Mode#MANUAL_REFRESH_ONLY}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The pull is divided by this before it moves the loading row, so the row lags the finger. */
    static final float FRICTION = 2.0f;

    /** Which pulls are allowed; as a direction, which pull is going on. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this == PULL_FROM_START || this == PULL_FROM_END || this == BOTH;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** Told of every refresh the user starts, from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told of a refresh the user starts, by the end it was pulled from. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told of every change of state, with the direction of the pull. */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final LoadingLayoutProxy loadingLayoutProxy;
    private final int touchSlop;
    private final int loadingSize;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean beingDragged;
    private float initialY;
    private float lastY;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = Math.round(60 * context.getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        loadingLayoutProxy = new LoadingLayoutProxy(headerLayout, footerLayout);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        updateLabels();
    }

    /** Makes the wrapped view; called once, from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first content, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last content, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public void setMode(Mode mode) {
        if (mode != null && mode != this.mode) {
            this.mode = mode;
            if (!isRefreshing()) {
                currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            }
        }
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** Shows the loading row at the start, as if refreshing, without calling a refresh listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        setRefreshing(doScroll, true);
    }

    /**
     * Shows the loading row at the start (fromStart) or at the end, without calling a refresh
     * listener. doScroll also brings the wrapped view to that end. Does nothing while refreshing.
     */
    public final void setRefreshing(boolean doScroll, boolean fromStart) {
        if (isRefreshing()) {
            return;
        }
        if (doScroll) {
            if (fromStart) {
                scrollRefreshableViewToStart();
            } else {
                scrollRefreshableViewToEnd();
            }
        }
        currentMode = Mode.MANUAL_REFRESH_ONLY;
        setLoadingSize(fromStart ? headerLayout : footerLayout, loadingSize);
        setState(State.MANUAL_REFRESHING);
    }

    /** Ends a refresh: the loading row goes away and the state returns to RESET. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Brings the wrapped view to its first content; subclasses with scrolling content override. */
    protected void scrollRefreshableViewToStart() {
    }

    protected void scrollRefreshableViewToEnd() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                initialY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                initialY = lastY = event.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event.getY());
                }
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setLoadingSize(currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout,
                                loadingSize);
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDragIfPulled(float y) {
        float diff = y - lastY;
        if (Math.abs(diff) <= touchSlop) {
            return;
        }
        if (diff > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
            beingDragged = true;
        } else if (diff < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
            beingDragged = true;
        }
        if (beingDragged) {
            lastY = y;
        }
    }

    private void pullEvent() {
        float distance = currentMode == Mode.PULL_FROM_START ? lastY - initialY : initialY - lastY;
        int size = Math.max(0, Math.round(distance / FRICTION));
        setLoadingSize(currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout, size);
        if (size == 0) {
            return;
        }
        if (size < loadingSize && state != State.PULL_TO_REFRESH) {
            setState(State.PULL_TO_REFRESH);
        } else if (size >= loadingSize && state != State.RELEASE_TO_REFRESH) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }

    private void setState(State newState) {
        state = newState;
        Mode direction = currentMode;
        updateLabels();
        switch (newState) {
            case RESET:
                setLoadingSize(headerLayout, 0);
                setLoadingSize(footerLayout, 0);
                currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
                break;
            case REFRESHING:
                callRefreshListener(direction);
                break;
            default:
                break;
        }
        // A listener may already have moved the state on (a refresh ended at once); then this
        // older state is not reported after the newer one.
        if (onPullEventListener != null && state == newState) {
            onPullEventListener.onPullEvent(this, newState, direction);
        }
    }

    private void callRefreshListener(Mode direction) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (direction == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else if (direction == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void updateLabels() {
        int label;
        switch (state) {
            case RELEASE_TO_REFRESH:
                label = R.string.ptr_release_label;
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                label = R.string.ptr_refreshing_label;
                break;
            default:
                label = R.string.ptr_pull_label;
                break;
        }
        boolean busy = isRefreshing();
        headerLayout.setState(getContext().getString(label), busy);
        footerLayout.setState(getContext().getString(label), busy);
    }

    private void setLoadingSize(View loadingLayout, int size) {
        LayoutParams params = (LayoutParams) loadingLayout.getLayoutParams();
        if (params != null && params.height != size) {
            params.height = size;
            loadingLayout.setLayoutParams(params);
        }
    }

    /** The row shown at either end while pulling or refreshing: a spinner, a label, a time. */
    public static class LoadingLayout extends LinearLayout {

        private final ProgressBar progressBar;
        private final TextView labelText;
        private final TextView lastUpdatedText;

        public LoadingLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            labelText = new TextView(context);
            lastUpdatedText = new TextView(context);
            lastUpdatedText.setVisibility(GONE);
            texts.addView(labelText);
            texts.addView(lastUpdatedText);
            addView(texts);
        }

        void setState(CharSequence label, boolean busy) {
            labelText.setText(label);
            progressBar.setVisibility(busy ? VISIBLE : GONE);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedText.setText(label);
            lastUpdatedText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }

        public CharSequence getLastUpdatedLabel() {
            return lastUpdatedText.getText();
        }
    }

    /** Passes a label on to both loading rows. */
    public static class LoadingLayoutProxy {

        private final LoadingLayout[] layouts;

        LoadingLayoutProxy(LoadingLayout... layouts) {
            this.layouts = layouts;
        }

        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.setLastUpdatedLabel(label);
            }
        }
    }
}
