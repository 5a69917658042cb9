/*
 * Builds Cast MediaInfo objects from clip data and sends them to the receiver of the current
 * CastSession as a single load, a whole-queue load, an insertion or an append. Each public play or
 * add method first fetches the current session and returns without sending anything when the
 * session is missing or disconnected or has no RemoteMediaClient. It then reads
 * QueueDataProvider's local view of the receiver queue to decide what to send. Clips and playlists
 * are matched by the hashes that buildMediaInfo stores in each item's custom JSON under the
 * DataKey labels, read back through getJsonString. playMedia, playOrInsert, appendClip and
 * addPlaylist also report the action to AnalyticsTracker using the QueueAction labels.
 */
package me.seeme.app.android.chromecast;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.chromecast.expanded.queue.QueueDataProvider;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.player.drm.LicenseProvider;
import me.seeme.app.android.player.pojo.Source;

import org.json.JSONException;
import org.json.JSONObject;

public class CastUtils {
    /**
     * The labels are the JSON keys that buildMediaInfo writes into the custom data and the queue
     * methods read back; toString returns the label, which is why every lookup calls toString
     * rather than name().
     */
    public enum DataKey {
        KEY_LINK("link"),
        KEY_DETAIL("detail"),
        KEY_WIDEVINE("wideVine"),
        KEY_LICENSE("licenseUrl"),
        KEY_CLIP_HASH("clipHash"),
        KEY_PLAYLIST_HASH("playlistHash");

        private final String label;

