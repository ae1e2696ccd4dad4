/*
 * Hosts the Unity game view and bridges it to native login, Google Play billing and rewarded ads,
 * reporting results back through UnitySendMessage to the GameInfo object. onCreate sets things up
 * once, in a fixed order: a splash overlay, the OAID helper, then WeChat, Facebook, Google
 * sign-in, billing and ads. Login requests enter through lg, which moves to the UI thread, checks
 * the network and dispatches by platform number; the WeChat, Facebook and Google paths finish in
 * loginS (a JSON profile) or loginF (a plain message). Payments run unityCallPay, then
 * querySkuDetails, then launchBillingFlow, and completed purchases come back to the billing
 * listener, which consumes them and forwards them as JSON. Rewarded ads go through sad, which
 * stores rewardType and clears rewardGranted so the ad callbacks can report success or failure for
 * that type.
 */
package com.quanotor.mentu.sdk;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.quanotor.mentu.R;
import com.quanotor.mentu.common.OaidHelper;
import com.quanotor.mentu.common.SdkInitializer;
import com.quanotor.mentu.common.login.LoginPlatform;
import com.quanotor.mentu.bs.util.NetworkUtils;
import com.quanotor.mentu.bs.widget.NoticeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityMainActivity extends UnityPlayerActivity implements View.OnClickListener {

    /**
     * WeChat API handle created in initWeChat; lgWx reads it without a null check, so lgWx must
     * only run after onCreate.
     */
    private IWXAPI api;
    /**
     * Kept so onDestroy can unregister the receiver that initWeChat registered.
     */
    private WxAuthReceiver wxReceiver;
    /**
     * Splash animation; hideSplash sets it to null, and onClick tests it against null.
     */
    private Animation animation;
    /**
     * Splash overlay added on top of mUnityPlayer; hideSplash removes it and sets it to null, so a
     * second hideSplash does nothing.
     */
    private View splashView;
    /**
     * Set to true by the AdMob earned-reward callback; sad resets it before each request, and the
     * dismiss callback reports failure while it is still false.
     */
    private boolean rewardGranted;
    /**
     * Kept after initGoogle so loginOut can build a client with the same options for sign-out.
     */
    private GoogleSignInOptions googleSignInOptions;
    private GoogleSignInClient googleClient;
    /**
     * Reward type from the latest sad call; every reward success or failure message echoes it, so
     * a second request overwrites the type an earlier one reports.
     */
    private int rewardType;
    /**
     * Receives Facebook login results that onActivityResult forwards for request code 64206, which
     * then invoke the callback registered in initFacebook.
     */
    private CallbackManager callbackManager;
    private BillingClient billingClient;
    /**
     * True only between a successful billing setup and a disconnect; while it is false,
     * unityCallPay refuses to start a payment.
     */
    private boolean billingConnected;
    /**
     * Loading overlay view; non-null only while it is attached to mUnityPlayer.
     */
    private View v_load;
    /**
     * Spinner animator; stopLoading cancels it and sets it to null.
     */
    private ObjectAnimator loadAnim;
    /**
     * Non-null while the 8-second auto-close is pending; stopLoading clears it.
     */
    private Handler loadHandler;
    /**
     * Ad from the latest successful load; set to null on load failure, on show failure and on
     * dismissal.
     */
    private RewardedAd mRewardedAdm;

    /**
     * Turns the profile JSON carried in the content extra of a wxalpayac broadcast into a Unity
     * login.
     */
    class WxAuthReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, but the check keeps any other intent from
            // being parsed.
            if ("wxalpayac".equals(intent.getAction())) {
                String content = intent.getStringExtra("content");
                JSONObject jObject = JSON.parseObject(content);
                try {
                    // Reads the nickname, headimgurl and openid fields; a missing icon is passed
                    // on as an empty string.
                    String nickName = (String) jObject.get("nickname");
                    String icon = (String) jObject.get("headimgurl");
                    String openid = (String) jObject.get("openid");
                    // The platform number comes from LoginPlatform.LWX, while the Facebook and
                    // Google paths pass the literals 3 and 4.
                    loginS(nickName, !TextUtils.isEmpty(icon) ? icon : "", openid, LoginPlatform.LWX.getP(), "", 0);
                } catch (JsonParseException e) {

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because initSplash and the loading overlay add views to
        // mUnityPlayer, which the Unity base activity creates in its onCreate.
        super.onCreate(savedInstanceState);
        SdkInitializer.init(this);
        initU();
    }

    /**
     * The splash is added before any SDK setup. The return value of OaidHelper.init is discarded
     * here; getOaid calls the same init and returns its string.
     */
    public void initU() {
        initSplash();
        OaidHelper.getInstance().init(getApplication());
        initPlatforms();
    }


    /**
     * initBilling only starts an asynchronous connection, so billingConnected is still false when
     * this method returns.
     */
    private void initPlatforms() {
        initWeChat();
        initFacebook();
        initGoogle();
        initBilling();
        initAds();
    }

    /**
     * 显示广告加载页面
     */
    private void showLoading() {
        // The overlay is inflated and attached only once; calling showLoading again while it is
        // shown reuses it.
        if (null == v_load) {
            v_load = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
            mUnityPlayer.addView(v_load);
        }
        // The spinner turns once every 1500 ms at constant speed and repeats until stopLoading
        // cancels it.
        if (null == loadAnim) {
            View vp = v_load.findViewById(R.id.ry_loadinged_ground);
            vp.setVisibility(View.VISIBLE);
            View loadV = v_load.findViewById(R.id.imv_loadinged);
            loadAnim = ObjectAnimator.ofFloat(loadV, "rotation", 0, 360f);
            loadAnim.setDuration(1500);
            loadAnim.setInterpolator(new LinearInterpolator());
            loadAnim.setRepeatCount(ObjectAnimator.INFINITE);
        }
        // start is called on every showLoading, including when the animator already exists.
        loadAnim.start();
        //8秒后自动关闭加载页面
        if (null == loadHandler) {
            // new Handler() binds to the current thread's looper; sad calls showLoading on the UI
            // thread, so the timeout also runs there. The timeout is posted only when no handler
            // exists, so a repeat call within the 8 seconds keeps the first deadline.
            loadHandler = new Handler();
            loadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                }
            }, 8 * 1000);
        }
    }

    /**
     * Every part is null-checked and then set to null, so calling this with nothing shown, as
     * onDestroy may, has no effect.
     */
    private void stopLoading() {
        if (null != loadHandler) {
            // Drops the pending timeout so it cannot fire after a manual stop or after a later
            // showLoading.
            loadHandler.removeCallbacksAndMessages(null);
            loadHandler = null;
        }
        if (null != v_load) {
            View vp = v_load.findViewById(R.id.ry_loadinged_ground);
            vp.setVisibility(View.GONE);
            if (null != loadAnim) {
                loadAnim.cancel();
                loadAnim = null;
            }
            mUnityPlayer.removeView(v_load);
            v_load = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates the splash layout, adds it over the Unity view and starts the fs animation on its
     * image. The listener does nothing, so the splash stays until hideSplash removes it.
     */
    private void initSplash() {
        splashView = LayoutInflater.from(this).inflate(R.layout.activity_f, null);
        ImageView img = splashView.findViewById(R.id.imv_flash);
        mUnityPlayer.addView(splashView);
        animation = AnimationUtils.loadAnimation(this, R.anim.fs);
        img.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void hideSplash() {
        // View changes must happen on the UI thread, so hideSplash can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    mUnityPlayer.removeView(splashView);
                    splashView = null;
                }
                animation = null;
            }
        });
    }


    private void initWeChat() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxReceiver = new WxAuthReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxalpayac");
        // On Android 13 and later the receiver is registered as not exported, so only this app can
        // send it broadcasts. Earlier versions instead require the sender to hold the
        // package-scoped WX_AUTH permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, intentFilter, getPackageName() + ".permission.WX_AUTH", null);
        }
    }

    public void platformpf() {

    }

    @Override
    public void onClick(View view) {
        if (null != animation) {

        }
    }


    /**
     * Only sends the auth request with userinfo scope; the login reaches Unity later, when
     * WxAuthReceiver handles the wxalpayac broadcast.
     */
    public void lgWx() {
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "zs_fc";
            api.sendReq(req);
        } else {
            // A missing WeChat app is reported to Unity through loginf rather than shown as a
            // toast.
            loginF("请先安装微信客户端！");
        }
    }

    private void initQQ() {

    }

    public void lgQQ() {

    }

    private void jQQGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DYOUR_QQ_GROUP_KEY"));
        // startActivity throws when no installed app handles the mqqopensdkapi scheme; the catch
        // turns that into a long toast.
        try {
            startActivity(intent);
        } catch (Exception e) {
            //未安装手Q或安装的版本不支持
            Toast.makeText(this, "未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 平台登陆
     *
     * @param type
     */
    private void lg(int type) {
        // Runs on the UI thread because the Facebook and Google paths start activities. With no
        // network only a toast is shown and Unity receives no loginf message. Numbers 1 to 4
        // select QQ, WeChat, Facebook and Google, and 7 to 12 select the other handlers; any other
        // value, such as 5 or 6, does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isConnected(UnityMainActivity.this)) {
                    Toast.makeText(UnityMainActivity.this, getResources().getString(R.string.tip_neterro), Toast.LENGTH_LONG).show();
                    return;
                }
                switch (type) {
                    case 1:
                        lgQQ();
                        break;
                    case 2:
                        lgWx();
                        break;
                    case 3:
                        logByFb();
                        break;
                    case 4:
                        lgByGg();
                        break;
                    case 7:
                        login43();
                        break;
                    case 8:
                        loginMi();
                        break;
                    case 9:
                        loginVivo();
                        break;
                    case 10:
                        loginOppo();
                        break;
                    case 11:
                        loginTapTap();
                        break;
                    case 12:
                        loginKb();
                        break;
                }
            }
        });
    }


