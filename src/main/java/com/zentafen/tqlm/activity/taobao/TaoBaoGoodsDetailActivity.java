/*
 * Shows the detail page for one goods item. onCreate reads goods_id and an optional searchWord
 * from the intent and binds the views. When the id is non-empty, it sends an encoded request, and
 * the decoded reply fills the banner, prices, coupon texts, collect icon and a grid of similar
 * goods. Every click handler waits until a detail reply has been stored. After that, a tap either
 * toggles the collected state through the add or delete request, or opens the item with
 * AlibcTrade.show using taoke params built from the loaded p_id. The single call field holds the
 * request started last, and onDestroy cancels it and shuts down the trade SDK.
 */
package com.zentafen.tqlm.activity.taobao;

import android.content.Intent;
import android.graphics.Paint;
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

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.adapter.taobao.TaoBaoDetailRecommendAdpater;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.personal.CollectionBean;
import com.zentafen.tqlm.bean.taobao.TaoBaoGoodsDetailBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.Encrypt;
import com.zentafen.tqlm.views.MyGridView;
import com.zentafen.tqlm.views.banner.BannerBean;
import com.zentafen.tqlm.views.banner.BannerView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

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
 * 淘宝商品详情
 */
public class TaoBaoGoodsDetailActivity extends BaseActivity {

