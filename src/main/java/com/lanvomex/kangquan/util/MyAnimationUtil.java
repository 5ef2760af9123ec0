/*
 * Moves a view by one whole width or height of itself, using TranslateAnimation with
 * RELATIVE_TO_SELF values. Each public method picks a side: right and bottom use +1, left and top
 * use -1. slideIn starts at that offset and ends at 0, and slideOut goes from 0 to it. Every
 * slide's duration is the caller's value.
 */
package com.lanvomex.kangquan.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations. An "in" shows the view and slides it in; an "out" slides it out and leaves it
 * GONE (the parent draws the slide to its end). The listener forms call the listener at the end.
 */
public class MyAnimationUtil {

	public static void animationRightIn(View view, long duration) {
		animationRightIn(view, duration, null);
	}

	public static void animationRightIn(View view, long duration, Animation.AnimationListener listener) {
		slideIn(view, 1, 0, duration, listener);
	}

	public static void animationLeftIn(View view, long duration, Animation.AnimationListener listener) {
		slideIn(view, -1, 0, duration, listener);
	}

	public static void animationTopIn(View view, long duration) {
		slideIn(view, 0, -1, duration, null);
	}

	public static void animationBottomIn(View view, long duration) {
		slideIn(view, 0, 1, duration, null);
	}

	public static void animationRightOut(View view, long duration) {
		slideOut(view, 1, 0, duration);
	}

	public static void animationLeftOut(View view, long duration) {
		slideOut(view, -1, 0, duration);
	}

	public static void animationTopOut(View view, long duration) {
		slideOut(view, 0, -1, duration);
	}

	public static void animationBottomOut(View view, long duration) {
		slideOut(view, 0, 1, duration);
	}

	private static void slideIn(View view, float fromX, float fromY, long duration, Animation.AnimationListener listener) {
		// Made visible before starting so the slide-in is seen from its first frame.
		view.setVisibility(View.VISIBLE);
		Animation animation = translate(fromX, 0, fromY, 0, duration);
		// The listener may be null, which means no callback.
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	private static void slideOut(View view, float toX, float toY, long duration) {
		view.startAnimation(translate(0, toX, 0, toY, duration));
		// GONE is set at once rather than in an end listener, so layout drops the view immediately
		// while the slide still plays.
		view.setVisibility(View.GONE);
	}

	private static Animation translate(float fromX, float toX, float fromY, float toY, long duration) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		// No fill-after is set, so the transform is dropped when the animation ends.
		animation.setDuration(duration);
		return animation;
	}
}
