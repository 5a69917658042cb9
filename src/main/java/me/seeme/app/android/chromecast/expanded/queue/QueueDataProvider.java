/*
 * Keeps a local copy of the Cast receiver's media queue, its current item and related state,
 * shared through one instance per process. A session listener registered in the constructor calls
 * loadInitialState on session start or resume, which registers a RemoteMediaClient callback and
 * seeds the queue; session end resets and notifies. Remote status and queue updates run syncQueue
 * to mirror the receiver's list and current item, then notify every QueueListener on the calling
 * thread. Queue commands are sent to the RemoteMediaClient, and the local list follows through
 * later status callbacks, except in clearQueue, which empties it at once.
 */
package me.seeme.app.android.chromecast.expanded.queue;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.seeme.app.android.controller.AppLogger;

public class QueueDataProvider {

    public interface QueueListener {
        void onQueueChanged();
        void onItemChanged(MediaQueueItem item);
        void onItemMoved(int fromPosition, int toPosition);
        void onSizeChanged(int newPos);
    }

    /**
     * Registered for CastSession only, so the casts hold. Only end, start and resume do work: end
     * clears local state and notifies, while start and resume reload from the session.
     */
    private class SessionListener implements SessionManagerListener {
        public void onSessionEnded(Session session, int error) { handleEnded((CastSession)session, error); }
        public void onSessionEnding(Session session) { handleEnding((CastSession)session); }
        public void onSessionResumeFailed(Session session, int error) { handleResumeFailed((CastSession)session, error); }
        public void onSessionResumed(Session session, boolean wasSuspended) { handleResumed((CastSession)session, wasSuspended); }
        public void onSessionResuming(Session session, String sessionId) { handleResuming((CastSession)session, sessionId); }
        public void onSessionStartFailed(Session session, int err) { handleStartFailed((CastSession)session, err); }
        public void onSessionStarted(Session session, String sessionId) { handleStarted((CastSession)session, sessionId);}
        public void onSessionStarting(Session session) { handleStarting((CastSession)session); }
        public void onSessionSuspended(Session session, int err) { handleSuspended((CastSession)session, err); }
        public void handleStarting(CastSession castSession) { }
        public void handleEnded(CastSession castSession, int error) { reset(); notifyChanged(); }
        public void handleStarted(CastSession castSession, String sessionId) { loadInitialState(); }
        public void handleResumed(CastSession castSession, boolean wasSuspended) { loadInitialState(); }
        public void handleEnding(CastSession castSession) { }
        public void handleStartFailed(CastSession castSession, int err) { }
        public void handleResuming(CastSession castSession, String sessionId) { }
        public void handleResumeFailed(CastSession castSession, int error) { }
        public void handleSuspended(CastSession castSession, int reason) { } }

    private class RemoteCallback extends RemoteMediaClient.Callback {
        /**
         * A non-empty remote list replaces the local one, then the current item is taken from the
         * status. When no client, status or list is available, only the local list is cleared,
         * leaving currentItem and idle as they were. An empty remote list also clears the current
         * item and marks the provider idle.
         */
        private void syncQueue(){
            RemoteMediaClient mRemoteMediaClient = getRemoteClient();
            MediaStatus status = null;
            List<MediaQueueItem> updatedQueue = null;

            if(mRemoteMediaClient != null){
                status = mRemoteMediaClient.getMediaStatus();

                if(status != null){
                    updatedQueue = status.getQueueItems();

                    if (updatedQueue != null && updatedQueue.size() > 0) {
                        updateQueue(updatedQueue);
                    }

                    try {
                        // This runs after updateQueue above, so the new current item is looked up
                        // in the fresh local list. If the item is not there, setCurrentItem
                        // ignores it.
                        MediaQueueItem updatedCurrentItem = status.getQueueItemById(status.getCurrentItemId());

                        if (updatedCurrentItem != null) {
                            setCurrentItem(updatedCurrentItem);
                        }
                    }
                    catch (Exception e){}
                }
            }

            if(updatedQueue == null){
                AppLogger.info("#--#QueueDataProvider Queue is cleared");
                queue.clear();
            }
            else{
                if(updatedQueue.size() > 0){
                    idle = false;
                }
                else{
                    // setCurrentItem(null) notifies listeners here, and the calling callback
                    // notifies them once more.
                    setCurrentItem(null);

                    queue.clear();

                    idle = true;
                }
            }
        }

