// Stand-in for the Cast framework's CastMediaOptions: the expanded controller activity that the
// framework opens from its media controls.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private final String expandedControllerActivityClassName;

    private CastMediaOptions(String expandedControllerActivityClassName) {
        this.expandedControllerActivityClassName = expandedControllerActivityClassName;
    }

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public static class Builder {
        private String expandedControllerActivityClassName;

        public Builder setExpandedControllerActivityClassName(String className) {
            this.expandedControllerActivityClassName = className;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(expandedControllerActivityClassName);
        }
    }
}