//#region FB

    private void initFacebook() {
        // The manager is created only once, so the same instance receives the results forwarded by
        // onActivityResult.
        if (null == callbackManager) {
            callbackManager = CallbackManager.Factory.create();
        }
        // Success reports platform 3 from the current Profile. Cancel and error each send their
        // own loginf message.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onLoginResult(loginResult);
            }

            public void onLoginResult(LoginResult loginResult) {
                // A null loginResult sends nothing to Unity; a missing current profile is reported
                // as a login error.
                if (loginResult != null) {
                    Profile profile = Profile.getCurrentProfile();
                    if (profile != null) {
                        Uri imgUri = profile.getProfilePictureUri(80, 80);
                        String name = profile.getFirstName();
                        String icon = imgUri != null ? imgUri.toString() : "";
                        String openId = profile.getId();
                        loginS(name, icon, openId, 3, "", 0);
                    } else {
                        loginF("login error");
                    }
                }
            }

            @Override
            public void onCancel() {
                loginF("login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                loginF("login error");
            }
        });
    }

    /**
     * Requires one of the four listed packages to be installed, otherwise it reports failure. If a
     * Profile already exists and has a non-empty id, the login is reported at once with no UI; a
     * Profile with an empty id sends nothing. Without a Profile, it starts the native Facebook
     * login with public_profile, falling back to the web flow, and the result comes back through
     * onActivityResult.
     */
    public void logByFb() {
        if (isInstalled(this, "com.facebook.orca") || isInstalled(this, "com.facebook.katana")
                || isInstalled(this, "com.example.facebook") || isInstalled(this,
                "com.facebook.android")) {
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                String openId = profile.getId();
                if (!TextUtils.isEmpty(openId)) {
                    Uri imgUri = profile.getProfilePictureUri(80, 80);
                    String name = profile.getFirstName();
                    String icon = imgUri != null ? imgUri.toString() : "";
                    loginS(name, icon, openId, 3, "", 0);
                }
            } else {
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK).logInWithReadPermissions(this, Arrays.asList("public_profile"));
            }
        } else {
            loginF("You haven't installed the Facebook client yet");
        }
    }

