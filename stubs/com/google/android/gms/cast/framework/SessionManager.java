// Stand-in for the Cast framework's SessionManager: starts a session with the stand-in device when
// a route is chosen in the chooser dialog, ends it, and tells the registered listeners (on the main
// thread, after the call returns, as the real framework does).
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final CastContext castContext;
    private final List<Object[]> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CastSession currentSession;
    private int sessionCount;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null) {
            throw new IllegalArgumentException("SessionManagerListener can't be null");
        }
        listeners.add(new Object[]{listener, sessionClass});
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[0] == listener) {
                listeners.remove(i);
            }
        }
    }

    /** Stand-in only: what the route chooser calls when the user picks the device. */
    public void startSession(CastDevice device) {
        if (currentSession != null) {
            endCurrentSession(true);
        }
        final CastSession session = new CastSession("stand-in-session-" + (++sessionCount), device);
        currentSession = session;
        castContext.setCastState(CastState.CONNECTING);
        dispatch(session, Event.STARTING, 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session.state != Session.STATE_CONNECTING) {
                    return;
                }
                session.state = Session.STATE_CONNECTED;
                dispatch(session, Event.STARTED, 0);
                castContext.setCastState(CastState.CONNECTED);
            }
        });
    }

    /**
     * The stub ignores stopCasting, while the real SessionManager also stops the receiver
     * application when it is true.
     */
    public void endCurrentSession(boolean stopCasting) {
        final CastSession session = currentSession;
        if (session == null) {
            return;
        }
        dispatch(session, Event.ENDING, 0);
        session.state = Session.STATE_ENDED;
        currentSession = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(session, Event.ENDED, 0);
                castContext.setCastState(CastState.NOT_CONNECTED);
            }
        });
    }

    /**
     * Only these four events are ever sent, so listeners get no start-failed, resuming, resumed or
     * suspended callbacks from this stub, while the real framework can send all of them.
     */
    private enum Event {STARTING, STARTED, ENDING, ENDED}

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatch(CastSession session, Event event, int error) {
        for (Object[] entry : new ArrayList<>(listeners)) {
            if (!((Class) entry[1]).isInstance(session)) {
                continue;
            }
            SessionManagerListener listener = (SessionManagerListener) entry[0];
            switch (event) {
                case STARTING:
                    listener.onSessionStarting(session);
                    break;
                case STARTED:
                    listener.onSessionStarted(session, session.getSessionId());
                    break;
                case ENDING:
                    listener.onSessionEnding(session);
                    break;
                case ENDED:
                    listener.onSessionEnded(session, error);
                    break;
            }
        }
    }
}
