/*
 * A frame layout that starts the fade_out_set2 animation whenever it is asked to become invisible
 * or gone. Showing it plays no animation.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import me.seeme.app.android.R;

public class FrameVideoPreview extends FrameLayout {

    private Context context;
    private Animation fadeOutAnimation;

    public FrameVideoPreview(Context context) {
        super(context);
        this.context = context;
        loadAnimations();
    }

    public FrameVideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAnimations();
    }

    public FrameVideoPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAnimations();
    }

    private void loadAnimations() {
        // Only a hiding animation is loaded, matching the single branch in setVisibility.
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_set2);
    }

    @Override
    public void setVisibility(int newVisibility) {
        // Unlike the other views, there is no check against the current visibility. Hiding a view
        // that is already hidden starts the animation again.
        if (newVisibility == View.INVISIBLE || newVisibility == View.GONE) {
            if (fadeOutAnimation != null) {
                startAnimation(fadeOutAnimation);
            }
        }
        // Always applied after the animation starts, so visibility changes take effect whatever
        // the animation state.
        super.setVisibility(newVisibility);
    }
}
