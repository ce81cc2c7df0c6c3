// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): the outcome of a login.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    public LoginResult(AccessToken accessToken) {
    }
}
