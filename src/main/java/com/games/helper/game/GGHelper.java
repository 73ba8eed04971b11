/*
 * Drives Google Play Games sign-in, score submission and leaderboard display for the Unity
 * activity. Each public call records its action in typeRequest, runs it at once when an account
 * with the games scopes is signed in, and otherwise starts a silent sign-in. If that fails and no
 * sign-in screen has been launched yet, the interactive one is started, and its result must be
 * forwarded to onActResult so processAfterSignIn can resume the pending action. Scores wait in
 * mScores until sent; many steps catch and ignore exceptions, and nothing here reports back to
 * Unity.
 */
package com.games.helper.game;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class GGHelper
{
    /**
     * Pending action for after sign-in: -1 none, 1 login only, 2 submit scores, 3 show
     * leaderboard. processAfterSignIn acts only on 2 and 3 and does not reset it.
     */
    private int typeRequest = -1;

    private static GGHelper mInstance = null;
    public static GGHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new GGHelper();
        }
        return mInstance;
    }

    /**
     * One slot per entry of mLdBoards at the same index; a slot holds a score waiting to be sent,
     * 0 meaning none.
     */
    private int[] mScores = new int[1];
    /**
     * Leaderboard ids by index; an empty id makes processShowLeaderBoard open the list of all
     * leaderboards.
     */
    private String[] mLdBoards = new String[]{
            ""
    };

    private GoogleSignInClient mSignInClient = null;
    private GGHelper()
    {
        typeRequest = -1;
        // Built with the default games options, the same scope set checkSignIn requires.
        mSignInClient = GoogleSignIn.getClient(UnityPlayer.currentActivity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;

    public boolean isInitGG = false;

    private int mIdxShowLB = -1;

    /**
     * True only when a last signed-in account exists and holds every scope of
     * DEFAULT_GAMES_SIGN_IN; any exception counts as signed out.
     */
    private boolean checkSignIn()
    {
        try
        {
            GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity);
            if (acc == null) return false;
            if (!GoogleSignIn.hasPermissions(acc, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray()))
            {
                return false;
            }

            return true;
        }
        catch (Exception e)
        {

        }
        return false;
    }

    /**
     * Set once the interactive screen has been launched so a later silent failure does not open it
     * again; callShowLeaderBoard and login clear it, while callSubmitScore and callResume leave
     * it.
     */
    private boolean isDialogSignIn = false;

    public void callResume()
    {
        // Only tries the silent path; on success the last recorded typeRequest is processed again.
        if (!checkSignIn())
        {
            silentSignIn();
        }
    }
    public void callShowLeaderBoard(int idxShow)
    {
        try
        {
            // Stored before any sign-in so the index survives until processShowLeaderBoard reads
            // it.
            mIdxShowLB = idxShow;
            typeRequest = 3;
            if (checkSignIn())
            {
                processShowLeaderBoard();
            }
            else
            {
                isDialogSignIn = false;
                silentSignIn();
            }
        }
        catch (Exception e)
        {

        }
    }

    public void callSubmitScore(int score, int idLd)
    {
        try
        {
            typeRequest = 2;
            // An idLd outside mScores throws and the catch drops the call; the new score replaces
            // any unsent one in that slot.
            mScores[idLd] = score;
            if (checkSignIn())
            {
                processSubmitScore();
            }
            else
            {
                silentSignIn();
            }
        }
        catch (Exception e)
        {

        }
    }

    public void login()
    {
        // Sets the field through getInstance, which returns this same object once created; when
        // already signed in nothing else happens.
        getInstance().typeRequest = 1;
        if (!checkSignIn())
        {
            isDialogSignIn = false;
            silentSignIn();
        }
    }

    private void processAfterSignIn()
    {
        if (typeRequest == 2)//submit score
        {
            processSubmitScore();
        }
        else if (typeRequest == 3)//show leaderboard
        {
            processShowLeaderBoard();
        }
    }

    private void processShowLeaderBoard()
    {
        try
        {
            String lbId = "";
            // An index out of range, including -1, leaves lbId empty and falls back to the
            // all-leaderboards screen; index 0 with the empty default id gives that screen too.
            if (mIdxShowLB >= 0 && mIdxShowLB < mLdBoards.length) lbId = mLdBoards[mIdxShowLB];

            if (lbId.length() == 0)
            {
                Games.getLeaderboardsClient(UnityPlayer.currentActivity,
                        GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity))
                        .getAllLeaderboardsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>()
                        {
                            @Override
                            public void onSuccess(Intent intent)
                            {
                                UnityPlayer.currentActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                            }
                        });
            }
            else
            {
                Games.getLeaderboardsClient(UnityPlayer.currentActivity,
                        GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity))
                        .getLeaderboardIntent(lbId)
                        .addOnSuccessListener(new OnSuccessListener<Intent>()
                        {
                            @Override
                            public void onSuccess(Intent intent)
                            {
                                UnityPlayer.currentActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                            }
                        });
            }

            // Reset right after the intent is requested, before the asynchronous listener runs;
            // the listener does not read it.
            mIdxShowLB = -1;
        }
        catch (Exception e)
        {

        }
    }
    private void processSubmitScore()
    {
        try
        {
            for (int i = 0; i < mScores.length; i++)
            {
                // Zero slots are skipped, so a real score of 0 is never sent.
                if (mScores[i] == 0) continue;
                Games.getLeaderboardsClient(UnityPlayer.currentActivity, GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity)).submitScore(mLdBoards[i], mScores[i]);
                // Cleared once the submit call is issued, without waiting for it to complete, so a
                // failed upload is not retried.
                mScores[i] = 0;
            }
        }
        catch (Exception e)
        {

        }
    }

    private void silentSignIn()
    {
        try
        {
            // Becomes true on the first sign-in attempt and is never set back.
            isInitGG = true;
            Task<GoogleSignInAccount> task = mSignInClient.silentSignIn();
            task.addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<GoogleSignInAccount>()
            {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task)
                {
                    if (task.isSuccessful())
                    {
                        processAfterSignIn();
                    }
                    else
                    {
                        // Once the interactive screen has been opened, a silent failure just ends
                        // the request.
                        if (!isDialogSignIn)
                        {
                            startSignInIntent();
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    private void startSignInIntent()
    {
        Intent intent = mSignInClient.getSignInIntent();
        UnityPlayer.currentActivity.startActivityForResult(intent, RC_SIGN_IN);
        // Set after launching, so the silent path will not start the screen a second time.
        isDialogSignIn = true;
    }

    public void onActResult(int requestCode, int resultCode, Intent data)
    {
        // Other request codes, including RC_LEADERBOARD_UI, are ignored.
        if (requestCode == RC_SIGN_IN)
        {
            try
            {
                // Throws if the sign-in failed
                GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                // Reached only when getResult did not throw; a failed or cancelled sign-in leaves
                // the pending action unprocessed and its scores kept in mScores.
                processAfterSignIn();
            }
            catch (Exception e)
            {
            }
        }
    }
}