    /**
     * Log tag used only by the trade callbacks in goToTaoBao.
     */
    private static final String TAG = "TaoBaoGoodsDetailActivi";
    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.banner_view)
    BannerView bannerView;
    @Bind(R.id.item_logo)
    ImageView itemLogo;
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
    @Bind(R.id.coupon_price)
    TextView couponPrice;
    @Bind(R.id.receive_coupon)
    TextView receiveCoupon;
    @Bind(R.id.my_gridView)
    MyGridView myGridView;
    @Bind(R.id.coupon_layout)
    RelativeLayout couponLayout;
    @Bind(R.id.buy_immediately)
    TextView buyImmediately;
    /**
     * getData, deleteCollection and addCollection each overwrite this field with their new
     * request, so onDestroy can cancel only the most recently enqueued one.
     */
    private Call<ResponseBody> call;
    private TaoBaoDetailRecommendAdpater taoBaoDetailRecommendAdpater;
    /**
     * Mirrors the collect icon. initData sets it from the goods status, and a successful add or
     * delete flips it. It decides which request a tap on collect_image sends.
     */
    private boolean isCollection = false;
    /**
     * Stays null until a detail reply decodes. It is assigned whatever the reply code is, which is
     * why onClick checks both it and its data before acting.
     */
    private TaoBaoGoodsDetailBean taoBaoGoodsDetailBean;
    /**
     * May be null when the intent has no searchWord. getData sends it only when it is non-empty.
     */
    private String keyWords;
    /**
     * Null until initData runs. It is passed to every AlibcTrade.show call made from this page.
     */
    private AlibcTaokeParams alibcTaokeParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_bao_goods_detail);
        ButterKnife.bind(this);
        // When goods_id is missing or empty, no request is sent. The page then shows only its
        // static layout, and every guarded click is ignored.
        String goods_id = getIntent().getStringExtra("goods_id");
        keyWords = getIntent().getStringExtra("searchWord");
        if (!TextUtils.isEmpty(goods_id)) {
            // getData only enqueues the request, and its callback arrives later on the main
            // thread. So initView, which runs next, has created the adapter before initData needs
            // it.
            getData(goods_id);
        }
        initView();
    }

    /**
     * Wraps the server-provided p_id as the first constructor argument, with empty strings for the
     * other two.
     */
    private void initTaoBao(String pid) {
        alibcTaokeParams = new AlibcTaokeParams(pid, "", "");
    }

    /**
     * Builds a plain JSON object of user, app and paging fields, then encodes its whole text with
     * Encrypt.encode. It sends only {"a": encoded}. The reply is read as a raw ResponseBody and
     * parsed by hand in the callback.
     */
    private void getData(String goods_id) {
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodsId", goods_id);
            // Key "a" carries the stored user_number, defaulting to an empty string when none is
            // saved. The same default applies to the token below.
            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("userToken", UserInfoManager.getData("token", ""));
            jsonObject.put("appId", Constant.APPID_TAO);
            // Always asks for page 1 with a page size of 10, which limits how many similar goods
            // the reply can include.
            jsonObject.put("pageNumber", 1);
            jsonObject.put("pageSize", 10);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);

            // An absent keyWords key, rather than an empty value, is what the server sees when the
            // page was opened without a search word.
            if (!MyApplication.isEmpty(keyWords)) {
                jsonObject.put("keyWords", keyWords);
            }

            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));
            // A new Retrofit instance is built for each request. The Gson converter is not used
            // for the body, because the body is passed as a raw RequestBody.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            APIService service = retrofit.create(APIService.class);
            // The outer JSON text is sent with an explicit UTF-8 JSON media type.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = service.getGoodsDetail(body);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The dialog is dismissed before the status is checked. A non-2xx reply
                    // therefore closes the dialog silently, with no toast.
                    dismissWaitDialog();
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body().string();
                            Gson gson = new Gson();
                            // Parsing starts at the first '{', so any text before the JSON object
                            // is skipped. For example, "ok{...}" gives index 2.
                            int index = data.indexOf("{");
                            BaseBean baseBean = gson.fromJson(data.substring(index), BaseBean.class);
                            if (baseBean != null) {
                                // The outer bean's data field is itself encoded. Encrypt.decode
                                // turns it back into JSON, which is parsed as
                                // TaoBaoGoodsDetailBean and kept for the click handlers.
                                taoBaoGoodsDetailBean = gson.fromJson(Encrypt.decode(baseBean.getData()), TaoBaoGoodsDetailBean.class);
                                if (taoBaoGoodsDetailBean != null) {
                                    // Code "1" means success. Any other code shows the server's
                                    // msg as a toast and leaves the views unfilled.
                                    if (taoBaoGoodsDetailBean.getCode().equals("1")) {
                                        if (taoBaoGoodsDetailBean.getData() != null) {
                                            initData(taoBaoGoodsDetailBean.getData());
                                        }
                                    } else {
                                        Toast.makeText(TaoBaoGoodsDetailActivity.this, taoBaoGoodsDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // A failure reading the body is only logged. The dialog was already
                            // dismissed above.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A cancelled call, such as one cancelled by onDestroy, returns without
                    // touching the dialog or showing a toast.
                    if (call.isCanceled()) return;
                    dismissWaitDialog();
                    Toast.makeText(TaoBaoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills every view from one decoded detail reply and sets up the taoke params and the
     * similar-goods grid. It expects initView to have created the adapter.
     */
    private void initData(TaoBaoGoodsDetailBean.DataBean data) {
        // The taoke params are set before anything else, so later purchase taps use this item's
        // p_id.
        initTaoBao(data.getTbGoods().getP_id());
        if (data.getTbGoods().getSmall_images() != null) {
            // small_images is a comma-separated list of URLs, and each one becomes a type-1 banner
            // entry. For example, "u1,u2" gives two entries. When the field is null, the banner
            // keeps its layout visibility.
            String[] str = data.getTbGoods().getSmall_images().split(",");
            List<String> list = Arrays.asList(str);
            List<BannerBean> bannerBeanList = new ArrayList<>();
            if (list.size() > 0) {
                bannerView.setVisibility(View.VISIBLE);
                for (int i = 0, z = list.size(); i < z; i++) {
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
        // user_type 1 selects the tianmao_logo icon. Every other value selects taobao_hot_logo.
        if (data.getTbGoods().getUser_type() == 1) {
            itemLogo.setImageResource(R.mipmap.tianmao_logo);
        } else {
            itemLogo.setImageResource(R.mipmap.taobao_hot_logo);
        }

        discountPrice.setText("¥" + data.getTbGoods().getMin_order_price());
        // The strike-through flag is OR-ed into the existing paint flags, so other flags are kept.
        // It applies to the original price whatever coupon case follows.
        originPrice.getPaint().setFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        hasSale.setText("已售：" + data.getTbGoods().getVolume() + "件");
        // Status 0 means not collected, shown with the gray icon. Any other value counts as
        // collected and gets the red icon.
        if (data.getTbGoods().getStatus() == 0) {
            collectImage.setImageResource(R.mipmap.collect_gray_logo);
            isCollection = false;
        } else {
            collectImage.setImageResource(R.mipmap.collect_red_logo);
            isCollection = true;
        }
        goodsTitle.setText(data.getTbGoods().getTitle());
        // hasTicket decides the price texts. 0 shows min_order_price as the special price and
        // leaves originPrice text untouched. 1 shows goods_discount with reserve_price. 2 shows
        // coupon_discount with zk_final_price. Other values leave both views as they are.
        int has_ticket = data.getTbGoods().getHasTicket();
        switch (has_ticket) {
            case 0:
                couponPrice.setText("特惠价：¥" + data.getTbGoods().getMin_order_price());
                receiveCoupon.setText("点击购买");
                break;
            case 1:
                couponPrice.setText("折扣：" + data.getTbGoods().getGoods_discount() + "折");
                originPrice.setText("原价：¥" + data.getTbGoods().getReserve_price());
                receiveCoupon.setText("点击领取");
                break;
            case 2:
                couponPrice.setText("优惠券：¥" + data.getTbGoods().getCoupon_discount());
                originPrice.setText("原价：¥" + data.getTbGoods().getZk_final_price());
                receiveCoupon.setText("点击领取");
                break;
            default:
                break;
        }

        // Tapping a similar item starts a new instance of this activity on top of the current one.
        // Only goods_id is passed, so that page's request carries no keyWords.
        taoBaoDetailRecommendAdpater.setData(data.getTbSimilarGoods());
        taoBaoDetailRecommendAdpater.setOnItemClickListener(new TaoBaoDetailRecommendAdpater.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                Intent intent1 = new Intent(TaoBaoGoodsDetailActivity.this, TaoBaoGoodsDetailActivity.class);
                intent1.putExtra("goods_id", id);
                startActivity(intent1);
            }
        });
    }

    /**
     * Sets up static parts of the page: a square banner, back navigation, the title and an empty
     * recommend adapter.
     */
    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;//获取屏幕宽度

        // The banner height is set to the screen width, making it square. For example, a
        // 1080-pixel-wide screen gives a 1080-pixel-tall banner.
        bannerView.getLayoutParams().height = width;

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.goods_detail);

        // The adapter starts empty. initData later fills it through setData.
        taoBaoDetailRecommendAdpater = new TaoBaoDetailRecommendAdpater(this);
        myGridView.setAdapter(taoBaoDetailRecommendAdpater);

    }

    /**
     * Handles the four bound views. Each branch reads the stored detail bean, so the guard below
     * must run first.
     */
    @OnClick({R.id.buy_immediately, R.id.collect_image, R.id.coupon_layout, R.id.receive_coupon})
    public void onClick(View view) {
        // 商品详情尚未加载成功时不响应点击
        if (taoBaoGoodsDetailBean == null || taoBaoGoodsDetailBean.getData() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.buy_immediately:
                // Only this button also requires reply code "1". The coupon views need only
                // non-null data.
                if (taoBaoGoodsDetailBean.getCode().equals("1")) {
                    // link_url is preferred when present. Otherwise num_iid is turned into a
                    // string with + "", for example 12345 becomes "12345".
                    if (taoBaoGoodsDetailBean.getData().getTbGoods().getLink_url() != null) {
                        goToTaoBao(taoBaoGoodsDetailBean.getData().getTbGoods().getLink_url());
                    } else {
                        goToTaoBao(taoBaoGoodsDetailBean.getData().getTbGoods().getNum_iid() + "");
                    }
                }

                break;
            case R.id.collect_image:
                // The current isCollection value picks the request. The flag changes only after
                // the server confirms, so repeated taps before a reply send the same request
                // again.
                if (isCollection) {
                    deleteCollection();
                } else {
                    addCollection();
                }

                break;
            // coupon_layout and receive_coupon route exactly like the buy button, minus the code
            // check.
            case R.id.coupon_layout:
                if (taoBaoGoodsDetailBean.getData().getTbGoods().getLink_url() != null) {
                    goToTaoBao(taoBaoGoodsDetailBean.getData().getTbGoods().getLink_url());
                } else {
                    goToTaoBao(taoBaoGoodsDetailBean.getData().getTbGoods().getNum_iid() + "");
                }
                break;
            case R.id.receive_coupon:
                if (taoBaoGoodsDetailBean.getData().getTbGoods().getLink_url() != null) {
                    goToTaoBao(taoBaoGoodsDetailBean.getData().getTbGoods().getLink_url());
                } else {
                    goToTaoBao(taoBaoGoodsDetailBean.getData().getTbGoods().getNum_iid() + "");
                }
                break;
        }


    }

    /**
     * Removes the item from the collection. It sends user_number under "a" and num_iid under "b",
     * encoded like getData. Only a decoded code of "1" clears isCollection and grays the icon.
     */
    private void deleteCollection() {
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("b", taoBaoGoodsDetailBean.getData().getTbGoods().getNum_iid());
            jsonObject.put("userToken", UserInfoManager.getData("token", ""));
            jsonObject.put("appId", Constant.APPID_TAO);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            APIService service = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = service.deleteCollection(body);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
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
                                // An outer reply without a data field leaves the state and icon
                                // unchanged and shows nothing.
                                if (baseBean.getData() != null) {
                                    CollectionBean collectionBean = gson.fromJson(Encrypt.decode(baseBean.getData()), CollectionBean.class);
                                    if (collectionBean != null) {
                                        if (collectionBean.getCode().equals("1")) {
                                            isCollection = false;
                                            collectImage.setImageResource(R.mipmap.collect_gray_logo);
                                        } else {
                                            // Any code other than "1" shows the generic
                                            // network-failure toast. The state is kept.
                                            Toast.makeText(TaoBaoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(TaoBaoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the item to the collection, using the same request shape as deleteCollection but a
     * different endpoint. A decoded code of "1" sets isCollection and turns the icon red.
     */
    private void addCollection() {
        showWaitDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", UserInfoManager.getData("user_number", ""));
            jsonObject.put("b", taoBaoGoodsDetailBean.getData().getTbGoods().getNum_iid());
            jsonObject.put("userToken", UserInfoManager.getData("token", ""));
            jsonObject.put("appId", Constant.APPID_TAO);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.Builder().baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            APIService service = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = service.addCollection(body);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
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
                                            Toast.makeText(TaoBaoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(TaoBaoGoodsDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the item through the trade SDK, using the taoke params set by initData. The page type
     * is chosen from the stored bean's link_url, not from the itemId argument.
     */
    public void goToTaoBao(String itemId) {
        // The first time per process that isFirstOpenTao is true, a wait dialog is shown. A Timer
        // then dismisses it and clears the flag 2000 ms later. The trade page is opened right away
        // in either case.
        if (MyApplication.isFirstOpenTao) {
            showWaitDialog();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    dismissWaitDialog();
                    MyApplication.isFirstOpenTao = false;
                }
            }, 2000);//2秒后执行一次run()
        }


        // The extra parameters hold a single fixed isv_code entry.
        Map<String,String> exParams=new HashMap<>();
        exParams.put("isv_code","appisvcode");

        AlibcBasePage alibcBasePage;
        // With a link_url, itemId is that URL and goes into an AlibcPage. Without one, itemId is
        // the num_iid string and goes into an AlibcDetailPage.
        if (taoBaoGoodsDetailBean.getData().getTbGoods().getLink_url() != null) {
            alibcBasePage = new AlibcPage(itemId);
        } else {
            alibcBasePage = new AlibcDetailPage(itemId);
        }
        // The item is opened with the Native open type. The boolean is passed as false.
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        AlibcTrade.show(this, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new
                AlibcTradeCallback() {
                    // Both trade callbacks only log the result. The page state is not changed by a
                    // purchase.
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        //打开电商组件，用户操作中成功信息回调。tradeResult：成功信息（结果类型：加购，支付；支付结果）
                        Log.e(TAG, " : " + tradeResult.payResult);
                    }


                    @Override
                    public void onFailure(int code, String msg) {
                        //打开电商组件，用户操作中错误信息回调。code：错误码；msg：错误信息
                        Log.e(TAG, "onFailure: code=" + code + "msg=" + msg);
                    }
                });


    }

    /**
     * Unbinds the views, then cancels the last request so its onFailure returns early on
     * isCanceled. Finally it calls the trade SDK's destory method.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
        AlibcTradeSDK.destory();
    }
}
