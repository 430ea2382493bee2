/*
 * Shows a search page with past searches from Constant.TaoBao_History in a vertical list and hot
 * words fetched from the server in a grid. Searching from the keyboard, tapping a history entry or
 * tapping a hot word opens TaoBaoSearchResultActivity with the word in the "searchWord" extra and
 * closes this screen. onCreate binds the views and then runs initView, which must come first
 * because getHotTag's response handler and initListener both use the adapters it creates. The
 * hot-word request runs asynchronously; its response fills the grid adapter and tagList, which the
 * grid click handler reads. onDestroy unbinds the views and cancels the pending request.
 */
package com.zentafen.tqlm.activity.taobao;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.adapter.taobao.TaoBaoHotSearchAdapter;
import com.zentafen.tqlm.adapter.taobao.TaoBaoSearchHistoryAdapter;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.BaseErrorBean;
import com.zentafen.tqlm.bean.HotTagBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.utils.Encrypt;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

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

public class TaoBaoSearchActivity extends BaseActivity {

    private static final String TAG = "TaoBaoSearchActivity";

    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.search_edit)
    EditText searchEdit;
    @Bind(R.id.right_text)
    TextView rightText;
    @Bind(R.id.grid_view)
    GridView gridView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Vertical layout manager for the history list.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Hot words from the last successful response, in the same order as the grid adapter, so a
     * grid position indexes it directly; stays null until a response arrives.
     */
    private List<String> tagList;

    //请求热词数据
    private Call<ResponseBody> call;

    /**
     * Trimmed text last submitted through the keyboard search key.
     */
    private String searchWord;

    private TaoBaoHotSearchAdapter taoBaoHotSearchAdapter;

    private TaoBaoSearchHistoryAdapter searchHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_bao_search);
        ButterKnife.bind(this);

        // The left title area is hidden; the right text acts as a cancel button that simply
        // finishes the screen.
        titleLeft.setVisibility(View.GONE);

        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setHint(R.string.taobao_search_hint);

        rightText.setText(R.string.cancel);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is given a
        // 40x40 pixel box first.
        Drawable drawable = getResources().getDrawable(R.mipmap.search_logo);
        drawable.setBounds(0,0,40,40);
        searchEdit.setCompoundDrawables(drawable,null,null,null);

        // Must run before initListener, which calls setOnItemClickListener on the history adapter
        // created in initView.
        initView();

        //请求热词数据
        getHotTag();

        //搜索历史记录的点击事件和热门标签的单击事件
        initListener();

    }


    /**
     * Wires the history list's click and delete callbacks and the hot-word grid's item clicks;
     * both clicks start the result screen and finish this one.
     */
    private void initListener() {

        searchHistoryAdapter.setOnItemClickListener(new TaoBaoSearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void click(String content) {
                Intent intent = new Intent(TaoBaoSearchActivity.this, TaoBaoSearchResultActivity.class);
                intent.putExtra("searchWord", content);
                startActivity(intent);
                finish();
            }

            @Override
            public void delete(String content) {
                // Removes every entry equal to content, not just the first: history [a, b, a] with
                // "a" deleted becomes [b]; the adapter is then refreshed from the same collection.
                for (Iterator<String> it = Constant.TaoBao_History.iterator(); it.hasNext(); ) {
                    String value = it.next();
                    if (value.equals(content)) {
                        it.remove();
                    }
                }
                searchHistoryAdapter.setData(Constant.TaoBao_History);
            }
        });


        //热门词汇的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped word is passed to the result screen and also appended to the shared
                // history so it shows in the list next time.
                Intent intent = new Intent(TaoBaoSearchActivity.this, TaoBaoSearchResultActivity.class);
                intent.putExtra("searchWord", tagList.get(position));
                Constant.TaoBao_History.add(tagList.get(position));
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * 请求热门标签数据
     */
    private void getHotTag() {

        // The wait dialog is dismissed in onResponse, or in onFailure unless the call was
        // cancelled.
        showWaitDialog();

        // The request carries appId, packageNumber and channel; the whole JSON string goes through
        // Encrypt.encode and is sent as the single field "a" of the posted body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", Constant.APPID_TAO);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);

            JSONObject param = new JSONObject();
            param.put("a", Encrypt.encode(jsonObject.toString()));

            // A new Retrofit instance is built for each call, using the base URL held by
            // MyApplication.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            APIService service = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
            call = service.getHotTag(body);
            // Retrofit on Android delivers these callbacks on the main thread, so they can update
            // adapters and show toasts directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissWaitDialog();
                    // For a non-2xx status the dialog is dismissed but nothing is shown to the
                    // user.
                    if (response.isSuccessful()) {

                        try {

                            String data = response.body().string();
                            Gson gson = new Gson();
                            //从第一个"{"开始截取数据
                            int index = data.indexOf("{");
                            data = data.substring(index);
                            // The outer object wraps its payload in the data field, which is run
                            // through Encrypt.decode and parsed a second time as HotTagBean.
                            BaseBean baseBean = gson.fromJson(data, BaseBean.class);
                            if (baseBean == null) {
                                return;
                            }

                            try {
                                String result = Encrypt.decode(baseBean.getData());
                                HotTagBean bean = gson.fromJson(result, HotTagBean.class);
                                if (bean != null) {
                                    // Code "1" marks success; any other code shows the server's
                                    // msg as a toast and leaves the grid unchanged.
                                    if (bean.getCode().equals("1")) {
                                        //成功
                                        if (bean.getData() != null) {
                                            // The adapter and tagList receive the same list,
                                            // keeping grid positions and tagList indexes aligned.
                                            taoBaoHotSearchAdapter.setData(bean.getData());
                                            tagList = bean.getData();
                                        }

                                    } else {
                                        //失败
                                        Toast.makeText(TaoBaoSearchActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } catch (JsonSyntaxException ex) {
                                // When the decoded payload does not fit HotTagBean, it is parsed
                                // again as BaseErrorBean only to show its msg.
                                BaseErrorBean errorBean = gson.fromJson(Encrypt.decode(baseBean.getData()), BaseErrorBean.class);
                                if (errorBean != null) {
                                    Toast.makeText(TaoBaoSearchActivity.this, errorBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (IOException e) {
                            // Failing to read the body is only logged; the dialog was already
                            // dismissed above.
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A call cancelled in onDestroy also lands here; returning early keeps the
                    // dying activity from touching its dialog or showing a toast.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(TaoBaoSearchActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // If building the JSON fails, the error is only logged and no request is sent.
            e.printStackTrace();
        }

    }

    private void initView() {

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        searchHistoryAdapter = new TaoBaoSearchHistoryAdapter(this);
        recyclerView.setAdapter(searchHistoryAdapter);

        // The list shows the shared history collection, so additions made elsewhere appear the
        // next time this screen opens.
        searchHistoryAdapter.setData(Constant.TaoBao_History);

        //键盘的搜索键事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returns true only for the search action, consuming it even when the box is
                // empty; other actions return false so default handling still runs.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Blank or whitespace-only input does nothing; otherwise the trimmed word, for
                    // example "shoes" from "  shoes ", is recorded in history and searched.
                    if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        searchWord = searchEdit.getText().toString().trim();

                        Constant.TaoBao_History.add(searchWord);
                        Intent intent = new Intent(TaoBaoSearchActivity.this, TaoBaoSearchResultActivity.class);
                        intent.putExtra("searchWord", searchWord);
                        startActivity(intent);
                        finish();
                    }

                    flag = true;
                }
                return flag;
            }
        });

        // The grid adapter starts empty and is filled only when the hot-word response succeeds.
        taoBaoHotSearchAdapter = new TaoBaoHotSearchAdapter(this);
        gridView.setAdapter(taoBaoHotSearchAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Views are unbound before the request is cancelled; the cancel leads to onFailure, which
        // returns at once because isCanceled is true.
        ButterKnife.unbind(this);

        if (call != null) {
            call.cancel();
        }
    }

}
