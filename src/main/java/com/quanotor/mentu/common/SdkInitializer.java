/*
 * Starts the Facebook SDK, passing the application context rather than the caller's context.
 */
package com.quanotor.mentu.common;

import android.content.Context;

import com.facebook.FacebookSdk;

public class SdkInitializer {

    public static void init(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }
}
