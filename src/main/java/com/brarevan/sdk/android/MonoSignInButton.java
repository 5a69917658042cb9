/*
 * Builds a themed sign-in button out of plain views: a clickable horizontal container holding a
 * logo box, a triangle strip and a label, all wrapped in this FrameLayout. The constructor fetches
 * the MonoSignInManager for the context, registers a state listener that relabels the button,
 * reads the theme attribute and builds the views. A click hands this view and the stored
 * registration key to the manager's start method. The label follows the manager's signed-in flag
 * both through the listener and after the first layout pass that follows construction or a switch
 * to visible. setSignInCallback supplies the registration key, and onDetachedFromWindow
 * unregisters both the listener and the callback from the manager.
 */
package com.brarevan.sdk.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MonoSignInButton extends FrameLayout {

    /**
     * Index values line up with the theme switches below (0 primary, 1 light, 2 dark), and
     * setMonoButtonTheme passes getIndex() straight into them.
     */
    public enum ButtonTheme {
        PRIMARY(0),
        LIGHT(1),
        DARK(2);

        public static final Companion Companion = new Companion(null);

        private final int index;

        public final int getIndex() {
            return index;
        }

        private ButtonTheme(int index) {
            this.index = index;
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * Id returned by addStateListener; onDetachedFromWindow hands it back to removeHandler.
     */
    private int listenerId;
    /**
     * Key returned by addHandler in setSignInCallback; it stays empty until then, and both the
     * click handler and onDetachedFromWindow pass whatever value it holds at that moment.
     */
    private String registrationKey;
    /**
     * Manager obtained in the constructor; starting sign-in, state queries and listener
     * registration all go through it.
     */
    private MonoSignInManager signInEngine;
    /**
     * These view fields stay null until initViews runs; every access checks them and throws an
     * uninitialized-property exception if they are still null.
     */
    private LinearLayout buttonContainer;
    private LinearLayout imageContainer;
    private LinearLayout triangleView;
    private ImageView logoView;
    private TextView buttonText;

    /**
     * Both shorter constructors chain to the three-argument one with null attributes and a zero
     * default style.
     */
    public MonoSignInButton(Context context) {
        this(context, (AttributeSet)null);
    }

    public MonoSignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonoSignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Updates the button text whenever the sign-in state changes
        final class StateListener extends Lambda implements Function1 {

            StateListener() {
                super(1);
            }

            /**
             * The manager delivers the state as an untyped object; it is unboxed as Boolean, so
             * any other type would throw ClassCastException.
             */
            public Object invoke(Object value) {
                this.onStateChanged(((Boolean) value).booleanValue());
                return Unit.INSTANCE;
            }

            public final void onStateChanged(boolean signedIn) {
                updateTextForState(MonoSignInButton.this, signedIn);
            }
        }

        // Throws if context is null, before any manager lookup happens.
        Intrinsics.checkParameterIsNotNull(context, "context");
        MonoSignInManager.Companion companion = MonoSignInManager.Companion;
        Context ownContext = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(ownContext, "this.context");
        this.signInEngine = companion.getOrCreate(ownContext);
        // -1 marks no listener; it is replaced at once by the id from addStateListener.
        this.listenerId = -1;
        this.registrationKey = "";
        // Registration happens once per button instance and is undone only in
        // onDetachedFromWindow.
        this.listenerId = this.signInEngine.addStateListener((Function1) new StateListener());
        // Reads the theme attribute from the XML attributes, with defStyleAttr as the fallback
        // style; buttons created in code pass null attributes and get the default 0.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.MonoSignInButton, defStyleAttr, 0);

        // Any exception, whether from the attribute read or from building the views, leads to a
        // second build with theme 0 (primary); recycle runs in every case so the TypedArray is
        // returned.
        try {
            int themeIndex = attributes.getInt(ResourceIds.Styleable.MonoSignInButton_monoButtonTheme, 0);
            this.initViews(context, themeIndex);
        } catch (Exception e) {
            this.initViews(context, 0);
        } finally {
            attributes.recycle();
        }

    }

    /**
     * Maps a theme index to the container background: 1 gives light, 2 gives dark, and anything
     * else, whether 0 or an unknown value like 7, falls back to primary.
     */
    private final int getButtonBackground(int theme) {
        int background;
        switch(theme) {
            case 1:
                background = ResourceIds.DrawableRes.button_signin_light;
                break;
            case 2:
                background = ResourceIds.DrawableRes.button_signin_dark;
                break;
            default:
                background = ResourceIds.DrawableRes.button_signin_primary;
        }

        return background;

    }

    /**
     * Static access to the container for the listeners; it throws rather than returning null if
     * initViews has not run.
     */
    public static final LinearLayout getButtonContainer(MonoSignInButton button) {
        LinearLayout container = button.buttonContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonContainer");
        }

        return container;
    }

    /**
     * Builds the view tree in a fixed order: the container first, then the logo box and the
     * triangle added to it, the logo placed into the logo box, and the label last so it sits
     * rightmost. The container is then added to this FrameLayout. Each field is assigned as its
     * view is created, and the null checks in later steps rely on that.
     */
    private final void initViews(Context context, int theme) {
        LinearLayout container = new LinearLayout(context);
        container.setClickable(true);
        container.setBackgroundResource(this.getButtonBackground(theme));
        // Full parent width (-1, MATCH_PARENT) and a fixed height from the bt_sign_in_height
        // dimension; resizeOnLayout later replaces the width.
        container.setLayoutParams((new android.widget.FrameLayout.LayoutParams(-1, (int)container.getResources().getDimension(ResourceIds.DimenRes.bt_sign_in_height))));
        // 17 is Gravity.CENTER and orientation 0 is horizontal, so the children line up left to
        // right and are centered.
        container.setGravity(17);
        container.setOrientation(0);
        container.setMinimumWidth((int)container.getResources().getDimension(ResourceIds.DimenRes.bt_sign_in_min_width));
        // Each click calls start with this button as the view and the key held at click time, so a
        // callback set after construction is still picked up.
        container.setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View it) {
                MonoSignInButton.getSignInEngine(MonoSignInButton.this).start((View)MonoSignInButton.this, MonoSignInButton.getRegistrationKey(MonoSignInButton.this));
            }
        }));
        // Registers the one-time layout listener before the container is attached, so it fires on
        // the first layout of the tree.
        this.resizeOnLayout(container);
        this.buttonContainer = container;
        LinearLayout logoContainer = new LinearLayout(context);
        logoContainer.setBackgroundResource(this.getLogoBackground(theme));
        // Wraps its content horizontally and matches the button height, so the logo background
        // fills the full height.
        logoContainer.setLayoutParams((new LinearLayout.LayoutParams(-2, (int)logoContainer.getResources().getDimension(ResourceIds.DimenRes.bt_sign_in_height))));
        logoContainer.setGravity(17);
        logoContainer.setOrientation(0);
        LinearLayout parent = this.buttonContainer;
        if (parent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonContainer");
        }

        parent.addView((View)logoContainer);
        this.imageContainer = logoContainer;
        LinearLayout triangle = new LinearLayout(context);
        triangle.setBackgroundResource(this.getTriangleBackground(theme));
        // Fixed triangle size from dimensions, placed between the logo box and the label.
        triangle.setLayoutParams((new LinearLayout.LayoutParams((int)triangle.getResources().getDimension(ResourceIds.DimenRes.triangle_width), (int)triangle.getResources().getDimension(ResourceIds.DimenRes.triangle_height))));
        triangle.setOrientation(0);
        LinearLayout triangleParent = this.buttonContainer;
        if (triangleParent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonContainer");
        }

        triangleParent.addView((View)triangle);
        this.triangleView = triangle;
        ImageView logo = new ImageView(context);
        logo.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorRes.colorWhiteBrareVanSdk));
        logo.setImageResource(ResourceIds.DrawableRes.mono_logo);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams((int)logo.getResources().getDimension(ResourceIds.DimenRes.bt_sign_in_logo_size), (int)logo.getResources().getDimension(ResourceIds.DimenRes.bt_sign_in_logo_size));
        // setMargins takes left, top, right and bottom: the left padding goes before the logo, the
        // center padding after it, and there is no vertical margin.
        logoParams.setMargins((int)logo.getResources().getDimension(ResourceIds.DimenRes.bt_sign_in_padding_left), 0, (int)logo.getResources().getDimension(ResourceIds.DimenRes.bt_sign_in_padding_center), 0);
        logo.setLayoutParams((ViewGroup.LayoutParams)logoParams);
        LinearLayout logoParent = this.imageContainer;
        if (logoParent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageContainer");
        }

        logoParent.addView((View)logo);
        this.logoView = logo;
        TextView text = new TextView(context);
        // Starts with the sign-in label; the first layout pass then sets the label for the
        // manager's current state.
        text.setText(ResourceIds.StringRes.bt_sign_in);
        text.setTextColor(this.getTextColor(theme));
        // Style 1 is Typeface.BOLD on the default family, and alignment 4 is
        // TEXT_ALIGNMENT_CENTER.
        text.setTypeface((Typeface)null, 1);
        text.setTextAlignment(4);
        text.setSingleLine();
        // MATCH_PARENT inside the horizontal container takes the width left after the logo box and
        // triangle, and the right margin keeps the text off the button edge.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
        textParams.setMargins(0, 0, (int)text.getResources().getDimension(ResourceIds.DimenRes.bt_sign_in_padding_right), 0);
        text.setLayoutParams((ViewGroup.LayoutParams)textParams);
        LinearLayout textParent = this.buttonContainer;
        if (textParent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonContainer");
        }

        textParent.addView((View)text);
        this.buttonText = text;
        LinearLayout root = this.buttonContainer;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonContainer");
        }

        this.addView((View)root);
        // The button itself is set to wrap its content in both directions.
        LayoutParams ownParams = new LayoutParams(-2, -2);
        this.setLayoutParams((ViewGroup.LayoutParams)ownParams);
    }

    /**
     * Defers sizing until layout has measured this button; the listener runs once and then removes
     * itself from this view's tree observer.
     */
    private final void resizeOnLayout(LinearLayout buttonContainer) {
        buttonContainer.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                MonoSignInButton.this.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                // Width copies this button's measured width, or MATCH_PARENT (-1) if it measured
                // 0. For example, a button measured at 600 px gives the container 600 px, while 0
                // gives -1.
                int width = (MonoSignInButton.this.getMeasuredWidth() != 0) ? MonoSignInButton.this.getMeasuredWidth() : (-1);
                MonoSignInButton.getButtonContainer(MonoSignInButton.this).setLayoutParams((ViewGroup.LayoutParams)(new android.widget.FrameLayout.LayoutParams(width, (int)MonoSignInButton.this.getResources().getDimension(ResourceIds.DimenRes.bt_sign_in_height))));
                // true from isSignedIn selects the sign-out label, false the sign-in
                // label.
                MonoSignInButton.updateTextForState(MonoSignInButton.this, MonoSignInButton.getSignInEngine(MonoSignInButton.this).isSignedIn());
            }
        }));
    }

    /**
     * Static entry point that the state listener and the layout listener use to reach updateText.
     */
    public static final void updateTextForState(MonoSignInButton button, boolean signedIn) {
        button.updateText(signedIn);
    }

    /**
     * Resolves the label string through the view's context and sets it; throws if called before
     * initViews has created buttonText.
     */
    private final void updateText(boolean signedIn) {
        TextView text = this.buttonText;
        if (text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonText");
        }

        Context context;
        int stringRes;
        if (signedIn) {
            context = this.getContext();
            stringRes = ResourceIds.StringRes.bt_sign_out;
        } else {
            context = this.getContext();
            stringRes = ResourceIds.StringRes.bt_sign_in;
        }

        String label = context.getString(stringRes);
        text.setText((CharSequence)label);
    }

    /**
     * Same index mapping as the container background, applied to the logo box: 1 gives light, 2
     * gives dark, anything else gives primary.
     */
    private final int getLogoBackground(int theme) {
        int background;
        switch(theme) {
            case 1:
                background = ResourceIds.DrawableRes.logo_container_light;
                break;
            case 2:
                background = ResourceIds.DrawableRes.logo_container_dark;
                break;
            default:
                background = ResourceIds.DrawableRes.logo_container_primary;
        }

        return background;
    }

    public static final MonoSignInManager getSignInEngine(MonoSignInButton button) {
        return button.signInEngine;
    }

    /**
     * Same index mapping again for the triangle strip, so all three backgrounds always come from
     * one theme.
     */
    private final int getTriangleBackground(int theme) {
        int background;
        switch(theme) {
            case 1:
                background = ResourceIds.DrawableRes.triangle_light;
                break;
            case 2:
                background = ResourceIds.DrawableRes.triangle_dark;
                break;
            default:
                background = ResourceIds.DrawableRes.triangle_primary;
        }

        return background;
    }

    public static final String getRegistrationKey(MonoSignInButton button) {
        return button.registrationKey;
    }

    /**
     * Only the light theme (1) gets black text; primary, dark and any unknown index get white.
     */
    private final int getTextColor(int theme) {
        Context context = this.getContext();
        int colorRes;
        switch(theme) {
            case 1:
                colorRes = ResourceIds.ColorRes.colorBlackBrareVanSdk;
                break;
            default:
                colorRes = ResourceIds.ColorRes.colorWhiteBrareVanSdk;
        }

        return ContextCompat.getColor(context, colorRes);

    }

    /**
     * Unregisters the state listener by id and the callback by key, so the manager stops calling
     * into a detached button; if no callback was ever set, the key is still the empty string.
     */
    @Override
    protected void onDetachedFromWindow        ()           {
        this.signInEngine.removeHandler(this.listenerId);
        this.signInEngine.removeCallback(this.registrationKey);
        super.onDetachedFromWindow();
    }

    /**
     * Re-applies the four theme-dependent resources to the existing views. The whole body is
     * wrapped so that any exception, such as one from a view not yet built, is swallowed and the
     * remaining steps are skipped.
     */
    public final void setMonoButtonTheme(MonoSignInButton.ButtonTheme buttonTheme) {
        Intrinsics.checkParameterIsNotNull(buttonTheme, "buttonTheme");

        try {
            LinearLayout layout = this.buttonContainer;
            if (layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonContainer");
            }

            layout.setBackgroundResource(this.getButtonBackground(buttonTheme.getIndex()));
            layout = this.imageContainer;
            if (layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageContainer");
            }

            layout.setBackgroundResource(this.getLogoBackground(buttonTheme.getIndex()));
            layout = this.triangleView;
            if (layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("triangleView");
            }

            layout.setBackgroundResource(this.getTriangleBackground(buttonTheme.getIndex()));
            TextView text = this.buttonText;
            if (text == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonText");
            }

            text.setTextColor(this.getTextColor(buttonTheme.getIndex()));
        } catch (Exception e) {
        }

    }

    /**
     * Stores the key returned by addHandler; a second call replaces the stored key, and only the
     * latest key is removed on detach.
     */
    public final void setSignInCallback(SignInCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        this.registrationKey = this.signInEngine.addHandler(callback);
    }

    /**
     * Acts only on a real change, where 0 is VISIBLE. On becoming visible, the label is reset to
     * sign-in and a fresh one-time layout listener is added before super applies the change; that
     * listener then resizes the container and re-reads the signed-in state.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != this.getVisibility()) {
            if (visibility == 0) {
                TextView text = this.buttonText;
                if (text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonText");
                }

                text.setText(ResourceIds.StringRes.bt_sign_in);
                LinearLayout container = this.buttonContainer;
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonContainer");
                }

                this.resizeOnLayout(container);
            }

            super.setVisibility(visibility);
        }
    }
}
