// Stand-in for Google Cast's MediaStatus: a snapshot of the device's player and queue state.
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int REPEAT_MODE_REPEAT_OFF = 0;

    private final List<MediaQueueItem> queueItems;
    private final int currentItemId;
    private final int preloadedItemId;
    private final int playerState;
    /**
     * The position is stored, but this stub has no getter for it, while the real MediaStatus gives
     * it through getStreamPosition.
     */
    private final long streamPosition;

    /** Stand-in only: built by the device stand-in (RemoteMediaClient). */
    public MediaStatus(List<MediaQueueItem> queueItems, int currentItemId, int preloadedItemId,
                       int playerState, long streamPosition) {
        this.queueItems = Collections.unmodifiableList(new ArrayList<>(queueItems));
        this.currentItemId = currentItemId;
        this.preloadedItemId = preloadedItemId;
        this.playerState = playerState;
        this.streamPosition = streamPosition;
    }

    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }

    public MediaQueueItem getQueueItemById(int itemId) {
        for (MediaQueueItem item : queueItems) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    public int getQueueItemCount() {
        return queueItems.size();
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    public int getPreloadedItemId() {
        return preloadedItemId;
    }

    public int getPlayerState() {
        return playerState;
    }

    public MediaInfo getMediaInfo() {
        MediaQueueItem current = getQueueItemById(currentItemId);
        return current == null ? null : current.getMedia();
    }
}
