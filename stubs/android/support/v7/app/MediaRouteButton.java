// Stand-in for the support mediarouter-v7 MediaRouteButton: a cast icon; a tap shows the route
// chooser when no Cast session is connected, else the route controller (from its dialog factory).
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public class MediaRouteButton extends View {
    private static final String CHOOSER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteChooserDialogFragment";
    private static final String CONTROLLER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setContentDescription("Cast");
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("factory must not be null");
        }
        dialogFactory = factory;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return showDialog() || handled;
    }

    public boolean showDialog() {
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            throw new IllegalStateException("The activity must be a subclass of FragmentActivity");
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Connection is read from the current Cast session here. The library's button asks
        // MediaRouter whether a non-default route is selected, and returns false from showDialog
        // when it is not attached to a window.
        if (!isConnected()) {
            if (fm.findFragmentByTag(CHOOSER_FRAGMENT_TAG) != null) {
                return false;
            }
            dialogFactory.onCreateChooserDialogFragment().show(fm, CHOOSER_FRAGMENT_TAG);
        } else {
            if (fm.findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) {
                return false;
            }
            dialogFactory.onCreateControllerDialogFragment().show(fm, CONTROLLER_FRAGMENT_TAG);
        }
        return true;
    }

    private boolean isConnected() {
        try {
            CastSession session = CastContext.getSharedInstance(getContext()).getSessionManager().getCurrentCastSession();
            return session != null && session.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private FragmentActivity getFragmentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context instanceof FragmentActivity ? (FragmentActivity) context : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a fixed 48dp square, whereas the library's button sizes itself from its
        // minimum size and its indicator drawable.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A screen outline with the cast waves at its lower left corner; the screen is filled while
        // connected.
        float w = getWidth(), h = getHeight(), s = Math.min(w, h) * 0.55f;
        float left = (w - s) / 2, top = (h - s * 0.8f) / 2, bottom = top + s * 0.8f;
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        paint.setStrokeWidth(s / 12);
        paint.setStyle(isConnected() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawRect(new RectF(left + s * 0.3f, top, left + s, bottom - s * 0.3f), paint);
        paint.setStyle(Paint.Style.STROKE);
        for (float r = s * 0.15f; r < s * 0.6f; r += s * 0.2f) {
            canvas.drawArc(new RectF(left - r, bottom - r, left + r, bottom + r), 270, 90, false, paint);
        }
    }
}