//#endregion


//#region Google


    private void initGoogle() {
        // Asks for the account id, profile, email and an ID token for the given server client id;
        // the client built from these options is reused by lgByGg.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .build();
        googleClient = GoogleSignIn.getClient(this, googleSignInOptions);

    }

    public void lgByGg() {
        // Sign-in is attempted only when Play services reports SUCCESS; any other status sends a
        // loginf message.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (code == ConnectionResult.SUCCESS) {
            if (null != googleClient) {
                Intent signInIntent = googleClient.getSignInIntent();
                // Request code 1021 is what onActivityResult checks to route the result to
                // handleGg.
                startActivityForResult(signInIntent, 1021);
            } else {
                loginF("login fail");
            }

        } else {
            loginF("You haven't installed and enabled Google play service yet！");
        }
    }

    private void handleGg(Task<GoogleSignInAccount> result) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled, so both cases end
            // in loginF. On success the account is reported with platform 4.
            GoogleSignInAccount account = result.getResult(ApiException.class);
            String userId = account.getId();
            String name = account.getDisplayName();
            Uri imgUri = account.getPhotoUrl();
            String icon = imgUri == null ? "" : imgUri.toString();
            loginS(name, icon, userId, 4, "", 0);
        } catch (ApiException e) {
            loginF("login fail");
            e.printStackTrace();
        }
    }


