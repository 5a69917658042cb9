/*
 * A coordinator layout behavior for a floating action button. It accepts nested scrolls on the
 * vertical axis only. For each scroll that consumed vertical distance, it slides the button off
 * the bottom edge or back to rest, depending on direction.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) signature to build the behavior when a
     * layout names it. Both arguments are ignored.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attributeSet) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // An exact equality test, so a scroll that reports both axes is refused. Returning false
        // means onNestedScroll is never called for that scroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Slide the button out below the screen when scrolling down, back in when scrolling up.
        if (dyConsumed > 0) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int bottomMargin = layoutParams.bottomMargin;
            // The offset clears the button plus its margin. A 56 px button with a 16 px bottom
            // margin moves 72 px down.
            child.animate().translationY(child.getHeight() + bottomMargin).setInterpolator(new LinearInterpolator()).start();
        } else if (dyConsumed < 0) {
            // A consumed distance of zero matches neither branch and leaves the button where it
            // is.
            child.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
        }
    }
}
