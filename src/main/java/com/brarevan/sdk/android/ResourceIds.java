/*
 * Gives the SDK's views and dialogs one place to read resource ids, grouped by resource type in
 * nested classes. Each field holds the same value as the R field it is assigned from, so code can
 * use ResourceIds.Ids.wv_sign_in and similar names instead of R.
 */
package com.brarevan.sdk.android;

/**
 * The SDK's resource ids under the names its views and dialogs use: each nested class is the
 * matching class of the SDK's R (same values).
 */
public final class ResourceIds {
    public static final class Styleable {
        /**
         * The field refers to the same array object as R.styleable.MonoSignInButton, not a copy,
         * so writing into it would also change R's array.
         */
        public static final int[] MonoSignInButton = R.styleable.MonoSignInButton;
        /**
         * This is an index into the MonoSignInButton array, used with TypedArray getters to read
         * the monoButtonTheme value.
         */
        public static final int MonoSignInButton_monoButtonTheme = R.styleable.MonoSignInButton_monoButtonTheme;
    }
    public static final class DrawableRes {
        public static final int button_signin_primary = R.drawable.button_signin_primary, button_signin_light = R.drawable.button_signin_light,
                button_signin_dark = R.drawable.button_signin_dark, logo_container_primary = R.drawable.logo_container_primary,
                logo_container_light = R.drawable.logo_container_light, logo_container_dark = R.drawable.logo_container_dark,
                triangle_primary = R.drawable.triangle_primary, triangle_light = R.drawable.triangle_light,
                triangle_dark = R.drawable.triangle_dark, mono_logo = R.drawable.mono_logo;
    }
    public static final class DimenRes {
        public static final int bt_sign_in_height = R.dimen.bt_sign_in_height, bt_sign_in_min_width = R.dimen.bt_sign_in_min_width,
                bt_sign_in_logo_size = R.dimen.bt_sign_in_logo_size, bt_sign_in_padding_left = R.dimen.bt_sign_in_padding_left,
                bt_sign_in_padding_center = R.dimen.bt_sign_in_padding_center, bt_sign_in_padding_right = R.dimen.bt_sign_in_padding_right,
                triangle_width = R.dimen.triangle_width, triangle_height = R.dimen.triangle_height;
    }
    public static final class ColorRes {
        public static final int colorWhiteBrareVanSdk = R.color.colorWhiteBrareVanSdk, colorBlackBrareVanSdk = R.color.colorBlackBrareVanSdk;
    }
    public static final class StringRes {
        public static final int bt_sign_in = R.string.bt_sign_in, bt_sign_out = R.string.bt_sign_out,
                sdk_name = R.string.sdk_name, cancel = R.string.cancel;
    }
    public static final class Style {
        public static final int CustomDialogTheme = R.style.CustomDialogTheme;
    }
    public static final class Ids {
        /**
         * These are view ids inside the sign-in dialog layout; WebManager finds the loading
         * overlay, the WebView container and the WebView by them.
         */
        public static final int loading_view = R.id.loading_view, wv_container = R.id.wv_container, wv_sign_in = R.id.wv_sign_in;
    }
    public static final class Layouts {
        /**
         * WebManager inflates dialog_loading as the overlay it adds over the WebView while the
         * sign-in page loads.
         */
        public static final int dialog_loading = R.layout.dialog_loading, toast_layout = R.layout.toast_layout;
    }
}
