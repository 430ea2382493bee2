/*
 * Builds a shopping home screen with a banner, a category grid, four promo images and a paged
 * product list, all filled from one index request. onCreateView binds the views, registers with
 * EventBus, sets up adapters and click handlers, then fetches page 1 before attaching the refresh
 * and load-more listeners. getData encodes a page request, posts it, and decodes the reply; page 1
 * rebuilds every section, while later pages only feed products to the adapter. pageNum, call and
 * isTable are fragment state shared by the listeners and the network callback. onDestroy unbinds
 * views, cancels the pending call and unregisters from EventBus.
 */
package com.zentafen.tqlm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zentafen.tqlm.activity.pinduoduo.PinClassifyActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinDuoDuoGoodsDetailActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinDuoDuoSearchActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinNoticeActivity;
import com.zentafen.tqlm.adapter.pinduoduo.PinDuoDuoClassifyAdapter;
import com.zentafen.tqlm.adapter.pinduoduo.PinDuoDuoHotGoodsAdapter;
import com.zentafen.tqlm.base.BaseFragment;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.pinduoduo.PinDuoDuoIndexBean;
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

public class PinDuoDuoFragment extends BaseFragment {
    private static final String TAG = "PinDuoDuoFragment";
    /**
     * Captured in onAttach and used for intents, toasts, Glide and resources; it stays null until
     * the fragment is attached.
     */
    private Context mContext;
    @Bind(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;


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
    @Bind(R.id.middle_image4)
    ImageView middleImage4;
    @Bind(R.id.switch_list_style)
    ImageView switchListImage;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.message_image)
    ImageView messageImage;
    @Bind(R.id.search_edit)
    EditText searchEdit;

