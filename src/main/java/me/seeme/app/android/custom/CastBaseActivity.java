/*
 * Gives every activity that extends it three shared behaviours: its base context is wrapped by
 * Calligraphy, phones are locked to portrait, and the options menu gets a Cast button whose
 * dialogs come from CastDialogFactory. Subclasses get all of this by calling through to the super
 * methods.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;

import me.seeme.app.android.R;
import me.seeme.app.android.chromecast.dialog.CastDialogFactory;
import me.seeme.app.android.controller.AppUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CastBaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // If wrapping throws, the plain context is attached instead, so the activity still starts,
        // only without the wrapper.
        try {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }catch (Exception e){
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        // Only devices that AppUtils.isSmartPhone accepts are locked; other devices keep their
        // default orientation.
        if(AppUtils.isSmartPhone(context)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media_route_action_provider_button, menu);
        // The item's action view is cast to the support MediaRouteButton so that a custom dialog
        // factory can be set. This needs the menu resource to declare that item with such a view.
        MediaRouteButton mediaRouteButton = (MediaRouteButton) CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item).getActionView();
        mediaRouteButton.setDialogFactory(new CastDialogFactory());
        return super.onCreateOptionsMenu(menu);
    }

}
