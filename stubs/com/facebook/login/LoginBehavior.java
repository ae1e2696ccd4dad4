// Stand-in for the Facebook SDK.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
