/*
 * Lets the user change their nickname and send it to the server. Clicks on back and confirm both
 * arrive at click. Confirm checks for empty input and calls commitData. commitData builds an inner
 * JSON with user number, token, the new name, package number and channel, wraps it through
 * Encrypt.encode, and enqueues the request. On success code "1" it does several things before
 * closing. It returns the name to the caller through setResult, stores it under "user_name" in
 * UserInfoManager, and posts a OneEvent on the default EventBus. The call field is cancelled in
 * onDestroy.
 */
package com.zentafen.tqlm.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zentafen.tqlm.bean.personal.NicknameBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.event.OneEvent;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.Encrypt;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ModifyNicknameActivity extends BaseActivity {
    private static final String TAG = "ModifyNicknameActivity";
    /**
     * This is passed to setResult as the result code and is not used as a request code. A caller
     * checks for 14 in onActivityResult to know the name changed.
     */
    public static final int ModifyNicknameActivity_Code = 14;
    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.nickname_edit)
    EditText nicknameEdit;
    @Bind(R.id.sure_modify)
    TextView sureModify;
    /**
     * Holds the latest rename request so onDestroy can cancel it. It is null until the first
     * submit.
     */
    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The title is set here. The back button's click is attached by the binder, so it is not set
     * here.
     */
    private void initView() {
        title.setText(R.string.modify_nickname);
    }

    @OnClick({R.id.title_left, R.id.sure_modify})
    public void click(View view) {
        // Both bound ids come here. sure_modify validates and submits, and title_left just
        // finishes.
        switch (view.getId()) {

            case R.id.sure_modify:
                // Trimming removes leading and trailing spaces, so " Amy " is sent and stored as
                // "Amy".
                String nickname = nicknameEdit.getText().toString().trim();
                if (MyApplication.isEmpty(nickname)) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    // The method returns before showWaitDialog, so no dialog is shown for empty
                    // input.
                    return;
                }
                commitData(nickname);
                break;
            case R.id.title_left:
                finish();
                break;
        }


    }

    /**
     * nickname is final because the anonymous callback reads it after the request returns, to
     * return and store the new name.
     */
    private void commitData(final String nickname) {
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            // Stored values missing from UserInfoManager default to "", so the request is still
            // built.
            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("userToken", UserInfoManager.getData("token", ""));
            jsonObject.put("b", nickname);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);

            JSONObject json = new JSONObject();
            // The inner object goes out only as the encoded string under the outer key "a".
            json.put("a", Encrypt.encode(jsonObject.toString()));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService service = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , json.toString());
            call = service.modifyNickname(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The dialog is closed before any parsing, so it also closes on non-2xx
                    // replies and on read errors.
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body().string();
                            // Parsing starts at the first brace. For example, with two characters
                            // of prefix, start is 2 and substring(2) parses from the brace onward.
                            int start = data.indexOf("{");
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(data.substring(start), BaseBean.class);
                            if (baseBean != null && baseBean.getData() != null) {
                                // Logs the decoded reply at error level. The same decode is
                                // repeated on the next line to parse it.
                                Log.e(TAG, "onResponse: " + Encrypt.decode(baseBean.getData()));
                                NicknameBean nicknameBean = gson.fromJson(Encrypt.decode(baseBean.getData()), NicknameBean.class);
                                if (nicknameBean != null) {
                                    // Only code "1" counts as success. Other codes show the
                                    // server's msg and leave the screen open for another try.
                                    if (nicknameBean.getCode().equals("1")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("name", nickname);
                                        // setResult must come before finish for the caller to
                                        // receive the intent, with the new name under the extra
                                        // "name".
                                        setResult(ModifyNicknameActivity_Code, intent);
                                        Toast.makeText(ModifyNicknameActivity.this, nicknameBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        // The new name is saved locally under "user_name" only
                                        // after the server confirms success.
                                        UserInfoManager.setData("user_name", nickname);
                                        // The event goes to any subscribers on the default bus.
                                        EventBus.getDefault().post(new OneEvent("111"));
                                        // finish comes last, after the result, stored name and
                                        // event are all in place.
                                        finish();
                                    } else {
                                        Toast.makeText(ModifyNicknameActivity.this, nicknameBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Unlike the other screens, a body read failure here also shows the
                            // network-failure toast.
                            Toast.makeText(ModifyNicknameActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Cancellation from onDestroy arrives here. The early return avoids dialog and
                    // toast calls on a finishing activity.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(ModifyNicknameActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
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
        // The call is cancelled after views are unbound, so a pending rename does not report back
        // to this screen.
        if (call != null) {
            call.cancel();
        }
    }
}
