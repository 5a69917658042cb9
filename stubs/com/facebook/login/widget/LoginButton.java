// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton (not served here): a
// button that, after the listener the app sets, signs the fixed local user in through
// LoginManager (or, when signed in, signs out); its text follows the sign-in state.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;

import java.util.Collections;

public class LoginButton extends Button {

    private View.OnClickListener externalListener;
    /**
     * The real button follows the access token. Here the text follows profile changes, which login
     * and logOut make after setting the token.
     */
    private final ProfileTracker tracker = new ProfileTracker() {
        @Override
        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            setButtonText();
        }
    };

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tracker.stopTracking();
        setBackgroundColor(Color.rgb(0x42, 0x67, 0xB2));
        setTextColor(Color.WHITE);
        setAllCaps(false);
        setButtonText();
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalListener != null) {
                    externalListener.onClick(v);
                }
                // Signing out happens at once here, without the confirmation dialog that the real
                // button shows by default.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(findActivity(),
                            Collections.<String>emptyList());
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        externalListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        tracker.startTracking();
        setButtonText();
    }

    @Override
    protected void onDetachedFromWindow() {
        tracker.stopTracking();
        super.onDetachedFromWindow();
    }

    private void setButtonText() {
        setText(AccessToken.getCurrentAccessToken() != null ? "Log out" : "Continue with Facebook");
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
