/*
 * Shows one goods item: onCreate reads a goods id and optional search word from the Intent, sends
 * an encoded detail request, and fills the banner, prices, sales count, collect state, texts and a
 * grid of similar goods from the decoded reply. The parsed reply is kept in a field so the buy and
 * coupon views can later open the item, either in the external app by deep link or in a
 * WebViewActivity with the item's short URL. The collect icon toggles between add and delete
 * requests, using the isCollection flag set from the detail reply and updated on each successful
 * request. Pending requests are cancelled in onDestroy, and each failure callback ignores
 * cancelled calls.
 */
package com.zentafen.tqlm.activity.pinduoduo;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.activity.WebViewActivity;
import com.zentafen.tqlm.adapter.pinduoduo.PinDuoDuoDetailRecommendAdpater;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.personal.CollectionBean;
import com.zentafen.tqlm.bean.pinduoduo.PinDuoDuoGoodsDetailBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.AmountUtils;
import com.zentafen.tqlm.utils.AppUtils;
import com.zentafen.tqlm.utils.Encrypt;
import com.zentafen.tqlm.views.MyGridView;
import com.zentafen.tqlm.views.banner.BannerBean;
import com.zentafen.tqlm.views.banner.BannerView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * 拼多多商品详情页
 */

public class PinDuoDuoGoodsDetailActivity extends BaseActivity {