        DataKey(String label){
            this.label=label;
        }
        @Override
        public String toString() {
            return label;
        }
    }
    /**
     * The label is the action name handed to AnalyticsTracker.trackCastEvent.
     */
    public enum QueueAction{
        ACTION_PLAY("play-media"),
        ACTION_ADD_CLIP("add-clip"),
        ACTION_ADD_PLAYLIST("add-playlist");
        private final String label;
        QueueAction(String label) {
            this.label = label;
        }
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * The content type is HLS unless the source carries Widevine DRM with at least one header, in
     * which case the first header's value and the license URL go into the custom data and the type
     * becomes DASH. duration is taken in seconds: 90 becomes a stream duration of 90000 ms. The
     * play URI is added before image, so it is the first image in the metadata.
     */
    public static MediaInfo buildMediaInfo(String clipHash, String name, String detail, String video, final int duration, String play, Source source, String title, String image, String playlistHash, List<MediaTrack> mediaTracks) {
        String mime = "application/x-mpegurl";
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, title);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, name);
        movieMetadata.addImage(new WebImage(Uri.parse(play)));
        movieMetadata.addImage(new WebImage(Uri.parse(image)));

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            if (source.getDrm()  != null && source.getDrm().getWidevine().getHeaders().size() > 0) {
                jsonObj.put(DataKey.KEY_WIDEVINE.toString(), source.getDrm().getWidevine().getHeaders().get(0).getValue());
                jsonObj.put(DataKey.KEY_LICENSE.toString(), LicenseProvider.getLicenseUrl());
                mime = "application/dash+xml";
            }
            jsonObj.put(DataKey.KEY_CLIP_HASH.toString(), clipHash);
            jsonObj.put(DataKey.KEY_LINK.toString(), video);
            jsonObj.put(DataKey.KEY_DETAIL.toString(), detail);
            jsonObj.put(DataKey.KEY_PLAYLIST_HASH.toString(), playlistHash);


        } catch (JSONException e) {
            // The object keeps whatever keys were put before the failure and is still attached to
            // the MediaInfo.
            AppLogger.error("#--# Failed to add description to the json object" + e);
        }


        // The content ID is the source file; the video argument only travels in the custom data
        // under the link key.
        return new MediaInfo.Builder(source.getFile()).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mime).setMetadata(movieMetadata)
                .setMediaTracks(mediaTracks).setStreamDuration(duration * 1000)
                .setCustomData(jsonObj).build();
    }

    /**
     * The preload time of 10 seconds lets the receiver start buffering this item that long before
     * the previous one ends; every caller except playMedia passes a playback duration of 0.
     */
    private static MediaQueueItem buildQueueItem(MediaInfo video, long playbackDuration, boolean autoplay) {
        return new MediaQueueItem.Builder(video)
                .setAutoplay(autoplay)
                .setPreloadTime(10)
                .setPlaybackDuration(playbackDuration)
                .build();
    }
    /**
     * Clearing the item ID lets the receiver assign a fresh one when copies of existing queue
     * items are sent in a new queueLoad.
     */
    private static MediaQueueItem copyQueueItem(MediaQueueItem item){
        return new MediaQueueItem.Builder(item).clearItemId().build();
    }

    /**
     * Never returns null: a null object, a missing key, a JSON null value or a JSONException all
     * give "", so {"clipHash":null} yields "". Callers compare hashes with equals directly, and
     * two items that both lack a hash compare as equal.
     */
    public static String getJsonString(JSONObject json, String key){
        String result="";
        try {
            if (json != null && json.has(key) && !json.isNull(key)) {
                result = json.getString(key);
            }
        } catch (JSONException e) {
            return "";
        }

        return result;
    }
    /**
     * playPosition is in milliseconds, as MediaLoadOptions expects.
     */
    private static MediaLoadOptions buildMediaLoadOptions(boolean autoplay, long playPosition){
        return new MediaLoadOptions.Builder()
                .setAutoplay(autoplay)
                .setPlayPosition(playPosition).build();
    }



    /**
     * The index argument is handled as a queue item ID: indexOfItemId turns it into a list
     * position, and the whole local queue is reloaded as fresh copies starting there.
     */
    public static void playQueueIndex(Context context, int index) {
        CastSession castSession = null;
        // getSharedInstance can throw when the Cast framework is unavailable; the error is logged
        // and the method then returns as if there were no session.
        try {
             castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        }catch (Exception e){
            AppLogger.error("Utils Exception "+e.toString());
        }
        if (castSession == null || !castSession.isConnected()) {
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        QueueDataProvider queueProvider = QueueDataProvider.getInstance(context);
        index = queueProvider.indexOfItemId(index);
        remoteMediaClient.queueLoad(copyQueue(queueProvider.getQueue()), index,
                MediaStatus.REPEAT_MODE_REPEAT_OFF, null);

    }

    /**
     * Sends copies of every local queue item with the new clip appended and starts at
     * queueProvider.getSize(). With a three-item queue the array has four entries and index 3 is
     * the new clip, as long as getSize reports the list length. No analytics event is sent here.
     */
    public static void playWithQueue(Context context, MediaInfo mediaInfo) {
        CastSession castSession = null;
        try {
            castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        }catch (Exception e){
            AppLogger.error("Utils Exception "+e.toString());
        }
        if (castSession == null || !castSession.isConnected()) {
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        QueueDataProvider queueProvider = QueueDataProvider.getInstance(context);
        MediaQueueItem mediaQueueItem = buildQueueItem(mediaInfo,0, true);
        if (mediaQueueItem == null) {
            return;
        }
        List<MediaQueueItem> mediaQueueItems = queueProvider.getQueue();
        MediaQueueItem[] queue = copyQueueAppending(mediaQueueItems, mediaQueueItem);

        remoteMediaClient.queueLoad(queue, queueProvider.getSize(),
                MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
    }

    /**
     * Plays one clip with RemoteMediaClient.load instead of a queue call, so it replaces what the
     * receiver is playing; playbackDuration is also passed as the start position in milliseconds.
     */
    public static void playMedia(Context context, MediaInfo mediaInfo, long playbackDuration, boolean autoplay) {
        CastSession castSession = null;
        try {
            castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        }catch (Exception e){
            AppLogger.error("Utils Exception "+e.toString());
        }
        if (castSession == null || !castSession.isConnected()) {
            return;
        }
        if (mediaInfo == null) {
            return;
        }

        // Reported before the RemoteMediaClient check, so the event is recorded even if nothing is
        // loaded afterwards.
        reportAction(context.getApplicationContext(), mediaInfo, QueueAction.ACTION_PLAY.toString());

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        MediaQueueItem mediaQueueItem = buildQueueItem(mediaInfo, playbackDuration, autoplay);
        if (mediaQueueItem == null) {
            return;
        }

        remoteMediaClient.load(mediaInfo, buildMediaLoadOptions(autoplay, playbackDuration));
    }

    /**
     * NoData remains only when reading metadata or custom data throws; custom data that lacks the
     * link key gives an empty link instead, because getJsonString returns "".
     */
    private static void reportAction(Context context, MediaInfo info, String action) {
        String link = "NoData";
        String clipTitle = "NoData";
        try{
            MediaMetadata metadata = info.getMetadata();
            JSONObject jsonData = info.getCustomData();
            link = getJsonString(jsonData, DataKey.KEY_LINK.toString());
            clipTitle = metadata.getString(MediaMetadata.KEY_TITLE);
        } catch (Exception e){
            //not possible to report non-existent data
        }
        AnalyticsTracker tracker = new AnalyticsTracker(context);
        tracker.trackCastEvent(action, link, clipTitle);
    }

    /**
     * On an empty local queue, loads the new items starting at the selected clip. Otherwise it
     * inserts them and removes the older queued items that share the first entry's playlist hash,
     * unless every clip is already queued. Null entries leave null slots in the array.
     */
    public static void addPlaylist(Context context, MediaInfo[] mediaInfo, MediaInfo selected) {
        CastSession castSession = null;
        try {
            castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        }catch (Exception e){
            AppLogger.error("Utils Exception "+e.toString());
        }
        if (castSession == null || !castSession.isConnected()) {
            return;
        }
        if (mediaInfo == null || mediaInfo.length == 0 ) {
            return;
        }
        if(selected == null){
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        QueueDataProvider queueProvider = QueueDataProvider.getInstance(context);
        MediaQueueItem[] mediaQueueItems = new MediaQueueItem[mediaInfo.length];
        int position = 0;

        for (int i = 0; i < mediaInfo.length; i++) {
            if (mediaInfo[i] != null) {
                try {
                    String selectedCustomData = getJsonString(selected.getCustomData(), DataKey.KEY_CLIP_HASH.toString());
                    String clipHash = getJsonString(mediaInfo[i].getCustomData(), DataKey.KEY_CLIP_HASH.toString());
                    // There is no break, so with duplicate hashes the last match sets position,
                    // and position stays 0 when nothing matches. If selected has no clip hash, any
                    // entry without one also matches, because both read as "".
                    if (clipHash.equals(selectedCustomData)) {
                        position = i;
                    }
                }catch(Exception ignored){
                }
                mediaQueueItems[i] = buildQueueItem(mediaInfo[i], 0, true);
            }
        }

        // The IDs collected here are removed only after the new items are inserted, so a playlist
        // already on the receiver is replaced rather than duplicated.
        List<Integer> itemsToDelete = new ArrayList<>();
        List<MediaQueueItem> queue = queueProvider.getQueue();
        if(queue!=null && queue.size()>0){
            try {
                // The first entry's playlist hash stands for the whole array; queued items with an
                // empty playlist hash are never marked for deletion.
                String targetEpisode = getJsonString(mediaInfo[0].getCustomData(), CastUtils.DataKey.KEY_PLAYLIST_HASH.toString());

                for (int i = 0; i < queue.size(); i++) {
                    if(hasMedia(queue.get(i))){
                        String currentEpisode = getJsonString(queue.get(i).getMedia().getCustomData(), CastUtils.DataKey.KEY_PLAYLIST_HASH.toString());
                        if (currentEpisode != null && !currentEpisode.isEmpty() && currentEpisode.equals(targetEpisode)) {
                            itemsToDelete.add(queue.get(i).getItemId());
                        }
                    }
                }

                // When every clip is already queued, nothing is inserted, deleted or reported; an
                // exception anywhere in this branch likewise drops the whole addition.
                if(!allInQueue(context, mediaInfo)) {
                    remoteMediaClient.queueInsertItems(mediaQueueItems, 0, null);
                    queueProvider.removeItems(itemsToDelete);
                    reportAction(context.getApplicationContext(), selected, QueueAction.ACTION_ADD_PLAYLIST.toString());
                }
            }catch (Exception ignored){
            }
        }
        else {
            remoteMediaClient.queueLoad(mediaQueueItems, position,
                    MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            reportAction(context.getApplicationContext(), selected, QueueAction.ACTION_ADD_PLAYLIST.toString());
        }

    }

    /**
     * True when the local queue holds, under the first entry's playlist hash, a distinct item for
     * each selected clip. Each matched hash is taken out of the list, so two queued copies of one
     * clip count once; three selected clips with only two of them queued give matches of 2 and
     * false. An entry without a clip hash never enters the list and can never be matched.
     * Exceptions also give false.
     */
    private static boolean allInQueue(Context context, MediaInfo[] selected){
        QueueDataProvider queueProvider = QueueDataProvider.getInstance(context);
        if (selected == null || selected.length == 0 ||
                queueProvider == null){
            return false;
        }
        List<String> mediaUpdateInfos = new ArrayList<>();
        List<MediaQueueItem> queue = queueProvider.getQueue();
        try {
            for (MediaInfo next: selected){
                if(hasCustomData(next)) {
                    String selectedCustomData = getJsonString(next.getCustomData(), CastUtils.DataKey.KEY_CLIP_HASH.toString());
                    if(selectedCustomData!=null && !selectedCustomData.isEmpty()){
                        mediaUpdateInfos.add(selectedCustomData);
                    }
                }
            }
            String targetEpisode = getJsonString(selected[0].getCustomData(), CastUtils.DataKey.KEY_PLAYLIST_HASH.toString());

            int matches = 0;
            for (int i = 0; i < queue.size(); i++) {
                if (hasMedia(queue.get(i))) {
                    JSONObject json = queue.get(i).getMedia().getCustomData();
                    String currentPlaylistHash = getJsonString(json, CastUtils.DataKey.KEY_PLAYLIST_HASH.toString());
                    String currentClipHash = getJsonString(json, CastUtils.DataKey.KEY_CLIP_HASH.toString());
                    if (currentPlaylistHash != null && !currentPlaylistHash.isEmpty() && currentPlaylistHash.equals(targetEpisode)
                    && currentClipHash !=null && !currentClipHash.isEmpty()) {
                        int pos = mediaUpdateInfos.indexOf(currentClipHash);
                        if(pos>-1){
                            mediaUpdateInfos.remove(pos);
                            matches += 1;
                        }
                    }
                }
            }
            if(selected.length <= matches){
                return true;
            }

        }catch (Exception ignored){
        }

        return false;
    }

    private static boolean hasCustomData(MediaInfo info){
        return info!= null && info.getCustomData()!=null;
    }

    //make deep copy of the queue for passing to the remote
    private static  MediaQueueItem[] copyQueue(List<MediaQueueItem> queue){
        // Returns null, not an empty array, for a null or empty queue.
        if(queue == null || queue.isEmpty()){
            return null;
        }
        MediaQueueItem[] newQueue = new MediaQueueItem[queue.size()];
        for (int i = 0; i < queue.size(); i++) {
            newQueue[i] = copyQueueItem(queue.get(i));
        }
        return newQueue;
    }
    /**
     * The new item is not copied, because it is built fresh without an item ID, while existing
     * items are copied with their IDs cleared.
     */
    private static  MediaQueueItem[] copyQueueAppending(List<MediaQueueItem> queue, MediaQueueItem nextItem){
        if(queue == null || queue.isEmpty()){
            MediaQueueItem[] newQueue = new MediaQueueItem[1];
            newQueue[0] = nextItem;
            return newQueue;
        }
        MediaQueueItem[] newQueue = new MediaQueueItem[queue.size() +1];
        for (int i = 0; i < queue.size(); i++) {
            newQueue[i] = copyQueueItem(queue.get(i));
        }
        newQueue[queue.size()] = nextItem;
        return newQueue;
    }

    /**
     * Handles a play request against the local queue in three steps: restart the current clip if
     * it is the one requested, jump to it if it is already queued, or else insert it and play it.
     */
    public static void playOrInsert(Context context, MediaInfo mediaInfo){
        CastSession castSession = null;
        try {
            castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        } catch(Exception e){
            AppLogger.error("Utils Exception "+e.toString());
        }
        if (castSession == null || !castSession.isConnected() || mediaInfo ==null) {
            return;
        }

        reportAction(context.getApplicationContext(), mediaInfo, QueueAction.ACTION_PLAY.toString());

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;

        }
        MediaQueueItem mediaQueueItem = buildQueueItem(mediaInfo, 0, true);
        if (mediaQueueItem == null) {
            return;
        }
        QueueDataProvider queueProvider = QueueDataProvider.getInstance(context);

        MediaQueueItem currentItem = queueProvider.getCurrentItem();
        List<MediaQueueItem> queue = queueProvider.getQueue();

        int insertPos = -1;

        // The queue search runs only when the current item has custom data; otherwise the clip is
        // inserted even if it is already queued.
        if(hasMedia(currentItem)) {
            try {
                // Both values are clip hashes; if neither the current item nor the request carries
                // one, both read "" and the current item is restarted.
                String currentPlaylistHash = getJsonString(currentItem.getMedia().getCustomData(), CastUtils.DataKey.KEY_CLIP_HASH.toString());
                String playlistHash = getJsonString(mediaInfo.getCustomData(), CastUtils.DataKey.KEY_CLIP_HASH.toString());
                if (currentPlaylistHash.equals(playlistHash)) {
                    // Seeking to 0 with RESUME_STATE_PLAY restarts the current clip and keeps it
                    // playing.
                    remoteMediaClient.seek(0,MediaSeekOptions.RESUME_STATE_PLAY);
                    return;
                }
                //find the requested clip in the queue
                for (int i = 0; i < queue.size(); i++) {
                    if (hasMedia(queue.get(i))) {
                        String currentEpisode = getJsonString(queue.get(i).getMedia().getCustomData(), CastUtils.DataKey.KEY_CLIP_HASH.toString());
                        if (currentEpisode.equals(playlistHash)) {
                            insertPos = i;
                            // Only the first queued item with the requested clip hash is used.
                            break;
                        }
                    }
                }

            }catch (Exception e){
                // Any failure during matching falls back to inserting a new item.
                insertPos = -1;
            }
        }

        if(insertPos>-1){
            // insertPos is a list position, handed to queueProvider.getItem to obtain the item to
            // jump to.
            queueProvider.jumpToItem(queueProvider.getItem(insertPos));
        }
        else{
            // INVALID_ITEM_ID as the insert-before ID appends the item at the end of the receiver
            // queue, and playback switches to it.
            remoteMediaClient.queueInsertAndPlayItem(mediaQueueItem, MediaQueueItem.INVALID_ITEM_ID, null);
        }
    }

    /**
     * False for a null item, an item without media or media without custom data, so callers can
     * read getMedia().getCustomData() after it returns true.
     */
    private static boolean hasMedia(MediaQueueItem queueItem){
        boolean result = false;
        if(queueItem!=null){
            result = hasCustomData(queueItem.getMedia());
        }
        return result;
    }
    /**
     * Appends to the end of the receiver queue without checking whether the clip is already
     * queued; the add-clip event is reported before the RemoteMediaClient check.
     */
    public static void appendClip(Context context, MediaInfo mediaInfo){
        CastSession castSession = null;
        try {
            castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        } catch(Exception e){
            AppLogger.error("Utils Exception "+e.toString());
        }
        if (castSession == null || !castSession.isConnected() ||
                mediaInfo ==null) {
            return;
        }

        reportAction(context.getApplicationContext(), mediaInfo, QueueAction.ACTION_ADD_CLIP.toString());

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        MediaQueueItem mediaQueueItem = buildQueueItem(mediaInfo, 0, true);
        if (mediaQueueItem == null) {
            return;
        }

        remoteMediaClient.queueAppendItem(mediaQueueItem, null);
    }



}
