// Stand-in for Google Play services' PendingResult (play-services-base is not served): the result
// of a Cast request; status listeners are told when it completes. Status and Result are the real
// classes from play-services-basement.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public interface StatusListener {
        void onComplete(Status status);
    }

    public abstract void addStatusListener(StatusListener listener);

    public abstract void cancel();

    public abstract boolean isCanceled();
}
