/*
 * Extends ExoPlayer's DefaultTimeBar and registers itself as the listener for its own scrubbing.
 * setUrlThumbnail turns the WebVTT into Thumbnail entries, each with a time range, a sprite URL
 * and an optional crop rectangle. Each scrub start or move picks the first entry holding the
 * position, places the preview frame over that point of the bar, and loads the sprite with Glide,
 * cropping the tile when it arrives. setDuration records the length used for placement, and scrub
 * stop hides the preview.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player's seek bar (exo_progress) with a scrub preview: setUrlThumbnail takes the clip's
 * screenshot WebVTT (cues "00:00:05.000 --> 00:00:10.000" followed by "sprite.jpg#xywh=x,y,w,h"), and
 * while the user scrubs, the preview frame (setViewPreview) follows the scrubber and its ImageView
 * shows the sprite tile of the scrubbed time. Without a WebVTT (null) no preview is shown.
 */
public class TimeBar extends DefaultTimeBar implements com.google.android.exoplayer2.ui.TimeBar.OnScrubListener {

    /**
     * Groups 1–4 are the start time (optional hours, then minutes, seconds and fraction), groups
     * 5–8 are the end time, and group 9 is the first token on the next line. For example,
     * "00:05.000 --> 00:10.000\nsprite.jpg#xywh=0,0,160,90" matches.
     */
    private static final Pattern CUE = Pattern.compile(
            "(?:(\\d+):)?(\\d+):(\\d+)\\.(\\d+)\\s*-->\\s*(?:(\\d+):)?(\\d+):(\\d+)\\.(\\d+)\\s*\\n\\s*(\\S+)");

    private RelativeLayout viewPreview;
    private final List<Thumbnail> thumbnails = new ArrayList<>();
    private long durationMs = 0;
    /**
     * Holds url#startMs of the tile last requested. Glide results for any other key are dropped,
     * and repeated moves within one cue do not reload.
     */
    private String shownUrl = null;

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addListener(this);
    }

    public void setViewPreview(RelativeLayout viewPreview) {
        this.viewPreview = viewPreview;
    }

    /**
     * @param vtt the body of the clip's screenshot_vtt_url, or null when there is none
     */
    public void setUrlThumbnail(String vtt) {
        thumbnails.clear();
        // Clearing the key makes the next scrub load its tile even if the key matches the one
        // shown before.
        shownUrl = null;
        if (vtt == null)
            return;
        // Removing carriage returns lets CRLF text match the \n that the pattern needs between the
        // timing line and the image line.
        Matcher m = CUE.matcher(vtt.replace("\r", ""));
        while (m.find()) {
            Thumbnail t = new Thumbnail();
            t.startMs = toMs(m.group(1), m.group(2), m.group(3), m.group(4));
            t.endMs = toMs(m.group(5), m.group(6), m.group(7), m.group(8));
            String url = m.group(9);
            int hash = url.indexOf("#xywh=");
            // Without #xywh, or with a count other than four, xywh stays null and the whole sprite
            // is shown. The fragment is still cut from the url whenever it is present.
            if (hash >= 0) {
                String[] xywh = url.substring(hash + 6).split(",");
                if (xywh.length == 4) {
                    t.xywh = new int[4];
                    for (int i = 0; i < 4; i++)
                        t.xywh[i] = Integer.parseInt(xywh[i].trim());
                }
                url = url.substring(0, hash);
            }
            t.url = url;
            thumbnails.add(t);
        }
    }

    private static long toMs(String h, String m, String s, String ms) {
        // For example, "01:02:03.500" gives (1·3600 + 2·60 + 3)·1000 + 500 = 3723500 ms.
        return ((h == null ? 0 : Long.parseLong(h)) * 3600 + Long.parseLong(m) * 60 + Long.parseLong(s)) * 1000
                + Long.parseLong(ms);
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        // durationMs stays 0 until this is called, and while it is 0 the preview is shown without
        // being moved.
        durationMs = duration;
    }

    @Override
    public void onScrubStart(com.google.android.exoplayer2.ui.TimeBar timeBar, long position) {
        showPreview(position);
    }

    @Override
    public void onScrubMove(com.google.android.exoplayer2.ui.TimeBar timeBar, long position) {
        showPreview(position);
    }

    @Override
    public void onScrubStop(com.google.android.exoplayer2.ui.TimeBar timeBar, long position, boolean canceled) {
        // shownUrl is kept here, so scrubbing back onto the same tile shows the earlier image
        // without a reload.
        if (viewPreview != null)
            viewPreview.setVisibility(View.GONE);
    }

    private void showPreview(long position) {
        Thumbnail thumbnail = null;
        for (Thumbnail t : thumbnails) {
            // The start is inclusive and the end exclusive, and the first match wins. A position
            // outside every cue returns early, so the preview keeps whatever visibility it had.
            if (position >= t.startMs && position < t.endMs) {
                thumbnail = t;
                break;
            }
        }
        if (viewPreview == null || thumbnail == null)
            return;
        viewPreview.setVisibility(View.VISIBLE);
        if (durationMs > 0 && viewPreview.getParent() instanceof ViewGroup) {
            // For example, a bar at x 40 and width 1000, position 30000 of 120000, and a preview
            // 160 wide give 40 + 250 − 80 = 210. The result is then clamped so the preview stays
            // inside its parent.
            float x = getX() + getWidth() * (float) position / durationMs - viewPreview.getWidth() / 2f;
            int parentWidth = ((ViewGroup) viewPreview.getParent()).getWidth();
            viewPreview.setX(Math.max(0, Math.min(x, parentWidth - viewPreview.getWidth())));
        }
        final String key = thumbnail.url + "#" + thumbnail.startMs;
        // For the same tile, only the position was updated above, and nothing is reloaded.
        if (key.equals(shownUrl))
            return;
        shownUrl = key;
        final ImageView image = findImage(viewPreview);
        if (image == null)
            return;
        final int[] xywh = thumbnail.xywh;
        Glide.with(getContext()).asBitmap().load(thumbnail.url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap sprite, Transition<? super Bitmap> transition) {
                // Glide delivers the bitmap later. If another tile was requested or
                // setUrlThumbnail ran in the meantime, this result is ignored.
                if (!key.equals(shownUrl))
                    return;
                // The tile is cropped only when its rectangle fits inside the sprite. Otherwise
                // the whole sprite is shown.
                if (xywh != null && xywh[0] + xywh[2] <= sprite.getWidth() && xywh[1] + xywh[3] <= sprite.getHeight())
                    image.setImageBitmap(Bitmap.createBitmap(sprite, xywh[0], xywh[1], xywh[2], xywh[3]));
                else
                    image.setImageBitmap(sprite);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * The search is depth-first in child order, so the first ImageView found anywhere in the
     * preview layout receives the tile.
     */
    private static ImageView findImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView)
                return (ImageView) child;
            if (child instanceof ViewGroup) {
                ImageView found = findImage((ViewGroup) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static class Thumbnail {
        long startMs, endMs;
        String url;
        int[] xywh;
    }
}
