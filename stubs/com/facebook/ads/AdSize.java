// Stand-in for Facebook Audience Network's com.facebook.ads.AdSize (not served here).
package com.facebook.ads;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
