// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): the signed-in user's token,
// absent until the LoginButton logs in.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
