// Stand-in for Facebook Login's access token (sign-in, not rebuilt): valid for 60 days.
package com.facebook;

public class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;

    private final String token;
    private final long expires;

    public AccessToken(String token) {
        this.token = token;
        this.expires = System.currentTimeMillis() + LIFETIME_MILLIS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // The token is kept in memory only here, while the Facebook SDK also caches and broadcasts
        // it.
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
