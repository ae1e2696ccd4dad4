/*
 * Handles the answer to a WeChat sign-in. A successful auth code is handed to a background thread,
 * which exchanges it for an access token and open id, fetches the user's profile with them, and
 * broadcasts that profile JSON only to this app. The activity finishes at once on every path, so
 * the network work runs after it has gone. Both HTTP calls go through get, which throws on any
 * failed reply; a failed step therefore stops the chain, and nothing is broadcast.
 */
package com.quanotor.mentu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 微信登录回调：code换access_token，取用户信息后广播wxalpayac；接口地址可由系统属性wechat.api指定
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false when the intent carries nothing WeChat can dispatch, so the
        // screen closes without any callback.
        if (!WXAPIFactory.createWXAPI(this, APP_ID).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth response goes on; cancelled, denied or other responses just close
        // the screen, and nothing is broadcast from here.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String code = ((SendAuth.Resp) resp).code;
            // Android does not allow network calls on the main thread, so the exchange runs on a
            // new thread that outlives this activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchUserInfo(code);
                }
            }).start();
        }
        // finish does not wait for the thread, which is why fetchUserInfo sends its broadcast
        // through the application context.
        finish();
    }

    private void fetchUserInfo(String code) {
        try {
            // The first call turns the one-time code into a token object, whose access_token and
            // openid fields feed the second call.
            JSONObject token = get("/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                    + "&code=" + code + "&grant_type=authorization_code");
            JSONObject info = get("/sns/userinfo?access_token=" + token.getString("access_token")
                    + "&openid=" + token.getString("openid"));
            // setPackage keeps the broadcast inside this app, so only its own receivers get the
            // profile.
            Intent intent = new Intent("wxalpayac");
            intent.setPackage(getPackageName());
            intent.putExtra("content", info.toJSONString());
            getApplicationContext().sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject get(String path) throws IOException {
        // The wechat.api system property replaces the base URL, as the test does to point at a
        // local server; path is appended unchanged.
        String api = System.getProperty("wechat.api", "https://api.weixin.qq.com");
        HttpURLConnection connection = (HttpURLConnection) new URL(api + path).openConnection();
        // try-with-resources closes the stream, and finally disconnects even when reading or
        // parsing throws.
        try (InputStream in = connection.getInputStream()) {
            JSONObject json = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Either a reply carrying an errcode key or a body that parses to null counts as
            // failure; for example, an empty body throws "wechat: null".
            if (json == null || json.containsKey("errcode")) {
                throw new IOException("wechat: " + json);
            }
            return json;
        } finally {
            connection.disconnect();
        }
    }
}