    /**
     * Log tag for the decoded detail payload printed in onResponse.
     */
    private static final String TAG = "PinDuoDuoGoodsDetailAct";

    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.banner_view)
    BannerView bannerView;
    @Bind(R.id.discount_price)
    TextView discountPrice;
    @Bind(R.id.origin_price)
    TextView originPrice;
    @Bind(R.id.has_sale)
    TextView hasSale;
    @Bind(R.id.collect_image)
    ImageView collectImage;
    @Bind(R.id.goods_title)
    TextView goodsTitle;
    @Bind(R.id.goods_description)
    TextView goodsDescription;
    @Bind(R.id.receive_coupon)
    TextView receiveCoupon;
    @Bind(R.id.coupon_price)
    TextView couponPrice;
    @Bind(R.id.my_gridView)
    MyGridView myGridView;
    @Bind(R.id.buy_immediately)
    TextView buyImmediately;
    @Bind(R.id.coupon_layout)
    RelativeLayout couponLayout;

    /**
     * Shared by addCollection and deleteCollection, so it holds only whichever collect request was
     * started last; that is the one onDestroy cancels.
     */
    private Call<ResponseBody> call;
    /**
     * Held separately so onDestroy can cancel a detail request that is still running when the
     * screen closes.
     */
    private Call<ResponseBody> detailCall;

    /**
     * Stays null until a detail reply parses; the buy and coupon clicks check it and its code
     * before goToPinDuoDuo reads the item's p_id and short_url from it.
     */
    private PinDuoDuoGoodsDetailBean pinDuoDuoGoodsDetailBean;
    private PinDuoDuoDetailRecommendAdpater pinDuoDuoDetailRecommendAdpater;

    private String goods_id;
    private String keyWords;

    /**
     * True when the icon shows the red collected state; it picks delete or add on the next tap and
     * is changed only after the server answers with code "1".
     */
    private boolean isCollection = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinduoduo_goods_detail);
        ButterKnife.bind(this);
        // Both extras may be absent; a missing searchWord leaves keyWords null, and getData then
        // leaves the keyWords field out of the request.
        goods_id = getIntent().getStringExtra("goods_id");
        keyWords = getIntent().getStringExtra("searchWord");

        // With no goods id no request is sent, but initView still runs, so the screen shows its
        // empty layout with only the title and back button working.
        if (!TextUtils.isEmpty(goods_id)) {
            getData(goods_id);
        }

        // Runs after getData has only queued the request; the reply is handled on the main thread
        // after onCreate returns, so the adapter created here exists before initData uses it.
        initView();
    }

    /**
     * Builds the request JSON, encodes it, posts it through APIService.getGoodsDetail and, on a
     * reply with code "1" and non-null data, hands the data to initData; any other code shows the
     * server's msg in a toast.
     */
    private void getData(String goods_id) {
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodsId", goods_id);
            // The server reads the user number under key "a" and the token under "userToken"; both
            // fall back to an empty string when UserInfoManager has nothing stored.
            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("userToken", UserInfoManager.getData("token", ""));
            jsonObject.put("appId", Constant.APPID_PIN);
            // Asks for the first page of ten similar goods, which initData later puts into the
            // recommendation grid.
            jsonObject.put("pageNumber", 1);
            jsonObject.put("pageSize", 10);

            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            if (!MyApplication.isEmpty(keyWords)) {
                jsonObject.put("keyWords", keyWords);
            }

            // The whole parameter object is serialized, passed through Encrypt.encode and sent as
            // the single field "a" of the outer JSON body.
            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));

            // A new Retrofit and APIService are built for each request, with the same base_url and
            // Gson converter as addCollection and deleteCollection.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService apiService = retrofit.create(APIService.class);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            detailCall = apiService.getGoodsDetail(body);
            detailCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body().string();
                            Gson gson = new Gson();
                            // Parsing starts at the first opening brace, so any characters before
                            // the JSON object, e.g. "ok{...}", are skipped and only "{...}"
                            // reaches Gson.
                            int index = data.indexOf("{");
                            BaseBean baseBean = gson.fromJson(data.substring(index), BaseBean.class);
                            if (baseBean != null) {
                                Log.e(TAG, "onResponse: " + Encrypt.decode(baseBean.getData()));
                                // The envelope's data string is decoded with Encrypt.decode and
                                // parsed a second time into the detail bean, which is stored in
                                // the field for later clicks.
                                pinDuoDuoGoodsDetailBean = gson.fromJson(Encrypt.decode(baseBean.getData()), PinDuoDuoGoodsDetailBean.class);

                                if (pinDuoDuoGoodsDetailBean != null) {
                                    if (pinDuoDuoGoodsDetailBean.getCode().equals("1")) {
                                        if (pinDuoDuoGoodsDetailBean.getData() != null) {
                                            initData(pinDuoDuoGoodsDetailBean.getData());
                                        }

                                    } else {
                                        Toast.makeText(PinDuoDuoGoodsDetailActivity.this, pinDuoDuoGoodsDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(PinDuoDuoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Cancelled calls come from onDestroy, so the callback returns without
                    // touching the dialog or showing a toast on a closing screen.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(PinDuoDuoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every detail view from one DataBean and replaces the recommendation grid's data and
     * click handler; it runs on each successful detail reply.
     */
    private void initData(final PinDuoDuoGoodsDetailBean.DataBean data) {
        if (data.getGoods().getGoods_gallery_urls() != null) {
            // The gallery field is one comma-separated string: "u1,u2,u3" gives three banner
            // entries of type 1, while ",," splits to zero elements and hides the banner.
            String[] urls = data.getGoods().getGoods_gallery_urls().split(",");
            List<String> list = Arrays.asList(urls);
            List<BannerBean> bannerBeanList = new ArrayList<>();
            int size = list.size();
            if (size > 0) {
                bannerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    BannerBean bannerBean = new BannerBean();
                    bannerBean.setType(1);
                    bannerBean.setDrawableforurl(list.get(i));
                    bannerBeanList.add(bannerBean);
                }
                bannerView.setData(bannerBeanList);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }

        // Prices and coupon amount are raw numbers from the reply that go through
        // AmountUtils.centToYuan before the yuan sign is added.
        discountPrice.setText("¥" + AmountUtils.centToYuan(data.getGoods().getMin_order_price()));
        originPrice.setText("原价：¥" + AmountUtils.centToYuan(data.getGoods().getMin_group_price()));
        // ORs the strike-through flag into the current paint flags, so the original price is drawn
        // crossed out without losing the flags already set.
        originPrice.getPaint().setFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        hasSale.setText("已售：" + data.getGoods().getSold_quantity() + "件");

        // Status 0 means not collected and shows the gray icon; any other value shows the red icon
        // and sets isCollection, so the next tap sends a delete.
        if (data.getGoods().getStatus() == 0) {
            collectImage.setImageResource(R.mipmap.collect_gray_logo);
            isCollection = false;
        } else {
            collectImage.setImageResource(R.mipmap.collect_red_logo);
            isCollection = true;
        }
        if (!MyApplication.isEmpty(data.getGoods().getGoods_name())) {
            goodsTitle.setText(data.getGoods().getGoods_name());
        }

        if (!MyApplication.isEmpty(data.getGoods().getGoods_desc())) {
            goodsDescription.setText(data.getGoods().getGoods_desc());
        }

        couponPrice.setText("优惠券：¥" + AmountUtils.centToYuan(data.getGoods().getCoupon_discount()));

        // Each similar item opens a new instance of this activity on top of the current one,
        // passing only the tapped item's id, so no search word is sent for it.
        pinDuoDuoDetailRecommendAdpater.setData(data.getSimilarGoods());
        pinDuoDuoDetailRecommendAdpater.setOnItemClickListener(new PinDuoDuoDetailRecommendAdpater.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                Intent intent = new Intent(PinDuoDuoGoodsDetailActivity.this, PinDuoDuoGoodsDetailActivity.class);
                intent.putExtra("goods_id", id);
                startActivity(intent);
            }
        });

    }

    /**
     * Sets up views that need no server data: banner size, back button, title text and the empty
     * recommendation adapter.
     */
    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Makes the banner as tall as the screen is wide, so on a 1080 px wide screen it is a 1080
        // x 1080 square.
        bannerView.getLayoutParams().height = width;

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.goods_detail);

        pinDuoDuoDetailRecommendAdpater = new PinDuoDuoDetailRecommendAdpater(this);
        myGridView.setAdapter(pinDuoDuoDetailRecommendAdpater);
    }

    /**
     * Reached through the debounced listeners that the ViewBinder attaches to these four ids.
     */
    @OnClick({R.id.collect_image, R.id.buy_immediately, R.id.receive_coupon, R.id.coupon_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collect_image:
                if (isCollection) {
                    deleteCollection();
                } else {
                    addCollection();
                }
                break;
            case R.id.buy_immediately:
                // The buy button and both coupon views do the same thing, and only after a detail
                // reply with code "1" has been stored; before that, or after an error reply, a tap
                // does nothing.
                if (pinDuoDuoGoodsDetailBean != null && pinDuoDuoGoodsDetailBean.getCode().equals("1")) {
                    goToPinDuoDuo();
                }
                break;
            case R.id.receive_coupon:
                if (pinDuoDuoGoodsDetailBean != null && pinDuoDuoGoodsDetailBean.getCode().equals("1")) {
                    goToPinDuoDuo();
                }
                break;
            case R.id.coupon_layout:
                if (pinDuoDuoGoodsDetailBean != null && pinDuoDuoGoodsDetailBean.getCode().equals("1")) {
                    goToPinDuoDuo();
                }
                break;
        }
    }

    /**
     * Posts the user number as "a" and the goods id as "b" through APIService.addCollection; only
     * a decoded reply with code "1" turns the icon red and sets isCollection, and any other code
     * shows the network-error toast.
     */
    private void addCollection() {
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("b", goods_id);
            jsonObject.put("userToken", UserInfoManager.getData("token", ""));
            jsonObject.put("appId", Constant.APPID_PIN);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);

            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // Overwrites the shared call field, so a still-running delete request is no longer
            // referenced for cancelling.
            call = apiService.addCollection(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body().string();
                            int index = data.indexOf("{");
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(data.substring(index), BaseBean.class);
                            if (baseBean != null) {
                                if (baseBean.getData() != null) {
                                    CollectionBean collectionBean = gson.fromJson(Encrypt.decode(baseBean.getData()), CollectionBean.class);
                                    if (collectionBean != null) {
                                        if (collectionBean.getCode().equals("1")) {
                                            isCollection = true;
                                            collectImage.setImageResource(R.mipmap.collect_red_logo);
                                        } else {
                                            Toast.makeText(PinDuoDuoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                                        }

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
                    dismissWaitDialog();
                    Toast.makeText(PinDuoDuoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request body and reply handling as addCollection, sent through
     * APIService.deleteCollection; a reply with code "1" turns the icon gray and clears
     * isCollection.
     */
    private void deleteCollection() {
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("b", goods_id);
            jsonObject.put("userToken", UserInfoManager.getData("token", ""));
            jsonObject.put("appId", Constant.APPID_PIN);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);

            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = apiService.deleteCollection(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body().string();
                            int index = data.indexOf("{");
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(data.substring(index), BaseBean.class);
                            if (baseBean != null) {
                                if (baseBean.getData() != null) {
                                    CollectionBean collectionBean = gson.fromJson(Encrypt.decode(baseBean.getData()), CollectionBean.class);
                                    if (collectionBean != null) {
                                        if (collectionBean.getCode().equals("1")) {
                                            // State changes only on a confirmed reply, so a failed
                                            // delete leaves the icon red and the next tap tries
                                            // delete again.
                                            isCollection = false;
                                            collectImage.setImageResource(R.mipmap.collect_gray_logo);
                                        } else {
                                            Toast.makeText(PinDuoDuoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                                        }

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
                    dismissWaitDialog();
                    Toast.makeText(PinDuoDuoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the loaded item; callers check that pinDuoDuoGoodsDetailBean holds a code "1" reply
     * before calling.
     */
    private void goToPinDuoDuo() {
        // Checks for the external app by its package name to choose between deep link and web
        // view.
        boolean hasInstalled = AppUtils.checkHasInstalledApp(this, "com.xunmeng.pinduoduo");
        if (hasInstalled) {
            String pid = pinDuoDuoGoodsDetailBean.getData().getGoods().getP_id();
            // The deep link carries this screen's goods_id and the item's p_id from the reply,
            // plus a fixed t parameter, and is opened with a VIEW intent.
            String content = "pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=" + goods_id + "&pid=" + pid + "&t=JDj7m0HqSXQbTTWKnb0jjHkWGN3zVjAa9Hs5ZUD0O0s=";
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(content));
            startActivity(intent);
        } else {
            // Without the app installed, the item's short_url from the reply is opened in the
            // in-app WebViewActivity under the "url" extra.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", pinDuoDuoGoodsDetailBean.getData().getGoods().getShort_url());
            startActivity(intent);
        }
    }


    /**
     * Cancelling here makes pending callbacks see isCanceled and return before they touch views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, so the views of the destroyed screen are no longer
        // referenced by it.
        ButterKnife.unbind(this);
        // Either call can be null when its request was never started, e.g. no goods id or no
        // collect tap.
        if (call != null) {
            call.cancel();
        }
        if (detailCall != null) {
            detailCall.cancel();
        }
    }
}
