/*
 * Login screen with two paths: phone plus password, and a wx login. The login button validates the
 * fields and calls login. The wx image calls goToWX, which either sends a SendAuth request or,
 * when a refresh token is stored, chains refresh, then getUserInfo, then wxLogin. wxLogin is also
 * reached from a TwoEvent delivered on EventBus. Both server logins wrap their request through
 * Encrypt.encode and read the reply's data through Encrypt.decode. On success they store the user
 * fields in UserInfoManager, set LoginActivity_Code as the result and finish.
 */
package com.zentafen.tqlm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.LoginBean;
import com.zentafen.tqlm.bean.wx.WxLoginBean;
import com.zentafen.tqlm.bean.wx.WxRefreshTokenBean;
import com.zentafen.tqlm.bean.wx.WxUserInfoBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.event.TwoEvent;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.Encrypt;
import com.zentafen.tqlm.utils.RegexpTool;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    @Bind(R.id.close_text)
    TextView closeText;
    @Bind(R.id.account_edit)
    EditText accountEdit;
    @Bind(R.id.password_edit)
    EditText passwordEdit;
    @Bind(R.id.login_text)
    TextView loginText;
    @Bind(R.id.forget_password_text)
    TextView forgetPasswordText;
    @Bind(R.id.free_register_text)
    TextView freeRegisgerText;
    @Bind(R.id.wx_image)
    ImageView wxImage;

    /**
     * Holds only the most recently enqueued request. login, wxLogin, refresh and getUserInfo each
     * overwrite it, so onDestroy cancels at most that one call.
     */
    private Call<ResponseBody> call;

    /**
     * Assigned only from a TwoEvent's content. The wxLogin callback reads its own parameter of the
     * same name, not this field.
     */
    private WxUserInfoBean wxUserInfoBean;

    /**
     * Passed to setResult after either login succeeds. The close button finishes without it, so a
     * caller can tell a completed login from a plain close.
     */
    public static final int LoginActivity_Code = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so the check guards a recreated
        // or re-entered onCreate. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * 接受eventbus传来的事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TwoEvent event) {
        // Only events whose message is "110" are handled; any other message is ignored. Their
        // content is parsed as WxUserInfoBean JSON and passed straight to wxLogin.
        if (event.getMsg().equals("110")) {
            Gson gson = new Gson();
            wxUserInfoBean = gson.fromJson(event.getContent(), WxUserInfoBean.class);
            wxLogin(wxUserInfoBean);
        }
    }

    /**
     * 微信登陆
     * @param wxUserInfoBean
     */
    private void wxLogin(WxUserInfoBean wxUserInfoBean) {
        // The wait dialog shown here is dismissed at the start of onResponse, or in onFailure
        // unless the call was cancelled.
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            // Profile values go under single-letter keys alongside packageNumber and channel. The
            // whole object is then serialized, passed through Encrypt.encode and placed as the
            // only key "a" of an outer object, which becomes the JSON body.
            jsonObject.put("a", wxUserInfoBean.getOpenid());
            jsonObject.put("b", wxUserInfoBean.getNickname());
            jsonObject.put("c", wxUserInfoBean.getHeadimgurl());
            jsonObject.put("d", wxUserInfoBean.getSex());
            jsonObject.put("e", wxUserInfoBean.getUnionid());
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("a", Encrypt.encode(jsonObject.toString()));
            // A fresh Retrofit instance against base_url is built for each request. The Gson
            // converter is registered, but replies are read as raw ResponseBody text.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.base_url).addConverterFactory(GsonConverterFactory.create()).build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject1.toString());
            call = apiService.wxLogin(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            // Parsing starts at the first '{', so any text before the JSON object
                            // is skipped. For example, a reply of "ok{...}" is parsed from index
                            // 2.
                            int first_index = result.indexOf("{");
                            Gson gson = new Gson();
                            BaseBean bean = gson.fromJson(result.substring(first_index), BaseBean.class);
                            if (bean != null && bean.getData() != null) {
                                // The data field is itself passed through Encrypt.decode and
                                // parsed a second time, now as WxLoginBean.
                                WxLoginBean wxLoginBean = gson.fromJson(Encrypt.decode(bean.getData()), WxLoginBean.class);
                                if (wxLoginBean != null) {
                                    // Code "1" stores the user fields and finishes with
                                    // LoginActivity_Code. Code "-6" opens BindPhoneActivity with
                                    // the openid under the extra "wx" and finishes without a
                                    // result. Any other code leaves the screen open with the
                                    // dialog already dismissed.
                                    if (wxLoginBean.getCode().equals("1")) {
                                        UserInfoManager.setData("user_number", wxLoginBean.getData().getA());
                                        UserInfoManager.setData("phone", wxLoginBean.getData().getB());
                                        UserInfoManager.setData("user_name", wxLoginBean.getData().getC());
                                        // Appending "" turns the value into a String for storage,
                                        // giving the text "null" when the value is null.
                                        UserInfoManager.setData("head_url", wxLoginBean.getData().getD() + "");
                                        UserInfoManager.setData("is_bind_wx", wxLoginBean.getData().getE());
                                        UserInfoManager.setData("token", wxLoginBean.getData().getF());
                                        UserInfoManager.setData("sex", wxLoginBean.getData().getG() + "");
                                        UserInfoManager.setData("is_bind_phone", wxLoginBean.getData().getH() + "");
                                        setResult(LoginActivity_Code);
                                        finish();
                                    } else if (wxLoginBean.getCode().equals("-6")) {
                                        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                        intent.putExtra("wx", wxUserInfoBean.getOpenid());
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A call cancelled by onDestroy returns here before touching the dialog or
                    // showing a toast on a finished activity.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(LoginActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.close_text, R.id.forget_password_text, R.id.free_register_text, R.id.wx_image,R.id.login_text})
    public void click(View v) {

        Intent intent = null;
        // The forget-password and register cases only choose an intent, which is started after the
        // switch. Close finishes directly, while login and wx do their own work and leave intent
        // null.
        switch (v.getId()) {
            case R.id.close_text:
                finish();
                break;
            case R.id.forget_password_text:
                intent = new Intent(this, ForgetPasswordActivity.class);
                break;
            case R.id.free_register_text:
                intent = new Intent(this, RegisterActivity.class);
                break;
            case R.id.login_text :
                // Checks run in order: empty phone, then phone format via RegexpTool.isPhone, then
                // empty password. The first failure shows a toast and returns before any request
                // is made.
                String phone_str = accountEdit.getText().toString().trim();
                String password_str = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone_str)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!RegexpTool.isPhone(phone_str)) {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password_str)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login(phone_str, password_str);
                break;
            case R.id.wx_image:
                goToWX();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 去微信登陆
     */
    private void goToWX() {
        // A non-empty stored wx_token is used as a refresh token, skipping the authorization
        // request. Otherwise a SendAuth request with scope snsapi_userinfo is sent through
        // MyApplication.api.
        String wx_token = UserInfoManager.getData("wx_token","");
        if (MyApplication.isEmpty(wx_token)) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            MyApplication.api.sendReq(req);
        } else {
            refresh(wx_token);
        }
    }

    /**
     * 微信refresh
     * @param refresh_token
     */
    private void refresh(String refresh_token) {
        // On a usable reply the dialog stays up because getUserInfo dismisses it. Every other path
        // through onResponse, and onFailure, dismisses it here.
        showWaitDialog();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.wx_url).addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        // Queries wx_url with a fixed app id, the grant type "refresh_token" and the stored token.
        call = apiService.refreshWxToken("YOUR_WX_APP_ID","refresh_token",refresh_token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        Gson gson = new Gson();
                        WxRefreshTokenBean wxRefreshTokenBean = gson.fromJson(result,WxRefreshTokenBean.class);
                        if (wxRefreshTokenBean != null) {
                            // The newly returned refresh token replaces the stored one before the
                            // profile fetch, so the next goToWX uses it.
                            UserInfoManager.setData("wx_token",wxRefreshTokenBean.getRefresh_token());
                            getUserInfo(wxRefreshTokenBean.getAccess_token(),wxRefreshTokenBean.getOpenid());
                            // The return skips the dismiss below and leaves the still-open dialog
                            // to getUserInfo.
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                dismissWaitDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissWaitDialog();
            }
        });
    }

    /**
     * 获取微信用户信息
     * @param access_token
     * @param openid
     */
    private void getUserInfo(String access_token, String openid) {
        // Runs while the dialog from refresh is still showing. onResponse dismisses it before
        // parsing, and wxLogin then shows its own.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.wx_url).addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        // Replaces call, so from here on only this request can be cancelled by onDestroy.
        call = apiService.getWxUserInfo(access_token,openid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissWaitDialog();
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        Gson gson = new Gson();
                        WxUserInfoBean wxUserInfoBean = gson.fromJson(result,WxUserInfoBean.class);
                        if (wxUserInfoBean != null) {
                            wxLogin(wxUserInfoBean);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissWaitDialog();
            }
        });
    }

    /**
     * login
     *
     * @param phone_str
     * @param password_str
     */
    private void login(String phone_str, String password_str) {
        // Follows the same shape as wxLogin, with the trimmed phone under "a" and the password
        // under "b".
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", phone_str);
            jsonObject.put("b", password_str);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.base_url).addConverterFactory(GsonConverterFactory.create()).build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject1.toString());
            call = apiService.login(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            Gson gson = new Gson();
                            // As in wxLogin, text before the first '{' is skipped before parsing
                            // BaseBean.
                            int first_index = result.indexOf("{");
                            BaseBean bean = gson.fromJson(result.substring(first_index), BaseBean.class);
                            if (bean != null) {
                                LoginBean loginBean = gson.fromJson(Encrypt.decode(bean.getData()), LoginBean.class);
                                if (loginBean != null) {
                                    // On code "1" the user fields are stored only when data is
                                    // present, but the screen finishes with LoginActivity_Code
                                    // either way. Any other code shows the server's msg as a toast
                                    // and keeps the screen open.
                                    if (loginBean.getCode().equals("1")) {
                                        if (loginBean.getData() != null) {
                                            UserInfoManager.setData("user_number", loginBean.getData().getA());
                                            UserInfoManager.setData("phone", loginBean.getData().getB());
                                            UserInfoManager.setData("user_name", loginBean.getData().getC());
                                            UserInfoManager.setData("head_url", loginBean.getData().getD() + "");
                                            UserInfoManager.setData("is_bind_wx", loginBean.getData().getE());
                                            UserInfoManager.setData("token", loginBean.getData().getF());
                                            UserInfoManager.setData("sex", loginBean.getData().getG() + "");
                                            UserInfoManager.setData("is_bind_phone", loginBean.getData().getH() + "");
                                        }
                                        setResult(LoginActivity_Code);
                                        finish();
                                    } else {
                                        Toast.makeText(LoginActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Same early return as in wxLogin, so cancellation from onDestroy shows no
                    // toast.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(LoginActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound, the latest request is cancelled and the EventBus subscription is
        // removed. After this, login and wxLogin failures return early through isCanceled.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
