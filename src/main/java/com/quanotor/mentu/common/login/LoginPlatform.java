/*
 * Pairs each login platform constant with the number getP returns; LWX gives 2.
 */
package com.quanotor.mentu.common.login;

public enum LoginPlatform {
    LWX(2);

    private final int p;

    LoginPlatform(int p) {
        this.p = p;
    }

    public int getP() {
        return p;
    }
}
