package me.seeme.app.android.player.drm;

/**
 * Holds the Widevine license URL of the DRM content last prepared (the clip's drm.widevine.url), which
 * CastUtils hands to the Cast receiver with the license header value.
 */
public final class LicenseProvider {

    private static String licenseUrl = "";

    private LicenseProvider() {
    }

    public static void setLicenseUrl(String url) {
        licenseUrl = url;
    }

    public static String getLicenseUrl() {
        return licenseUrl;
    }
}
