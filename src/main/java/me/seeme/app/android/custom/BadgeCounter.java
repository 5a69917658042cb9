/*
 * Keeps an unread-notification count in AppPreferences and paints it onto a menu icon's badge
 * layer. refresh, clear and decrement only change the stored count, and nothing on screen changes
 * until applyToLayer runs again. applyToLayer reads the count and passes it to a BadgeDrawable in
 * the ic_badge layer. That drawable paints a filled circle in the top-right corner of its bounds
 * with the count centred in it.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppPreferences;

/**
 * Unread-notification count, kept in AppPreferences' badge count, and drawn on the badge layer
 * (R.id.ic_badge) of the notification menu icon.
 */
public class BadgeCounter {

    private final Context context;

    public BadgeCounter(Context context) {
        this.context = context;
    }

    /** Draws the stored count on the icon's badge layer; nothing shows when the count is 0. */
    public void applyToLayer(LayerDrawable icon) {
        // A BadgeDrawable already in the layer is reused. Any other drawable in that layer, or
        // none, is replaced by a new one.
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badge = reuse instanceof BadgeDrawable ? (BadgeDrawable) reuse : new BadgeDrawable(context);
        badge.setCount(AppPreferences.getBadgeCount(context));
        // mutate() is called before the layer is replaced, so the change does not spread to other
        // users of the same drawable's shared state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    /** A new notification arrived. */
    public void refresh() {
        AppPreferences.incrementBadgeCount(context);
    }

    /** The notifications were seen. */
    public void clear() {
        AppPreferences.resetBadgeCount(context);
    }

    /** One notification was opened. */
    public void decrement() {
        int count = AppPreferences.getBadgeCount(context);
        // The count is rebuilt as count minus one by resetting it and then incrementing. For
        // example, 3 resets to 0, and the loop runs for i equal to 1 and 2, which gives 2. A count
        // of 0 or 1 ends at 0, so it never goes negative.
        AppPreferences.resetBadgeCount(context);
        for (int i = 1; i < count; i++) {
            AppPreferences.incrementBadgeCount(context);
        }
    }

    public static class BadgeDrawable extends Drawable {
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textRect = new Rect();
        private String count = "";

        BadgeDrawable(Context context) {
            badgePaint.setColor(ContextCompat.getColor(context, R.color.badge_background));
            textPaint.setColor(ContextCompat.getColor(context, R.color.badge_text));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.badge_text_size));
        }

        void setCount(int value) {
            // For example, 150 gives "99+", 7 gives "7", and 0 or any negative value gives an
            // empty string, which makes draw paint nothing.
            count = value > 99 ? "99+" : value > 0 ? Integer.toString(value) : "";
            invalidateSelf();
        }

        public String getCount() {
            return count;
        }

        @Override
        public void draw(Canvas canvas) {
            if (count.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            // The radius is a quarter of the shorter side, so the circle touches the top and right
            // edges. For 96x96 bounds the radius is 24 and the centre is (right − 24, top + 24).
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float cx = bounds.right - radius;
            float cy = bounds.top + radius;
            canvas.drawCircle(cx, cy, radius, badgePaint);
            textPaint.getTextBounds(count, 0, count.length(), textRect);
            // drawText takes the baseline as its y value. Adding half the text height moves the
            // glyphs down so they are centred on cy, and CENTER alignment centres them on cx.
            canvas.drawText(count, cx, cy + textRect.height() / 2f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT is returned because the area around the circle is left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
