/*
 * Animates a view into sight, either by fading its alpha from 0 to 1 over a given duration or by a
 * circular reveal that grows from near its right edge. Both make the view visible first and
 * forward start and end events, plus cancel for the reveal, to an AnimationListener. In the fade
 * the listener may be null, and its boolean results decide whether the drawing cache is toggled.
 */
package com.miguelcatalan.materialsearchview.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Fade-in and circular-reveal helpers for showing a view, with hooks through AnimationListener.
 */
public class AnimationUtil {

  /**
   * Durations in milliseconds; fadeInView takes one as its argument, while reveal uses the
   * animator's default length.
   */
  public static int ANIMATION_DURATION_SHORT = 150;
  public static int ANIMATION_DURATION_MEDIUM = 400;
  public static int ANIMATION_DURATION_LONG = 800;

  public interface AnimationListener {
    boolean onAnimationStart(View v);
    boolean onAnimationEnd(View v);
    boolean onAnimationCancel(View v);
  }

  public static void fadeInView(final View v, int duration, final AnimationListener callback) {
    v.setVisibility(View.VISIBLE);

    // Alpha is zeroed before animating, so the fade always starts from fully transparent, even if
    // the view was partly visible.
    v.setAlpha(0f);

    ViewPropertyAnimatorListener viewPropertyAnimatorListener = null;
    if (callback != null) {
      viewPropertyAnimatorListener = new ViewPropertyAnimatorListener() {
        public void onAnimationCancel(View v) {
        }

        public void onAnimationEnd(View v) {
          // The drawing cache is turned off only when onAnimationEnd returns false, so a callback
          // returning true takes over the end step.
          if (!callback.onAnimationEnd(v)) {
            v.setDrawingCacheEnabled(false);
          }
        }

        public void onAnimationStart(View v) {
          if (!callback.onAnimationStart(v)) {
            v.setDrawingCacheEnabled(true);
          }
        }
      };
    }

    ViewCompat
        .animate(v)
        .alpha(1f)
        .setDuration(duration)
        .setListener(viewPropertyAnimatorListener);
  }


  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static void reveal(final View v, final AnimationListener callback) {
    // Center x is 24 dp in from the right edge, center y is mid-height, and the radius grows from
    // 0 to the larger side. For a 1080x168 px view at density 3, cx = 1080 - 72 = 1008, cy = 84,
    // and the end radius is 1080.
    Animator reveal =
        ViewAnimationUtils.createCircularReveal(v, (v.getWidth() - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, v.getResources().getDisplayMetrics()))) , v.getHeight() / 2, 0, Math.max(v.getWidth(), v.getHeight()));

    // The view is made visible after the animator is created but before it starts; the listener's
    // boolean results are ignored here.
    v.setVisibility(View.VISIBLE);
    reveal.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        callback.onAnimationEnd(v);
      }

      @Override public void onAnimationStart(Animator animation) {
        callback.onAnimationStart(v);
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }

      // Android also calls onAnimationEnd after a cancel, so the listener's onAnimationEnd runs
      // after its onAnimationCancel.
      @Override public void onAnimationCancel(Animator animation) {
        callback.onAnimationCancel(v);
      }
    });

    reveal.start();
  }
}
