package me.seeme.app.android.player;

import android.content.Context;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.player.pojo.Source;
import me.seeme.app.android.player.pojo.Stream;

/**
 * This class builds Vmap (Video Multiple Ad Playlist) response
 */

public class VmapBuilder {

    private Context context;

    public VmapBuilder(Context context) {
        this.context = context;
    }


    /**
     * Builds the same pre-roll URL as buildVmap. The countdown is always 1 and category is sent as
     * cust_params, then the result is passed with adParam to AppUtils.fillAdUrlPlaceholders.
     */
    public String getPrerollAdTag(String clipId, String duration, String category, String adParam) {
        String adTag = String.format("%s&displaycountdown=%s&vid_t=%s&vid_d=%s&cust_params=%s",
                context.getString(R.string.ad_tag_pre_url), 1, clipId, duration, category);
        adTag = AppUtils.fillAdUrlPlaceholders(adTag, adParam);

        AppLogger.info("getAdPreroll \n" + adTag);

        return adTag;
    }


    /**
     * Generates a VMAP that contains Pre and Mid Rolls, already formatted and ready to use.
     * Returns null when neither pre-roll nor mid-roll is requested.
     */
    public String buildVmap(boolean prerollRequested, int prerollDelay, boolean midrollRequested,int midrollCount, String clipId, String duration, String category, String cust_params){

        // Both tags are built before the early return, even when neither is used.
        String adTagUrlPre = AppUtils.fillAdUrlPlaceholders(String.format("%s&displaycountdown=%s&vid_t=%s&vid_d=%s&cust_params=%s",
                context.getString(R.string.ad_tag_pre_url), 1, clipId, duration, category), cust_params);
        String adTagUrlMid = AppUtils.fillAdUrlPlaceholders(String.format("%s&displaycountdown=%s&vid_t=%s&vid_d=%s&cust_params=%s",
                context.getString(R.string.ad_tag_mid_url), 1, clipId, duration, category), cust_params);

        if (!prerollRequested && !midrollRequested) {
            return null;
        }

        StringBuilder adsResponseBuilder = new StringBuilder();

        adsResponseBuilder.append("<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">\n");

        // When a pre-roll is requested, a positive prerollDelay adds the pre-roll break at
        // that offset. Only a delay of 0 or less falls back to the "start" break.
        if (prerollRequested && prerollDelay > 0) {

            String prerollTimeOffset = AppUtils.formatDuration(String.valueOf(prerollDelay));

            // Short results get an hour field, so "01:30" becomes "00:01:30" and the attribute
            // reads "00:01:30.000".
            if (prerollTimeOffset.length() <= 5) {
                prerollTimeOffset = "00:" + prerollTimeOffset;
            }
            adsResponseBuilder.append("<vmap:AdBreak timeOffset=\"").append(prerollTimeOffset).append(".000\" " +
                    "breakType=\"linear\" breakId=\"preroll\">\n" +
                    "<vmap:AdSource id=\"preroll-ad-1\" allowMultipleAds=\"false\" followRedirects=\"true\">\n" +
                    "<vmap:AdTagURI templateType=\"vast3\">\n" +
                    "<![CDATA[").append(adTagUrlPre).append("]]></vmap:AdTagURI>\n" +
                    "</vmap:AdSource>\n" +
                    "</vmap:AdBreak>\n");

        } else if (prerollRequested) {
            // this VAST suggests that the ads will display at the start of the video. There is only an ID in the AdSource, not an inline VAST file.
            adsResponseBuilder.append("<vmap:AdBreak timeOffset=\"start\" breakType=\"linear\" breakId=\"preroll\">\n" +
                    "<vmap:AdSource id=\"preroll-ad-1\" allowMultipleAds=\"false\" followRedirects=\"true\">\n" +
                    "<vmap:AdTagURI templateType=\"vast3\">\n" +
                    "<![CDATA[").append(adTagUrlPre).append("]]></vmap:AdTagURI>\n" +
                    "</vmap:AdSource>\n" +
                    "</vmap:AdBreak>\n");
        }

        if (midrollRequested) {
            // spread the mid-rolls evenly over the clip duration
            for(int i=1; i<midrollCount + 1; i++){
                // Ids are 1-based, e.g. "midroll-1" with AdSource id "midroll-1-ad-1".
                String breakId = "midroll-" + i;
                // Integer math in whole-percent steps. With 3 mid-rolls and duration "600" the
                // offsets are 150, 300 and 450. With 2, 100/3 truncates to 33, so the first is
                // 198. duration must parse as an int or NumberFormatException is thrown.
                String midrollTimeOffset = AppUtils.formatDuration(String.valueOf(i*100/(midrollCount + 1)*Integer.parseInt(duration)/100));

                if (midrollTimeOffset.length() <= 5) {
                    midrollTimeOffset = "00:" + midrollTimeOffset;
                }

                adsResponseBuilder.append("<vmap:AdBreak timeOffset=\"").append(midrollTimeOffset).append(".000\" ")
                        .append("breakType=\"linear\" "+"breakId=\"").append(breakId).append("\">\n")
                        .append("<vmap:AdSource id=\"").append(breakId).append("-ad-1\" allowMultipleAds=\"false\" followRedirects=\"true\">\n")
                        .append("<vmap:AdTagURI templateType=\"vast3\">\n")
                        .append("<![CDATA[")
                        .append(adTagUrlMid)
                        .append("]]></vmap:AdTagURI>\n")
                        .append("</vmap:AdSource>\n")
                        .append("</vmap:AdBreak>\n");
            }
        }

        adsResponseBuilder.append("</vmap:VMAP>");

        AppLogger.debug("getAds adsResponseBuilder : " + adsResponseBuilder);

        return adsResponseBuilder.toString();
    }

    /**
     * Selects the first source that has a Widevine DRM endpoint or is of type hls.
     * Returns an empty Source when none matches.
     */
    public Source selectSource(Stream stream) {

        // Returned as is when the list is empty or nothing matches.
        Source source = new Source();

        // take the first source with Widevine DRM or of type hls
        for (int s = 0; s < stream.getSources().size(); s++) {

            Source sourceCandidate = stream.getSources().get(s);

            // The first match in list order wins. getType() must be non-null on any source without
            // Widevine, since equals is called on it, and the "hls" match is case-sensitive.
            if ((sourceCandidate.getDrm() != null && sourceCandidate.getDrm().getWidevine() != null) || sourceCandidate.getType().equals("hls")) {
                source = sourceCandidate;
                break;
            }
        }

        return source;
    }


}
