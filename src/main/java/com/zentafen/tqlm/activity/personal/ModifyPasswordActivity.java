/*
 * Lets a signed-in user change the password. The screen reads three text boxes and checks them
 * locally, then posts an encoded request through Retrofit and reacts to the decoded reply. click
 * sends the back area to finish and the confirm button to validation, and only input that passes
 * every check reaches modifyPassword. The in-flight call is kept in a field so onDestroy can
 * cancel it, and onFailure returns without touching the dialog when that cancellation is the
 * cause.
 */
package com.zentafen.tqlm.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.BaseErrorBean;
import com.zentafen.tqlm.bean.personal.PasswordBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.Encrypt;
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

public class ModifyPasswordActivity extends BaseActivity {
    private final static String TAG = "ModifyPasswordActivity";

    @Bind(R.id.title_left)  RelativeLayout          titleLeft;
    @Bind(R.id.title)       TextView                title;

    @Bind(R.id.old_password)            EditText                oldPassword;
    @Bind(R.id.new_password)            EditText                newPassword;
    @Bind(R.id.new_password_again)      EditText                newPasswordAgain;
    @Bind(R.id.sure_modify)             TextView                sureModify;

    /**
     * Set each time modifyPassword starts a request; a later tap overwrites it, so onDestroy
     * cancels only the latest call.
     */
    private Call<ResponseBody>                  call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // Must follow setContentView, since binding looks the views up in the inflated layout;
        // initView then uses the bound title field.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        title.setText(R.string.modify_password);
    }


    @OnClick({R.id.title_left, R.id.sure_modify})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.sure_modify:
                // Trimmed, so leading and trailing spaces are neither compared nor sent.
                String old_password = oldPassword.getText().toString().trim();
                String new_password = newPassword.getText().toString().trim();
                String new_password_again = newPasswordAgain.getText().toString().trim();

                if(MyApplication.isEmpty(old_password)){
                    Toast.makeText(this, R.string.please_input_old_password, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(MyApplication.isEmpty(new_password)){
                    Toast.makeText(this, R.string.please_input_new_password, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(MyApplication.isEmpty(new_password_again)){
                    Toast.makeText(this, R.string.please_input_password_again, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Checks run in order and stop at the first failure: each box must be filled, the
                // new password must differ from the old, and then the two new entries must match.
                // For example, old "abc" with new "abc" is rejected here before the two new
                // entries are compared.
                if(old_password.equals(new_password)){
                    Toast.makeText(this, "新密码不能与原密码相同", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!new_password.equals(new_password_again)){
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                modifyPassword(old_password, new_password);
                break;
        }
    }

    private void modifyPassword(String old_password, final String new_password) {
        showWaitDialog();
        final JSONObject jsonObject = new JSONObject();
        try {
            // Inner payload: keys a to d hold the stored phone, the old password, the new password
            // and the stored user number, each stored value read with an empty default. Token,
            // package number and channel are added alongside them.
            jsonObject.put("a", UserInfoManager.getData("phone", ""));
            jsonObject.put("b", old_password);
            jsonObject.put("c", new_password);
            jsonObject.put("d", UserInfoManager.getData("user_number", ""));

            jsonObject.put("userToken", UserInfoManager.getData("token", ""));
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);

            // The payload is sent encrypted under a single "a" key
            final JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));

            // A new Retrofit instance is built for every request against MyApplication.base_url;
            // the call still returns a raw ResponseBody that is parsed by hand below.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            APIService service = retrofit.create(APIService.class);

            // Only the outer object, holding the encoded string under key a, becomes the UTF-8
            // JSON request body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = service.modifyPassword(body);

            // enqueue runs the request off the main thread, and on Android Retrofit delivers these
            // callbacks on the main thread, so the dialog and toasts can be used here.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    dismissWaitDialog();

                    if(response.isSuccessful()){
                        try {
                            String data = response.body().string();
                            // Skip anything the server puts before the JSON object
                            int index = data.indexOf("{");
                            Gson gson = new Gson();
                            // Parsing starts at the first brace; for example, a body "xx{...}" is
                            // parsed from "{".
                            final BaseBean baseBean = gson.fromJson(data.substring(index), BaseBean.class);

                            if (baseBean !=null && baseBean.getData() != null) {
                                try{
                                    // The data field is itself encoded: it is decoded and then
                                    // read as a PasswordBean carrying code and msg.
                                    PasswordBean passwordBean = gson.fromJson(Encrypt.decode(baseBean.getData()), PasswordBean.class);
                                    if (passwordBean != null) {
                                        // Code "1" closes the screen and any other code keeps it
                                        // open; the server's message is shown in both cases.
                                        if(passwordBean.getCode().equals("1")){
                                            finish();
                                        }
                                        Toast.makeText(ModifyPasswordActivity.this, passwordBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e){
                                    // If decoding or reading the PasswordBean throws, the same
                                    // data is decoded again and read as a BaseErrorBean only to
                                    // show its msg.
                                    BaseErrorBean baseErrorBean = gson.fromJson(Encrypt.decode(baseBean.getData()), BaseErrorBean.class);
                                    Toast.makeText(ModifyPasswordActivity.this, baseErrorBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A cancel from onDestroy also lands here, and returning early avoids touching
                    // the dialog or showing a toast for a screen being destroyed.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(ModifyPasswordActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancelling a pending call makes it end in onFailure with isCanceled true, which returns
        // at once.
        if (call != null) {
            call.cancel();
        }
    }
}
