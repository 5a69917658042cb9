/*
 * An image view that measures itself at 16:9 from the width it is offered and animates when its
 * visibility changes. Its visibility handling matches AnimateTextDuration: it plays fade_in_set2
 * on showing and fade_out_set1 on hiding, only when the value actually changes.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.seeme.app.android.R;

public class CardImageView extends AppCompatImageView {

    private Context context;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    public CardImageView(Context context) {
        super(context);
        this.context = context;
        loadAnimations();
    }

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAnimations();
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAnimations();
    }

    private void loadAnimations() {
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_set2);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_set1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps a 16:9 aspect ratio based on the available width.
        try {
            // The height spec is ignored, so the parent's height limit never affects the result.
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates. A width of 1600 gives 900, and a width of 1000 gives 9000 /
            // 16 = 562.
            int originalHeight = (originalWidth * 9) / 16;
            setMeasuredDimension(originalWidth, originalHeight);
        } catch (Exception e) {
            // If the calculation throws, the default image view measurement is used.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setVisibility(int newVisibility) {
        // Equal values skip the animation but still fall through to the superclass call.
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
        super.setVisibility(newVisibility);
    }
}