        @Override
        public void onAdBreakStatusUpdated() { super.onAdBreakStatusUpdated(); }

        @Override
        public void onMetadataUpdated(){
            super.onMetadataUpdated();
            MediaQueueItem currentItem = getCurrentItem();

            if(currentItem != null){
                notifyItemChanged(currentItem);
            }

            //Reset jump item if the current item matches
            if (getJumpItem() != null) {
                // The null check above matters because both ids read -1 when unset and would
                // otherwise match. Passing null clears jumpItem without sending a jump, but only
                // while a client is connected.
                if(getCurrentItemId() == getJumpItemId()){
                    jumpToItem(null);
                }
            }
        }

        @Override
        public void onPreloadStatusUpdated(){
            super.onPreloadStatusUpdated();
            RemoteMediaClient mRemoteMediaClient = getRemoteClient();

            if(mRemoteMediaClient != null){
                MediaStatus mStatus = mRemoteMediaClient.getMediaStatus();
                if(mStatus == null){
                    return;
                }
                else {
                    preloadedItem = mStatus.getQueueItemById(mStatus.getPreloadedItemId());
                    notifyChanged();
                }
            }
        }

        @Override
        public void onQueueStatusUpdated(){
            super.onQueueStatusUpdated();

            syncQueue();
            notifyChanged();
        }

        @Override
        public void onSendingRemoteMediaRequest() { super.onSendingRemoteMediaRequest(); }

        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();

