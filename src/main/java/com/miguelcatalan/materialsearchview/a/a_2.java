package com.miguelcatalan.materialsearchview.a;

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
 * Fade-in and circular-reveal helpers for showing a view, with hooks through a_3.
 */
public class a_2 {

  public static int a = 150;
  public static int b = 400;
  public static int c = 800;

  public interface a_3 {
    boolean a(View v);
    boolean b(View v);
    boolean c(View v);
  }

  /**
   * Fades v from fully transparent to opaque over duration ms. With a null callback no listener is
   * set and the drawing cache is never toggled.
   */
  public static void a(final View v, int duration, final a_3 callback) {
    v.setVisibility(View.VISIBLE);

    // Reset to 0 so the fade always starts from transparent, even if v was already partly visible.
    v.setAlpha(0f);

    ViewPropertyAnimatorListener viewPropertyAnimatorListener = null;
    if (callback != null) {
      viewPropertyAnimatorListener = new ViewPropertyAnimatorListener() {
        public void onAnimationCancel(View v) {
        }

        public void onAnimationEnd(View v) {
          // The drawing cache is turned off only when b returns false, so a callback returning
          // true takes over the end step.
          if (!callback.b(v)) {
            v.setDrawingCacheEnabled(false);
          }
        }

        public void onAnimationStart(View v) {
          if (!callback.a(v)) {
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


  /**
   * createCircularReveal exists only from API 21, so callers must check the version first.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static void a(final View v, final a_3 callback) {
    // Centre is 24dp in from the right edge at half height, and the radius grows from 0 to the
    // larger side. At density 3 on a 1080x168 view, 24dp is 72px, so the centre is (1008, 84) and
    // the end radius is 1080.
    Animator reveal =
        ViewAnimationUtils.createCircularReveal(v, (v.getWidth() - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, v.getResources().getDisplayMetrics()))) , v.getHeight() / 2, 0, Math.max(v.getWidth(), v.getHeight()));

    v.setVisibility(View.VISIBLE);
    reveal.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        callback.b(v);
      }

      @Override public void onAnimationStart(Animator animation) {
        callback.a(v);
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }

      // Android also calls onAnimationEnd after a cancel, so b runs after c.
      @Override public void onAnimationCancel(Animator animation) {
        callback.c(v);
      }
    });

    reveal.start();
  }
}
