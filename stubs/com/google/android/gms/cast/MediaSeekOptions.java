// Stand-in for Google Cast's MediaSeekOptions: the resume states RemoteMediaClient.seek takes.
package com.google.android.gms.cast;

public class MediaSeekOptions {
    public static final int RESUME_STATE_UNCHANGED = 0;
    public static final int RESUME_STATE_PLAY = 1;
    public static final int RESUME_STATE_PAUSE = 2;
}