//#endregion

    private void loginS(String userName, String icon, String openId, int type, String session, int isNew) {
        // Builds the JSON that GameInfo.login receives. A null or empty name, icon or openId
        // becomes an empty string, session is passed as given, and isNew goes under the key type.
        // Example: a Google user with no photo gives icon "", platform 4, session "" and type 0.
        Map<String, Object> map = new HashMap<>();
        map.put("name", TextUtils.isEmpty(userName) ? "" : userName);
        map.put("icon", TextUtils.isEmpty(icon) ? "" : icon);
        map.put("openId", TextUtils.isEmpty(openId) ? "" : openId);
        map.put("platform", type);
        map.put("session", session);
        map.put("type", isNew);
        UnityPlayer.UnitySendMessage("GameInfo", "login", JSON.toJSONString(map));
    }

    /**
     * Failures carry only the plain message text, not JSON.
     */
    private void loginF(String msg) {
        UnityPlayer.UnitySendMessage("GameInfo", "loginf", msg);
    }


    @Override
    protected void onDestroy() {
        // Unregisters the WeChat receiver, closes the billing connection, releases ads and removes
        // any loading overlay that is still shown.
        super.onDestroy();
        if (null != wxReceiver) {
            unregisterReceiver(wxReceiver);
        }
        if (null != billingClient) {
            billingClient.endConnection();
        }
        releaseAd();
        release43T();
        stopLoading();
    }

    private void releaseAd() {
        release43Ad();
        releaseMiAd();
    }

    /**
     * Only platforms 3 and 4 have a sign-out; any other type does nothing. The Google branch does
     * nothing if initGoogle never stored options.
     */
    private void loginOut(int type) {
        if (type == 3) {
            LoginManager.getInstance().logOut();
        } else if (type == 4) {
            if (null != googleSignInOptions) {
                GoogleSignInClient client = GoogleSignIn.getClient(this, googleSignInOptions);
                client.signOut();
            }
        }
    }

    private String getOaid() {
        return OaidHelper.getInstance().init(this);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that is the only
     * signal used. On Android 11 and later, packages that are not visible to this app also count
     * as not installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1021 matches the code used in lgByGg, and 64206 results go to the Facebook callback
        // manager. super is called last for every request code, so the base activity still sees
        // all results.
        if (requestCode == 1021) {
            handleGg(GoogleSignIn.getSignedInAccountFromIntent(data));
        } else if (requestCode == 64206) {
            if (null != callbackManager) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


//#region 支付

    public synchronized void initBilling() {
        // The listener receives the outcome of launchBillingFlow. Only PURCHASED entries are
        // consumed; pending ones are skipped here, and queryPurchases, which runs after each
        // successful connection, consumes any that are PURCHASED by then.
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> list) {
                        // An OK result with a null list, or with no PURCHASED entries, sends
                        // nothing to Unity. USER_CANCELED sends "pay cancel", and every other code
                        // sends "pay error".
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (Purchase purchase : list) {
                                if (purchase != null) {
                                    int state = purchase.getPurchaseState();
                                    if (state == Purchase.PurchaseState.PURCHASED) {
                                        consume(purchase);
                                    }
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            payF("pay cancel");
                        } else {
                            payF("pay error");
                        }
                    }
                })
                .enablePendingPurchases()
                .build();
        connectBilling();
    }

    private void connectBilling() {
        // On OK the client is marked connected and purchases left over from earlier sessions are
        // consumed. A setup result other than OK leaves the flag false and does not retry. A
        // disconnect clears the flag and reconnects immediately.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK) {
                    billingConnected = true;
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingConnected = false;
                connectBilling();
            }
        });
    }

    /*消耗商品*/
    private void consume(Purchase purchase) {
        String purchaseToken = purchase.getPurchaseToken();
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

            }
        };

        billingClient.consumeAsync(consumeParams, listener);
        String orderId = purchase.getOrderId();
        Map<String, Object> map = new HashMap<>();
        map.put("purchaseToken", purchaseToken);
        map.put("transactionId", orderId);
        map.put("orderId", purchase.getAccountIdentifiers().getObfuscatedAccountId());
        UnityPlayer.UnitySendMessage("GameInfo", "paysByGoogle", JSON.toJSONString(map));
    }

    /**
     * Queries owned in-app items and consumes each PURCHASED one. A purchase whose earlier consume
     * did not complete is therefore reported to Unity again after the next connection.
     */
    private void queryPurchases() {
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK && null != list) {
                    for (Purchase p : list) {
                        if (p != null) {
                            int state = p.getPurchaseState();
                            if (state == Purchase.PurchaseState.PURCHASED) {
                                consume(p);
                            }
                        }
                    }
                }
            }
        };
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);
    }


    /**
     * The argument order flips here: querySkuDetails takes (accountId, sku). A missing client and
     * a disconnected one both send the same payf message.
     */
    private void unityCallPay(String sku, String accountId) {
        if (null != billingClient) {
            if (billingConnected) {
                querySkuDetails(accountId, sku);
            } else {
                payF("You haven't installed and enabled Google play service yet！");
            }
        } else {
            payF("You haven't installed and enabled Google play service yet！");
        }
    }

    public void payF(String msg) {
        UnityPlayer.UnitySendMessage("GameInfo", "payf", msg);
    }

    /**
     * Only a detail whose sku equals the requested one starts a flow. A result other than OK, a
     * null list or an unknown sku sends nothing to Unity.
     */
    void querySkuDetails(String accountId, String sku) {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {
                if (null != skuDetailsList && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails details : skuDetailsList) {
                        if (sku.equals(details.getSku())) {
                            launchBillingFlow(accountId, details);
                        }
                    }
                }
            }
        };
        billingClient.querySkuDetailsAsync(params.build(), listener);
    }


    private void launchBillingFlow(String accountId, SkuDetails s) {

        // The accountId travels with the purchase and comes back in consume as the orderId field.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(s)
                .setObfuscatedAccountId(accountId)
                .build();
        int code = billingClient.launchBillingFlow(this, billingFlowParams).getResponseCode();
        // Only a failed launch is reported here; the purchase result itself arrives through the
        // PurchasesUpdatedListener.
        if (code != BillingClient.BillingResponseCode.OK) {
            payF("Failed to start Google payment！");
        }
    }
