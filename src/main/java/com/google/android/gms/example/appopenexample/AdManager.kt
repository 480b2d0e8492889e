/*
 * Keeps at most one loaded rewarded ad and one loaded rewarded interstitial ad in fields of a
 * process-wide singleton. Each load call asks the Mobile Ads SDK for an ad, and its callback
 * either stores the result or clears the field and logs the error code and message. Showing takes
 * the stored interstitial out of its field, shows it, then starts loading the next one. A call
 * made before any interstitial load has succeeded only logs and returns.
 */
package com.google.android.gms.example.appopenexample

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/** Loads the app's rewarded ads and shows the rewarded interstitial one when it is ready. */
object AdManager {
    const val TAG = "AdManager"

    // Google's public test ad units.
    private const val REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917"
    private const val REWARDED_INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/5354046379"

    /**
     * Filled only by loadRewardedAd's callback.
     */
    private var rewardedAd: RewardedAd? = null
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null

    /**
     * onLoaded runs only after a successful load; on failure it is not called, and the field is
     * cleared instead.
     */
    fun loadRewardedAd(activity: Activity, onLoaded: () -> Unit) {
        RewardedAd.load(activity, REWARDED_AD_UNIT_ID, AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    onLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    rewardedAd = null
                    Log.d(TAG, "Rewarded ad failed to load: ${error.code} ${error.message}")
                }
            })
    }

    fun loadRewardedInterstitialAd(activity: Activity) {
        RewardedInterstitialAd.load(activity, REWARDED_INTERSTITIAL_AD_UNIT_ID, AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    rewardedInterstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    rewardedInterstitialAd = null
                    Log.d(TAG, "Rewarded interstitial ad failed to load: ${error.code} ${error.message}")
                }
            })
    }

    /** An ad is shown once; the next one is loaded right after. */
    fun showRewardedInterstitialAd(activity: Activity) {
        val ad = rewardedInterstitialAd
        if (ad == null) {
            Log.d(TAG, "The rewarded interstitial ad is not ready yet.")
            return
        }
        // Cleared before show so one ad is never shown twice, even if this is called again before
        // the reload below has finished.
        rewardedInterstitialAd = null
        // The activity receives the reward if it implements the listener; otherwise the reward's
        // amount and type are only logged.
        val listener = activity as? OnUserEarnedRewardListener
            ?: OnUserEarnedRewardListener { Log.d(TAG, "User earned reward: ${it.amount} ${it.type}") }
        ad.show(activity, listener)
        loadRewardedInterstitialAd(activity)
    }
}
