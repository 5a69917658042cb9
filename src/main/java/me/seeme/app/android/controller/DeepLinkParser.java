/*
 * Breaks a deep-link Uri's path into segments once, in the constructor, and then answers for the
 * first three segments and for query parameters on demand. The path is split on "/" and index 0,
 * the empty piece before the leading slash, is skipped, so "/video/123" yields "video" and "123".
 * Trailing empty pieces are dropped by split. With no segments the first one falls back to "main"
 * and the others to null. The Uri is kept for later query lookups.
 */
package me.seeme.app.android.controller;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeepLinkParser {

    private Uri uri = null;
    private List<String> pathSegments = new ArrayList<>();

    /**
     * uri must not be null: the logging calls below dereference it before any null check.
     */
    public DeepLinkParser(Uri uri) {
        this.uri = uri;

        AppLogger.debug("ParseURI uri => " + uri);
        AppLogger.info("ParseURI getPath : " + uri.getPath());
        AppLogger.info("ParseURI getAuthority : " + uri.getAuthority());
        AppLogger.info("ParseURI getQuery : " + uri.getQuery());

        if (uri.getPath() != null) {

            AppLogger.debug("ParseURI uri.getPath() => " + uri.getPath());
            String[] path = Objects.requireNonNull(uri.getPath()).split("/");

            AppLogger.debug("ParseURI path.length => " + path.length);

            for (int i = 1; i < path.length; i++) {
                AppLogger.debug("ParseURI path [" + i + "] => " + path[i]);
                pathSegments.add(path[i]);
            }
        } else {
            AppLogger.debug("ParseURI uri.getPath() is null");
        }
    }

    public String getFirstSegment() {
        if (pathSegments.size() > 0)
            return pathSegments.get(0);
        return "main";
    }

    /**
     * Null when the parameter is absent. Opaque URIs such as mailto: make getQueryParameter throw,
     * and that is caught and also returned as null.
     */
    public String getQueryParameter(String queryParameter) {
        try {
            return uri.getQueryParameter(queryParameter);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * null, not "main", when the path has fewer than two segments; getThirdSegment works the same
     * way with three.
     */
    public String getSecondSegment() {
        if (pathSegments.size() > 1)
            return pathSegments.get(1);
        return null;
    }

    public String getThirdSegment() {
        if (pathSegments.size() > 2)
            return pathSegments.get(2);
        return null;
    }

}
