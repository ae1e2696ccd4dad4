// Stand-in for Google Mobile Ads: a test may set noFill, closeEarly and reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Unlike Google's ad, show() fires every callback, and the reward unless closeEarly is set, before
 * it returns, and server-side verification options are ignored.
 */
public class RewardedAd {
    public static boolean noFill;
    public static boolean closeEarly;
    public static RewardItem reward = new RewardItem(1);
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        boolean fill = !noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loadCallback.onAdLoaded(new RewardedAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) { }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (!closeEarly) {
            listener.onUserEarnedReward(reward);
        }
        callback.onAdDismissedFullScreenContent();
    }
}
