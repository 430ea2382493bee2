/*
 * Swaps three pieces of the RegisterActivity it extends: the layout, the API call that sends the
 * request body, and the text shown on success. The phone, code and new-password handling is all
 * inherited.
 */
package com.zentafen.tqlm.activity;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.http.APIService;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 忘记密码：与注册相同的手机号、验证码、新密码，提交到 forgetPassword.php
 */
public class ForgetPasswordActivity extends RegisterActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected Call<ResponseBody> submit(APIService service, RequestBody body) {
        // Only builds the Retrofit Call and does not execute it, so sending it and handling the
        // response stay with the inherited caller.
        return service.forgetPassword(body);
    }

    @Override
    protected String successText() {
        return "密码已重置";
    }
}
