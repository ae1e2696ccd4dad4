// Stand-in for the Facebook SDK: tells the login callback the login screen's answer.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> login;

    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }

    public void register(FacebookCallback<LoginResult> callback) { login = callback; }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || login == null) {
            return false;
        }
        // The user comes from plain extras and is set as the profile at once, whereas the real SDK
        // loads the profile from Facebook after login.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id")) {
            String picture = data.getStringExtra("picture");
            Profile.setCurrentProfile(new Profile(data.getStringExtra("id"), data.getStringExtra("first_name"),
                    picture == null ? null : Uri.parse(picture)));
            login.onSuccess(new LoginResult());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            login.onCancel();
        } else {
            login.onError(new FacebookException("login failed"));
        }
        return true;
    }
}
