/*
 * Drives UnityMainActivity end to end under Robolectric. Each test builds the activity through its
 * real lifecycle, calls its methods by name through reflection with the arguments the game would
 * pass, then reads what was sent back to the game from log entries under UnityPlayer's tag, shaped
 * "GameInfo.<method> <payload>". Sign-in screens are answered through Robolectric's record of
 * started activities, and installed apps are faked in the shadow package manager. Billing, ads,
 * Facebook and WeChat are steered through the static switches they expose; that state outlives one
 * activity, so part of it is reset before each test.
 */
package com.quanotor.mentu.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.facebook.Profile;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quanotor.mentu.R;
import com.quanotor.mentu.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.openapi.WeChatServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Started as Android does, called by name as Unity does; the game's messages read from the log. */
@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {

    /**
     * Static switches last for the whole run, so they are reset before every test; otherwise a
     * profile or a no-fill setting left by one test would change the next.
     */
    @Before
    public void signedOut() {
        Profile.setCurrentProfile(null);
        RewardedAd.noFill = false;
        RewardedAd.closeEarly = false;
    }

    /**
     * setup runs create, start, post-create, resume and visible in order, as Android does when
     * launching the activity.
     */
    private static UnityMainActivity start() {
        return Robolectric.buildActivity(UnityMainActivity.class).setup().get();
    }

    /**
     * Only the name and the parameter count are matched, so among overloads with equal counts the
     * first that getDeclaredMethods returns is used; boxed arguments such as 1 unbox into int
     * parameters. The main looper is idled afterwards so posted work such as broadcasts, toasts
     * and library callbacks runs before the test asserts.
     */
    private static Object call(UnityMainActivity activity, String name, Object... args) throws Exception {
        for (Method method : UnityMainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                Object result = method.invoke(activity, args);
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Collects, in log order, the payloads of messages sent to one game method. The prefix
     * includes the trailing space, so sent("login") turns "GameInfo.login {...}" into "{...}" but
     * skips "GameInfo.loginf ..." entries.
     */
    private static List<String> sent(String method) {
        List<String> messages = new ArrayList<>();
        String prefix = "GameInfo." + method + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }

    /**
     * Parses the newest payload as JSON; if nothing was sent, get(-1) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static JSONObject lastSent(String method) {
        List<String> messages = sent(method);
        return JSON.parseObject(messages.get(messages.size() - 1));
    }

    /**
     * The payload expected from a successful login, with an empty session and type 0. JSONObject
     * equality compares the maps, so key order does not matter, and Map.of rejects nulls, so every
     * argument must be non-null.
     */
    private static JSONObject login(String name, String icon, String openId, int platform) {
        return new JSONObject(Map.of("name", name, "icon", icon, "openId", openId, "platform", platform, "session", "", "type", 0));
    }

    /**
     * Registers a package in the shadow package manager, so that package lookups, such as the
     * billing client's check for com.android.vending, find it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The sign-in screen opened for requestCode answers. */
    private static void answer(Activity activity, int requestCode, int resultCode, Intent data) {
        // Takes the next start-for-result request not yet taken and checks its request code before
        // feeding the result back to the activity's onActivityResult.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    @Test
    public void startShowsTheSplashAndDestroyReleasesWhatStartSetUp() throws Exception {
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The splash image's animation must already have started when setup returns.
        assertTrue(controller.get().findViewById(R.id.imv_flash).getAnimation().hasStarted());
        // Start registers exactly one receiver, and destroy must unregister it.
        assertEquals(1, app.getRegisteredReceivers().size());
        // sad brings up the ad overlay ry_loadinged_ground, so destroy is also checked to remove
        // that view.
        call(controller.get(), "sad", 1, "", 2);
        controller.destroy();
        assertTrue(app.getRegisteredReceivers().isEmpty());
        assertNull(controller.get().findViewById(R.id.ry_loadinged_ground));
    }

    @Test
    public void hideSplashRemovesTheSplash() throws Exception {
        UnityMainActivity activity = start();
        call(activity, "hideSplash");
        assertNull(activity.findViewById(R.id.imv_flash));
    }

    @Test
    public void offlineLoginAndAdOnlyShowTheNetworkTip() throws Exception {
        UnityMainActivity activity = start();
        // With no active network the device counts as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        call(activity, "lg", 2);
        assertEquals(activity.getString(R.string.tip_neterro), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        call(activity, "sad", 1, "", 2);
        assertEquals(activity.getString(R.string.tip_neterro), ShadowToast.getTextOfLatestToast());
        // The offline path only shows a toast; nothing may reach the game.
        assertTrue(ShadowLog.getLogsForTag(UnityPlayer.TAG).isEmpty());
    }

    @Test
    public void getOaidGivesTheDevicesOaid() throws Exception {
        assertFalse(((String) call(start(), "getOaid")).isEmpty());
    }

    @Test
    public void weChatLoginBringsTheUserToTheGame() throws Exception {
        // A local HTTP server answers as the WeChat API; the wechat.api property points
        // WXEntryActivity at it, and finally clears it so other tests use the default.
        HttpServer server = WeChatServer.start();
        System.setProperty("wechat.api", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            WeChatServer.signIn("wx-open-1", "阿明", "https://pic/aming");
            // With com.tencent.mm installed, the activity opens WeChat instead of reporting a
            // missing client, unlike weChatNotInstalledTellsTheGame.
            install("com.tencent.mm");
            UnityMainActivity activity = start();
            call(activity, "lg", 2);
            // The intent the activity started is used as WXEntryActivity's launch intent, as if
            // WeChat had answered with it.
            Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            // The token exchange runs on a background thread, so the test polls up to 500 times 10
            // ms, about 5 seconds, idling the main looper each round so the broadcast gets
            // delivered.
            for (int i = 0; i < 500 && sent("login").isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(login("阿明", "https://pic/aming", "wx-open-1", 2), lastSent("login"));
        } finally {
            server.stop(0);
            System.clearProperty("wechat.api");
        }
    }

    @Test
    public void belowAndroid13OnlyThisAppsLoginBroadcastIsTaken() throws Exception {
        // Runs as API 32; finally sets 35 back so later tests see that level again.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            install("com.other.app");
            Context app = start().getApplicationContext();
            Intent intent = new Intent("wxalpayac").putExtra("content", "{}");
            // Sent from another package's context, so the receiver must ignore it.
            app.createPackageContext("com.other.app", 0).sendBroadcast(intent);
            // Sent from this app, so it is taken; exactly one login message, carrying {}, must
            // reach the game.
            app.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, sent("login").size());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void weChatNotInstalledTellsTheGame() throws Exception {
        // No com.tencent.mm package is installed in this test, so WeChat login fails at once with
        // a message to the game.
        call(start(), "lg", 2);
        assertEquals(List.of("请先安装微信客户端！"), sent("loginf"));
    }

    @Test
    public void facebookLoginThroughTheLoginScreenThenAtOnce() throws Exception {
        install("com.facebook.katana");
        UnityMainActivity activity = start();
        call(activity, "lg", 3);
        // 64206 is the Facebook login request code; these extras become the signed-in profile.
        answer(activity, 64206, Activity.RESULT_OK,
                new Intent().putExtra("id", "fb-1").putExtra("first_name", "Ann").putExtra("picture", "https://pic/ann"));
        // The second call finds the profile already set and reports login without opening the
        // screen again, hence no new request and two login messages.
        call(activity, "lg", 3);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, sent("login").size());
        assertEquals(login("Ann", "https://pic/ann", "fb-1", 3), lastSent("login"));
    }

    @Test
    public void googleLoginThroughTheSignInScreen() throws Exception {
        install("com.google.android.gms");
        UnityMainActivity activity = start();
        call(activity, "lg", 4);
        // 1021 is the Google sign-in request code; the id, displayName and photoUrl extras come
        // back as openId, name and icon.
        answer(activity, 1021, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-7").putExtra("displayName", "Bo").putExtra("photoUrl", "https://pic/bo"));
        assertEquals(login("Bo", "https://pic/bo", "g-7", 4), lastSent("login"));
    }

    @Test
    public void loginOutEndsFacebookAndGoogleSignIn() throws Exception {
        install("com.facebook.katana");
        install("com.google.android.gms");
        UnityMainActivity activity = start();
        // Sets a Facebook profile directly, as if already signed in, so that the lg(3) after
        // loginOut(3) proves the sign-in was ended by opening the screen again.
        Profile.setCurrentProfile(new Profile("fb-2", "Cy", null));
        call(activity, "lg", 4);
        answer(activity, 1021, Activity.RESULT_OK, new Intent().putExtra("id", "g-8"));
        call(activity, "loginOut", 3);
        call(activity, "loginOut", 4);
        call(activity, "lg", 3);
        assertEquals(64206, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // loginOut(4) must also leave no last signed-in Google account.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void failedSignInsTellTheGame() throws Exception {
        UnityMainActivity activity = start();
        // Before the apps are installed both platforms fail with install messages; afterwards a
        // cancelled Facebook screen gives "login cancel" and a cancelled Google screen "login
        // fail", in that order.
        call(activity, "lg", 3);
        call(activity, "lg", 4);
        install("com.facebook.katana");
        install("com.google.android.gms");
        call(activity, "lg", 3);
        answer(activity, 64206, Activity.RESULT_CANCELED, null);
        call(activity, "lg", 4);
        answer(activity, 1021, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("You haven't installed the Facebook client yet",
                "You haven't installed and enabled Google play service yet！", "login cancel", "login fail"), sent("loginf"));
    }

    @Test
    public void paidPurchaseReachesTheGameAndIsConsumed() throws Exception {
        install("com.android.vending");
        // Without this the billing flow answers as cancelled.
        BillingClient.approveNextPurchase();
        call(start(), "unityCallPay", "gem_60", "acc-1");
        JSONObject paid = lastSent("paysByGoogle");
        assertEquals("acc-1", paid.getString("orderId"));
        // transactionId carries the store order id, which starts with GPA.; orderId carries the
        // account id passed as the second argument.
        assertTrue(paid.getString("transactionId").startsWith("GPA."));
        assertFalse(paid.getString("purchaseToken").isEmpty());
    }

    @Test
    public void unpaidOrNoStoreTellsTheGame() throws Exception {
        // The first call has no Play Store, so billing is unavailable; the second has one but no
        // approval, so the flow answers as cancelled.
        call(start(), "unityCallPay", "gem_60", "acc-1");
        install("com.android.vending");
        call(start(), "unityCallPay", "gem_60", "acc-1");
        assertEquals(List.of("You haven't installed and enabled Google play service yet！", "pay cancel"), sent("payf"));
    }

    @Test
    public void purchaseHeldAtStartIsConsumed() {
        install("com.android.vending");
        // A purchase already owned before start is found by the start-up query and sent to the
        // game; the second start must not send it again, which holds only if the first start
        // consumed it.
        String token = BillingClient.holdPurchase("acc-9").getPurchaseToken();
        start();
        start();
        assertEquals(1, sent("paysByGoogle").size());
        assertEquals(token, lastSent("paysByGoogle").getString("purchaseToken"));
        assertEquals("acc-9", lastSent("paysByGoogle").getString("orderId"));
    }

    @Test
    public void rewardedAdRewardsTheGameAndTheOverlayCloses() throws Exception {
        // The ad grants 5, so the game receives type 7 with count 5.
        RewardedAd.reward = new RewardItem(5);
        UnityMainActivity activity = start();
        call(activity, "sad", 7, "", 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ry_loadinged_ground).getVisibility());
        assertEquals(new JSONObject(Map.of("type", 7, "count", 5)), lastSent("rewordS"));
        // Eight seconds of looper time must be enough for the overlay to be removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(activity.findViewById(R.id.ry_loadinged_ground));
    }

    @Test
    public void adClosedEarlyOrNotFilledFails() throws Exception {
        UnityMainActivity activity = start();
        // An ad closed before its reward and an ad with no fill each report just their type as a
        // failure, here 7 and then 8.
        RewardedAd.closeEarly = true;
        call(activity, "sad", 7, "", 2);
        RewardedAd.noFill = true;
        call(activity, "sad", 8, "", 2);
        assertEquals(List.of("7", "8"), sent("rewordF"));
        assertTrue(sent("rewordS").isEmpty());
    }

    @Test
    public void agreementDialogShowsAndReportsItsClosing() throws Exception {
        // sys(1) opens the agreement dialog for type 1, whose title is the second notice_titles
        // entry.
        call(start(), "sys", 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", shadowOf(dialog).getTitle());
        dialog.findViewById(R.id.btn_notice_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Closing the dialog sends xyclose with an empty payload.
        assertEquals(List.of(""), sent("xyclose"));
    }

    @Test
    public void qqGroupWithoutQqShowsTheTip() throws Exception {
        // checkActivities makes startActivity throw when no activity matches, as happens without
        // QQ; the activity must turn that into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        call(start(), "jQQGroup");
        assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }
}
