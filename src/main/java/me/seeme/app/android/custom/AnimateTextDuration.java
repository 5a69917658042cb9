/*
 * A text view that plays one loaded animation when it becomes visible and another when it is
 * hidden. Each constructor loads both animations from resources before any visibility change can
 * reach the override, and every call still ends in the normal visibility update.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.seeme.app.android.R;

public class AnimateTextDuration extends AppCompatTextView {

    /**
     * Kept only so that loadAnimations can reach resources after the superclass constructor has
     * run.
     */
    private Context context;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    public AnimateTextDuration(Context context) {
        super(context);
        this.context = context;
        loadAnimations();
    }

    public AnimateTextDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAnimations();
    }

    public AnimateTextDuration(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAnimations();
    }

    private void loadAnimations() {
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_set2);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_set1);
    }

    @Override
    public void setVisibility(int newVisibility) {
        // Skipping calls that repeat the current value stops an animation from restarting on
        // redundant calls.
        if (getVisibility() != newVisibility) {
            if (newVisibility == View.VISIBLE) {
                if (fadeInAnimation != null) {
                    startAnimation(fadeInAnimation);
                }
            } else if (newVisibility == View.INVISIBLE || newVisibility == View.GONE) {
                if (fadeOutAnimation != null) {
                    startAnimation(fadeOutAnimation);
                }
            }
        }
        // Runs on every path, even with no animation, so the real visibility state always matches
        // the request.
        super.setVisibility(newVisibility);
    }
}
