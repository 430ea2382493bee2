/*
 * Shows one category's products in a two-column grid with pull-to-refresh and load-more. The
 * category id comes from the "classify_id" argument, and pageNum, condition and up_or_down hold
 * the paging and sort state that getData sends. Refresh, load-more and TwoEvent messages from
 * EventBus update that state and call getData. getData cancels any pending call before starting a
 * new one and passes results to the adapter with the page number captured when the request was
 * made. Tapping an item opens the detail screen when the user is logged in, and the login screen
 * otherwise.
 */
package com.zentafen.tqlm.fragment.taobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.activity.LoginActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoGoodsDetailActivity;
import com.zentafen.tqlm.adapter.taobao.TaoBaoClassifyListAdapter;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.base.BaseFragment;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.taobao.TaoBaoClassifyBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.event.FourEventBean;
import com.zentafen.tqlm.event.TwoEvent;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.utils.Encrypt;

import java.io.IOException;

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

/**
 * 淘宝分类页的一个标签：分类商品列表
 */
public class TaoBaoClassifyFragment extends BaseFragment {
    private Context mContext;
    private SmartRefreshLayout swipeRefreshLayout;
    private TaoBaoClassifyListAdapter taoBaoClassifyListAdapter;
    private Call<ResponseBody> call;
    /**
     * Category id taken from the arguments; events carrying a different id are ignored.
     */
    private String classifyId;
    /**
     * Last requested page, starting at 1; a failed request for a later page steps it back.
     */
    private int pageNum;
    /**
     * Optional sort pair: when both condition and up_or_down are non-empty, condition becomes a
     * JSON key and up_or_down its value.
     */
    private String condition = "";
    private String up_or_down = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tao_bao_classify, container, false);
        swipeRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        taoBaoClassifyListAdapter = new TaoBaoClassifyListAdapter(mContext);
        recyclerView.setAdapter(taoBaoClassifyListAdapter);
        taoBaoClassifyListAdapter.setOnItemClickListener(new TaoBaoClassifyListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String numiid) {
                // Login is checked at tap time, so a user who logs in later can open details
                // without the list being reloaded.
                if (UserInfoManager.isLogin()) {
                    Intent intent = new Intent(mContext, TaoBaoGoodsDetailActivity.class);
                    intent.putExtra("goods_id", numiid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                getData();
            }
        });
        // EventBus throws on a second registration, and onCreateView can run again for the same
        // instance while it is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The fragment must be created with arguments that contain "classify_id"; without
        // arguments getArguments returns null.
        classifyId = getArguments().getString("classify_id");
        pageNum = 1;
        getData();
        return view;
    }

    /**
     * Runs on the main thread, so getData and the adapter are only touched from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TwoEvent event) {
        // Message "100" carries a category id and reloads page 1 in the fragment whose id matches.
        // Message "101" carries FourEventBean JSON with an id, condition and up_or_down and
        // reloads page 1 with the new sort. Any other message is ignored.
        if (event.getMsg().equals("100")) {
            if (event.getContent().equals(classifyId)) {
                pageNum = 1;
                getData();
            }
        } else if (event.getMsg().equals("101")) {
            FourEventBean bean = new Gson().fromJson(event.getContent(), FourEventBean.class);
            if (bean.getId().equals(classifyId)) {
                condition = bean.getCondition();
                up_or_down = bean.getUp_or_down();
                pageNum = 1;
                getData();
            }
        }
    }

    private void getData() {
        // pageNum is copied into a final local so that the callback gives the adapter the page
        // this request asked for. Page 1 makes setData replace the list, and later pages append to
        // it.
        final int page = pageNum;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cat_id", classifyId);
            jsonObject.put("pageNumber", pageNum);
            // Page size is fixed at 10 items.
            jsonObject.put("pageSize", 10);
            jsonObject.put("appId", Constant.APPID_TAO);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            if (!TextUtils.isEmpty(condition) && !TextUtils.isEmpty(up_or_down)) {
                jsonObject.put(condition, up_or_down);
            }
            JSONObject json = new JSONObject();
            json.put("a", Encrypt.encode(jsonObject.toString()));
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APIService apiService = retrofit.create(APIService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // Cancelling the earlier call leaves only the latest request able to update the list,
            // and the cancelled call's onFailure returns on isCanceled without rolling back
            // pageNum.
            if (call != null) {
                call.cancel();
            }
            call = apiService.getTaoBaoClassify(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Both indicators are finished because either refresh or load-more may have
                    // started this request.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body().string();
                            Gson gson = new Gson();
                            data = data.substring(data.indexOf("{"));
                            BaseBean baseBean = gson.fromJson(data, BaseBean.class);
                            if (baseBean != null) {
                                // The decoded data field parses into TaoBaoClassifyBean; only code
                                // "1" passes its item list to the adapter, and any other code
                                // shows the server message.
                                TaoBaoClassifyBean bean = gson.fromJson(Encrypt.decode(baseBean.getData()), TaoBaoClassifyBean.class);
                                if (bean != null) {
                                    if (bean.getCode().equals("1")) {
                                        if (bean.getData() != null) {
                                            taoBaoClassifyListAdapter.setData(bean.getData(), page);
                                        }
                                    } else {
                                        Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    } else if (pageNum > 1) {
                        pageNum--;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (call.isCanceled()) return;
                    // A failed load-more is rolled back the same way before the indicators are
                    // finished.
                    if (pageNum > 1) pageNum--;
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending call and removes the EventBus registration made in onCreateView.
        if (call != null) {
            call.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
