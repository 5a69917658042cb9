// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (not served here).
package com.facebook.ads;

public interface Ad {
}
