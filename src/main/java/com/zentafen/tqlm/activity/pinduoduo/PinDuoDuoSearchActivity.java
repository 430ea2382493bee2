/*
 * Drives a search screen: the user types a keyword, taps a hot tag or picks a past search, and
 * each route opens PinDuoDuoSearchResultActivity with the word in the "searchWord" extra, then
 * closes this screen. onCreate binds views, builds both adapters in initView, starts the hot-tag
 * request and only then attaches the item listeners, since those need the history adapter to
 * exist. Past searches live in the shared Constant.PinDuoDuo_History collection, which typed and
 * tapped-tag searches append to and the history delete action prunes. The in-flight request is
 * kept in call so onDestroy can cancel it.
 */
package com.zentafen.tqlm.activity.pinduoduo;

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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PinDuoDuoSearchActivity extends BaseActivity {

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

    private TaoBaoHotSearchAdapter taoBaoHotSearchAdapter;

    /**
     * Held so onDestroy can cancel the hot-tag request; a cancelled call reaches onFailure, which
     * then returns without touching the screen.
     */
    private Call<ResponseBody> call;

    /**
     * Hot-tag words in the same order as the grid adapter's data, so a grid position indexes
     * straight into it; set only after a response with code "1" and non-null data.
     */
    private List<String> tagList;

    private TaoBaoSearchHistoryAdapter searchHistoryAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * Last trimmed keyword submitted from the keyboard; written just before it is sent to the
     * result screen.
     */
    private String searchWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinduoduo_search);
        ButterKnife.bind(this);

        // The shared title layout is reused: the left slot is hidden, the search box shown, and
        // the right text becomes a cancel action that just closes the screen.
        titleLeft.setVisibility(View.GONE);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setHint(R.string.pinduoduo_search_hint);
        rightText.setText(R.string.cancel);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Drawable drawable = getResources().getDrawable(R.mipmap.search_logo);
        // setCompoundDrawables draws using the drawable's own bounds, so without this 40-by-40
        // pixel box the search icon would not show.
        drawable.setBounds(0, 0, 40, 40);
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        initView();

        getHotTag();

        initListener();
    }

    private void initListener() {
        searchHistoryAdapter.setOnItemClickListener(new TaoBaoSearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void click(String searchWord) {
                Intent intent = new Intent(PinDuoDuoSearchActivity.this, PinDuoDuoSearchResultActivity.class);
                intent.putExtra("searchWord", searchWord);
                startActivity(intent);
                finish();
            }

            @Override
            public void delete(String delSearchWord) {
                // Removing through the iterator drops every entry equal to the word, so a word
                // stored twice vanishes at once; the adapter is then reloaded with the shared
                // collection.
                Iterator<String> iterator = Constant.PinDuoDuo_History.iterator();
                while (iterator.hasNext()) {
                    String historyWord = iterator.next();
                    if (delSearchWord.equals(historyWord)) {
                        iterator.remove();
                    }
                }
                searchHistoryAdapter.setData(Constant.PinDuoDuo_History);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PinDuoDuoSearchActivity.this, PinDuoDuoSearchResultActivity.class);
                intent.putExtra("searchWord", tagList.get(position));
                // A tapped hot tag is also recorded as history, as a typed search is.
                Constant.PinDuoDuo_History.add(tagList.get(position));
                startActivity(intent);
                finish();
            }
        });
    }

    private void getHotTag() {
        // The dialog is dismissed in onResponse and in onFailure, except when the call was
        // cancelled.
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            // The three identifiers are serialized to JSON, encoded with Encrypt.encode and sent
            // as the single field "a" of a JSON request body.
            jsonObject.put("appId", Constant.APPID_PIN);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));
            // A fresh Retrofit client is built for each request against MyApplication.base_url.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService service = retrofit.create(APIService.class);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json.toString());
            call = service.getHotTag(body);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissWaitDialog();
                    // A response outside the 2xx range falls through silently: the dialog is
                    // closed but nothing is shown.
                    if (response.isSuccessful()) {
                        String result = null;
                        try {
                            result = response.body().string();
                            Gson gson = new Gson();
                            // skip any prefix before the JSON body
                            result = result.substring(result.indexOf("{"));
                            BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                            if (baseBean == null) {
                                return;
                            }
                            try {
                                // The envelope's data field is itself encoded; it is decoded and
                                // parsed as HotTagBean, and if that JSON does not fit, parsed
                                // again as BaseErrorBean just to show its message.
                                HotTagBean hotTagBean = gson.fromJson(Encrypt.decode(baseBean.getData()), HotTagBean.class);
                                if (hotTagBean != null) {
                                    // Code "1" means the tags are usable: they feed the grid and
                                    // tagList together, keeping positions aligned; any other code
                                    // shows the server's message.
                                    if (hotTagBean.getCode().equals("1")) {
                                        if (hotTagBean.getData() != null) {
                                            taoBaoHotSearchAdapter.setData(hotTagBean.getData());
                                            tagList = hotTagBean.getData();
                                        }
                                    } else {
                                        Toast.makeText(PinDuoDuoSearchActivity.this, hotTagBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                BaseErrorBean errorBean = gson.fromJson(Encrypt.decode(baseBean.getData()), BaseErrorBean.class);
                                if (errorBean != null) {
                                    Toast.makeText(PinDuoDuoSearchActivity.this, errorBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            // Reading the body can throw IOException; it is reported with the same
                            // message as a network failure.
                            e.printStackTrace();
                            Toast.makeText(PinDuoDuoSearchActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }


                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // onDestroy cancels the call, so a cancelled failure skips the toast and
                    // dialog on a screen that is going away.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(PinDuoDuoSearchActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // A JSONException can only arise while building the request, in which case no request
            // is sent.
            e.printStackTrace();
        }
    }

    private void initView() {
        // History is listed vertically and filled at once from the shared collection, so earlier
        // searches show before any network reply.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        searchHistoryAdapter = new TaoBaoSearchHistoryAdapter(this);
        recyclerView.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setData(Constant.PinDuoDuo_History);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning true consumes it even
                // when the trimmed text is empty, in which case nothing happens, while other
                // actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Input "  shoes " is trimmed to "shoes" before the emptiness check, then
                    // stored in history and sent; input of only spaces is ignored.
                    if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        searchWord = searchEdit.getText().toString().trim();
                        Constant.PinDuoDuo_History.add(searchWord);
                        Intent intent = new Intent(PinDuoDuoSearchActivity.this, PinDuoDuoSearchResultActivity.class);
                        intent.putExtra("searchWord", searchWord);
                        startActivity(intent);
                        finish();
                    }

                    return true;
                }
                return false;
            }
        });

        // The hot-tag adapter starts empty and is filled by the getHotTag callback.
        taoBaoHotSearchAdapter = new TaoBaoHotSearchAdapter(this);
        gridView.setAdapter(taoBaoHotSearchAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind nulls the view fields; cancelling the pending call routes it to onFailure, which
        // returns early instead of updating the screen.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
    }
}
