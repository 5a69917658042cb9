// Stand-in for the support mediarouter-v7 MediaRouteActionProvider: the menu item's action view is
// a MediaRouteButton.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteButton button;

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        button = new MediaRouteButton(getContext());
        return button;
    }
}
