// Stand-in for a Google Sign-In account (sign-in service): its granted scopes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    final Set<Scope> scopes;

    GoogleSignInAccount(Scope[] scopes) {
        this.scopes = new HashSet<>(Arrays.asList(scopes));
    }
}
