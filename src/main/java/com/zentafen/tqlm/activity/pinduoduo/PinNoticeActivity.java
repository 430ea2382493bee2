/*
 * Shows a paged list of items fetched from the server, with pull-to-refresh reloading page 1 and
 * load-more requesting the next page. Each gesture adjusts the shared pageNum and then calls
 * getData, which posts one request at a time through the shared call field. The response is
 * unwrapped twice (an envelope, then a decoded inner payload) before the items and their page go
 * to NoticeAdapter. Tapping an item opens WebViewActivity with its url.
 */
package com.zentafen.tqlm.activity.pinduoduo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.activity.WebViewActivity;
import com.zentafen.tqlm.adapter.pinduoduo.NoticeAdapter;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.NoticeBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.http.APIService;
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

public class PinNoticeActivity extends BaseActivity {

    private static final String TAG="PinNoticeActivity";
    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView titleText;
    @Bind(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private NoticeAdapter noticeAdapter;
    /**
     * Holds the single request in flight; getData cancels it before sending a new one, and
     * onDestroy cancels it as well.
     */
    private Call<ResponseBody> call;

    /**
     * Page sent as pageNumber, starting at 1: load-more increments it before getData, refresh
     * resets it to 1, and a failed request above page 1 decrements it again.
     */
    private int pageNum = 1;
    private int versionCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_notice);
        // Binding must happen before initView, which uses the bound views right away.
        ButterKnife.bind(this);

        // initView creates noticeAdapter, so it has to run before getData, whose response callback
        // writes into the adapter.
        initView();
        getData();
        initListener();
    }

    private void initListener() {
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The increment comes first so getData asks for the following page, e.g. after
                // page 2 pageNum becomes 3.
                pageNum++;
                getData();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh starts over from page 1, and setData receives page 1 with the response.
                pageNum=1;
                getData();
            }
        });
    }

    /**
     * Builds the request for the current pageNum, sends it asynchronously, and on success passes
     * the decoded items to the adapter along with the page they belong to.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pageNumber",pageNum);
            jsonObject.put("pageSize",10);
            jsonObject.put("packageNumber", Constant.PACKAGE_NUMBER);
            jsonObject.put("channel", Constant.CHANNEL);
            jsonObject.put("version",1.0);

            JSONObject json=new JSONObject();
            // The parameters are not posted as they are: their JSON text goes through
            // Encrypt.encode and is sent as the single field 'a'.
            json.put("a", Encrypt.encode(jsonObject.toString()));

            Retrofit retrofit=new Retrofit.Builder()
                    .baseUrl(MyApplication.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            APIService service=retrofit.create(APIService.class);
            RequestBody body=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString());

            // Cancelling the previous request keeps only one alive, so an older page's response is
            // not delivered after a newer request has gone out.
            if(call!=null){
                call.cancel();
            }
            // A snapshot of pageNum at send time, because a later load-more or refresh can change
            // pageNum before this response returns, and setData needs the page this response
            // answers.
            final int page=pageNum;
            call=service.getPinNotice(body);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Both finish calls run because the same callback serves refresh and load-more
                    // requests.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    if(response.isSuccessful()){
                        try {
                            String data=response.body().string();
                            Gson gson=new Gson();

                            // Parsing starts at the first '{', which drops any text that comes
                            // before the JSON object in the body.
                            int i=data.indexOf("{");
                            BaseBean baseBean=gson.fromJson(data.substring(i),BaseBean.class);
                            if(baseBean!=null&&baseBean.getData()!=null){
                                // The envelope's data string is itself encoded. It is decoded and
                                // parsed as a NoticeBean, whose code "1" means success; for any
                                // other code its msg is shown as a toast.
                                NoticeBean noticeBean=gson.fromJson(Encrypt.decode(baseBean.getData()), NoticeBean.class);
                                if(noticeBean.getCode().equals("1")){
                                    if(noticeBean.getData()!=null){
                                        noticeAdapter.setData(noticeBean.getData(), page);
                                    }
                                }else{
                                    Toast.makeText(PinNoticeActivity.this,noticeBean.getMsg(),Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A cancelled call, whether from getData or onDestroy, returns here without
                    // touching pageNum, the refresh layout or a toast.
                    if(call.isCanceled()) return;
                    // Undoes the load-more increment so the next attempt asks for the same page
                    // again. For example, a failed page 3 leaves pageNum at 2, and the next
                    // load-more retries page 3. Page 1 is never decremented.
                    if(pageNum>1) pageNum--;
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(PinNoticeActivity.this,"网络连接失败，请检查网络",Toast.LENGTH_SHORT).show();

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText.setText(R.string.message);
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        noticeAdapter=new NoticeAdapter(this);
        recyclerView.setAdapter(noticeAdapter);

        // Item taps open WebViewActivity, passing the clicked url under the extra key "html".
        noticeAdapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
            @Override
            public void click(String url) {

                Intent intent=new Intent(PinNoticeActivity.this, WebViewActivity.class);
                intent.putExtra("html",url);
                startActivity(intent);
            }
        });

    }

    /**
     * 滚动监听，判断是否请求下一页数据
     */
    private final RecyclerView.OnScrollListener onScrollListener=new RecyclerView.OnScrollListener() {
        private boolean canRefresh=false;//判断是否请求加载新数据

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            try {
                //加载下一页数据
                int lastVisiablePosition = layoutManager.findLastVisibleItemPosition();
                int allItemSize = noticeAdapter.getDataSize();
                int screenBottom = recyclerView.getBottom();

                View lastVisibleView = layoutManager.findViewByPosition(lastVisiablePosition);
                int itemHeight = lastVisibleView.getHeight();//item高
                int bottom = lastVisibleView.getBottom();

                canRefresh = ((bottom-screenBottom)<itemHeight/3)&&dy>0&&(lastVisiablePosition==allItemSize-1);
                if (canRefresh){
                    pageNum++;
                    getData();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the views are unbound the request is cancelled as well, and the isCanceled check
        // in onFailure keeps that cancelled request from reaching the nulled views.
        ButterKnife.unbind(this);
        if(call!=null){
            call.cancel();
        }
    }
}
