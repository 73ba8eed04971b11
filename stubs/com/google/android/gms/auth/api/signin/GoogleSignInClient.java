// Stand-in for the Google Sign-In client (sign-in service): a silent sign-in succeeds only for a
// signed-in account that holds the options' scopes.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        Log.i("GoogleSignIn", "silentSignIn");
        GoogleSignInAccount account = GoogleSignIn.signedIn;
        if (!GoogleSignIn.hasPermissions(account, options.getScopeArray()))
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        return Tasks.forResult(account);
    }

    public Intent getSignInIntent() {
        // The scopes are kept in a static rather than in the intent as Google does, so the last
        // client to ask wins.
        GoogleSignIn.requestedScopes = options.getScopeArray();
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }
}
