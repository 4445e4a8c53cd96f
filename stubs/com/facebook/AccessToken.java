/*
 * Stand-in for the Facebook SDK's AccessToken. Facebook sign-in is a service that can't be had
 * here, so no user is ever signed in and there is no token to give.
 */
package com.facebook;

public class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
