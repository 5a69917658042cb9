package me.seeme.app.android.player.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * The media source factory shape that AdsMediaSource took before ExoPlayer 2.12 (getSupportedTypes and
 * createMediaSource(Uri)), on top of 2.14's MediaSourceFactory: items are built from their URI, and the
 * DRM/load-error settings are left to the implementation's own factories.
 */
interface UriMediaSourceFactory extends MediaSourceFactory {

    @Override
    MediaSource createMediaSource(Uri uri);

    @Override
    default MediaSource createMediaSource(MediaItem mediaItem) {
        return createMediaSource(mediaItem.playbackProperties.uri);
    }

    @Override
    default MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
        return this;
    }

    @Override
    default MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager) {
        return this;
    }

    @Override
    default MediaSourceFactory setDrmHttpDataSourceFactory(HttpDataSource.Factory factory) {
        return this;
    }

    @Override
    default MediaSourceFactory setDrmUserAgent(String userAgent) {
        return this;
    }

    @Override
    default MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
        return this;
    }
}
