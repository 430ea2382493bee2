/*
 * Registration screen in which one post method either requests a verification code or submits the
 * phone, code and password. The protected hooks layoutId, submit and successText choose the
 * layout, the endpoint for the submit call and the success toast, so a subclass can reuse the
 * whole flow. The request payload is wrapped by Encrypt.encode under key "a", and the reply's data
 * field is unwrapped by Encrypt.decode. Only a decoded code of "1" counts as success, and a
 * successful submit closes the screen.
 */
package com.zentafen.tqlm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.BaseErrorBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.utils.Encrypt;
import com.zentafen.tqlm.utils.RegexpTool;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    /**
     * Most recent request, cancelled in onDestroy.
     */
    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.get_code_text).setOnClickListener(this);
        findViewById(R.id.commit_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            finish();
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexpTool.isPhone(phone)) {
            Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v.getId() == R.id.get_code_text) {
            post(phone, null, null);
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // The code and the password are read together, but the code is checked first, so a missing
        // code is reported before a missing password.
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        post(phone, code, password);
    }

    /**
     * Called from onCreate before any findViewById, so an overriding layout must contain the same
     * view ids.
     */
    protected int layoutId() {
        return R.layout.activity_register;
    }

    /**
     * 提交：注册
     */
    protected Call<ResponseBody> submit(APIService service, RequestBody body) {
        // Used only for the submit step; the code request always goes to getVerificationCode,
        // whatever a subclass overrides.
        return service.register(body);
    }

    /**
     * Toast text shown after a submit whose decoded code is "1".
     */
    protected String successText() {
        return "注册成功";
    }

    /**
     * 获取验证码(code为null)或提交
     */
    private void post(String phone, final String code, String password) {
        // This dialog is dismissed in either callback, except when the call was cancelled.
        showWaitDialog();
        try {
            JSONObject jsonObject = new JSONObject();
            // Key a holds the phone; b and c, the code and the password, are added only when
            // submitting.
            jsonObject.put("a", phone);
            if (code != null) {
                jsonObject.put("b", code);
                jsonObject.put("c", password);
            }
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.base_url).addConverterFactory(GsonConverterFactory.create()).build();
            APIService service = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // A null code selects the code request; otherwise the overridable submit picks the
            // endpoint.
            call = code == null ? service.getVerificationCode(body) : submit(service, body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            Gson gson = new Gson();
                            // The reply is parsed from its first '{', and its data field is
                            // decoded into the code and message that are checked below.
                            BaseBean bean = gson.fromJson(result.substring(result.indexOf("{")), BaseBean.class);
                            if (bean != null && bean.getData() != null) {
                                BaseErrorBean errorBean = gson.fromJson(Encrypt.decode(bean.getData()), BaseErrorBean.class);
                                // With code "1", a code request only shows a toast and stays open
                                // for the user to enter the code, while a submit shows successText
                                // and finishes.
                                if ("1".equals(errorBean.getCode())) {
                                    Toast.makeText(RegisterActivity.this, code == null ? "验证码已发送" : successText(), Toast.LENGTH_SHORT).show();
                                    if (code != null) {
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(RegisterActivity.this, errorBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(RegisterActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A cancelled call comes from onDestroy and is ignored.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(RegisterActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
