/*
 * Shows one goods category as a two-column grid that pages through a remote list. onCreate reads
 * the title and category id from the intent and requests page 1; pull-to-refresh resets to page 1,
 * load-more advances pageNum, and every request goes through getData. The sort headers call click,
 * which toggles and highlights the tapped header and passes its choice to orderByCondition, which
 * restarts at page 1 and stores the sort so later refreshes keep it. getData posts an encoded JSON
 * body with Retrofit, keeps only the newest call, and hands the decoded list to the adapter.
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
import com.zentafen.tqlm.adapter.pinduoduo.PinClassifyListAdapter;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.pinduoduo.PinClassifyListBean;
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PinClassifyListActivity extends BaseActivity {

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
    private PinClassifyListAdapter pinClassifyListAdapter;
    private PinDuoDuoSearchBean pinDuoDuoSearchBean;
    private String titleString;
    private String classifyId;
    private GridLayoutManager gridLayoutManager;
    /**
     * Each of these three holds the direction last sent for its header, "1" or "2". click flips
     * the value before sending, so the first tap on a header sends "2".
     */
    private String salesVolume = "1";
    private String timeString = "1";
    private String couponPrice = "1";
    /**
     * One-based page that getData requests. Load-more increments it before the request, and
     * onFailure steps it back, so a failed page is asked for again.
     */
    private int pageNum = 1;
    /**
     * condition and up_or_down hold the last sort passed to orderByCondition, both empty for the
     * default order. Refresh and load-more reuse them.
     */
    private String condition = "";
    private static final String TAG = "PinClassifyListActivity";
    /**
     * The in-flight request. getData cancels it before replacing it, and onDestroy cancels it so
     * its callback returns early instead of touching destroyed views.
     */
    private Call<ResponseBody> call;
    private String up_or_down = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_classify_list);
        ButterKnife.bind(this);
        initView();
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleString = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleString)) {
            title.setText(titleString);
        }
        // Without a non-empty id no first request is made, and the grid stays empty until the user
        // pulls to refresh or picks a sort.
        classifyId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(classifyId)) {
            getData("","");
        }
        initListener();
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 but keeps the stored sort.
                pageNum = 1;
                getData(condition,up_or_down);
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request so getData sends the next page; onFailure undoes
                // this if the request fails.
                pageNum++;
                getData(condition,up_or_down);
            }
        });
    }

    private void initView() {

        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        pinClassifyListAdapter = new PinClassifyListAdapter(this);
        recyclerView.setAdapter(pinClassifyListAdapter);

        pinClassifyListAdapter.setOnItemClickListener(new PinClassifyListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                // Opening goods details requires a signed-in user. Otherwise the login screen
                // opens, and the tapped goods id is not carried over.
                if (UserInfoManager.isLogin()){
                    Intent intent = new Intent(PinClassifyListActivity.this, PinDuoDuoGoodsDetailActivity.class);
                    intent.putExtra("goods_id", id);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(PinClassifyListActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Scroll-based load-more: on a downward scroll it requests the next page once the last loaded
     * item is visible and its bottom sits less than a third of an item height below the list's
     * bottom.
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
                //在滑动过程中，通过最后一个可见项的位置来判断是否到底部了
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                //当前已加载的数据条数
                int itemCount = pinClassifyListAdapter.getDataSize();
                //当前recycler view的底部在父布局中的坐标
                int rv_bottom = recyclerView.getBottom();
                //最后一个可见项的View
                View item_con = gridLayoutManager.findViewByPosition(lastVisibleItemPosition);
                // If no view exists for the position, for example -1 on an empty list, item_con is
                // null and the catch below swallows the exception, so nothing loads. Example: with
                // an item height of 300 the limit is 100. An item bottom of 1290 against a list
                // bottom of 1200 gives 90, so with dy > 0 on position 19 of 20 items the next page
                // loads.
                int item_height = item_con.getHeight();
                //最后一个可见项的底部在父布局中的坐标
                int item_bottom = item_con.getBottom();
                //最后一项的底部与recycler view底部的距离小于item_height / 3、向下滑动且已到最后一项时，加载下一页
                canRefresh = item_bottom - rv_bottom < item_height / 3 && dy > 0 && itemCount - 1 == lastVisibleItemPosition;
                if (canRefresh) {
                    pageNum++;
                    getData(condition,up_or_down);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Builds the request for the current pageNum with ten items per page and sends it
     * asynchronously. Results arrive in onResponse or onFailure.
     */
    private void getData(String condition, String up_or_down) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cat_id", classifyId);
            jsonObject.put("pageNumber", pageNum);
            jsonObject.put("pageSize", 10);
            jsonObject.put("appId", Constant.APPID_PIN);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            // The sort key is added only when both parts are non-empty. For example, condition
            // "sales" with "2" adds "sales":"2", and the default order sends neither.
            if (!TextUtils.isEmpty(condition))
                if (!TextUtils.isEmpty(up_or_down))
                    jsonObject.put(condition, up_or_down);
            JSONObject json = new JSONObject();
            // The whole request object is encoded by Encrypt.encode and sent as the single field
            // "a".
            json.put("a", Encrypt.encode(jsonObject.toString()));
            //创建Retrofit
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService myAPIService = retrofit.create(APIService.class);
            //发送请求
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // Cancelling the earlier request stops an older, slower page from overwriting the
            // newest result. Its onFailure sees isCanceled and returns without touching pageNum.
            if (call != null){
                call.cancel();
            }
            call = myAPIService.getPinClassifyList(body);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.finishLoadMore();
                    swipeRefreshLayout.finishRefresh();
                    if (response.isSuccessful()) {
                        try {
                            String s = response.body().string();
                            Gson gson = new Gson();
                            // Any text before the first brace is cut off so Gson parses from the
                            // start of the JSON object.
                            int startIndex = s.indexOf("{");
                            s = s.substring(startIndex);
                            BaseBean baseBean = gson.fromJson(s, BaseBean.class);
                            if (baseBean != null) {
                                // The outer data field is itself encoded; it is decoded with
                                // Encrypt.decode and then parsed as the list.
                                PinClassifyListBean pinClassifyListBean = gson.fromJson(Encrypt.decode(baseBean.getData()), PinClassifyListBean.class);
                                if (pinClassifyListBean != null) {
                                    // A code other than "1" shows the server's msg as a toast and
                                    // leaves the grid as it was.
                                    if (pinClassifyListBean.getCode().equals("1")) {
                                        if (pinClassifyListBean.getData() != null) {
                                            pinClassifyListAdapter.setData(pinClassifyListBean.getData(),pageNum);
                                        }
                                    }else{
                                        Toast.makeText(PinClassifyListActivity.this,pinClassifyListBean.getMsg(),Toast.LENGTH_SHORT).show();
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
                    // Cancelled calls come from getData replacing the request or from onDestroy,
                    // so they neither roll back the page nor show a toast.
                    if (call.isCanceled()) return;
                    // Undoes the load-more increment. For example, a failed page 3 sets pageNum
                    // back to 2, so the next load-more asks for 3 again; page 1 is never lowered.
                    if (pageNum > 1) pageNum--;
                    swipeRefreshLayout.finishLoadMore();
                    swipeRefreshLayout.finishRefresh();
                    Toast.makeText(PinClassifyListActivity.this,"网络连接失败，请检查网络",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared handler for the four sort headers. Every header is first reset to the plain color
     * with no arrow. Then the tapped one is highlighted and, except for the comprehensive header,
     * flips its direction and shows a down arrow for "2" or an up arrow for "1".
     */
    @OnClick({R.id.comprehensive_select, R.id.sales_volume_select, R.id.time_select, R.id.after_coupon_price_select})
    public void click(View view) {
        initTextColor();
        Drawable down = getResources().getDrawable(R.mipmap.select_down);
        Drawable up = getResources().getDrawable(R.mipmap.select_up);
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        switch (view.getId()) {
            case R.id.comprehensive_select:
                comprehensiveSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                orderByCondition("综合","");
                break;
            case R.id.after_coupon_price_select:
                afterCouponPriceSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                // The first tap sends price "2" with the down arrow, the next sends "1" with the
                // up arrow, and so on. Each header keeps its own state, so returning to a header
                // continues from where it was.
                if (couponPrice.equals("1")) {//降序
                    couponPrice = "2";
                    afterCouponPriceSelect.setCompoundDrawables(null, null, down, null);
                } else {
                    couponPrice = "1";
                    afterCouponPriceSelect.setCompoundDrawables(null, null, up, null);
                }
                orderByCondition("price", couponPrice);
                break;
            case R.id.time_select:
                timeSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                if (timeString.equals("1")) {
                    timeString = "2";
                    timeSelect.setCompoundDrawables(null, null, down, null);
                } else {
                    timeString = "1";
                    timeSelect.setCompoundDrawables(null, null, up, null);
                }
                orderByCondition("time", timeString);
                break;
            case R.id.sales_volume_select:
                salesVolumeSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                if (salesVolume.equals("1")) {
                    salesVolume = "2";
                    salesVolumeSelect.setCompoundDrawables(null, null, down, null);
                } else {
                    salesVolume = "1";
                    salesVolumeSelect.setCompoundDrawables(null, null, up, null);
                }
                orderByCondition("sales",salesVolume);
                break;
        }
    }

    private void initTextColor() {
        comprehensiveSelect.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        salesVolumeSelect.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        timeSelect.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        afterCouponPriceSelect.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        comprehensiveSelect.setCompoundDrawables(null, null, null, null);
        salesVolumeSelect.setCompoundDrawables(null, null, null, null);
        timeSelect.setCompoundDrawables(null, null, null, null);
        afterCouponPriceSelect.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Any new sort restarts at page 1. The comprehensive label maps to an empty condition so
     * getData sends no sort key. The choice is stored after the call for refresh and load-more.
     */
    private void orderByCondition(String condition, String up_or_down) {
        pageNum = 1;
        if (condition.equals("综合")) {
            getData("","");
            this.condition = "";
            this.up_or_down = "";
        }else{
            getData(condition,up_or_down);
            this.condition = condition;
            this.up_or_down = up_or_down;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are released before the request is cancelled. The cancelled callback returns
        // early, so it never reaches the cleared fields.
        ButterKnife.unbind(this);
        if (call != null){
            call.cancel();
        }
    }
}
