/*
 * Collects free-text feedback and submits it to the server. The back button and title are set up
 * in initView. The commit button reaches click through the bound handler, which rejects empty
 * input and hands the trimmed text to commitAdvice. commitAdvice builds an inner JSON object with
 * user number, token, text, package number and channel, wraps it through Encrypt.encode under key
 * "a", and enqueues the request. The reply is unwrapped in two stages, BaseBean and then decoded
 * FeedbackBean. Code "1" toasts and closes the screen; any other code toasts the server's msg. The
 * call field lets onDestroy cancel a pending submission.
 */
package com.zentafen.tqlm.activity.personal;

import android.os.Bundle;
import android.view.View;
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
import com.zentafen.tqlm.bean.personal.FeedbackBean;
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

public class FeedBackAdviceActivity extends BaseActivity {
    private static final String TAG = "FeedBackAdviceActivity";
    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.input_advice)
    TextView inputAdvice;
    @Bind(R.id.commit)
    TextView commit;
    /**
     * Holds the latest submission request. It is null until commit is first pressed, and it is
     * replaced on each later submit.
     */
    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_advice);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back button here uses a plain listener set in code, not the debounced binder
        // listener that commit uses.
        title.setText(R.string.feedback_advice);
    }

    @OnClick({R.id.commit})
    public void click(View view) {
        // Only the commit id is handled. Any other id does nothing.
        switch (view.getId()) {
            case R.id.commit:
                // Trimming removes leading and trailing whitespace, so "  ok  " is sent as "ok"
                // and a field of only spaces trims to an empty string before the empty check.
                String string = inputAdvice.getText().toString().trim();
                // On empty input the method returns before showWaitDialog, so no dialog is left
                // open.
                if (MyApplication.isEmpty(string)) {
                    Toast.makeText(this, "请输入建议或意见", Toast.LENGTH_SHORT).show();
                    return;
                }
                commitAdvice(string);
                break;
        }
    }

    private void commitAdvice(String string) {
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            // Missing stored values fall back to "" through the second argument of getData, so the
            // request is still sent without a stored user number or token.
            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("userToken", UserInfoManager.getData("token", ""));
            jsonObject.put("b", string);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);

            JSONObject json = new JSONObject();
            // Only the encoded string of the inner object goes out, under the outer key "a".
            json.put("a", Encrypt.encode(jsonObject.toString()));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService service = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , json.toString());
            // Each submit overwrites call, so onDestroy cancels only the most recent request.
            call = service.feedBack(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body().string();
                            Gson gson = new Gson();
                            // The body is read with string(), which consumes the stream, so it is
                            // read once into data and reused.
                            int start = data.indexOf("{");
                            BaseBean baseBean = gson.fromJson(data.substring(start), BaseBean.class);
                            if (baseBean != null && baseBean.getData() != null) {
                                // The decoded text of the envelope's data field is parsed as
                                // FeedbackBean, which carries code and msg.
                                String decode = Encrypt.decode(baseBean.getData());
                                FeedbackBean feedbackBean = gson.fromJson(decode, FeedbackBean.class);
                                if (feedbackBean != null) {

                                    if (feedbackBean.getCode().equals("1")) {
                                        Toast.makeText(FeedBackAdviceActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                        // Closing on success lets the user see the toast while
                                        // leaving the screen.
                                        finish();
                                    } else {
                                        // On a non-success code the screen stays open so the text
                                        // can be edited and sent again.
                                        Toast.makeText(FeedBackAdviceActivity.this, feedbackBean.getMsg(), Toast.LENGTH_SHORT).show();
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
                    // A cancel from onDestroy ends up here. Returning early skips the dialog and
                    // toast for a closing screen.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(FeedBackAdviceActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, the exception is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
    }
}
