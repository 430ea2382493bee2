/*
 * Shows a screen that fetches and displays a customer-service QQ value. onCreate inflates the
 * layout, binds views, sets up the back button and title, then calls getQQ. getQQ sends a JSON
 * body through Retrofit and waits asynchronously. On reply it parses an outer BaseBean, passes its
 * data through Encrypt.decode, parses that as ClientServiceBean, and either fills clientServiceQQ
 * or toasts the server message. The single call field links the request to onDestroy, which
 * cancels any request still pending.
 */
package com.zentafen.tqlm.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.personal.ClientServiceBean;
import com.zentafen.tqlm.http.APIService;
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

public class ClientServiceCenterActivity extends BaseActivity {
    private static final String TAG = "ClientServiceCenterActi";
    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.client_service_qq)
    TextView clientServiceQQ;
    /**
     * Holds the latest request so onDestroy can cancel it. It is null until getQQ runs.
     */
    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks up views in
        // it.
        setContentView(R.layout.activity_client_service_center);
        ButterKnife.bind(this);
        // initView uses the bound fields, so it must come after bind.
        initView();
        getQQ();
    }

    //获取客服qq
    private void getQQ() {
        // The dialog is dismissed in onResponse, and in onFailure unless the call was cancelled.
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            // The payload under key "a" is the string form of an empty JSONObject, so no user or
            // device fields are sent to this endpoint.
            json.put("a", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new Retrofit instance and service proxy are built on each call. GsonConverterFactory
        // is registered, but the call returns a raw ResponseBody and is parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , json.toString());
        call = service.getClientServiceQQ(body);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so touching views and toasts there is allowed.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissWaitDialog();
                // A non-2xx status falls through with the dialog already closed and no message
                // shown.
                if (response.isSuccessful()) {
                    try {
                        String data = response.body().string();
                        // Parsing starts at the first brace, so any text before the JSON is
                        // skipped. For example, with three characters of prefix, start is 3 and
                        // substring(3) begins at the brace.
                        int start = data.indexOf("{");
                        Gson gson = new Gson();
                        BaseBean baseBean = gson.fromJson(data.substring(start), BaseBean.class);
                        if (baseBean != null && baseBean.getData() != null) {
                            // The data field of the outer envelope goes through Encrypt.decode,
                            // and the result is parsed as a second JSON document holding code, msg
                            // and data.
                            ClientServiceBean clientServiceBean = gson.fromJson(Encrypt.decode(baseBean.getData()), ClientServiceBean.class);
                            if (clientServiceBean != null) {
                                // Only code "1" counts as success. Any other code shows the
                                // server's msg instead.
                                if (clientServiceBean.getCode().equals("1")) {
                                    // The view keeps its layout text unless both the data object
                                    // and its b value are present.
                                    if (clientServiceBean.getData() != null && clientServiceBean.getData().getB() != null) {
                                        clientServiceQQ.setText(clientServiceBean.getData().getB());
                                    }
                                } else {
                                    Toast.makeText(ClientServiceCenterActivity.this, clientServiceBean.getMsg(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    } catch (IOException e) {
                        // A failure reading the body is only printed. The dialog is already gone
                        // and the user sees no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onDestroy cancels the call, which routes here. Returning early avoids touching
                // the dialog or showing a toast for a screen that is closing.
                if (call.isCanceled()) return;
                dismissWaitDialog();
                Toast.makeText(ClientServiceCenterActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.client_service_center);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the view fields. The call is then cancelled so a late reply does not reach
        // a destroyed screen.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
    }
}
