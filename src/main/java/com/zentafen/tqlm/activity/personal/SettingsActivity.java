/*
 * Settings screen that shows the stored avatar, nickname, Wx-bind state and cache size, and sends
 * taps on its rows to sub-screens, an account-bind request, a cache-clearing confirmation popup,
 * logout, or a third-party login toggle. onCreate binds the views, registers with EventBus, fills
 * the views from UserInfoManager, and then sets up the login row. Later changes arrive through
 * activity results, EventBus events and SDK callbacks. The nickname change and the login-state
 * refresh are routed through MyHandler, which holds the activity only weakly. The bind request
 * goes out through Retrofit with an encoded JSON body, and its Call is kept so onDestroy can
 * cancel it.
 */
package com.zentafen.tqlm.activity.personal;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.wx.WxBindBean;
import com.zentafen.tqlm.bean.wx.WxUserInfoBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.event.OneEvent;
import com.zentafen.tqlm.event.TwoEvent;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.CacheDataManager;
import com.zentafen.tqlm.manage.SharePerferceManager;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.Encrypt;
import com.zentafen.tqlm.utils.GlideCircleTool;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingsActivity";

    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.head_layout)
    RelativeLayout headLayout;              // 头像布局
    @Bind(R.id.nickname_layout)
    RelativeLayout nicknameLayout;          // 昵称布局
    @Bind(R.id.wx_bind_layout)
    RelativeLayout wxBindLayout;            // 绑定微信布局
    @Bind(R.id.modify_password_layout)
    RelativeLayout modifyPasswordLayout;    // 修改密码布局
    @Bind(R.id.clear_cache_layout)
    RelativeLayout clearCacheLayout;        // 清除缓存布局
    @Bind(R.id.exit_loin)
    ImageView exitLogin;                    // 退出登录按钮
    @Bind(R.id.head_image)
    ImageView headImage;                    // 头像
    @Bind(R.id.nickname)
    TextView nickname;                      // 昵称
    @Bind(R.id.wx_bind)
    TextView wxBind;                        // 微信是否绑定
    @Bind(R.id.cache_size)
    TextView cacheSize;                     // 缓存大小

    /**
     * Its text switches between the cancel-authorize and apply-authorize labels in isAuthorize.
     */
    @Bind(R.id.taobao_action)
    TextView taobaoAciton;
    /**
     * Its click listener is replaced on every isAuthorize call, toggling between taoLogin and
     * taoLogout.
     */
    @Bind(R.id.taobao_logout_layout)
    RelativeLayout taobaoLogoutLayout;

    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * activity.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Kept so onDestroy can dismiss a popup that is still showing; it is reassigned each time
     * showPopWindow runs.
     */
    private PopupWindow popupWindow;
    /**
     * 修改昵称
     */
    private static final int MODIFY_NICKNAME = 0x0;
    /**
     * Message code that tells MyHandler to rerun isAuthorize after a login or logout callback.
     */
    private static final int TAOBAO_AUTHORIZE = 0x1;
    /**
     * Used both as the request code for the sub-activities this screen starts and as the result
     * code returned on logout.
     */
    public final static int SettingsActivity_Code = 11;

    /**
     * Holds the name from onActivityResult until MyHandler calls modifyNickname.
     */
    private String nickName;
    private WxUserInfoBean wxUserInfoBean;
    /**
     * The latest bind request; only the most recent one can be cancelled in onDestroy.
     */
    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView, because the binder looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The guard avoids the error EventBus raises when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: the views are bound above, and isAuthorize relies on taobaoAciton and
        // taobaoLogoutLayout already being set.
        initView();
        initData();
        isAuthorize();
    }

    /**
     * Reads the login state from the SDK singleton on every call and installs a fresh listener.
     * Calling it again after a login or logout therefore replaces the previous handler rather than
     * adding a second one.
     */
    private void isAuthorize() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if(alibcLogin.isLogin()){// 已经登录授权
            taobaoAciton.setText(R.string.cancel_authorize);
            taobaoLogoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taoLogout();
                }
            });

        }else{// 没有登录授权
            taobaoAciton.setText(R.string.apply_authorize);
            taobaoLogoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taoLogin();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TwoEvent event) {
        // Only events whose msg equals this string carry user-info JSON in their content; all
        // other events are ignored. The method runs on the main thread, so bindWx can show its
        // dialog.
        if (event.getMsg().equals("112")) {
            Gson gson = new Gson();
            wxUserInfoBean = gson.fromJson(event.getContent(), WxUserInfoBean.class);
            bindWx(wxUserInfoBean);
        }
    }

    /**
     * 绑定微信
     *
     * @param bean WxUserInfoBean请求用户信息数据
     */
    private void bindWx(WxUserInfoBean bean) {
        // The dialog is dismissed in onResponse, or in onFailure unless the call was cancelled.
        showWaitDialog();
        // The inner object mixes account values from UserInfoManager (an empty string when absent)
        // with profile fields from the bean.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", UserInfoManager.getData("phone", ""));        // 手机号
            jsonObject.put("b", bean.getOpenid());          // OPENID
            jsonObject.put("c", bean.getNickname());        // 微信用户昵称
            jsonObject.put("d", bean.getHeadimgurl());      // 微信用户头像
            jsonObject.put("e", UserInfoManager.getData("user_number", ""));  // 用户ID
            jsonObject.put("userToken", UserInfoManager.getData("token", ""));  // 用户的token
            jsonObject.put("g", bean.getSex());             // 性别
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER); // 包号
            jsonObject.put("channel", Constant.CHANNEL); // 渠道号
            JSONObject jsonObject1 = new JSONObject();
            // The whole inner JSON is encoded by Encrypt and sent as the only field of an outer
            // object; the reply is decoded the same way below.
            jsonObject1.put("a", Encrypt.encode(jsonObject.toString()));

            // 请求绑定微信接口
            // 创建 network service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // A new Retrofit instance is built for each request from MyApplication.base_url.
            APIService service = retrofit.create(APIService.class);
            // 创建 call 对象
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject1.toString());
            // Stored in the field so onDestroy can cancel it.
            call = service.bindWx(requestBody);
            // 异步发送请求
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The dialog closes before any parsing, so it goes away even if parsing
                    // throws.
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            // string() consumes the response body, so the body can be read only
                            // this once.
                            String str = response.body().string();
                            // Parsing starts at the first '{' and drops anything before it; for
                            // example, a reply of "ok{...}" is parsed from the brace onward.
                            int index = str.indexOf("{");
                            Gson gson = new Gson();

                            // 加密字符串
                            BaseBean baseBean = gson.fromJson(str.substring(index), BaseBean.class);
                            if (baseBean != null) {
                                // The data field is decoded with Encrypt and then parsed a second
                                // time, into WxBindBean.
                                WxBindBean wxBindBean = gson.fromJson(Encrypt.decode(baseBean.getData()), WxBindBean.class);
                                if (wxBindBean != null) {
                                    // Code "1" means success. The flag is stored as "1", and
                                    // initData reads any value other than "0" as bound on the next
                                    // start.
                                    if (wxBindBean.getCode().equals("1")) { // 绑定成功
                                        UserInfoManager.setData("is_bind_wx", "1");
                                        wxBind.setText(R.string.has_bind);
                                    } else {
                                        // Any other code shows the message returned by the server.
                                        Toast.makeText(SettingsActivity.this, wxBindBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // An IOException while reading the body is reported to the user the
                            // same way as a network failure.
                            e.printStackTrace();
                            Toast.makeText(SettingsActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SettingsActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A call cancelled by onDestroy returns here without touching the dialog or
                    // showing a toast on a closing activity.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(SettingsActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.set);
        try {
            // Exceptions from getTotalCacheSize are only logged, and the label keeps the text from
            // the layout.
            cacheSize.setText(CacheDataManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Empty stored values leave the layout defaults in place; the avatar is loaded cropped to
        // a circle.
        String headUrl = UserInfoManager.getData("head_url", "");
        if (!MyApplication.isEmpty(headUrl)) {
            GlideCircleTool.circle(this, headImage, headUrl);
        }

        String name = UserInfoManager.getData("user_name", "");
        if (!MyApplication.isEmpty(name)) {
            nickname.setText(name);
        }

        // The default "0" makes a missing flag show as not bound.
        String isBind = UserInfoManager.getData("is_bind_wx", "0");
        if (!MyApplication.isEmpty(isBind)) {
            if (isBind.equals("0")) {
                wxBind.setText(R.string.not_bind);
            } else {
                wxBind.setText(R.string.has_bind);
            }
        }
    }

    /**
     * Handles the six rows wired by the binder. Only rows that open a screen set intent; the
     * others act inline.
     */
    @OnClick({R.id.head_layout, R.id.nickname_layout, R.id.wx_bind_layout, R.id.modify_password_layout, R.id.clear_cache_layout, R.id.exit_loin})
    public void click(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.nickname_layout:
                intent = new Intent(this, ModifyNicknameActivity.class);
                break;
            case R.id.wx_bind_layout:
                // A non-empty stored wx_token counts as already bound. Otherwise a SendAuth
                // request with the user-info scope is sent through MyApplication.api, and bindWx
                // runs when the matching TwoEvent arrives.
                String token = UserInfoManager.getData("wx_token", "");
                if (MyApplication.isEmpty(token)) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    MyApplication.api.sendReq(req);
                } else {
                    Toast.makeText(this, "您已经绑定过微信了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.modify_password_layout:
                intent = new Intent(this, ModifyPasswordActivity.class);
                break;
            case R.id.clear_cache_layout:
                showPopWindow();
                break;
            case R.id.exit_loin:
                // Logout clears all shared preferences, returns SettingsActivity_Code as the
                // result code to the caller, and closes the screen.
                SharePerferceManager.getInstance().clearAll();
                setResult(SettingsActivity_Code);
                finish();
                break;
            default:
                break;
        }
        // Both sub-screens start with the same request code; onActivityResult tells them apart by
        // result code.
        if (intent != null) {
            startActivityForResult(intent, SettingsActivity_Code);
        }
    }

    /**
     * 淘宝联盟登录授权
     */
    private void taoLogin() {
        // The wait dialog is closed in either callback.
        showWaitDialog();
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                dismissWaitDialog();
                Toast.makeText(SettingsActivity.this, "登录成功 ", Toast.LENGTH_LONG).show();
                // Posts OneEvent to other subscribers, then the handler reruns isAuthorize so the
                // row shows the new state and the next tap logs out.
                EventBus.getDefault().post(new OneEvent("131"));
                myHandler.sendEmptyMessage(TAOBAO_AUTHORIZE);
            }

            @Override
            public void onFailure(int i, String s) {
                dismissWaitDialog();
                Toast.makeText(SettingsActivity.this, "登录失败 ", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 淘宝联盟退出登录
     */
    private void taoLogout() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(this, new LogoutCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(SettingsActivity.this, "退出登录成功", Toast.LENGTH_SHORT).show();
                // Same event and refresh as after login, so the row flips back to the login
                // action.
                EventBus.getDefault().post(new OneEvent("131"));
                myHandler.sendEmptyMessage(TAOBAO_AUTHORIZE);
            }

            @Override
            public void onFailure(int i, String s) {
                // The failure toast appends the SDK's error code and message.
                Toast.makeText(SettingsActivity.this, "退出登录失败 " + i + s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示弹窗
     */
    private void showPopWindow() {
        // Inflated with a null parent, so the root's layout params are not applied; the popup's
        // size comes from the WRAP_CONTENT values below.
        View view = LayoutInflater.from(this).inflate(R.layout.window_sure_cancle, null);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Dims the whole activity window to 0.4 alpha while the popup is showing; the dismiss
        // listener restores it to 1.0.
        layoutParams.alpha = 0.4f;
        window.setAttributes(layoutParams);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        TextView sureText = (TextView) view.findViewById(R.id.sure_text);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_text);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After clearing, the size is measured again rather than set to zero, so the label
                // shows whatever remains. If measuring fails, the clear-failed toast is shown.
                CacheDataManager.clearAllCache(SettingsActivity.this);
                try {
                    cacheSize.setText(CacheDataManager.getTotalCacheSize(SettingsActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SettingsActivity.this, R.string.clear_cache_fail, Toast.LENGTH_SHORT).show();
                }
                // Every close goes through dismiss, which fires the listener that restores the
                // window alpha.
                popupWindow.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1.0f;
                window.setAttributes(layoutParams);
            }
        });
        // Shown centred in the window; clearCacheLayout only supplies the window token.
        popupWindow.showAtLocation(clearCacheLayout, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only the result code, not the request code; a result without data is ignored.
        if (resultCode == ModifyNicknameActivity.ModifyNicknameActivity_Code) {
            if (data != null) {
                nickName = data.getStringExtra("name");
                // The update goes through MyHandler, which then calls modifyNickname.
                myHandler.sendEmptyMessage(MODIFY_NICKNAME);
            }
        }
    }

    public void modifyNickname() {
        // The new name is stored before it is shown, so initData displays it on the next start.
        UserInfoManager.setData("user_name", nickName);
        nickname.setText(nickName);
    }

    /**
     * Static, with a weak reference, so pending messages don't keep a finished activity reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<SettingsActivity> weakReference;

        public MyHandler(SettingsActivity settingsActivity) {
            weakReference = new WeakReference<SettingsActivity>(settingsActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingsActivity settingsActivity = weakReference.get();
            switch (msg.what) {
                case MODIFY_NICKNAME:
                    settingsActivity.modifyNickname();
                    break;
                case TAOBAO_AUTHORIZE:
                    settingsActivity.isAuthorize();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the views, cancels the pending bind call so its callback takes the cancelled
        // path in onFailure, dismisses the popup, and unregisters from EventBus.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
