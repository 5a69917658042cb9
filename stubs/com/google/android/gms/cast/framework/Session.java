// Stand-in for the Cast framework's Session: one connection to a device.
package com.google.android.gms.cast.framework;

public abstract class Session {
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;
    static final int STATE_ENDED = 3;

    private final String sessionId;
    /**
     * This stub has no suspended or resuming state, while the real Session has both.
     */
    int state = STATE_CONNECTING;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return state == STATE_CONNECTING;
    }
}