//#endregion

//#region ViVo

    private void initVivo() {

    }

    private void initVivoAd() {

    }

    private void loginVivo() {

    }


//#endregion

//#region tapTap

    private void initTapTap() {


    }

    private void loginTapTap() {

    }

//#endregion

//#region OPPO


    private void initOppo() {
    }


    private void loginOppo() {
    }


//#endregion

//#region KB


    private void loginKb() {

    }


//#endregion


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initAds() {
        initMobileAds();
    }

    private void initMobileAds() {
        // The initialization status is ignored, and showAdMobReward loads ads without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    private void sad(int type, String extParam, int platform) {
        // Both fields are set before switching to the UI thread, so callbacks for this request
        // report this type with a fresh rewardGranted.
        rewardType = type;
        rewardGranted = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is shown before the network check, so it also appears when there is
                // no network. No ad callback calls stopLoading, so the overlay goes away through
                // its 8-second timeout or onDestroy.
                showLoading();
                if (!NetworkUtils.isConnected(UnityMainActivity.this)) {
                    Toast.makeText(UnityMainActivity.this, getResources().getString(R.string.tip_neterro), Toast.LENGTH_LONG).show();
                    return;
                }
                // 2 selects AdMob and 1, 3 and 6 the other handlers; any other platform number
                // shows only the loading overlay.
                switch (platform) {
                    case 1:
                        showTtRewardAd();
                        break;
                    case 2:
                        showAdMobReward();
                        break;
                    case 3:
                        showAdMi();
                        break;
                    case 6:
                        showAd43();
                        break;
                }
            }
        });
    }

    private void initAdTt() {

    }


    private void showTtRewardAd() {

    }

    private void showAdMobReward() {
        // Loads a new ad for every request and shows it as soon as it has loaded.
        RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAdm = null;
                        // Failure messages carry the type as a plain string; for example,
                        // rewardType 5 sends "5".
                        UnityPlayer.UnitySendMessage("GameInfo", "rewordF", rewardType + "");
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAdm = rewardedAd;
                        //以下用作客户服务器校验
                        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(System.currentTimeMillis() + "").build();
                        mRewardedAdm.setServerSideVerificationOptions(options);

                        mRewardedAdm.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // A dismissal after an earned reward sends nothing more; a
                                // dismissal without one reports failure.
                                if (!rewardGranted) {
                                    UnityPlayer.UnitySendMessage("GameInfo", "rewordF", rewardType + "");
                                }
                                mRewardedAdm = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                UnityPlayer.UnitySendMessage("GameInfo", "rewordF", rewardType + "");
                                mRewardedAdm = null;
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdClicked() {
                            }
                        });
                        if (null != mRewardedAdm) {
                            mRewardedAdm.show(UnityMainActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    // The flag is set before the amount check, so a reward with
                                    // amount 0 sends neither rewordS nor, on dismissal, rewordF.
                                    rewardGranted = true;
                                    int num = rewardItem.getAmount();
                                    if (num > 0) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("type", rewardType);
                                        map.put("count", num);
                                        // Sends the type and amount as JSON; for example,
                                        // rewardType 2 with an amount of 10 sends type 2 and count
                                        // 10.
                                        UnityPlayer.UnitySendMessage("GameInfo", "rewordS", JSON.toJSONString(map));
                                    }
                                }
                            });
                        } else {
                            UnityPlayer.UnitySendMessage("GameInfo", "rewordF", rewardType + "");
                        }
                    }
                });
    }

//#region 四叁跟四叁V


    private void init43() {

    }

    private void initAd43V() {

    }

    private void initAd43() {

    }

    private void login43() {

    }


//#endregion
//#region 小米


    private void initMi() {

    }


    private void loginMi() {

    }


    private void initAdMi() {

    }

    private void showAdMi() {

    }

//#endregion


    private void showAd43() {

    }

    private void release43Ad() {

    }

    private void release43T() {

    }

    private void releaseMiAd() {

    }


    private void sys(int type) {
        // Builds and shows NoticeDialog on the UI thread with 0 and the given type. Any dismissal
        // sends xyclose with an empty message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeDialog dialog = new NoticeDialog(UnityMainActivity.this, 0, type);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        UnityPlayer.UnitySendMessage("GameInfo", "xyclose", "");
                    }
                });
                dialog.show();
            }
        });

    }

}
