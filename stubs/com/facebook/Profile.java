// Stand-in for the Facebook SDK: the signed-in user.
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile current;
    private final String id;
    private final String firstName;
    private final Uri picture;

    public Profile(String id, String firstName, Uri picture) {
        this.id = id;
        this.firstName = firstName;
        this.picture = picture;
    }

    public static Profile getCurrentProfile() { return current; }
    public static void setCurrentProfile(Profile profile) { current = profile; }
    public String getId() { return id; }
    public String getFirstName() { return firstName; }
    /**
     * Width and height are ignored; the real method builds a sized picture URI.
     */
    public Uri getProfilePictureUri(int width, int height) { return picture; }
}
