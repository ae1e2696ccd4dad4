// Stand-in for Google sign-in: the sign-in screen answers with the account in extras.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Unlike Google's, the account comes from plain intent extras, and a result without "id" fails as
 * cancelled.
 */
public class GoogleSignIn {
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return signedIn; }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return new Task<>(null, new ApiException("sign in cancelled"));
        }
        String photo = data.getStringExtra("photoUrl");
        signedIn = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("displayName"),
                photo == null ? null : Uri.parse(photo));
        return new Task<>(signedIn, null);
    }
}
