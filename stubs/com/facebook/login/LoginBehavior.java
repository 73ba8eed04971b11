// Stand-in for Facebook Login's login behaviours (sign-in).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
