/*
 * Fetches one page of guide content and displays it in a WebView. onCreate starts getGuide, which
 * sends a request with no body. The reply's data field goes through Encrypt.decode and is read as
 * JSON, and its "data" string is loaded as HTML. The pending call is kept so that onDestroy can
 * cancel it.
 */
package com.zentafen.tqlm.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.utils.Encrypt;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 新手指南
 */
public class NoviceGuideActivity extends BaseActivity {
    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novice_guide);
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getGuide();
    }

    private void getGuide() {
        showWaitDialog();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.base_url).addConverterFactory(GsonConverterFactory.create()).build();
        // Unlike the other screens' requests, this one sends no body and uses only the base URL
        // and the getGuide endpoint.
        call = retrofit.create(APIService.class).getGuide();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissWaitDialog();
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        BaseBean bean = new Gson().fromJson(result.substring(result.indexOf("{")), BaseBean.class);
                        if (bean != null && bean.getData() != null) {
                            // optString returns an empty string when "data" is missing, so the
                            // WebView then loads an empty page. Because the base URL is null,
                            // relative links in the HTML have nothing to resolve against.
                            String html = new JSONObject(Encrypt.decode(bean.getData())).optString("data");
                            ((WebView) findViewById(R.id.web_view)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(NoviceGuideActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NoviceGuideActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call cancelled by onDestroy skips both the dialog and the toast.
                if (call.isCanceled()) return;
                dismissWaitDialog();
                Toast.makeText(NoviceGuideActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
