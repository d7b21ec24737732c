package com.sellarel.cloud.base.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * The guide animations of the connect and measure screens.
 */
public final class AnimationHelper {

    /** The message playHandAnimation(hand, target, handler) sends when the hand has arrived. */
    public static final int HAND_ANIMATION_DONE = 4;

    private static final long HAND_DURATION = 1000;

    private AnimationHelper() {
    }

    /**
     * Plays a resource on a view: a view animation (R.anim) is started on it, a frame animation
     * (an animation-list drawable) is shown in it (as its image, or background for a view that is
     * not an ImageView) and started. Any other drawable is just shown.
     */
    public static void playAnimation(View view, int resId) {
        if (view == null || resId == 0) {
            return;
        }
        String type = view.getResources().getResourceTypeName(resId);
        if ("anim".equals(type)) {
            view.clearAnimation();
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), resId));
            return;
        }
        Drawable drawable;
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
            drawable = ((ImageView) view).getDrawable();
        } else {
            view.setBackgroundResource(resId);
            drawable = view.getBackground();
        }
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * Moves a hand image (now at x on screen) a little towards the device and back, over and over,
     * to show where to put the finger.
     */
    public static void playHandAnimation(View hand, float x) {
        if (hand == null) {
            return;
        }
        float distance = 24 * hand.getResources().getDisplayMetrics().density;
        TranslateAnimation move = new TranslateAnimation(0, -distance, 0, 0);
        move.setDuration(HAND_DURATION);
        move.setRepeatCount(Animation.INFINITE);
        move.setRepeatMode(Animation.REVERSE);
        hand.clearAnimation();
        hand.startAnimation(move);
    }

    /**
     * Moves a hand image onto a target view once, then sends {@link #HAND_ANIMATION_DONE} to the
     * handler.
     */
    public static void playHandAnimation(View hand, View target, final Handler handler) {
        if (hand == null || target == null) {
            return;
        }
        float dx = target.getLeft() + target.getWidth() / 2f - (hand.getLeft() + hand.getWidth() / 2f);
        float dy = target.getTop() + target.getHeight() / 2f - (hand.getTop() + hand.getHeight() / 2f);
        TranslateAnimation move = new TranslateAnimation(0, dx, 0, dy);
        move.setDuration(HAND_DURATION);
        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (handler != null) {
                    handler.sendEmptyMessage(HAND_ANIMATION_DONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hand.clearAnimation();
        hand.startAnimation(move);
    }

    /**
     * Plays once the frame animation an image shows, then sends message what to the handler.
     */
    public static void playFrameAnimation(ImageView image, Handler handler, int what) {
        if (image == null) {
            return;
        }
        long total = 0;
        Drawable drawable = image.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable frames = (AnimationDrawable) drawable;
            frames.setOneShot(true);
            for (int i = 0; i < frames.getNumberOfFrames(); i++) {
                total += frames.getDuration(i);
            }
            frames.stop();
            frames.start();
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, total);
        }
    }
}
