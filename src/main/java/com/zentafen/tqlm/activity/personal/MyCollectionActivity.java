/*
 * Shows the signed-in user's saved goods above a list of recommended goods, and lets the user page
 * through, open and delete saved items. onCreate binds the views, builds both adapters in
 * initView, starts the first collection and recommendation requests, then attaches listeners.
 * Every request follows one path: a JSON object of user number, token, package number and channel,
 * plus paging or goods fields, is passed through Encrypt.encode and sent as field "a" via a
 * Retrofit APIService. The reply's data field is run through Encrypt.decode before Gson parses it.
 * pageNum is shared state: refresh and successful deletes reset it to 1, load-more raises it, and
 * a failed collection request steps it back.
 */
package com.zentafen.tqlm.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.activity.pinduoduo.PinDuoDuoGoodsDetailActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoGoodsDetailActivity;
import com.zentafen.tqlm.adapter.mime.CollectionRecommendAdapter;
import com.zentafen.tqlm.adapter.mime.MineCollectionAdapter;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.BaseErrorBean;
import com.zentafen.tqlm.bean.personal.CollectionBean;
import com.zentafen.tqlm.bean.personal.MineCollectionBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.Encrypt;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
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

/**
 *我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right_text)
    TextView rightText;
    @Bind(R.id.delete_text)
    TextView deleteText;
    @Bind(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;
    @Bind(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.recyclerView_recommend)
    RecyclerView recyclerViewRecommend;

    /**
     * True while edit mode is on; toggled by the right_text tap, which also switches the label,
     * shows or hides delete_text and passes the state to the collection adapter.
     */
    private boolean isEdit = false;
    private MineCollectionAdapter mineCollectionAdapter;

    private LinearLayoutManager layoutManager;
    private LinearLayoutManager layoutManagerRecommend;

    private CollectionRecommendAdapter collectionRecommendAdapter;

    /**
     * 1-based page of the saved-goods list sent as pageNumber; e.g. two load-mores after the first
     * load make it 3, and a failed page-3 request drops it back to 2.
     */
    private int pageNum=1;
    /**
     * Holds the most recent request started by deleteGoods, deleteList or getRecommendList; each
     * new one overwrites it, and onDestroy cancels whichever is stored.
     */
    private Call<ResponseBody> call;
    /**
     * The current collection-page request, kept apart so a new page request can cancel the
     * previous one before it replies.
     */
    private Call<ResponseBody> listCall;
    private static final String TAG = "MyCollectionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // Views must be bound before initView, which sets the title and attaches adapters to the
        // bound RecyclerViews.
        ButterKnife.bind(this);
        initView();
        // Both requests are asynchronous, so their replies arrive after initListener has run even
        // though they start first.
        getCollectionList();
        getRecommendList();
        // Must follow initView, because it registers listeners on the two adapters created there.
        initListener();
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Refresh restarts paging, so the collection request asks for page 1 and the
                    // recommendations are fetched again.
                    pageNum = 1;
                    getRecommendList();
                    getCollectionList();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request because getCollectionList reads pageNum; onFailure
                // lowers it again if the request fails.
                pageNum++;
                getCollectionList();
            }
        });

        mineCollectionAdapter.setOnItemClickListener(new MineCollectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id, int type) {
                Intent intent = null;
                // The item type picks the detail screen: 1 opens the PinDuoDuo detail and 2 the
                // TaoBao detail, both given the id as goods_id; any other type leaves intent null
                // and nothing opens.
                switch (type) {
                    case 1:
                        intent = new Intent(MyCollectionActivity.this, PinDuoDuoGoodsDetailActivity.class);
                        intent.putExtra("goods_id", id);
                        break;
                    case 2:
                        intent = new Intent(MyCollectionActivity.this, TaoBaoGoodsDetailActivity.class);
                        intent.putExtra("goods_id", id);
                        break;
                }
                if (intent != null)
                    startActivity(intent);
            }

            // A row's own delete action removes just that one item.
            @Override
            public void delete(MineCollectionBean.DataBean bean) {
                deleteGoods(bean);
            }
        });
        // Same type-to-screen mapping as the saved list; recommended rows get no delete callback.
        collectionRecommendAdapter.setOnItemClickListener(new CollectionRecommendAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id, int type) {
                Intent intent = null;
                switch (type) {
                    case 1:
                        intent = new Intent(MyCollectionActivity.this, PinDuoDuoGoodsDetailActivity.class);
                        intent.putExtra("goods_id", id);
                        break;
                    case 2:
                        intent = new Intent(MyCollectionActivity.this, TaoBaoGoodsDetailActivity.class);
                        intent.putExtra("goods_id", id);
                        break;
                }
                if (intent != null)
                    startActivity(intent);
            }
        });
    }

    /**
     * Asks the server to remove one saved item, identified by its goods id with the item's channel
     * sent as appId. When the decoded reply's code is "1", it resets to page 1 and reloads both
     * lists; any other reply changes nothing on screen.
     */
    private void deleteGoods(MineCollectionBean.DataBean bean) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("a", UserInfoManager.getData("user_number",""));
            jsonObject.put("b",bean.getGoods_id());
            jsonObject.put("userToken", UserInfoManager.getData("token",""));
            jsonObject.put("appId",bean.getChannel());
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject json=new JSONObject();
            // The inner JSON is serialised, encoded, and sent as the only field "a" of the outer
            // body.
            json.put("a", Encrypt.encode(jsonObject.toString()));
            // A fresh Retrofit instance is built per request, using MyApplication.base_url and a
            // Gson converter.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService service = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // Stored in call so onDestroy can cancel it if the screen closes first.
            call = service.deleteCollection(body);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()){
                        try {
                            String json = response.body().string();
                            // The body is cut to start at its first "{" so characters before the
                            // JSON object are dropped before Gson parses it; e.g. "xx{...}"
                            // becomes "{...}".
                            int i = json.indexOf("{");
                            json = json.substring(i);
                            Gson gson = new Gson();
                            BaseBean bean = gson.fromJson(json, BaseBean.class);

                            if (bean!=null&&bean.getData()!=null){
                                // The decoded payload is read as a CollectionBean only to check
                                // its code.
                                CollectionBean jsonBean = gson.fromJson(Encrypt.decode(bean.getData()), CollectionBean.class);
                                if (jsonBean!=null){
                                    if (jsonBean.getCode().equals("1")){
                                        pageNum = 1;
                                        getCollectionList();
                                        getRecommendList();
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
                    // A cancelled call, such as one stopped in onDestroy, ends without a toast.
                    if (call.isCanceled()) return;
                    Toast.makeText(MyCollectionActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches recommended goods with only the user and app fields, no paging. A code of "1" hands
     * the decoded list to the recommendation adapter; any other code shows the server's msg as a
     * toast.
     */
    private void getRecommendList() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("a", UserInfoManager.getData("user_number",""));
            jsonObject.put("userToken", UserInfoManager.getData("token",""));
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject json=new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService service = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = service.getRecommendList(body);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()){
                        try {
                            String json = response.body().string();
                            int i = json.indexOf("{");
                            json = json.substring(i);
                            Gson gson = new Gson();
                            BaseBean bean = gson.fromJson(json, BaseBean.class);

                            if (bean!=null&&bean.getData()!=null){
                                MineCollectionBean jsonBean = gson.fromJson(Encrypt.decode(bean.getData()), MineCollectionBean.class);

                                if (jsonBean!=null){
                                    if (jsonBean.getCode().equals("1")){
                                        if (jsonBean.getData()!=null){
                                            // Always passed as page 1, since this list is loaded
                                            // in a single request.
                                            collectionRecommendAdapter.setData(jsonBean.getData(),1);
                                        }

                                    }else {
                                        Toast.makeText(MyCollectionActivity.this, jsonBean.getMsg(), Toast.LENGTH_SHORT).show();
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
                    if (call.isCanceled()) return;
                    Toast.makeText(MyCollectionActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getCollectionList() {
        // Snapshot of the page being requested, because pageNum can change before the reply
        // arrives; e.g. a page-2 request still delivers its items as page 2 even if pageNum has
        // since moved.
        final int page = pageNum;
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("a", UserInfoManager.getData("user_number",""));
            jsonObject.put("userToken", UserInfoManager.getData("token",""));
            jsonObject.put("pageNumber",pageNum);
            // Each page asks for 10 items.
            jsonObject.put("pageSize",10);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject json=new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService service = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // Cancelling the previous page request keeps overlapping refresh and load-more calls
            // from both reaching the adapter; the cancelled call's onFailure returns early on
            // isCanceled, leaving pageNum alone.
            if (listCall != null) {
                listCall.cancel();
            }
            listCall = service.getCollectionList(body);
            listCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Both indicators are stopped on every reply before parsing, so the spinner
                    // ends even when a check below returns early or the response is unsuccessful.
                    swipeRefreshLayout.finishLoadMore();
                    swipeRefreshLayout.finishRefresh();
                    if(response.isSuccessful()){
                        try {
                            String json = response.body().string();
                            int i = json.indexOf("{");
                            json = json.substring(i);
                            Gson gson = new Gson();
                            BaseBean bean = gson.fromJson(json, BaseBean.class);
                            // An empty envelope or missing data ends silently, leaving the list
                            // unchanged.
                            if (bean==null){
                                return;
                            }
                            if (bean.getData()==null){
                                return;
                            }
                            MineCollectionBean jsonBean = null;
                            // Any exception from decoding or parsing the list, including a reply
                            // with no code, falls through to the catch below.
                            try {
                                jsonBean = gson.fromJson(Encrypt.decode(bean.getData()), MineCollectionBean.class);
                                if (jsonBean!=null){
                                    if (jsonBean.getCode().equals("1")){
                                        if (jsonBean.getData()!=null)
                                            mineCollectionAdapter.setData(jsonBean.getData(),page);
                                    }else {
                                        Toast.makeText(MyCollectionActivity.this, jsonBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // Payload is not a collection list; show the server's error message instead
                                BaseErrorBean baseErrorBean = gson.fromJson(Encrypt.decode(bean.getData()), BaseErrorBean.class);
                                Toast.makeText(MyCollectionActivity.this, baseErrorBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (call.isCanceled()) return;
                    // Steps back so the next load-more asks for the same page again, never going
                    // below 1; e.g. a failed page 3 leaves pageNum at 2, and the next load-more
                    // retries 3.
                    if (pageNum > 1) pageNum--;
                    swipeRefreshLayout.finishLoadMore();
                    swipeRefreshLayout.finishRefresh();
                    Toast.makeText(MyCollectionActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title and gives each list a vertical LinearLayoutManager and its own adapter;
     * initListener relies on both adapters existing.
     */
    private void initView() {
        title.setText(R.string.collection);

        mineCollectionAdapter=new MineCollectionAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mineCollectionAdapter);

        layoutManagerRecommend = new LinearLayoutManager(this);
        layoutManagerRecommend.setOrientation(LinearLayoutManager.VERTICAL);

        collectionRecommendAdapter = new CollectionRecommendAdapter(this);
        recyclerViewRecommend.setLayoutManager(layoutManagerRecommend);
        recyclerViewRecommend.setAdapter(collectionRecommendAdapter);

        // Turning off nested scrolling lets both lists scroll together inside the enclosing
        // NestedScrollView instead of scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerViewRecommend.setNestedScrollingEnabled(false);
    }

    /**
     * title_left closes the screen. right_text toggles edit mode: entering it shows delete_text
     * and labels the button cancel, and leaving it hides delete_text and restores edit.
     * delete_text removes the selected items.
     */
    @OnClick({R.id.title_left, R.id.right_text, R.id.delete_text})
    public void click(View view){
        switch (view.getId()){
            case R.id.title_left:
                finish();
                break;
            case R.id.right_text:
                if (isEdit){
                    rightText.setText(R.string.edit);
                    deleteText.setVisibility(View.GONE);
                    isEdit=false;
                }else {
                    rightText.setText(R.string.cancel);
                    isEdit=true;
                    deleteText.setVisibility(View.VISIBLE);
                }
                // The adapter receives the new state after isEdit changes, so it matches both
                // branches.
                mineCollectionAdapter.setDeleteVisibility(isEdit);
                break;
            case R.id.delete_text:
                deleteItem();
                break;
        }
    }

    /**
     * Collects the saved items whose select flag is set, in list order; with nothing selected,
     * deleteList sends no request.
     */
    private void deleteItem() {
        List<MineCollectionBean.DataBean> beans = mineCollectionAdapter.getBeanList();
        List<MineCollectionBean.DataBean> beansDelete=new ArrayList<>();
        for (int i = 0, size1 = beans.size(); i < size1; i++) {
            MineCollectionBean.DataBean bean = beans.get(i);
            if (bean.isSelect()){
                beansDelete.add(bean);
            }
        }
        deleteList(beansDelete);
    }

    /**
     * Sends one deleteCollection request per selected item, all queued without waiting for each
     * other. Each success resets to page 1 and reloads both lists, so deleting three items can
     * start three reloads; each new collection reload cancels the one before it through listCall.
     */
    private void deleteList(List<MineCollectionBean.DataBean> beansDelete) {
        for (int i = 0, size1 = beansDelete.size(); i < size1; i++) {
            MineCollectionBean.DataBean bean = beansDelete.get(i);
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("a", UserInfoManager.getData("user_number",""));
                jsonObject.put("b",bean.getGoods_id());
                jsonObject.put("userToken", UserInfoManager.getData("token",""));
                jsonObject.put("appId",bean.getChannel());
                jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
                jsonObject.put("channel", Constant.CHANNEL);
                JSONObject json=new JSONObject();
                json.put("a", Encrypt.encode(jsonObject.toString()));
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(MyApplication.base_url)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                APIService service = retrofit.create(APIService.class);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                // Each iteration overwrites call, so after the loop it holds only the last delete
                // request.
                call = service.deleteCollection(body);
                call.enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()){
                            try {
                                String json = response.body().string();
                                int i = json.indexOf("{");
                                json = json.substring(i);
                                Gson gson = new Gson();
                                BaseBean bean = gson.fromJson(json, BaseBean.class);

                                if (bean!=null&&bean.getData()!=null){
                                    CollectionBean jsonBean = gson.fromJson(Encrypt.decode(bean.getData()), CollectionBean.class);
                                    if (jsonBean!=null){
                                        if (jsonBean.getCode().equals("1")){
                                            pageNum = 1;
                                            getCollectionList();
                                            getRecommendList();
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
                        if (call.isCanceled()) return;
                        Toast.makeText(MyCollectionActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields; the pending requests are then cancelled so their
        // callbacks take the isCanceled path and skip the toast.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
        if (listCall != null) {
            listCall.cancel();
        }
    }
}
