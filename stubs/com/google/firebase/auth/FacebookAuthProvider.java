/*
 * Stand-in for Firebase Auth's Facebook provider: the credential is the access token.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(accessToken);
    }
}
