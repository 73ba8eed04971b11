/*
 * Static entry points for Unity that forward analytics events, vibration, billing, notifications,
 * remote config, rating, leaderboards and sharing to the other helpers and SDKs. Most calls post
 * their work to the UI thread of UnityPlayer.currentActivity and return at once, so any result
 * comes back later through the helpers; dailyNotify, LogAFEvent, vibrationShort and getReboot run
 * on the calling thread. Every Firebase event is logged through the current activity's
 * FirebaseAnalytics instance.
 */
package com.games.helper.game;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.appsflyer.AppsFlyerLib;
import com.games.helper.billing.BillingHelper;
import com.games.helper.fir.FIRHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class GameHelper
{
	/**
	 * Reorders the arguments, since FIRHelper.dailyNotify takes styleIndex first.
	 */
	public static void dailyNotify(int hour, int min, int styleIndex, int day)
	{
		FIRHelper.getInstance().dailyNotify(styleIndex,hour,min,day);
	}
	public static void LogAFEvent(String evtName, String pName, String pVal)
	{
		// The event carries exactly one name/value pair.
		Map<String, Object> values = new HashMap<>();
		values.put(pName, pVal);
		AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity, evtName, values);
	}
	public static void logFirEventWithParam(final String text, final String prName, final String prVal)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Bundle params = new Bundle();
				params.putString(prName, prVal);
				FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(text, params);
			}
		});
	}

	public static void logFirEventWithParams(final String text, final String prData)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Bundle params = new Bundle();
				// Parses "k1=v1-k2=v2"; e.g. "lvl=3-mode=hard" gives two string params. A segment
				// without "=" returns before logging, so the whole event is dropped, as with an
				// empty prData; "a=b=c" keeps only a mapped to b.
				String[] ds = prData.split("-");
				for (int i=0; i< ds.length; i++)
				{
					String[] ky = ds[i].split("=");
					if (ky.length < 2) return;

					params.putString(ky[0], ky[1]);
				}

				FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(text, params);
			}
		});
	}

	public static void logFirEventLevelStart(final String text)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Bundle params = new Bundle();
				params.putString("level_name", text);
				FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent("level_start", params);
			}
		});
	}

	public static void logFirEventLevelEnd(final String text, final boolean isSucc)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Bundle params = new Bundle();
				// Success is sent as the string "1" or "0", not as a boolean.
				String suc = "0";
				if (isSucc) suc = "1";
				params.putString("level_name", text);
				params.putString("success", suc);
				FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent("level_end", params);
			}
		});
	}

	public static void logFirInApp(final String text, final String prName, final double prVal)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Bundle params = new Bundle();

				params.putString("product_id", prName);
				// The same price fills PRICE and VALUE, with the currency fixed to USD and the
				// quantity to 1 whatever the purchase.
				params.putDouble(FirebaseAnalytics.Param.PRICE, prVal);
				params.putDouble(FirebaseAnalytics.Param.VALUE, prVal);
				params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
				params.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
				FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(text, params);
			}
		});
	}

	public static void logFirEventNotParam(final String text)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Bundle params = new Bundle();

				// Logs the event name with an empty bundle.
				FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(text, params);
			}
		});
	}

	public static void logFirEventSelectContent(final String text, final String txtVal)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, text);
				params.putString(FirebaseAnalytics.Param.ITEM_ID, txtVal);
				// Uses the standard select_content event, with text as the content type and txtVal
				// as the item id.
				FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
			}
		});
	}

	public static void vibrationShort(boolean isShort)
	{
		// Short means 65 ms and long 120 ms; from API 26 through VibrationEffect at default
		// amplitude, before that through the millisecond overload.
		Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			if(isShort)
			{
				v.vibrate(VibrationEffect.createOneShot(65,VibrationEffect.DEFAULT_AMPLITUDE));
			}
			else
			{
				v.vibrate(VibrationEffect.createOneShot(120,VibrationEffect.DEFAULT_AMPLITUDE));
			}
		}
		else
		{
			if(isShort)
			{
				v.vibrate(65);
			}
			else
			{
				v.vibrate(120);
			}
		}
	}

	public static void registObserver()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Only forces the BillingHelper instance to be created on the UI thread.
				BillingHelper.getInstance();
			}
		});
	}

	public static void requestInfoIAP(final String arr)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The string is passed on unparsed.
				BillingHelper.getInstance().requestInfoInapp(arr);
			}
		});
	}

	public static void purchaseProduct(final String txt)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				BillingHelper.getInstance().purchaseProducts(txt);
			}
		});
	}

	public static boolean getReboot()
	{
		// Runs on the calling thread; FIRHelper itself posts the reset of the stored flag.
		return FIRHelper.getInstance().getReboot();
	}

	public static void getIdxShowAds()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				FIRHelper.getInstance().getIdxAds();
			}
		});
	}

	public static void rate()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				FIRHelper.getInstance().showRateApp();
			}
		});
	}

	public static boolean showLeaderBoard(final int leaderBoardIndex)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				GGHelper.getInstance().callShowLeaderBoard(leaderBoardIndex);
			}
		});
		// Always true; it does not wait for sign-in or the leaderboard screen.
		return true;
	}
	public static void submitScore(final int score, final int idLd)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				GGHelper.getInstance().callSubmitScore(score, idLd);
			}
		});
	}

	public static void shareApp()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The share text is the store link for this package, and the subject is the
				// app_name string resource.
				String shareBody = "https://play.google.com/store/apps/details?id=" + UnityPlayer.currentActivity.getPackageName();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, UnityPlayer.currentActivity.getResources().getString(R.string.app_name));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				// Opens a chooser so the user picks the target app.
				UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent, "Share game using"));
			}
		});
	}
}
