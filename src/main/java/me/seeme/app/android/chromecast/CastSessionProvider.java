/*
 * Keeps one app-wide listener on the Cast framework's session manager and passes each CastSession
 * lifecycle event on to every observer the app has registered. The inner SessionBridge receives
 * the framework callbacks and casts each Session to CastSession. It then hands the session through
 * a forward method to the matching private notify method, which calls the observers in the order
 * they were added. Start, resume, end and start-failure events also update an active flag once all
 * observers have run. Callers get the shared instance through getInstance and then attach or
 * detach observers.
 */
package me.seeme.app.android.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.controller.AppLogger;

public class CastSessionProvider {

    /**
     * Set true after a session starts or resumes and false after it ends or fails to start;
     * ending, suspension, resume failure and the in-between events leave it as it was.
     */
    private boolean active=false;
    /**
     * Kept in registration order; it is created in the constructor before the listener is
     * registered, so no callback can find it unset.
     */
    private List<SessionObserver> observers;
    /**
     * Created lazily by getInstance and never reset by this class.
     */
    private static CastSessionProvider instance;

    public interface SessionObserver {
        void onStarting(CastSession castSession);
        void onEnded(CastSession castSession, int error);
        void onStarted(CastSession castSession, String sessionId);
        void onResumed(CastSession castSession, boolean wasSuspended);
        void onEnding(CastSession castSession);
        void onStartFailed(CastSession castSession, int error);
        void onResuming(CastSession castSession, String sessionId);
        void onResumeFailed(CastSession castSession, int error);
        void onSuspended(CastSession castSession, int reason);
    }


    /**
     * Registered once, for CastSession.class, so the framework hands it CastSession instances and
     * the casts in each callback hold. Each onSession method delegates to its forward method,
     * which calls the outer notify method.
     */
    private class SessionBridge implements SessionManagerListener{
        public void forwardStarting(CastSession castSession) {
            notifyStarting(castSession);
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            forwardEnded((CastSession) session, error);
        }

        public void forwardEnded(CastSession castSession, int error) {
            notifyEnded(castSession, error);
        }

        @Override
        public void onSessionEnding(Session session) {
            forwardEnding((CastSession) session);
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            forwardResumeFailed((CastSession) session, error);
        }

        public void forwardResumed(CastSession castSession, boolean wasSuspended) {
            notifyResumed(castSession, wasSuspended);
        }
        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            forwardResumed((CastSession) session, wasSuspended);
        }

        public void forwardResuming(CastSession castSession, String sessionId) {
            notifyResuming(castSession, sessionId);
        }
        @Override
        public void onSessionResuming(Session session, String sessionId) {
            forwardResuming((CastSession) session, sessionId);
        }

        public void forwardStarted(CastSession castSession, String sessionId) {
            notifyStarted(castSession, sessionId);
        }
        @Override
        public void onSessionStarted(Session session, String sessionId) {
            forwardStarted((CastSession) session, sessionId);
        }

        public void forwardStartFailed(CastSession castSession, int error) {
            notifyStartFailed(castSession, error);
        }
        @Override
        public void onSessionStartFailed(Session session, int error) {
            forwardStartFailed((CastSession) session, error);
        }

        @Override
        public void onSessionStarting(Session session) {
            forwardStarting((CastSession)session);
        }
        public void forwardSuspended(CastSession castSession, int reason) {
            notifySuspended(castSession, reason);
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            forwardSuspended((CastSession) session, reason);

        }

        public void forwardResumeFailed(CastSession castSession, int error) {
            notifyResumeFailed(castSession, error);
        }

        public void forwardEnding(CastSession castSession) {
            notifyEnding(castSession);
        }
    }

    /**
     * If the shared CastContext cannot be obtained, the exception is only logged and the provider
     * still exists without a listener, so observers are accepted but no events reach them.
     */
    private CastSessionProvider(Context context){
        observers = new ArrayList<SessionObserver>();
        try {
            CastContext castContext = CastContext.getSharedInstance(context);
            castContext.getSessionManager().addSessionManagerListener(new SessionBridge(), CastSession.class);
        }catch (Exception e){
            AppLogger.error("#--# CastSessionProvider Exception "+e.toString());
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context from the
     * first call is the one used for the framework lookup, and later contexts are ignored.
     */
    public static synchronized CastSessionProvider getInstance(Context context){
        if(instance==null){
            instance = new CastSessionProvider(context);
        }
        return instance;


    }

    private void notifyResumeFailed(CastSession castSession, int error) {
        for(SessionObserver o : observers){
            o.onResumeFailed(castSession, error);
        }
    }

    private void notifyStarting(CastSession castSession) {

        for(SessionObserver o : observers){
            o.onStarting(castSession);
        }
    }

    /**
     * The flag changes only after every observer has been told, here and in the other notify
     * methods that set it.
     */
    private void notifyEnded(CastSession castSession, int error) {
        for(SessionObserver o : observers){
            o.onEnded(castSession, error);
        }
        this.active=false;
    }
    private void notifyStarted(CastSession castSession, String sessionId) {
        for(SessionObserver o : observers){
            o.onStarted(castSession, sessionId);
        }
        this.active=true;
    }

    private void notifyResumed(CastSession castSession, boolean wasSuspended) {
        for(SessionObserver o : observers){
            o.onResumed(castSession, wasSuspended);
        }
        this.active=true;
    }
    private void notifyEnding(CastSession castSession) {
        for(SessionObserver o : observers){
            o.onEnding(castSession);
        }
    }

    private void notifyStartFailed(CastSession castSession, int error) {
        for(SessionObserver o : observers){
            o.onStartFailed(castSession, error);
        }
        this.active=false;
    }
    private void notifyResuming(CastSession castSession, String sessionId) {
        for(SessionObserver o : observers){
            o.onResuming(castSession, sessionId);
        }
    }

    private void notifySuspended(CastSession castSession, int reason) {
        for(SessionObserver o : observers){
            o.onSuspended(castSession, reason);
        }
    }


    /**
     * Null is ignored; an observer added twice is kept twice and then receives every event twice.
     */
    public void addObserver(SessionObserver sessionObserver) {
        if(sessionObserver!=null){
            this.observers.add(sessionObserver);
        }
    }

    /**
     * Removal matches by equals and drops only the first matching entry, so an observer added
     * twice needs two calls to be fully detached.
     */
    public void removeObserver(SessionObserver sessionObserver) {
        if(sessionObserver!=null && this.observers.size()>0 && this.observers.indexOf(sessionObserver)>-1){
            this.observers.remove(sessionObserver);
        }
    }
}
