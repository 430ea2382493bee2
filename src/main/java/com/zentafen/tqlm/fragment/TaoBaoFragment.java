/*
 * Builds a shopping home screen with a banner, a category grid, three promo images and a paged
 * goods list, all filled from one index request. getData builds a JSON body from pageNum and fixed
 * constants, sends it through Retrofit and checks the decoded reply for code "1". On success it
 * routes each list in the reply to an init method, and the header sections are refreshed only on
 * page 1. The refresh and load-more listeners set or step pageNum before calling getData, and the
 * single call field lets a new request cancel the one still pending. Taps lead to the search,
 * notice, web, category, advertisement, login or goods-detail screens, and an EventBus event
 * scrolls the page back to the top.
 */
package com.zentafen.tqlm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.activity.LoginActivity;
import com.zentafen.tqlm.activity.WebViewActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinNoticeActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoAdvertisementActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoClassifyActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoGoodsDetailActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoSearchActivity;
import com.zentafen.tqlm.adapter.taobao.TaoBaoClassifyAdpater;
import com.zentafen.tqlm.adapter.taobao.TaoBaoHotGoodsAdapter;
import com.zentafen.tqlm.base.BaseFragment;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.taobao.TaoBaoIndexBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.event.OneEvent;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.Encrypt;
import com.zentafen.tqlm.views.MyGridView;
import com.zentafen.tqlm.views.banner.BannerBean;
import com.zentafen.tqlm.views.banner.BannerView;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TaoBaoFragment extends BaseFragment {



    private static final String TAG = "TaoBaoFragment";

    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.search_edit)
    EditText searchEdit;
    @Bind(R.id.message_image)
    ImageView messageImage;
    @Bind(R.id.banner_view)
    BannerView bannerView;
    @Bind(R.id.classify_grid_view)
    MyGridView classifyGridView;
    @Bind(R.id.middle_image1)
    ImageView middleImage1;
    @Bind(R.id.middle_image2)
    ImageView middleImage2;
    @Bind(R.id.middle_image3)
    ImageView middleImage3;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.switch_list_style)
    ImageView switchListImage;
    @Bind(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @Bind(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;

    private TaoBaoClassifyAdpater taoBaoClassifyAdpater;
    private TaoBaoHotGoodsAdapter taoBaoHotGoodsAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the latest index request so that getData can cancel it before starting another and
     * onDestroy can cancel it when the fragment goes away.
     */
    private Call<ResponseBody> call;
    private Context mContext;
    /**
     * Page sent as pageNumber. It starts at 1, is reset to 1 on refresh and incremented on
     * load-more, and it is stepped back when a load-more fails, so the same page is asked for
     * again.
     */
    private int pageNum = 1;
    /**
     * True while the goods list shows two columns; click flips this flag and the grid's span count
     * together.
     */
    private boolean isTable = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_tao_bao, container, false);
        // Fills the @Bind fields; every view field used below depends on this having run first.
        ButterKnife.bind(this, view);
        // The guard avoids a second registration when onCreateView runs again for the same
        // fragment instance, because unregistering happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TaoBaoSearchActivity.class);
                startActivity(intent);
            }
        });
        titleLeft.setVisibility(View.GONE);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setHint(R.string.taobao_search_hint);
        // With focus disabled, a tap does not open the keyboard; it reaches the click listener
        // above, which opens the search screen.
        searchEdit.setFocusable(false);
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.search_logo);
        // setCompoundDrawables draws a drawable at its own bounds, so they are set to 40 by 40
        // pixels first; without bounds the icon would have no size.
        drawableLeft.setBounds(0, 0, 40, 40);
        searchEdit.setCompoundDrawables(drawableLeft, null, null, null);
        messageImage.setVisibility(View.VISIBLE);
        messageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PinNoticeActivity.class);
                startActivity(intent);
            }
        });
        // initView creates both adapters before getData can deliver data to them, and initListener
        // then hooks refresh and load-more to getData.
        initView();
        getData();
        initListener();
        return view;
    }
    /**
     * Receives any OneEvent on the main thread; only the message "120" acts, scrolling the outer
     * NestedScrollView to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OneEvent event) {
        if (event.getMsg().equals("120")) {
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }
    /**
     * Both gestures reuse getData, which reads pageNum when it builds the body. For example, after
     * pages 1 and 2 have loaded, a load-more sets pageNum to 3 and requests page 3, while a
     * refresh sets it back to 1.
     */
    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                getData();
            }
        });
    }

    /**
     * With isTable true, the span count drops to 1 and the flag becomes false; the next click
     * restores 2 and true. The adapter is told the new flag each time so its item style follows
     * the grid.
     */
    @OnClick(R.id.switch_list_style)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.switch_list_style: {
                if (isTable) {
                    gridLayoutManager.setSpanCount(1);
                    isTable = false;
                    taoBaoHotGoodsAdapter.switchStyle(isTable);
                } else {
                    gridLayoutManager.setSpanCount(2);
                    isTable = true;
                    taoBaoHotGoodsAdapter.switchStyle(isTable);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds the plain JSON of paging and app constants and passes it through Encrypt.encode. The
     * result is wrapped under key "a" in an outer object, which becomes the request body. A
     * JSONException while building only prints a stack trace, and no request is sent.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNumber", pageNum);
            jsonObject.put("pageSize", 10);
            jsonObject.put("appId", Constant.APPID_TAO);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));
            // A new Retrofit and APIService are built on each call, using the application's
            // base_url as it stands at that moment.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // Cancelling the earlier call lets a refresh replace a pending load-more. The
            // cancelled call's onFailure then returns at its isCanceled check and leaves pageNum
            // alone.
            if (call != null) {
                call.cancel();
            }
            call = apiService.getTaoBaoIndex(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // One callback serves both refresh and load-more, so both indicators are
                    // finished whichever gesture started the request.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body().string();
                            Gson gson = new Gson();
                            // skip anything before the JSON object
                            data = data.substring(data.indexOf("{"));
                            BaseBean baseBean = gson.fromJson(data, BaseBean.class);
                            if (baseBean != null) {
                                // The outer BaseBean carries the payload in its data field, which
                                // is run through Encrypt.decode and parsed again into
                                // TaoBaoIndexBean.
                                TaoBaoIndexBean taoBaoIndexBean = gson.fromJson(Encrypt.decode(baseBean.getData()), TaoBaoIndexBean.class);
                                if (taoBaoIndexBean != null) {
                                    // Only code "1" fills the screen; any other code shows the
                                    // server's msg as a toast and leaves the views as they were.
                                    if (taoBaoIndexBean.getCode().equals("1")) {
                                        if (taoBaoIndexBean.getData() != null) {
                                            // Banner, categories and promo images are updated only
                                            // from the first page; later pages only add goods. An
                                            // empty top list hides the banner, while a null one
                                            // leaves it as it was.
                                            if (pageNum == 1) {
                                                if (taoBaoIndexBean.getData().getTopList() != null) {
                                                    if (taoBaoIndexBean.getData().getTopList().size() > 0) {
                                                        bannerView.setVisibility(View.VISIBLE);
                                                        initBanner(taoBaoIndexBean.getData().getTopList());
                                                    } else {
                                                        bannerView.setVisibility(View.GONE);
                                                    }
                                                }
                                                if (taoBaoIndexBean.getData().getCatList() != null) {
                                                    initClassify(taoBaoIndexBean.getData().getCatList());
                                                }
                                                if (taoBaoIndexBean.getData().getMiddleList() != null) {
                                                    initMiddleImage(taoBaoIndexBean.getData().getMiddleList());
                                                }
                                            }
                                            if (taoBaoIndexBean.getData().getTbProductList() != null) {

                                                // Passes the pageNum field as it stands when the
                                                // reply arrives, not a value saved when the request
                                                // was sent.
                                                initHotGoods(taoBaoIndexBean.getData().getTbProductList(), pageNum);
                                            }
                                        }

                                    } else {
                                        Toast.makeText(mContext, taoBaoIndexBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A cancelled call has been replaced by a newer getData, so it stops here.
                    // Otherwise, a failed load-more steps pageNum back: if page 3 fails, pageNum
                    // returns to 2 and the next load-more asks for page 3 again, while page 1
                    // stays at 1.
                    if (call.isCanceled()) return;
                    if (pageNum > 1) pageNum--;
                    swipeRefreshLayout.finishLoadMore();
                    swipeRefreshLayout.finishRefresh();
                    Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initHotGoods(List<TaoBaoIndexBean.DataBean.TbProductListBean> list, int page) {
        taoBaoHotGoodsAdapter.setData(list, page);
    }

    /**
     * Fills up to three promo images from the first three entries and makes each one open the
     * advertisement screen with that entry's link_url and a fixed title. Entry 0 goes to
     * middleImage1, entry 1 to middleImage3 and entry 2 to middleImage2. Entries past the third
     * are ignored, and an empty list changes nothing.
     */
    private void initMiddleImage(final List<TaoBaoIndexBean.DataBean.MiddleListBean> list) {
        final int size = list.size();
        if (size != 0) {
            // All three listeners share one Intent; each click writes id and title again before
            // starting, so the extras belong to the image just tapped.
            final Intent intent = new Intent(mContext, TaoBaoAdvertisementActivity.class);

            if (size > 0) {
                // The image is loaded as a bitmap so that setResource can wrap it in a
                // RoundedBitmapDrawable with a 20-pixel corner radius. If the load fails,
                // default_error is shown instead.
                Glide.with(mContext).load(list.get(0).getUrl())
                        .asBitmap()
                        .centerCrop()
                        .error(R.mipmap.default_error)
                        .into(new BitmapImageViewTarget(middleImage1) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(20);
                                middleImage1.setImageDrawable(circularBitmapDrawable);
                            }
                        });

            }
            if (size > 1) {
                Glide.with(mContext).load(list.get(1).getUrl())
                        .asBitmap()
                        .centerCrop()
                        .error(R.mipmap.default_error)
                        .into(new BitmapImageViewTarget(middleImage3) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(20);
                                middleImage3.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
            if (size > 2) {
                Glide.with(mContext).load(list.get(2).getUrl())
                        .asBitmap()
                        .centerCrop()
                        .error(R.mipmap.default_error)
                        .into(new BitmapImageViewTarget(middleImage2) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(20);
                                middleImage2.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }

            middleImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // size is fixed when the list arrives, so tapping an image that had no entry
                    // does nothing.
                    if (size > 0) {
                        intent.putExtra("id", list.get(0).getLink_url());
                        intent.putExtra("title", "淘抢购");
                        startActivity(intent);
                    }
                }
            });

            middleImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (size > 1) {
                        intent.putExtra("id", list.get(1).getLink_url());
                        intent.putExtra("title", "9.9包邮");
                        startActivity(intent);
                    }
                }
            });

            middleImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (size > 2) {
                        intent.putExtra("id", list.get(2).getLink_url());
                        intent.putExtra("title", "聚划算");
                        startActivity(intent);
                    }
                }
            });


        }

    }

    /**
     * A tapped cell opens the category screen with only its grid position as an extra.
     */
    private void initClassify(List<TaoBaoIndexBean.DataBean.CatListBean> catList) {
        taoBaoClassifyAdpater.setData(catList);
        classifyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, TaoBaoClassifyActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns each top-list entry into a BannerBean of type 1 holding its link flag, link URL and
     * image URL, then hands the whole list to the banner view.
     */
    private void initBanner(List<TaoBaoIndexBean.DataBean.TopListBean> list) {
        List<BannerBean> bannerList = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            BannerBean bannerBean = new BannerBean();
            bannerBean.setType(1);
            bannerBean.setIsLink(list.get(i).getIs_link());
            bannerBean.setLinkUrl(list.get(i).getLink_url());
            bannerBean.setDrawableforurl(list.get(i).getUrl());
            bannerList.add(bannerBean);
        }
        bannerView.setData(bannerList);
        bannerView.setItemClickListener(new BannerView.ItemClickListener() {
            @Override
            public void click(View view, BannerBean bannerBean, int position) {
                // With is_link set to 1, the link URL opens in the web view; any other value sends
                // the same string as goods_id to the detail screen.
                if (bannerBean.getIsLink() == 1) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url",bannerBean.getLinkUrl());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TaoBaoGoodsDetailActivity.class);
                    intent.putExtra("goods_id", bannerBean.getLinkUrl());
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * The grid manager starts at two columns, matching isTable's initial true. Nested scrolling is
     * turned off on the RecyclerView so that the outer NestedScrollView scrolls the whole page.
     */
    private void initView() {
        taoBaoClassifyAdpater = new TaoBaoClassifyAdpater(mContext);
        classifyGridView.setAdapter(taoBaoClassifyAdpater);
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        taoBaoHotGoodsAdapter = new TaoBaoHotGoodsAdapter(mContext);
        recyclerView.setAdapter(taoBaoHotGoodsAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        taoBaoHotGoodsAdapter.setOnItemClickListener(new TaoBaoHotGoodsAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                // Goods detail opens only for a logged-in user; otherwise the login screen opens
                // and the tapped id is not passed on.
                if (UserInfoManager.isLogin()) {
                    Intent intent = new Intent(mContext, TaoBaoGoodsDetailActivity.class);
                    intent.putExtra("goods_id", id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, cancels any pending request (whose onFailure then returns
        // early), and stops receiving EventBus events.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
