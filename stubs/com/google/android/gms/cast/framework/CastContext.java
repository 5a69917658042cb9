// Stand-in for the Cast framework's CastContext: reads the OptionsProvider named in the manifest,
// owns the SessionManager and the cast state, and offers one fixed stand-in device ("Living Room
// TV") to the route chooser, so a device is always available.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;

    private final CastOptions castOptions;
    private final SessionManager sessionManager;
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private final List<CastDevice> devices =
            Collections.singletonList(new CastDevice("stand-in-device-1", "Living Room TV"));
    /**
     * The stub starts at NOT_CONNECTED and never reports NO_DEVICES_AVAILABLE, while the real
     * CastContext reports NO_DEVICES_AVAILABLE until discovery finds a device.
     */
    private int castState = CastState.NOT_CONNECTED;

    private CastContext(CastOptions castOptions) {
        this.castOptions = castOptions;
        this.sessionManager = new SessionManager(this);
    }

    /**
     * This stub does no thread check, while the real getSharedInstance throws
     * IllegalStateException when it is called off the main thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext(readOptions(context.getApplicationContext()));
        }
        return instance;
    }

    private static CastOptions readOptions(Context context) {
        String className;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            className = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            className = null;
        }
        if (className == null) {
            throw new IllegalStateException("The fully qualified name of the implementation of "
                    + "OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key "
                    + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
        }
        try {
            OptionsProvider provider = (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
            // The stub never calls getAdditionalSessionProviders on the provider, while the real
            // CastContext asks the provider for those session providers as well.
            return provider.getCastOptions(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (listener != null && !castStateListeners.contains(listener)) {
            castStateListeners.add(listener);
        }
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    /** Stand-in only: the devices the route chooser lists. */
    public List<CastDevice> getStandInDevices() {
        return devices;
    }

    void setCastState(int newState) {
        if (newState == castState) {
            return;
        }
        castState = newState;
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(newState);
        }
    }
}