    private PinDuoDuoClassifyAdapter pinDuoDuoClassifyAdpater;
    /**
     * True means the two-column grid; the switch button flips it and passes the new value to the
     * product adapter.
     */
    private boolean isTable = true;
    /**
     * Kept as a field so the switch button can change its span count at runtime between 2 and 1.
     */
    private GridLayoutManager gridLayoutManager;
    private PinDuoDuoHotGoodsAdapter pinDuoDuoHotGoodsAdapter;
    /**
     * One-based page to request next: refresh resets it to 1, load-more adds 1, and a failed
     * request rolls it back by 1.
     */
    private int pageNum = 1;
    /**
     * The most recent request; it is cancelled before a new one starts and in onDestroy, so at
     * most one request is pending.
     */
    private Call<ResponseBody> call;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_duoduo, container, false);
        // Binding must come before initView, because initView and the data callbacks touch the
        // bound views.
        ButterKnife.bind(this, view);
        // The guard matters because the view can be recreated while the instance is still
        // registered, and EventBus throws when the same subscriber registers twice.
        if (! EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // The first fetch runs with pageNum at 1, so it fills the header sections as well as the
        // product list.
        getData();
        initListener();
        return view;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OneEvent event) {
        // Only the message "121" acts here, scrolling the whole page back to the top; any other
        // message is ignored.
        if (event.getMsg().equals("121")) {
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }


    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response rebuild the banner, categories and middle
                // images, not just the products.
                pageNum = 1;
                getData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the call; if the request fails, onFailure rolls it
                // back.
                pageNum += 1;
                getData();
            }
        });
    }


    private void initView() {
        titleLeft.setVisibility(View.GONE);
        searchEdit.setHint(R.string.pinduoduo_search_hint);
        // Not focusable, so a tap triggers the click listener and opens the search screen instead
        // of raising the keyboard.
        searchEdit.setFocusable(false);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PinDuoDuoSearchActivity.class);
                startActivity(intent);
            }
        });
        // setCompoundDrawables draws the drawable with its own bounds, so the bounds must be set
        // first or the icon may not show.
        Drawable drawable = getResources().getDrawable(R.mipmap.search_logo);
        drawable.setBounds(0, 0, 40, 40);//第一0是距左边距离，第二0是距上边距离，40分别是长宽
        searchEdit.setCompoundDrawables(drawable, null, null, null);//只放左边
        messageImage.setVisibility(View.VISIBLE);
        pinDuoDuoClassifyAdpater = new PinDuoDuoClassifyAdapter(mContext);
        classifyGridView.setAdapter(pinDuoDuoClassifyAdpater);
        // Two columns to match the starting value of isTable.
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        pinDuoDuoHotGoodsAdapter = new PinDuoDuoHotGoodsAdapter(mContext);
        recyclerView.setAdapter(pinDuoDuoHotGoodsAdapter);
        // With nested scrolling off, the list moves together with the outer NestedScrollView as
        // one page instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        pinDuoDuoHotGoodsAdapter.setOnItemClickListener(new PinDuoDuoHotGoodsAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                // A logged-in user goes to the goods detail screen with the id; anyone else is
                // sent to login and the id is not kept.
                if (UserInfoManager.isLogin()) {
                    Intent intent2 = new Intent(mContext, PinDuoDuoGoodsDetailActivity.class);
                    intent2.putExtra("goods_id", id);
                    startActivity(intent2);
                } else {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent1);
                }
            }
        });
    }

    @OnClick({R.id.switch_list_style, R.id.message_image})
    public void click(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.switch_list_style:
                // The span count and the adapter style change together; e.g. from the grid, one
                // tap gives 1 column with isTable false, and a second tap restores 2.
                if (isTable) {
                    gridLayoutManager.setSpanCount(1);
                    isTable = false;
                    pinDuoDuoHotGoodsAdapter.switchStyle(isTable);
                } else {
                    gridLayoutManager.setSpanCount(2);
                    isTable = true;
                    pinDuoDuoHotGoodsAdapter.switchStyle(isTable);
                }
                break;
            case R.id.message_image:
                intent = new Intent(mContext, PinNoticeActivity.class);
                break;
        }
        // The switch case leaves intent null, so only the message icon starts an activity.
        if (intent != null) {
            startActivity(intent);

        }
    }

    private void getData() {
        // For page 2 the plain request holds pageNumber 2, pageSize 10 and the app, package and
        // channel constants; Encrypt.encode turns its text into the single field "a" of the body
        // that is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNumber", pageNum);
            jsonObject.put("pageSize", 10);
            jsonObject.put("appId", Constant.APPID_PIN);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);

            JSONObject param = new JSONObject();
            param.put("a", Encrypt.encode(jsonObject.toString()));

            // A new Retrofit instance and service are built on every call from
            // MyApplication.base_url.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url).addConverterFactory(GsonConverterFactory.create()).build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
            // Cancelling the previous request means a fast refresh or load-more sequence only
            // delivers the newest response; the cancelled call's onFailure returns early.
            if (call != null) {
                call.cancel();
            }
            // The requested page is copied here, so the response is handled for the page it asked
            // for even if pageNum changes before it arrives.
            final int page = pageNum;
            call = apiService.getPinDuoDuoIndex(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Both indicators stop on any response, including non-2xx ones that are
                    // otherwise ignored.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            Gson gson = new Gson();
                            // Everything before the first "{" is cut off before Gson parses the
                            // outer bean.
                            int index = result.indexOf("{");
                            result = result.substring(index);
                            BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                            if (baseBean != null) {
                                // The outer bean's data string goes through Encrypt.decode, and
                                // the result is parsed again as the index bean.
                                String data = Encrypt.decode(baseBean.getData());
                                PinDuoDuoIndexBean pinDuoDuoIndexBean = gson.fromJson(data, PinDuoDuoIndexBean.class);
                                if (pinDuoDuoIndexBean != null) {
                                    // Only code "1" is handled as data; any other code shows the
                                    // server's msg in a toast.
                                    if (pinDuoDuoIndexBean.getCode().equals("1")) {
                                        if (pinDuoDuoIndexBean.getData() != null) {
                                            // Header sections are rebuilt only for page 1. An
                                            // empty top list hides the banner, while a null one
                                            // leaves it as it was.
                                            if (page == 1) {
                                                if (pinDuoDuoIndexBean.getData().getTopList() != null) {
                                                    if (pinDuoDuoIndexBean.getData().getTopList().size() > 0) {
                                                        bannerView.setVisibility(View.VISIBLE);
                                                        initBanner(pinDuoDuoIndexBean.getData().getTopList());
                                                    } else {
                                                        bannerView.setVisibility(View.GONE);
                                                    }
                                                }
                                                if (pinDuoDuoIndexBean.getData().getCatList() != null) {
                                                    initClassify(pinDuoDuoIndexBean.getData().getCatList());
                                                }
                                                if (pinDuoDuoIndexBean.getData().getMiddleList() != null) {
                                                    initMiddleImage(pinDuoDuoIndexBean.getData().getMiddleList());
                                                }
                                            }
                                            // The page number goes to the adapter along with the
                                            // products, so the adapter receives every page's list.
                                            if (pinDuoDuoIndexBean.getData().getProductList() != null) {
                                                initHotGoods(pinDuoDuoIndexBean.getData().getProductList(), page);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(mContext, pinDuoDuoIndexBean.getMsg(), Toast.LENGTH_SHORT).show();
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
                    // A cancelled call returns quietly: no toast, no page rollback and no
                    // indicator change, since the newer request or onDestroy takes over.
                    if (call.isCanceled()) return;
                    // This uses the live field, not the captured page; e.g. load-more moves
                    // pageNum to 3, the call fails, pageNum goes back to 2, and the next load-more
                    // asks for page 3 again.
                    if (pageNum > 1) pageNum--;
                    // Two toasts follow, a fixed network message and then the throwable's own
                    // message.
                    Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initHotGoods(List<PinDuoDuoIndexBean.DataBean.ProductListBean> productList, int pageNum) {
        // The parameter pageNum shadows the field and holds the page captured for this response.
        pinDuoDuoHotGoodsAdapter.setData(productList, pageNum);
    }

    /**
     * Entries 0 to 3 map to middleImage1 to middleImage4 by index, and any further entries are
     * ignored. An empty list returns before anything changes, keeping earlier images and
     * listeners.
     */
    private void initMiddleImage(final List<PinDuoDuoIndexBean.DataBean.MiddleListBean> middleList) {
        final int size = middleList.size();
        if (size == 0) {
            return;
        }
        // One intent serves all four listeners; each click overwrites its "url" extra before
        // starting, so the last tapped entry is the one sent.
        final Intent intent = new Intent(mContext, WebViewActivity.class);
        if (size > 0) {
            // Each image is loaded as a center-cropped bitmap, and default_error is shown if
            // loading fails.
            Glide.with(mContext).load(middleList.get(0).getUrl()).asBitmap().centerCrop().error(R.mipmap.default_error).into(new BitmapImageViewTarget(middleImage1) {
                @Override
                protected void setResource(Bitmap resource) {
                    // The superclass sets the plain bitmap first; the rounded drawable with a
                    // corner radius of 20 then replaces it.
                    super.setResource(resource);
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    circularBitmapDrawable.setCornerRadius(20);
                    middleImage1.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
        if (size > 1) {
            Glide.with(mContext).load(middleList.get(1).getUrl()).asBitmap().centerCrop().error(R.mipmap.default_error).into(new BitmapImageViewTarget(middleImage2) {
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
        if (size > 2) {
            Glide.with(mContext).load(middleList.get(2).getUrl()).asBitmap().centerCrop().error(R.mipmap.default_error).into(new BitmapImageViewTarget(middleImage3) {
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
        if (size > 3) {
            Glide.with(mContext).load(middleList.get(3).getUrl()).asBitmap().centerCrop().error(R.mipmap.default_error).into(new BitmapImageViewTarget(middleImage4) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);

                    circularBitmapDrawable.setCornerRadius(20);
                    middleImage4.setImageDrawable(circularBitmapDrawable);
                }
            });
        }

        // The image source comes from getUrl, while the click passes getUid under the "url" key.
        middleImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners check size again, so with 2 entries taps on images 3 and 4 do nothing.
                if (size > 0) {
                    intent.putExtra("url", middleList.get(0).getUid());
                    startActivity(intent);
                }
            }
        });
        middleImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (size > 1) {
                    intent.putExtra("url", middleList.get(1).getUid());
                    startActivity(intent);
                }
            }
        });
        middleImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (size > 2) {
                    intent.putExtra("url", middleList.get(2).getUid());
                    startActivity(intent);
                }
            }
        });
        middleImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (size > 3) {
                    intent.putExtra("url", middleList.get(3).getUid());
                    startActivity(intent);
                }
            }
        });

    }

    private void initClassify(final List<PinDuoDuoIndexBean.DataBean.CatListBean> catList) {
        // The listener is set again on every page-1 response and passes only the grid position,
        // not the category object, to PinClassifyActivity.
        pinDuoDuoClassifyAdpater.setData(catList);
        classifyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, PinClassifyActivity.class);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });
    }

    /**
     * Each top entry becomes a type-1 BannerBean holding its link flag, link URL and image URL, in
     * the same order as the list.
     */
    private void initBanner(List<PinDuoDuoIndexBean.DataBean.TopListBean> topList) {
        List<BannerBean> bannerBeanList = new ArrayList<>();
        int size = topList.size();
        for (int i = 0; i < size; i++) {
            BannerBean bannerBean = new BannerBean();
            bannerBean.setType(1);
            bannerBean.setIsLink(topList.get(i).getIs_link());
            bannerBean.setLinkUrl(topList.get(i).getLink_url());
            bannerBean.setDrawableforurl(topList.get(i).getUrl());
            bannerBeanList.add(bannerBean);
        }
        bannerView.setData(bannerBeanList);
        bannerView.setItemClickListener(new BannerView.ItemClickListener() {
            @Override
            public void click(View view, BannerBean bean, int position) {
                // An is_link of 1 opens the link in the web view. Any other value treats the link
                // URL as a goods id and opens the detail screen, with no login check, unlike the
                // product list.
                if (bean.getIsLink() == 1) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", bean.getLinkUrl());
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(mContext, PinDuoDuoGoodsDetailActivity.class);
                    intent2.putExtra("goods_id", bean.getLinkUrl());
                    startActivity(intent2);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are unbound here, and the call is cancelled right after, so a late response does
        // not touch unbound views.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
        // Unregistering here matches the guarded register in onCreateView, so EventBus holds no
        // reference after destruction.
        EventBus.getDefault().unregister(this);
    }
}
