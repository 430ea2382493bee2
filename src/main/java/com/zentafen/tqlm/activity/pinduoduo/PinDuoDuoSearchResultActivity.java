/*
 * Shows search results for a keyword passed in the starting intent as a two-column grid, fetching
 * them page by page from an encrypted search endpoint. Four sort tabs pick a sort key and
 * direction, which click and orderByCondition pass to getData, restarting at page 1, and then
 * store. Pull-to-refresh, the load-more gesture and scrolling to the last item reuse the stored
 * sort. pageNum, loading and call are shared between the listeners and the network callback:
 * loading stops overlapping load-more requests, and each new request cancels the previous one.
 * Tapping an item opens its detail page, or the login screen when no user is logged in.
 */
package com.zentafen.tqlm.activity.pinduoduo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zentafen.tqlm.adapter.pinduoduo.PinSearchResultAdapter;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.pinduoduo.PinDuoDuoSearchBean;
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

public class PinDuoDuoSearchResultActivity extends BaseActivity {

    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.comprehensive_select)
    TextView comprehensiveSelect;
    @Bind(R.id.sales_volume_select)
    TextView salesVolumeSelect;
    @Bind(R.id.time_select)
    TextView timeSelect;
    @Bind(R.id.after_coupon_price_select)
    TextView afterCouponPriceSelect;

    private GridLayoutManager gridLayoutManager;
    private PinSearchResultAdapter pinSearchResultAdapter;
    private PinDuoDuoSearchBean pinDuoDuoSearchBean;
    private String searchWord;
    /**
     * Each direction flag starts at "1" and alternates between "1" and "2" on taps of its tab, so
     * the first tap sends "2".
     */
    private String salesVolume = "1";//销量排序
    private String timeString = "1";//时间排序
    private String couponPrice = "1";//优惠排序
    /**
     * Page for the next request: incremented before a load-more, reset to 1 on refresh or sort
     * change, and moved back by one when a request fails.
     */
    private int pageNum = 1;
    /**
     * True while a load-more request is in flight; set by the load-more gesture and the scroll
     * trigger, cleared by both network callbacks.
     */
    private boolean loading = false;
    /**
     * Most recent request, kept so a newer request or onDestroy can cancel it.
     */
    private Call<ResponseBody> call;
    /**
     * Sort key and direction of the current sort, empty for the default order; paging and refresh
     * send these.
     */
    private String condition = "";
    private String up_or_down = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinduoduo_search_result);
        ButterKnife.bind(this);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.search_result);

        initView();

        searchWord = getIntent().getStringExtra("searchWord");
        // Without a search word no initial request is made.
        if(!TextUtils.isEmpty(searchWord)) {

            getData("", "");
        }

        initListener();

    }

    private void initListener() {
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Skips when a page is already loading, for example one started by the scroll
                // listener.
                if (loading) {
                    return;
                }
                loading = true;
                pageNum++;
                getData(condition, up_or_down);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 with the current sort; the new request cancels any
                // one still in flight.
                pageNum = 1;
                getData(condition, up_or_down);
            }
        });
    }

    private void initView() {
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        pinSearchResultAdapter = new PinSearchResultAdapter(this);
        recyclerView.setAdapter(pinSearchResultAdapter);
        pinSearchResultAdapter.setOnItemClickListener(new PinSearchResultAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                // Opening details needs a logged-in user; otherwise the login screen opens and the
                // tapped id is not passed on.
                if(UserInfoManager.isLogin()) {
                    Intent intent = new Intent(PinDuoDuoSearchResultActivity.this, PinDuoDuoGoodsDetailActivity.class);
                    intent.putExtra("goods_id", id);
                    intent.putExtra("searchWord", searchWord);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(PinDuoDuoSearchResultActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });

        recyclerView.addOnScrollListener(onScrollListener);
    }


    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
    {
        private boolean canRefresh = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            // If no view is laid out at the last visible position, or the list is empty so the
            // position is -1, the lookup throws and the catch skips this scroll event.
            try {
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                int dataSize = pinSearchResultAdapter.getDataSize();

                final int bottom = recyclerView.getBottom();
                final View viewByPosition = gridLayoutManager.findViewByPosition(lastVisibleItemPosition);
                final int height = viewByPosition.getHeight();
                final int viewByPositionBottom = viewByPosition.getBottom();

                // load the next page when scrolling down near the end of the last item
                canRefresh = (viewByPositionBottom - bottom) < (height / 3) && dy > 0 && dataSize - 1 == lastVisibleItemPosition;
                // Example: a last item 300 px tall whose bottom is 90 px past the list's bottom
                // gives 90 < 100, so while scrolling down with that item being the last loaded
                // one, the next page loads; at 120 px it waits for more scrolling.
                if (canRefresh && !loading) {
                    loading = true;
                    pageNum++;
                    getData(condition, up_or_down);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        };
    };

    @OnClick({R.id.comprehensive_select, R.id.sales_volume_select, R.id.time_select,  R.id.after_coupon_price_select})
    public void click(View view) {
        // Every tap first clears highlight and arrow from all four tabs, so only the tapped tab
        // ends up highlighted.
        initTextColor();
        Drawable downDrawble = getResources().getDrawable(R.mipmap.select_down);
        Drawable upDrawble = getResources().getDrawable(R.mipmap.select_up);
        // setCompoundDrawables draws only drawables that already have bounds, so the arrows get
        // their natural size here.
        downDrawble.setBounds(0, 0, downDrawble.getMinimumWidth(), downDrawble.getMinimumHeight());
        upDrawble.setBounds(0, 0, upDrawble.getMinimumWidth(), upDrawble.getMinimumHeight());
        switch (view.getId()) {
            case R.id.comprehensive_select:
                comprehensiveSelect.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
                // The default tab sends its label as the key; orderByCondition turns that into an
                // unsorted request.
                orderByCondition("综合", "");
                break;
            case R.id.sales_volume_select:
                salesVolumeSelect.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
                // First tap turns "1" into "2" with a down arrow, the next turns it back with an
                // up arrow; each tab keeps its own flag, so switching tabs resumes where that tab
                // left off.
                if (salesVolume.equals("1")) {
                    salesVolume = "2";
                    salesVolumeSelect.setCompoundDrawables(null,null,downDrawble,null);
                } else {
                    salesVolume = "1";
                    salesVolumeSelect.setCompoundDrawables(null,null,upDrawble,null);
                }
                orderByCondition("sales", salesVolume);
                break;
            case R.id.time_select:
                timeSelect.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
                if (timeString.equals("1")) {
                    timeString = "2";
                    timeSelect.setCompoundDrawables(null,null,downDrawble,null);
                } else {
                    timeString = "1";
                    timeSelect.setCompoundDrawables(null,null,upDrawble,null);
                }
                orderByCondition("time", timeString);
                break;
            case R.id.after_coupon_price_select:
                afterCouponPriceSelect.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
                if (couponPrice.equals("1")) {
                    couponPrice = "2";
                    afterCouponPriceSelect.setCompoundDrawables(null,null,downDrawble,null);
                } else {
                    couponPrice = "1";
                    afterCouponPriceSelect.setCompoundDrawables(null,null,upDrawble,null);
                }
                orderByCondition("price", couponPrice);
                break;
        }
    }

    private void initTextColor() {
        comprehensiveSelect.setTextColor(ContextCompat.getColor(this,R.color.text_color));
        salesVolumeSelect.setTextColor(ContextCompat.getColor(this,R.color.text_color));
        timeSelect.setTextColor(ContextCompat.getColor(this,R.color.text_color));
        afterCouponPriceSelect.setTextColor(ContextCompat.getColor(this,R.color.text_color));

        comprehensiveSelect.setCompoundDrawables(null,null,null,null);
        salesVolumeSelect.setCompoundDrawables(null,null,null,null);
        timeSelect.setCompoundDrawables(null,null,null,null);
        afterCouponPriceSelect.setCompoundDrawables(null,null,null,null);
    }

    /**
     * Uses the passed sort rather than the stored one, so a sort change can be requested before it
     * is stored; searchWord and pageNum come from the fields.
     */
    private void getData(String condition, String up_or_down) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("name", searchWord);
            jsonObject.put("pageNumber", pageNum);
            // Ten results per page.
            jsonObject.put("pageSize", 10);
            jsonObject.put("appId", Constant.APPID_PIN);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);

            // The sort goes in as its own key, for example "sales":"2"; with either part empty the
            // request is unsorted.
            if (!TextUtils.isEmpty(condition) && !TextUtils.isEmpty(up_or_down)) {
                jsonObject.put(condition, up_or_down);
            }

            JSONObject jsonObject1 = new JSONObject();
            // The whole request is encoded and wrapped as the single field "a" of the body that is
            // sent.
            jsonObject1.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject1.toString());
            // Cancelling the earlier call means only the newest request's response reaches the
            // adapter; the cancelled call's onFailure sees isCanceled and returns.
            if(call != null) {
                call.cancel();
            }
            // Captured so the adapter gets the page this request asked for, even if pageNum
            // changes before the reply.
            final int page = pageNum;
            call = apiService.getPinDuoDuoSearch(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Reached for any HTTP status, so the loading flag and both refresh indicators
                    // are cleared before the status is checked.
                    loading = false;
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            Gson gson = new Gson();
                            // Text before the first brace is skipped; the outer BaseBean's data
                            // field is then decoded with Encrypt.decode and parsed again as the
                            // search result.
                            int i = string.indexOf("{");

                            BaseBean baseBean = gson.fromJson(string.substring(i), BaseBean.class);
                            if (baseBean != null) {
                                pinDuoDuoSearchBean = gson.fromJson(Encrypt.decode(baseBean.getData()), PinDuoDuoSearchBean.class);
                                if (pinDuoDuoSearchBean != null) {

                                    // "1" is the success code; any other code shows the server's
                                    // message and leaves the list unchanged.
                                    if (pinDuoDuoSearchBean.getCode().equals("1")) {

                                        if(pinDuoDuoSearchBean.getData() != null) {
                                            // The adapter receives the requested page, for example
                                            // 1 after a refresh or sort change and 3 after two
                                            // load-mores.
                                            pinSearchResultAdapter.setData(pinDuoDuoSearchBean.getData(), page);
                                        }
                                    } else {

                                        Toast.makeText(PinDuoDuoSearchResultActivity.this, pinDuoDuoSearchBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(PinDuoDuoSearchResultActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A cancelled call was replaced by a newer request or stopped in onDestroy, so
                    // nothing is reset or shown for it.
                    if (call.isCanceled()) return;
                    loading = false;
                    // Undoes the load-more increment so the same page is requested again next
                    // time; page 1 is never lowered.
                    if (pageNum > 1) pageNum--;
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(PinDuoDuoSearchResultActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据条件筛选
     */
    private void orderByCondition(String condition, String up_or_down) {
        // Any sort change restarts from page 1.
        pageNum = 1;
        // The default tab clears the stored sort so later pages also come unsorted.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancelling here keeps a late failure from touching the unbound views, since onFailure
        // returns on cancelled calls.
        if(call != null) {
            call.cancel();
        }
    }
}
