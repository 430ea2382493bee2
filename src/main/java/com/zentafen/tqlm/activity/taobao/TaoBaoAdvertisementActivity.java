/*
 * Shows a two-column grid of goods for one category and lets the user re-sort it by sales, time or
 * after-coupon price, with pull-to-refresh and load-more paging. onCreate binds the views, builds
 * the grid and loads page one when an "id" extra is present. The refresh listener, the load-more
 * listener and the sort tabs all lead into getData, which sends an encoded JSON request and hands
 * the decoded list to the adapter. pageNum, condition and up_or_down are shared state: a sort tap
 * resets the page to 1 and records the sort, so later refreshes and pages reuse it. A new request
 * cancels the previous one.
 */
package com.zentafen.tqlm.activity.taobao;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

public class TaoBaoAdvertisementActivity extends BaseActivity {

    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.comprehensive_select)
    TextView comprehensiveSelect;
    @Bind(R.id.sales_volume_select)
    TextView salesVolumeSelect;
    @Bind(R.id.time_select)
    TextView timeSelect;
    @Bind(R.id.after_coupon_price_select)
    TextView afterCouponPriceSelect;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;
    /**
     * The category id, sent as cat_id. It comes from the "id" extra, and the first load is skipped
     * when that extra is absent.
     */
    private String classify_id;
    /**
     * Holds the latest request so the next getData call and onDestroy can cancel it.
     */
    private Call<ResponseBody> call;
    private TaoBaoClassifyBean taoBaoClassifyBean;
    private GridLayoutManager gridLayoutManager;
    private TaoBaoClassifyListAdapter taoBaoClassifyListAdapter;
    /**
     * These are direction flags for the three sortable tabs, each toggled between "1" and "2" on
     * every tap of its tab. A flag keeps its value while another tab is selected.
     */
    private String salesVolume = "1";
    private String timeString = "1";
    private String couponPrice = "1";
    /**
     * One-based page number sent as pageNumber. Refresh and sort changes reset it to 1, and
     * load-more raises it.
     */
    private int pageNum = 1;
    private static final String TAG = "TaoBaoAdvertisementActi";
    /**
     * These hold the sort key and direction of the last chosen tab. When both are empty the list
     * is in default order, and getData adds no sort field.
     */
    private String condition = "";
    private String up_or_down = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_bao_advertisement);
        // Binding must follow setContentView so the ids resolve in the inflated layout. It must
        // also come before title and the other bound fields are used.
        ButterKnife.bind(this);

        title.setText(getIntent().getStringExtra("title"));

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The grid and adapter are set up before the first request, so its response has an adapter
        // to fill.
        initView();
        classify_id = getIntent().getStringExtra("id");
        if (classify_id != null){
            getData("","");
        }
        initListener();
    }

    private void initListener(){
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts again from page 1 but keeps the current sort.
                pageNum = 1;
                getData(condition,up_or_down);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request is sent. onFailure steps it back when the
                // request fails.
                pageNum +=1;
                getData(condition,up_or_down);
            }
        });
    }

    private void initView(){
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        taoBaoClassifyListAdapter = new TaoBaoClassifyListAdapter(this);
        recyclerView.setAdapter(taoBaoClassifyListAdapter);
        taoBaoClassifyListAdapter.setOnItemClickListener(new TaoBaoClassifyListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                // Only logged-in users open the goods detail screen. Everyone else is sent to the
                // login screen, and the goods id is not passed on.
                if (UserInfoManager.isLogin()) {
                    Intent intent = new Intent(TaoBaoAdvertisementActivity.this, TaoBaoGoodsDetailActivity.class);
                    intent.putExtra("goods_id", id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TaoBaoAdvertisementActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick({R.id.comprehensive_select, R.id.sales_volume_select, R.id.time_select, R.id.after_coupon_price_select})
    public void click(View view) {
        // All four tabs are reset first, so only the tapped tab ends up highlighted and showing an
        // arrow.
        initTextColor();
        Drawable downDrawble = getResources().getDrawable(R.mipmap.select_down);
        Drawable upDrawble = getResources().getDrawable(R.mipmap.select_up);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to the
        // intrinsic size or the arrow would not appear.
        downDrawble.setBounds(0, 0, downDrawble.getMinimumWidth(), downDrawble.getMinimumHeight());
        upDrawble.setBounds(0,0,upDrawble.getMinimumWidth(),upDrawble.getMinimumHeight());
        switch (view.getId()) {
            case R.id.comprehensive_select:
                comprehensiveSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                // This label selects the default order, and it carries no direction.
                orderByCondition("综合","");
                break;
            case R.id.sales_volume_select:
                salesVolumeSelect.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
                // For example, the first tap turns "1" into "2", shows the down arrow and requests
                // sales=2. A second tap turns it back to "1", shows the up arrow and requests
                // sales=1.
                if (salesVolume.equals("1")){
                    salesVolume = "2";
                    salesVolumeSelect.setCompoundDrawables(null,null,downDrawble,null);
                }else {
                    salesVolume = "1";
                    salesVolumeSelect.setCompoundDrawables(null,null,upDrawble,null);
                }
                orderByCondition("sales",salesVolume);
                break;
            case R.id.time_select:
                timeSelect.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
                if (timeString.equals("1")){
                    timeString = "2";
                    timeSelect.setCompoundDrawables(null,null,downDrawble,null);
                }else {
                    timeString = "1";
                    timeSelect.setCompoundDrawables(null,null,upDrawble,null);
                }
                orderByCondition("time",timeString);
                break;
            case R.id.after_coupon_price_select:
                afterCouponPriceSelect.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
                if (couponPrice.equals("1")){
                    couponPrice = "2";
                    afterCouponPriceSelect.setCompoundDrawables(null,null,downDrawble,null);
                }else {
                    couponPrice = "1";
                    afterCouponPriceSelect.setCompoundDrawables(null,null,upDrawble,null);
                }
                orderByCondition("price",couponPrice);
                break;
            default:
                break;
        }
    }

    private void orderByCondition(String condition,String up_or_down){
        // Any change of sort starts again from the first page.
        pageNum = 1;
        // The default label is mapped to an empty sort, so getData sends no sort key and later
        // pages and refreshes stay unsorted.
        if (condition.equals("综合")) {
            getData("","");
            this.condition = "";
            this.up_or_down = "";
        }else {
            getData(condition, up_or_down);
            this.condition = condition;
            this.up_or_down = up_or_down;
        }
    }
    /**
     * 获取数据
     */
    private void getData(String condition,String up_or_down) {
        // The page is copied at send time and is final so the inner callback can use it. The
        // adapter then receives the page this request asked for even if pageNum changes before the
        // reply.
        final int page = pageNum;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cat_id", classify_id);
            jsonObject.put("pageNumber", pageNum);
            jsonObject.put("pageSize", 10);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            // A sort is added only when both parts are present, as one field named by the key, for
            // example "price":"2".
            if (!TextUtils.isEmpty(condition) && !TextUtils.isEmpty(up_or_down)){
                jsonObject.put(condition,up_or_down);
            }
            JSONObject json = new JSONObject();
            // The whole payload is passed through Encrypt.encode and sent as the single field "a".
            json.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.
                    Builder().
                    baseUrl(MyApplication.base_url).
                    addConverterFactory(GsonConverterFactory.create()).
                    build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody requestBody = RequestBody
                    .create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // Cancelling the previous request keeps an older reply from overwriting the list. The
            // cancelled call ends in onFailure, which returns early.
            if (call != null) {
                call.cancel();
            }
            call = apiService.getTaoBaoMiddle(requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Both indicators are stopped because the request may have come from either a
                    // refresh or a load-more.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body().string();
                            Gson gson = new Gson();
                            // Parsing starts at the first "{", so any text before the JSON in the
                            // body is dropped.
                            int index = data.indexOf("{");
                            String jsonString = data.substring(index);
                            BaseBean baseBean = gson.fromJson(jsonString, BaseBean.class);
                            if (baseBean != null) {
                                // The wrapper's data field is itself passed through Encrypt.decode
                                // and then parsed as the goods list.
                                taoBaoClassifyBean = gson.fromJson(Encrypt.decode(baseBean.getData()), TaoBaoClassifyBean.class);
                                Log.e(TAG, "onResponse: " + Encrypt.decode(baseBean.getData()));
                                if (taoBaoClassifyBean != null) {
                                    // A code of "1" means success. Any other code shows the
                                    // server's message and leaves the list unchanged.
                                    if (taoBaoClassifyBean.getCode().equals("1")) {
                                        if (taoBaoClassifyBean.getData() != null) {
                                            taoBaoClassifyListAdapter.setData(taoBaoClassifyBean.getData(),page);
                                        }
                                    } else {
                                        Toast.makeText(TaoBaoAdvertisementActivity.this, taoBaoClassifyBean.getMsg(), Toast.LENGTH_SHORT).show();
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
                    // Calls cancelled by a newer request or by onDestroy end here quietly, without
                    // a toast or any change to the views.
                    if (call.isCanceled()) return;
                    // This undoes the load-more increment so the same page is asked for next time.
                    // The page never goes below 1.
                    if (pageNum > 1) pageNum--;
                    Toast.makeText(TaoBaoAdvertisementActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts every sort tab back to the normal text colour with no arrow.
     */
    private void initTextColor(){
        comprehensiveSelect.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        salesVolumeSelect.setTextColor(ContextCompat.getColor(this,R.color.text_color));
        timeSelect.setTextColor(ContextCompat.getColor(this,R.color.text_color));
        afterCouponPriceSelect.setTextColor(ContextCompat.getColor(this,R.color.text_color));
        comprehensiveSelect.setCompoundDrawables(null,null,null,null);
        salesVolumeSelect.setCompoundDrawables(null,null,null,null);
        timeSelect.setCompoundDrawables(null,null,null,null);
        afterCouponPriceSelect.setCompoundDrawables(null,null,null,null);
    }

    /**
     * Requests the next page when the last item is shown and mostly in view while the list scrolls
     * forward. It reuses the current sort.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        private boolean canRefresh = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                // Any exception in the measurement below is caught and logged, so a failed check
                // only skips loading for this scroll event.
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                int dataSize = taoBaoClassifyListAdapter.getDataSize();
                //RecyclerView的下边坐标
                int bottom = recyclerView.getBottom();
                //获取指定位置的Item
                View viewByPosition = gridLayoutManager.findViewByPosition(lastVisibleItemPosition);
                //找到最后一个可见的item的高度
                int height = viewByPosition.getHeight();
                //最后一个可见的item的下边坐标
                int viewByPositionBottom = viewByPosition.getBottom();
                //viewByPositionBottom减去bottom的差
                int bottomOffset = viewByPositionBottom - bottom;
                //最后一个item露出足够多、向上滚动（dy > 0）并且已经到达最后一条数据时加载下一页
                canRefresh = bottomOffset < height / 3 && dy > 0 && dataSize - 1 == lastVisibleItemPosition;
                // For example, take an item height of 300, an offset of 90, a dy of 12, 20 items
                // and 19 as the last visible position. Since 90 is less than 100, the page is
                // raised and the next page is requested.
                if (canRefresh) {
                    pageNum++;
                    getData(condition, up_or_down);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields. Cancelling the pending request sends its callback to
        // the early return in onFailure, so it does not touch views of the destroyed screen.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
    }
}
