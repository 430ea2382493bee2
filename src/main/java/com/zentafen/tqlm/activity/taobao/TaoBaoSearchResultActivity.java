/*
 * Shows the search results for the word passed in the launching intent as a two-column grid,
 * loaded page by page from a remote endpoint. onCreate binds the views and loads page 1 with no
 * sort. Each sort label restarts at page 1, either unsorted or sorted by sales, and the scroll
 * listener requests the next page using the sort last chosen. Each request is JSON encoded with
 * Encrypt under the key "a", and each reply is decoded the same way before its items reach the
 * adapter with their page number. Only one request stays open: a new one cancels the previous one,
 * and onDestroy cancels the last.
 */
package com.zentafen.tqlm.activity.taobao;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.activity.LoginActivity;
import com.zentafen.tqlm.adapter.taobao.TaoBaoClassifyListAdapter;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.taobao.TaoBaoClassifyBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.Encrypt;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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

public class TaoBaoSearchResultActivity extends BaseActivity {

    private static final String TAG = "TaoBaoSearchResultActivity";

    @Bind(R.id.title_left)
    RelativeLayout titleLeft;

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.comprehensive_select)
    TextView comprehensiveSelect;

    @Bind(R.id.sales_volume_select)
    TextView salesVolumeSelect;

    @Bind(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Direction of the sales sort, toggled between "1" and "2" on each tap of the sales label, and
     * sent as the value of the "sales" key.
     */
    private String salesVolume = "1";
    private String searchWord;
    private GridLayoutManager gridLayoutManager;
    private TaoBaoClassifyListAdapter taoBaoClassifyListAdapter;
    /**
     * Page to request next. It is reset to 1 by a sort change, raised by the scroll listener, and
     * lowered again when a load fails.
     */
    private int pageNum = 1;
    /**
     * Sort key and value of the current ordering, reused by the scroll listener so later pages
     * keep the same sort. Both are empty for the unsorted view.
     */
    private String condition = "";
    private String up_or_down = "";
    private TaoBaoClassifyBean taoBaoClassifyBean;
    /**
     * The request in flight, kept so that it can be cancelled when a newer one starts or the
     * screen closes.
     */
    private Call<ResponseBody> call;
    /**
     * Set before a next-page load and cleared when that load ends. It stops the scroll listener
     * from firing several page requests at once.
     */
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_bao_search_result);
        // Must follow setContentView, because the binder looks up the views in the layout just
        // set. Every bound field is null until this line runs.
        ButterKnife.bind(this);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText(R.string.search_result);
        initView();
        searchWord = getIntent().getStringExtra("searchWord");
        // With no search word in the intent, no request is made and the grid stays empty.
        if (!TextUtils.isEmpty(searchWord)) {
            getData("", "");
        }
    }

    /**
     * Sets up a grid with two items per row. Tapping an item opens the goods detail, with the
     * goods id and the search word, but only for a logged-in user. Anyone else is sent to the
     * login screen.
     */
    private void initView() {
        //初始化 RecyclerView
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        taoBaoClassifyListAdapter = new TaoBaoClassifyListAdapter(TaoBaoSearchResultActivity.this);
        recyclerView.setAdapter(taoBaoClassifyListAdapter);
        taoBaoClassifyListAdapter.setOnItemClickListener(new TaoBaoClassifyListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String goods_id) {
                if (UserInfoManager.isLogin()) {
                    Intent intent = new Intent(TaoBaoSearchResultActivity.this,TaoBaoGoodsDetailActivity.class);
                    intent.putExtra("goods_id",goods_id);
                    intent.putExtra("searchWord",searchWord);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(TaoBaoSearchResultActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //添加滚动监听
        recyclerView.addOnScrollListener(onScrollListener);
    }


    /**
     * Both sort labels are first reset to the plain color with no arrow, then the tapped one is
     * highlighted. Tapping the unsorted label therefore also removes the arrow from the sales
     * label.
     */
    @OnClick({R.id.comprehensive_select, R.id.sales_volume_select})
    public void click(View view) {
        initTextColor();
        Drawable drawable_down = getResources().getDrawable(R.mipmap.select_down);
        Drawable drawable_up = getResources().getDrawable(R.mipmap.select_up);
        // setCompoundDrawables draws a drawable only within its bounds, so each arrow is sized to
        // its own minimum width and height first.
        drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
        drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
        switch (view.getId()) {
            case R.id.comprehensive_select:
                comprehensiveSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                orderByCondition("综合", "");
                break;
            case R.id.sales_volume_select:
                salesVolumeSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                // Example: salesVolume starts at "1", so the first tap sets "2" and shows the down
                // arrow, and the request carries "sales":"2". The next tap goes back to "1" with
                // the up arrow.
                if (salesVolume.equals("1")) {
                    salesVolume = "2";
                    salesVolumeSelect.setCompoundDrawables(null, null, drawable_down, null);
                } else {
                    salesVolume = "1";
                    salesVolumeSelect.setCompoundDrawables(null, null, drawable_up, null);
                }
                orderByCondition("sales", salesVolume);
                break;
        }
    }

    private void initTextColor() {
        comprehensiveSelect.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        salesVolumeSelect.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        comprehensiveSelect.setCompoundDrawables(null, null, null, null);
        salesVolumeSelect.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Sends one page request with the search word, page number, page size 10 and app constants.
     * The sort pair is added only when both parts are non-empty, so passing "" and "" gives the
     * unsorted order.
     */
    private void getData(final String condition, final String up_or_down) {
        // The page number is captured now, so the callback reports the page this request asked for
        // even if pageNum changes before the reply arrives.
        final int page = pageNum;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("name", searchWord);
            jsonObject.put("pageNumber", pageNum);
            jsonObject.put("appId", Constant.APPID_TAO);
            jsonObject.put("pageSize", 10);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            if (!TextUtils.isEmpty(condition) && !TextUtils.isEmpty(up_or_down)) {
                jsonObject.put(condition, up_or_down);
            }
            JSONObject object = new JSONObject();
            // The whole payload is encoded into a single string and sent as the only field "a" of
            // the outer JSON body.
            object.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody requestBody = RequestBody
                    .create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            // Cancelling the earlier call keeps an older, slower reply from overwriting the
            // results of the newer request.
            if (call != null) {
                call.cancel();
            }
            call = apiService.getSearchResult(requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The refresh and load-more indicators are stopped, and the loading flag
                    // cleared, on every reply, whether it succeeds or not.
                    isLoadingMore = false;
                    swipeRefreshLayout.finishLoadMore();
                    swipeRefreshLayout.finishRefresh();
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            Gson gson = new Gson();
                            // Parsing starts at the first "{", so any text before the JSON object
                            // is skipped. The data field of the outer object is then decoded and
                            // parsed into the result bean.
                            int position = string.indexOf("{");
                            BaseBean baseBean = gson.fromJson(string.substring(position), BaseBean.class);
                            if (null != baseBean) {
                                taoBaoClassifyBean = gson.fromJson(Encrypt.decode(baseBean.getData()), TaoBaoClassifyBean.class);
                                if (null != taoBaoClassifyBean) {
                                    // Only code "1" hands the items to the adapter. Any other code
                                    // shows the server's message in a toast.
                                    if (taoBaoClassifyBean.getCode().equals("1")) {
                                        if (taoBaoClassifyBean.getData() != null) {
                                            taoBaoClassifyListAdapter.setData(taoBaoClassifyBean.getData(), page);

                                        }
                                    } else {
                                        Toast.makeText(TaoBaoSearchResultActivity.this, taoBaoClassifyBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(TaoBaoSearchResultActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Cancelled calls end here without a toast or a page rollback, because a newer
                    // request has taken over.
                    if (call.isCanceled()) return;
                    isLoadingMore = false;
                    // Undoes the increment made by the scroll listener, so the next scroll asks
                    // for the same page again. Page 1 is never lowered.
                    if (pageNum > 1) pageNum--;
                    swipeRefreshLayout.finishLoadMore();
                    swipeRefreshLayout.finishRefresh();
                    Toast.makeText(TaoBaoSearchResultActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The unsorted label comes in as the literal "综合" and is sent with no sort pair. Any other
     * condition is sent with its value. Both cases reset to page 1 and store the pair for later
     * pages.
     */
    private void orderByCondition(String condition, String up_or_down) {
        pageNum = 1;
        if (condition.equals("综合")) {
            getData("", "");
            this.condition = "";
            this.up_or_down = "";
        } else {
            getData(condition, up_or_down);
            this.condition = condition;
            this.up_or_down = up_or_down;
        }

    }


    /**
     * 上拉加载更多
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // Holds the result of the latest check only. It is recomputed on every scroll event.
        private boolean canRefresh = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //rv滚动状态发生改变时 调用
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //dx：水平方向的滚动偏移量；dy：竖直方向的滚动偏移量
            try {
                //获取当前屏幕显示的最后一个的item的position
                int lastPosition = gridLayoutManager.findLastVisibleItemPosition();
                //获取数据的数量
                int totalCount = taoBaoClassifyListAdapter.getDataSize();
                //获取rv的底部坐标
                int bottom = recyclerView.getBottom();
                //获取lastPosition的布局
                View lastView = gridLayoutManager.findViewByPosition(lastPosition);
                int itemHeight = lastView.getHeight();
                int lastItemBottom = lastView.getBottom();
                //判断lastView底部与rv的底部
                canRefresh = lastItemBottom - bottom < itemHeight / 3 && dy > 0 &&
                        (totalCount - 1) == lastPosition;
                // pageNum is raised before the call, because getData reads pageNum for the
                // request.
                if (canRefresh && !isLoadingMore) {
                    //加载下一页数据
                    isLoadingMore = true;
                    pageNum++;
                    getData(condition, up_or_down);
                }
            } catch (Exception e) {
                // Any exception during the check is printed and that scroll event is ignored, for
                // example when no view exists at the last position.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields. Then the open call is cancelled, and its onFailure returns
        // at once because the call is marked cancelled.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
    }


}
