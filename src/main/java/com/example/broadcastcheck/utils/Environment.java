package com.example.broadcastcheck.utils;

import android.os.Build;

/**
 * Static helper answering whether the device can use a dual-SIM API, returning a boolean.
 */
public class Environment {
    public static boolean isSupportDualSimAPI() {
        boolean isSupportDualSimAPI = false;
        int sdkVersion = Build.VERSION.SDK_INT;

        return isSupportDualSimAPI;
    }

}
