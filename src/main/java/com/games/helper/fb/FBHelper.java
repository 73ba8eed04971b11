/*
 * Bridges Facebook login to the Unity side through one lazily created instance. init stores the
 * activity, creates the CallbackManager and registers a login callback on the shared LoginManager;
 * login then starts the flow on the UI thread, and the host activity must forward onActivityResult
 * so the CallbackManager can deliver the outcome. Every branch of the callback ends in
 * javaOnLogin, which joins a success flag, user id, token, name and an always-empty email into one
 * delimited string for the MyApp object. init must run before login, because __login launches from
 * the activity that only init stores.
 */
package com.games.helper.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBHelper
{
    /**
     * Created on the first getInstance call; the static login and logOut entry points reach the
     * same state through it.
     */
    private static FBHelper mInstance = null;

    private FBHelper()
    {
    }

    public static FBHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new FBHelper();
        }
        return mInstance;
    }

    /**
     * Walks an array of objects with permission and status fields and returns true only when the
     * first entry whose permission equals perS has status "granted"; e.g. [{permission:"email",
     * status:"declined"}] checked for "email" gives false. Entries that fail to parse are logged
     * and skipped, and a null array or name, or no match, gives false.
     */
    private static boolean checkHasGrandPermission(JSONArray arr, String perS)
    {
        if(arr == null || perS == null)
            return false;

        for(int i=0; i<arr.length(); i++)
        {
            try
            {
                JSONObject dt = arr.getJSONObject(i);
                String perI = dt.getString("permission");
                if(perI.compareTo(perS) == 0)
                {
                    String per = dt.getString("status");
                    return per.compareTo("granted") == 0;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A token counts as logged in only while present and unexpired, so a stored but stale token
     * gives false.
     */
    public static boolean isLogin()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    public static final String URL_GET_AVATAR = "https://graph.facebook.com/%s/picture?type=large&width=200&height=200";
    /**
     * Puts the user id into the %s slot of URL_GET_AVATAR as is, with no encoding.
     */
    public static String getUrlAvatar(String userID)
    {
        return String.format(URL_GET_AVATAR, userID);
    }

    private Activity mContext = null;
    /**
     * Must run before login and before any result is forwarded: it keeps the activity that __login
     * launches from and creates the CallbackManager that onActivityResult feeds.
     * savedInstanceState is not read.
     */
    public void init(Activity ct,Bundle savedInstanceState)
    {
        mContext = ct;
        mCallbackManager = CallbackManager.Factory.create();
        // Prefer the native app, falling back to another login path when it is absent.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        Profile profile = Profile.getCurrentProfile();
                        if(profile == null)
                        {
                            // Profile not loaded yet; wait for it before reporting the login
                            mProfileTracker = new ProfileTracker()
                            {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
                                {
                                    if (currentProfile != null)
                                    {
                                        String userId = currentProfile.getId();
                                        // This branch reads the token from the global current
                                        // token rather than from loginResult.
                                        String accessToken = AccessToken.getCurrentAccessToken().getToken();
                                        String username = currentProfile.getName();
                                        String email = "";
                                        javaOnLogin(1,userId, accessToken, username, email);
                                    }
                                    else
                                    {
                                        javaOnLogin(0, "", "", "", "");
                                    }
                                    // Stops after the first profile change so the login is
                                    // reported only once.
                                    mProfileTracker.stopTracking();
                                }
                            };
                        }
                        else
                        {
                            String userId = profile.getId();
                            String accessToken = loginResult.getAccessToken().getToken();
                            String username = profile.getName();
                            String email = "";
                            javaOnLogin(1,userId, accessToken, username, email);
                        }
                    }

                    @Override
                    public void onCancel()
                    {
                        // Cancel and error both send a failure with empty fields, so the receiver
                        // cannot tell them apart.
                        javaOnLogin(0,"","","","");
                    }

                    @Override
                    public void onError(FacebookException exception)
                    {
                        javaOnLogin(0,"","","","");
                    }
                });
    }


    /**
     * Fields are joined with "=;=" in fixed order: flag, user id, token, name, email. For example,
     * a success for user 42 named Ann gives "1=;=42=;=<token>=;=Ann=;=", with the trailing email
     * empty.
     */
    public void javaOnLogin(int loginType,String userId, String accessToken, String username, String email)
    {
        String resultInfo = loginType + "=;=" + userId + "=;=" + accessToken + "=;=" + username + "=;=" + email;
        // Delivered to the nativeOnLogin method of the GameObject named MyApp.
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnLogin", resultInfo);
    }

    private CallbackManager mCallbackManager = null;
    private ProfileTracker mProfileTracker = null;

    public static void logOut(Activity ct)
    {
        // Clears the current session on the shared LoginManager, after which isLogin reports
        // false.
        getInstance().__logOut(ct);
    }

    public static void login()
    {
        // Posted to the Unity activity's UI thread, so this returns at once and the outcome
        // arrives later through the callback registered in init.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                getInstance().__login();
            }
        });

    }

    private void __logOut(Activity ct)
    {
        LoginManager.getInstance().logOut();
    }

    private void __login()
    {
        // Only public_profile is requested; the callback never reads an email.
        LoginManager.getInstance().logInWithReadPermissions(mContext, Arrays.asList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Before init there is no CallbackManager, so results that arrive then are dropped.
        if (mCallbackManager != null)
        {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