            syncQueue();
            notifyChanged();
        }
    }

    /**
     * Holds only the application context, taken in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static QueueDataProvider instance;
    /**
     * Copy-on-write, so iterators see a snapshot and a list returned by getQueue can be walked
     * while syncQueue replaces its contents.
     */
    private final List<MediaQueueItem> queue = new CopyOnWriteArrayList<>();
    private final Context appContext;
    private final SessionManagerListener<CastSession> sessionListener;
    private final RemoteMediaClient.Callback remoteCallback;
    /**
     * Serialises the remove and clear commands; removeItems can call clearQueue while holding it
     * because Java monitors are reentrant.
     */
    private final Object lock = new Object();
    /**
     * True when there is no queue: at start, after reset, and when the receiver reports an empty
     * list.
     */
    private boolean idle = true;
    /**
     * jumpItem is the item last requested through jumpToItem, cleared once the receiver reports it
     * as current.
     */
    private MediaQueueItem currentItem, preloadedItem, jumpItem;
    /**
     * A plain list walked on every notification; addListener does not check for duplicates.
     */
    private List<QueueListener> listeners;

    /**
     * Uses the application context so the singleton does not hold an activity. Registration
     * failure is only logged; loadInitialState then picks up a session that is already connected.
     */
    private QueueDataProvider(Context context) {
        appContext = context.getApplicationContext();
        jumpItem = null;
        listeners = new ArrayList<>();
        sessionListener = new SessionListener();
        remoteCallback = new RemoteCallback();

        try {
            CastContext.getSharedInstance(appContext).getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        }
        catch(Exception e){
            AppLogger.error("#--#QueueDataProvider Exception " + e.toString());
        }

        loadInitialState();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized QueueDataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new QueueDataProvider(context);
        }

        return instance;
    }

    private void notifyItemMoved(int oldPos, int newPos) {
        for(QueueListener listener : listeners){
            listener.onItemMoved(oldPos, newPos);
        }
    }

    /**
     * Replaces the local copy whenever its items or their order differ. Listeners are told about
     * a size change only when the count differs.
     */
    private void updateQueue(List<MediaQueueItem> updatedQueue) {
        // List equality compares element by element, in order. Example: local ids [1,2,3] and
        // remote [1,3] differ, so the copy is replaced and listeners get onSizeChanged(2); remote
        // [2,1,3] replaces it without a size notice.
        if(!queue.equals(updatedQueue)){
            int oldSize = queue.size();
            queue.clear();
            queue.addAll(updatedQueue);
            if(oldSize != updatedQueue.size()){
                notifySizeChanged(updatedQueue.size());
            }
        }
    }

    private void notifyItemChanged(MediaQueueItem item) {
        for(QueueListener listener : listeners){
            listener.onItemChanged(item);
        }
    }

    private void notifySizeChanged(int newSize) {
        for(QueueListener listener : listeners){
            listener.onSizeChanged(newSize);
        }
    }

    /**
     * Does nothing without a connected client. Otherwise it registers the callback and, only if
     * the receiver reports a non-empty queue, copies it, sets the current item, clears idle and
     * records the preloaded item.
     */
    private void loadInitialState() {
        RemoteMediaClient mRemoteMediaClient = getRemoteClient();
        if(mRemoteMediaClient != null){
            mRemoteMediaClient.registerCallback(remoteCallback);
        }
        else{
            return;
        }

        if(mRemoteMediaClient != null){
            MediaStatus status = mRemoteMediaClient.getMediaStatus();
            if(status != null) {
                List<MediaQueueItem> queueItems = status.getQueueItems();
                if (queueItems != null && !queueItems.isEmpty()) {
                    updateQueue(queueItems);
                    setCurrentItem(status.getQueueItemById(status.getCurrentItemId()));

                    idle = false;
                    preloadedItem = status.getQueueItemById(status.getPreloadedItemId());
                }
            }
        }
    }

    /**
     * Returns null unless a Cast session exists and is connected; errors from the shared
     * CastContext are logged and treated as no session.
     */
    private RemoteMediaClient getRemoteClient(){
        CastSession castSession = null;

        try {
            castSession = CastContext.getSharedInstance(appContext).getSessionManager().getCurrentCastSession();
        }
        catch(Exception e){
            AppLogger.error("#--#QueueDataProvider Exception " + e.toString());
        }

        if(castSession != null && castSession.isConnected()){
            return castSession.getRemoteMediaClient();
        }

        return null;
    }

    private void notifyChanged() {
        for(QueueListener listener : listeners){
            listener.onQueueChanged();
        }
    }

    /**
     * Linear search by item id, returning the first match or -1. Example: ids [5,7,9] and 9 give
     * 2.
     */
    public int indexOfItemId(int itemId) {
        int position = -1;

        if(queue.isEmpty()){
            return position;
        }

        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getItemId() == itemId) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Changes currentItem only when the new item's id is in the local queue and differs from the
     * current id. Listeners then get onItemMoved with the old and new positions: from 0 when there
     * was no current item, or newPos twice when the old item is no longer listed. Null always
     * clears it. onQueueChanged fires on every call, even when nothing changed. Example: ids
     * [5,7,9], current 5, new 9 gives onItemMoved(0, 2).
     */
    public void setCurrentItem(MediaQueueItem item) {
        int oldPos, newPos;
        if(item != null){
            if(currentItem != null){
                //Update if only the ids don't match
                if(currentItem.getItemId() != item.getItemId()){
                    oldPos = indexOfItemId(currentItem.getItemId());
                    newPos = indexOfItemId(item.getItemId());

                    //Only update the position and notify if it actually exists in the queue
                    if(newPos > -1){
                        if(oldPos < 0){
                            oldPos = newPos;
                        }
                        currentItem = item;
                        notifyItemMoved(oldPos, newPos);
                    }
                }

            }
            else{
                newPos = indexOfItemId(item.getItemId());
                if(newPos > -1 ){
                    currentItem = item;
                    notifyItemMoved(0, newPos);
                }
            }
        }
        else {
            currentItem = null;
        }

        notifyChanged();
    }

    /**
     * When the number of ids equals the local queue size, the whole queue is cleared through
     * clearQueue; only the counts are compared. Otherwise the ids go to the receiver, and the
     * local list changes when its status update arrives. A null or empty list, or no connected
     * client, does nothing.
     */
    public void removeItems(List<Integer> itemIds) {
        synchronized (lock) {
            RemoteMediaClient mRemoteMediaClient = getRemoteClient();

            if(mRemoteMediaClient != null){
                if(itemIds != null && itemIds.size() != 0){
                    if(itemIds.size() == queue.size()){ clearQueue(); }

                    else{
                        int[] nativeIds = new int[itemIds.size()];
                        for(int i = 0; i < itemIds.size(); i++){
                            nativeIds[i] = itemIds.get(i);
                        }
                        mRemoteMediaClient.queueRemoveItems(nativeIds, null);
                    }
                }
            }
        }
    }

    public void addListener(QueueListener listener){
        if(listener != null){
            listeners.add(listener);
        }
    }

    public boolean isIdle(){
        return idle;
    }

    public void clearQueue() {
        int[] itemIds;

        synchronized (lock) {
            if(queue.isEmpty()){
                return;
            }
            else{
                RemoteMediaClient mRemoteMediaClient = getRemoteClient();

                if(mRemoteMediaClient == null){
                    return;
                }
                else{
                    // Collects every local id so one request removes the whole queue.
                    itemIds = new int[queue.size()];
                    for(int i = 0; i < queue.size(); i++){
                        itemIds[i] = queue.get(i).getItemId();
                    }
                }

                mRemoteMediaClient.queueRemoveItems(itemIds, null);

                // The local copy is emptied at once rather than waiting for the status update;
                // setCurrentItem(null) then notifies listeners.
                queue.clear();
                setCurrentItem(null);
            }
        }
    }

    /**
     * Removes by position in the local queue. When the current item is the last of several,
     * playback first jumps to the previous item; when it is the only item, the current item is
     * cleared first. Example: ids [5,7,9] with 9 current and position 2 jump to 7, then remove 9.
     */
    public void removeItem(int position) {
        synchronized (lock) {
            RemoteMediaClient mRemoteMediaClient = getRemoteClient();

            if(mRemoteMediaClient == null){
                return;
            }

            if (position < queue.size()) {
                MediaQueueItem item = getItem(position);

                if(queue.size() > 1) {
                    if(item != null && item.getItemId() == getCurrentItemId() && position == queue.size() - 1){
                        jumpToItem(getItem(position - 1));
                    }
                }
                else{
                    setCurrentItem(null);
                }

                mRemoteMediaClient.queueRemoveItem(queue.get(position).getItemId(), null);
            }
        }
    }

    //Takes a queueItem
    public void jumpToItem(MediaQueueItem newCurrentItem) {
        RemoteMediaClient mRemoteMediaClient = getRemoteClient();

        if(mRemoteMediaClient == null){
            return;
        }
        else{
            jumpItem = newCurrentItem;

            if (newCurrentItem != null) {
                mRemoteMediaClient.queueJumpToItem(newCurrentItem.getItemId(), null);
            }

            notifyChanged();
        }
    }

    /**
     * Removes one occurrence; null and unregistered listeners are ignored.
     */
    public void removeListener(QueueListener listener){
        if(listener == null || listeners.size() <= 0){
            return;
        }

        if(listeners.indexOf(listener) > -1){
            listeners.remove(listener);
        }
    }

    public int getSize() {
        return queue.size();
    }

    public MediaQueueItem getItem(int index) {
        return queue.get(index);
    }

    /**
     * Clears the queue, idle state and current item but leaves jumpItem and preloadedItem, and
     * does not notify; handleEnded notifies right after.
     */
    public void reset(){
        queue.clear();
        idle = true;
        currentItem = null;
    }

    public MediaQueueItem getCurrentItem() {
        return currentItem;
    }
    /**
     * -1 stands for no current item; getJumpItemId uses the same value.
     */
    public int getCurrentItemId() {
        return (currentItem != null) ? currentItem.getItemId() : -1;
    }

    public MediaQueueItem getJumpItem() {
        return jumpItem;
    }

    public int getJumpItemId() {
        return (jumpItem != null) ? jumpItem.getItemId() : -1;
    }

    /**
     * Returns the live list, not a copy, so its contents change on the next sync.
     */
    public List<MediaQueueItem> getQueue(){ return queue; }
}
