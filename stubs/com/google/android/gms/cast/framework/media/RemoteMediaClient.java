// Stand-in for the Cast framework's RemoteMediaClient together with the device it talks to: it
// keeps the loaded media, the queue (load, insert, append, remove, jump, next/previous) and the
// play/pause/seek state in memory, gives queued items their ids, and tells the registered
// callbacks on the main thread after each change, as the real client does when the receiver's
// status arrives. It plays nothing, so the position only moves by seek.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onAdBreakStatusUpdated() {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private int nextItemId = 1;
    private int currentItemId = MediaQueueItem.INVALID_ITEM_ID;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private long position;
    private MediaStatus mediaStatus;

    public void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public boolean hasMediaSession() {
        return mediaStatus != null && currentItemId != MediaQueueItem.INVALID_ITEM_ID;
    }

    public MediaInfo getMediaInfo() {
        MediaQueueItem item = getCurrentItem();
        return item == null ? null : item.getMedia();
    }

    public MediaQueueItem getCurrentItem() {
        return mediaStatus == null ? null : mediaStatus.getQueueItemById(currentItemId);
    }

    public int getPlayerState() {
        return playerState;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return playerState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean isBuffering() {
        return playerState == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    /**
     * This gives the value stored at the last load, jump or seek, while the real client
     * extrapolates from the elapsed time while media plays.
     */
    public long getApproximateStreamPosition() {
        return position;
    }

    public long getStreamDuration() {
        MediaInfo info = getMediaInfo();
        return info == null ? 0 : Math.max(0, info.getStreamDuration());
    }

    public PendingResult<MediaChannelResult> requestStatus() {
        return send(true);
    }

    /**
     * Of the load options, only autoplay and play position are used here; the real client also
     * applies the other options, such as the playback rate.
     */
    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
        queue.clear();
        MediaQueueItem item = assignId(new MediaQueueItem.Builder(mediaInfo).build());
        queue.add(item);
        start(item.getItemId(), options.getAutoplay(), options.getPlayPosition());
        return send(true);
    }

    /**
     * The stub ignores repeatMode and customData, while the real client sends both to the
     * receiver.
     */
    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        if (items == null || items.length == 0 || startIndex < 0 || startIndex >= items.length) {
            return send(false);
        }
        queue.clear();
        for (MediaQueueItem item : items) {
            queue.add(assignId(item));
        }
        MediaQueueItem first = queue.get(startIndex);
        start(first.getItemId(), first.getAutoplay(), 0);
        return send(true);
    }

    public PendingResult<MediaChannelResult> queueInsertItems(MediaQueueItem[] items, int insertBeforeItemId, JSONObject customData) {
        if (items == null || items.length == 0) {
            return send(false);
        }
        int at = insertIndex(insertBeforeItemId);
        for (MediaQueueItem item : items) {
            queue.add(at++, assignId(item));
        }
        if (currentItemId == MediaQueueItem.INVALID_ITEM_ID) {
            start(queue.get(0).getItemId(), true, 0);
        }
        return send(true);
    }

    public PendingResult<MediaChannelResult> queueInsertAndPlayItem(MediaQueueItem item, int insertBeforeItemId, JSONObject customData) {
        MediaQueueItem added = assignId(item);
        queue.add(insertIndex(insertBeforeItemId), added);
        start(added.getItemId(), true, 0);
        return send(true);
    }

    public PendingResult<MediaChannelResult> queueAppendItem(MediaQueueItem item, JSONObject customData) {
        return queueInsertItems(new MediaQueueItem[]{item}, MediaQueueItem.INVALID_ITEM_ID, customData);
    }

    public PendingResult<MediaChannelResult> queueRemoveItem(int itemId, JSONObject customData) {
        return queueRemoveItems(new int[]{itemId}, customData);
    }

    public PendingResult<MediaChannelResult> queueRemoveItems(int[] itemIdsToRemove, JSONObject customData) {
        if (itemIdsToRemove == null || itemIdsToRemove.length == 0) {
            return send(false);
        }
        int currentIndex = indexOf(currentItemId);
        boolean currentRemoved = false;
        for (int id : itemIdsToRemove) {
            int index = indexOf(id);
            if (index < 0) {
                continue;
            }
            if (id == currentItemId) {
                currentRemoved = true;
            } else if (index < currentIndex) {
                currentIndex--;
            }
            queue.remove(index);
        }
        if (currentRemoved) {
            // The receiver goes on with the item that followed the removed one, else stops.
            if (currentIndex < queue.size()) {
                start(queue.get(currentIndex).getItemId(), true, 0);
            } else {
                currentItemId = MediaQueueItem.INVALID_ITEM_ID;
                playerState = MediaStatus.PLAYER_STATE_IDLE;
                position = 0;
            }
        }
        return send(true);
    }

    public PendingResult<MediaChannelResult> queueJumpToItem(int itemId, JSONObject customData) {
        if (indexOf(itemId) < 0) {
            return send(false);
        }
        start(itemId, true, 0);
        return send(true);
    }

    public PendingResult<MediaChannelResult> queueNext(JSONObject customData) {
        int index = indexOf(currentItemId);
        if (index < 0 || index + 1 >= queue.size()) {
            return send(false);
        }
        return queueJumpToItem(queue.get(index + 1).getItemId(), customData);
    }

    public PendingResult<MediaChannelResult> queuePrev(JSONObject customData) {
        int index = indexOf(currentItemId);
        if (index <= 0) {
            return send(false);
        }
        return queueJumpToItem(queue.get(index - 1).getItemId(), customData);
    }

    public PendingResult<MediaChannelResult> seek(long position, int resumeState) {
        if (!hasMediaSession()) {
            return send(false);
        }
        this.position = position;
        if (resumeState == MediaSeekOptions.RESUME_STATE_PLAY) {
            playerState = MediaStatus.PLAYER_STATE_PLAYING;
        } else if (resumeState == MediaSeekOptions.RESUME_STATE_PAUSE) {
            playerState = MediaStatus.PLAYER_STATE_PAUSED;
        }
        return send(true);
    }

    public PendingResult<MediaChannelResult> play() {
        return setState(MediaStatus.PLAYER_STATE_PLAYING);
    }

    public PendingResult<MediaChannelResult> pause() {
        return setState(MediaStatus.PLAYER_STATE_PAUSED);
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private PendingResult<MediaChannelResult> setState(int state) {
        if (!hasMediaSession()) {
            return send(false);
        }
        playerState = state;
        return send(true);
    }

    private MediaQueueItem assignId(MediaQueueItem item) {
        return new MediaQueueItem.Builder(item).setItemId(nextItemId++).build();
    }

    private void start(int itemId, boolean autoplay, long startPosition) {
        currentItemId = itemId;
        playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        position = startPosition;
    }

    private int indexOf(int itemId) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    private int insertIndex(int insertBeforeItemId) {
        int index = indexOf(insertBeforeItemId);
        return index < 0 ? queue.size() : index;
    }

    /**
     * Tells the callbacks that a request goes out, publishes the device's new status, and reports
     * it to the callbacks and to the returned result on the main thread.
     */
    private PendingResult<MediaChannelResult> send(boolean success) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSendingRemoteMediaRequest();
        }
        final StandInResult result = new StandInResult(new Status(
                success ? CommonStatusCodes.SUCCESS : CommonStatusCodes.ERROR));
        if (success) {
            int index = indexOf(currentItemId);
            int preloadedId = index >= 0 && index + 1 < queue.size()
                    ? queue.get(index + 1).getItemId() : MediaQueueItem.INVALID_ITEM_ID;
            mediaStatus = new MediaStatus(queue, currentItemId, preloadedId, playerState, position);
        }
        // Every successful request fires all four callbacks here, even when nothing changed, and
        // never onAdBreakStatusUpdated; the real client calls only those whose part of the status
        // changed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result.status.isSuccess()) {
                    for (Callback callback : new ArrayList<>(callbacks)) {
                        callback.onStatusUpdated();
                        callback.onMetadataUpdated();
                        callback.onQueueStatusUpdated();
                        callback.onPreloadStatusUpdated();
                    }
                }
                result.complete();
            }
        });
        return result;
    }

    private static class StandInResult extends PendingResult<MediaChannelResult> implements MediaChannelResult {
        private final Status status;
        private final List<StatusListener> listeners = new ArrayList<>();
        private boolean completed;
        private boolean canceled;

        StandInResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public JSONObject getCustomData() {
            // This is always null in the stub, while the real result carries the custom data the
            // receiver sent back.
            return null;
        }

        @Override
        public void addStatusListener(StatusListener listener) {
            if (completed) {
                listener.onComplete(status);
            } else {
                listeners.add(listener);
            }
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        void complete() {
            completed = true;
            for (StatusListener listener : new ArrayList<>(listeners)) {
                listener.onComplete(canceled ? Status.RESULT_CANCELED : status);
            }
        }
    }
}
