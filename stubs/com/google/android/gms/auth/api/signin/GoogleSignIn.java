// Stand-in for Google Sign-In (sign-in service, not rebuilt). The stand-in sign-in screen
// ("com.google.android.gms.auth.SIGN_IN") answers with the extra "account": that account is then
// the signed-in one, holding the scopes its client asked for.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public class GoogleSignIn {
    static GoogleSignInAccount signedIn;
    static Scope[] requestedScopes = new Scope[0];

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // The account is held in memory only, while Google Sign-In keeps it across restarts.
        return signedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.scopes.containsAll(Arrays.asList(scopes));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("account") == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        // The extra's value is unused; the account gets only the last requested scopes, with no id
        // or email.
        signedIn = new GoogleSignInAccount(requestedScopes);
        return Tasks.forResult(signedIn);
    }
}
