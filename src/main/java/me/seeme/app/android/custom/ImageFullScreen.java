/*
 * An image view whose icon depends on screen orientation. The icon is chosen when the view is
 * built, refreshed on configuration changes, and refreshed again whenever a click listener is set.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import me.seeme.app.android.R;

public class ImageFullScreen extends AppCompatImageView {

    public ImageFullScreen(Context context) {
        super(context);
        updateIcon();
    }

    public ImageFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateIcon();
    }

    public ImageFullScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateIcon();
    }

    /**
     * Landscape shows ic_fullscreen_exit. Every other orientation value, including portrait and
     * undefined, shows ic_fullscreen.
     */
    private void updateIcon() {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_fullscreen_exit, null));
        } else {
            setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_fullscreen, null));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called after the superclass handles the change, so the icon follows a rotation without
        // rebuilding the view.
        updateIcon();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Setting a listener also re-reads the current orientation, which corrects the icon if it
        // had gone stale.
        updateIcon();
    }
}
