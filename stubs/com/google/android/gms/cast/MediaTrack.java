// Stand-in for Google Cast's MediaTrack: the app only passes (null) lists of it to MediaInfo.
package com.google.android.gms.cast;

public final class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
}
