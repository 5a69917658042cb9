/*
 * Wraps one IMA ads loader and passes every AdsLoader call to it unchanged. The loader is created
 * by reflection, so the wrapper itself has no compile-time link to the IMA extension. The
 * constructor turns the tag into a URI, keeps a DataSpec for that same URI, and then builds the
 * loader from it. Callers take getAdTagDataSpec to pass to start, so the spec and the loader's tag
 * stay in step.
 */
package me.seeme.app.android.player.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * Wraps the IMA ads loader (com.google.android.exoplayer2.ext.ima.ImaAdsLoader, made through its
 * (Context, Uri) constructor, the one PlayerManager checks for) for one ad tag. The tag is either a VMAP
 * document built by VmapBuilder, handed to IMA as a data: URI, or a VAST tag URL.
 */
public class AdsLoaderWrapper implements AdsLoader {

    private final AdsLoader adsLoader;
    private final DataSpec adTagDataSpec;

    public AdsLoaderWrapper(Context context, String adTag) {
        // A tag whose trimmed text begins with "<" is treated as inline XML and packed into a
        // text/xml data: URI. Any other text, such as an http tag URL, is parsed as it stands. The
        // untrimmed tag goes into the data URI.
        Uri adTagUri = adTag.trim().startsWith("<")
                ? Util.getDataUriForString("text/xml", adTag) : Uri.parse(adTag);
        // Built before the reflective step, from the same URI the loader gets.
        adTagDataSpec = new DataSpec(adTagUri);
        try {
            // Any failure here becomes an IllegalStateException, so construction fails instead of
            // leaving the wrapper with no loader. Failures include a missing class, a missing
            // (Context, Uri) constructor, or the constructor throwing.
            adsLoader = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader")
                    .asSubclass(AdsLoader.class)
                    .getConstructor(Context.class, Uri.class)
                    .newInstance(context, adTagUri);
        } catch (Exception e) {
            throw new IllegalStateException("IMA ads loader not available", e);
        }
    }

    public DataSpec getAdTagDataSpec() {
        return adTagDataSpec;
    }

    @Override
    public void setPlayer(Player player) {
        adsLoader.setPlayer(player);
    }

    @Override
    public void release() {
        adsLoader.release();
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
        adsLoader.setSupportedContentTypes(contentTypes);
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        adsLoader.start(adsMediaSource, adTagDataSpec, adsId, adViewProvider, eventListener);
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        adsLoader.stop(adsMediaSource, eventListener);
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
        adsLoader.handlePrepareComplete(adsMediaSource, adGroupIndex, adIndexInAdGroup);
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
        adsLoader.handlePrepareError(adsMediaSource, adGroupIndex, adIndexInAdGroup, exception);
    }
}
