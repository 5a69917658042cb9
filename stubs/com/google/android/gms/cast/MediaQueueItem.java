// Stand-in for Google Cast's MediaQueueItem: one entry of the device's queue. The device assigns
// the item id (the app builds items with INVALID_ITEM_ID).
package com.google.android.gms.cast;

public class MediaQueueItem {
    public static final int INVALID_ITEM_ID = 0;
    public static final double DEFAULT_PLAYBACK_DURATION = Double.POSITIVE_INFINITY;

    private MediaInfo media;
    private int itemId = INVALID_ITEM_ID;
    private boolean autoplay = true;
    /**
     * Unlike the real class, no getter reads this or the playback duration.
     */
    private double preloadTime = 0;
    private double playbackDuration = DEFAULT_PLAYBACK_DURATION;

    private MediaQueueItem() {
    }

    public MediaInfo getMedia() {
        return media;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public static class Builder {
        private final MediaQueueItem item = new MediaQueueItem();

        public Builder(MediaInfo media) {
            item.media = media;
        }

        public Builder(MediaQueueItem source) {
            item.media = source.media;
            item.itemId = source.itemId;
            item.autoplay = source.autoplay;
            item.preloadTime = source.preloadTime;
            item.playbackDuration = source.playbackDuration;
        }

        public Builder setAutoplay(boolean autoplay) {
            item.autoplay = autoplay;
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            item.preloadTime = preloadTime;
            return this;
        }

        public Builder setPlaybackDuration(double playbackDuration) {
            item.playbackDuration = playbackDuration;
            return this;
        }

        public Builder clearItemId() {
            item.itemId = INVALID_ITEM_ID;
            return this;
        }

        /** Stand-in only: the device stand-in gives each queued item its id. */
        public Builder setItemId(int itemId) {
            item.itemId = itemId;
            return this;
        }

        public MediaQueueItem build() {
            return item;
        }
    }
}
