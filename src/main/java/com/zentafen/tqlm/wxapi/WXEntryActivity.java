/*
 * Handles the answer to a WeChat login request: handleIntent routes the SDK's result to onResp. A
 * successful SendAuth code is traded for tokens through Retrofit at MyApplication.wx_url. The user
 * info fetched with the access token and openid is then posted unparsed on EventBus as a TwoEvent.
 * Every failure along the way finishes the screen, and the field call holds the latest request so
 * onDestroy can cancel it.
 */
package com.zentafen.tqlm.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.wx.WxRefreshTokenBean;
import com.zentafen.tqlm.event.TwoEvent;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 微信授权回调：取access_token和用户信息后发给登录(110)或设置(112)
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * Created in onResp and used by both requests; null until a successful auth answer arrives.
     */
    private APIService service;
    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK parses the intent and calls back onReq or onResp on this handler.
        MyApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery.
        setIntent(intent);
        MyApplication.api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored and leave the screen open.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth answer goes on; a cancelled or denied login, or any other
        // response type, just closes the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The base URL is read at answer time, so a changed MyApplication.wx_url takes effect.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.wx_url).addConverterFactory(GsonConverterFactory.create()).build();
            service = retrofit.create(APIService.class);
            getToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void getToken(String code) {
        call = service.getWxToken("YOUR_WX_APP_ID", WX_APP_SECRET, code, "authorization_code");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() consumes the body; a read failure falls through to finish.
                        WxRefreshTokenBean bean = new Gson().fromJson(response.body().string(), WxRefreshTokenBean.class);
                        // An answer without an access token ends the flow here.
                        if (bean != null && bean.getAccess_token() != null) {
                            // The refresh token, not the access token, is what gets kept.
                            UserInfoManager.setData("wx_token", bean.getRefresh_token());
                            getUserInfo(bean.getAccess_token(), bean.getOpenid());
                            // Skips finish so the screen stays until the user info request
                            // answers.
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finish();
            }
        });
    }

    private void getUserInfo(String access_token, String openid) {
        call = service.getWxUserInfo(access_token, openid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The tag tells receivers whether the user was already logged in; the body
                        // goes out as raw JSON for them to parse.
                        EventBus.getDefault().post(new TwoEvent(UserInfoManager.isLogin() ? "112" : "110", response.body().string()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Finishes whether or not the event was posted.
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no auth code arrived, since no request was then made.
        if (call != null) {
            call.cancel();
        }
    }
}
