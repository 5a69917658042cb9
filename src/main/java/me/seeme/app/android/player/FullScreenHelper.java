/*
 * Switches one player view between an immersive full-screen mode and an inline mode by changing
 * its system UI flags and replacing its layout params. It always installs
 * RelativeLayout.LayoutParams, so the view is expected to sit inside a RelativeLayout. In inline
 * mode the height is worked out from the current screen size.
 */
package me.seeme.app.android.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;

public class FullScreenHelper {

    private Context context;
    private View view;

    public FullScreenHelper(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public boolean isLandscape() {
        // A square screen (equal width and height) counts as portrait.
        return AppUtils.getScreenWidth(context) > AppUtils.getScreenHeight(context);
    }

    public void setFullScreen(boolean isFullScreen) {
        AppLogger.info("setFullScreen " + isFullScreen);
        int height = 0;
        if (!isFullScreen) {

            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            int screenWidth = AppUtils.getScreenWidth(context);
            int screenHeight = AppUtils.getScreenHeight(context);
            // Integer arithmetic truncates: a 1080 px wide screen gives 9720 / 16 = 607.
            int height169 = (screenWidth * 9) / 16;

            if (screenWidth > screenHeight) {

                // In landscape the height comes from the screen height, not the width: 1920x1080
                // gives 1080 * 9 / 16 = 607.
                height = (screenHeight * 9) / 16;

            }
            else {
                //TODO: this works except when the aspect ratio is different, we have to calculate it
                height = height169;
            }

        } else {
            height = ViewGroup.LayoutParams.MATCH_PARENT;

            int uiOptions =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


            // IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide again on
            // their own.
            view.setSystemUiVisibility(uiOptions);
        }

        // Width is always MATCH_PARENT. Fresh params carry no RelativeLayout rules, so any
        // alignment set on the previous params is dropped.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(lp);

    }

}
