/*
 * Shows a two-pane category screen, with top-level categories in a left list and their sub-items
 * in a right list. It fetches a response over Retrofit, parses it into PinClassifyBean and feeds
 * the same data list to both adapters, so an index means the same category in either list.
 * Clicking a left item scrolls the right list to that index. Scrolling the right list moves the
 * left selection to follow it. A right item click opens PinClassifyListActivity with its title and
 * id. The pending request is kept so it can be cancelled when the activity is destroyed.
 */
package com.zentafen.tqlm.activity.pinduoduo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.adapter.pinduoduo.FirstMenuAdapter;
import com.zentafen.tqlm.adapter.pinduoduo.SecondMenuAdapter;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.pinduoduo.PinClassifyBean;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.utils.Encrypt;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PinClassifyActivity extends BaseActivity {
    private static final String TAG = "PinClassifyActivity";
    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.search_edit)
    EditText searchEdit;
    @Bind(R.id.message_image)
    ImageView messageImage;
    @Bind(R.id.group_recyclerView)
    RecyclerView groupRecyclerView;
    @Bind(R.id.child_recyclerView)
    RecyclerView childRecyclerView;

    /**
     * Owned by childRecyclerView; the scroll listener queries it for the first and last visible
     * positions.
     */
    private LinearLayoutManager layoutManagerFirst;
    private LinearLayoutManager layoutManagerSecond;

    private FirstMenuAdapter firstMenuAdapter;
    private SecondMenuAdapter secondMenuAdapter;

    /**
     * Kept in a field so onDestroy can cancel it if the response has not yet arrived.
     */
    private Call<ResponseBody> call;

    /**
     * Category index passed in the "position" extra, defaulting to 0; it picks the first selected
     * left item and the initial scroll of the right list once data arrives.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_classify);
        // Must come before initView, because the annotated fields stay null until ButterKnife
        // binds them.
        ButterKnife.bind(this);
        position = getIntent().getIntExtra("position",0);
        // initView creates both adapters, which getData's callback and initListener use; getData
        // is asynchronous, so its callback runs only after onCreate returns.
        initView();
        getData();
        initListener();
    }

    private void initListener() {
        firstMenuAdapter.setOnItemClickListener(new FirstMenuAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                firstMenuAdapter.setSelect(position);
                // This works because both adapters hold the same list, so left index n lines up
                // with right item n.
                childRecyclerView.scrollToPosition(position);
            }
        });
        childRecyclerView.addOnScrollListener(onScrollListener);
        secondMenuAdapter.setOnItemClickListener(new SecondMenuAdapter.OnItemClickListener() {
            @Override
            public void click(String title, String id) {
                Intent intent = new Intent(PinClassifyActivity.this,PinClassifyListActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        showWaitDialog();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        // The Retrofit instance and service are rebuilt on each call, with a Gson converter even
        // though the raw ResponseBody is parsed by hand below.
        call = service.getPinClassify();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissWaitDialog();
                if (response.isSuccessful()) {
                    try {
                        // string() reads the body through once; the parsing below works only on
                        // this copy.
                        String data = response.body().string();
                        // Parsing starts at the first '{', which drops any text in front of the
                        // JSON object.
                        int index = data.indexOf("{");
                        Gson gson = new Gson();
                        BaseBean baseBean = gson.fromJson(data.substring(index), BaseBean.class);
                        if (baseBean != null) {
                            // The envelope's data field goes through Encrypt.decode, and the
                            // result is parsed again as the real category payload.
                            PinClassifyBean pinClassifyBean = gson.fromJson(Encrypt.decode(baseBean.getData()), PinClassifyBean.class);
                            if (pinClassifyBean != null) {
                                // A code of "1" means success. Any other code shows the server's
                                // message, and the lists stay empty.
                                if (pinClassifyBean.getCode().equals("1")) {
                                    if (pinClassifyBean.getData() != null) {
                                        firstMenuAdapter.setData(pinClassifyBean.getData(),position);
                                        secondMenuAdapter.setData(pinClassifyBean.getData());
                                        childRecyclerView.scrollToPosition(position);
                                    }
                                } else {
                                    Toast.makeText(PinClassifyActivity.this, pinClassifyBean.getMsg(), Toast.LENGTH_SHORT).show();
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
                // A cancelled call (from onDestroy) returns here, so no dialog or toast touches a
                // finished activity.
                if (call.isCanceled()) return;
                dismissWaitDialog();
                Toast.makeText(PinClassifyActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        searchEdit.setHint(R.string.pinduoduo_search_hint);
        // Not focusable, so a tap never opens the keyboard and only fires the click listener
        // below, which opens PinDuoDuoSearchActivity.
        searchEdit.setFocusable(false);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PinClassifyActivity.this, PinDuoDuoSearchActivity.class);
                startActivity(intent);
            }
        });
        Drawable drawable = getResources().getDrawable(R.mipmap.search_logo);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 40 by 40
        // pixel box at the origin.
        drawable.setBounds(0, 0, 40, 40);
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        messageImage.setVisibility(View.VISIBLE);
        layoutManagerFirst = new LinearLayoutManager(this);
        layoutManagerFirst.setOrientation(LinearLayoutManager.VERTICAL);
        groupRecyclerView.setLayoutManager(layoutManagerFirst);

        firstMenuAdapter = new FirstMenuAdapter(this);
        groupRecyclerView.setAdapter(firstMenuAdapter);

        layoutManagerSecond = new LinearLayoutManager(this);
        layoutManagerSecond.setOrientation(LinearLayoutManager.VERTICAL);
        childRecyclerView.setLayoutManager(layoutManagerSecond);

        secondMenuAdapter = new SecondMenuAdapter(this);
        childRecyclerView.setAdapter(secondMenuAdapter);
    }

    @OnClick({R.id.title_left, R.id.message_image})
    public void click(View view) {
        // Stays null for title_left, which only finishes, so only message_image starts an
        // activity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.message_image:
                intent = new Intent(this, PinNoticeActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Keeps the left selection in step with the right list by stepping one item whenever the top
     * right item is mostly scrolled past or mostly scrolled back into view.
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
            int firstVisibleItemPosition = layoutManagerSecond.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManagerSecond.findLastVisibleItemPosition();

            View viewFirst = layoutManagerSecond.findViewByPosition(firstVisibleItemPosition);
            // no visible item yet (e.g. empty list)
            if (viewFirst == null) {
                return;
            }
            int bottomFirst = viewFirst.getBottom();// 第一项
            int height = viewFirst.getHeight();

            // When the first and last visible positions match, a single item fills the list and
            // there is no neighbour to move to.
            if (firstVisibleItemPosition != lastVisibleItemPosition) {

                // Scrolling down with height 200: a first-item bottom of 150 is below 160 (four
                // fifths), so both lists move to the next item and it becomes selected.
                if (dy > 0 && bottomFirst < height * 4 / 5) {
                    childRecyclerView.smoothScrollToPosition(firstVisibleItemPosition + 1);
                    groupRecyclerView.smoothScrollToPosition(firstVisibleItemPosition + 1);
                    firstMenuAdapter.setSelect(firstVisibleItemPosition + 1);
                }

                // Scrolling up with height 200: a bottom of 50 is above 40 (one fifth), so the
                // selection moves back one item, or stays at 0 when the first item is already at
                // the top.
                if (dy < 0 && bottomFirst > height / 5) {
                    if (firstVisibleItemPosition > 0) {
                        childRecyclerView.smoothScrollToPosition(firstVisibleItemPosition - 1);
                        groupRecyclerView.smoothScrollToPosition(firstVisibleItemPosition - 1);
                        firstMenuAdapter.setSelect(firstVisibleItemPosition - 1);
                    } else {
                        childRecyclerView.smoothScrollToPosition(firstVisibleItemPosition);
                        groupRecyclerView.smoothScrollToPosition(firstVisibleItemPosition);
                        firstMenuAdapter.setSelect(firstVisibleItemPosition);
                    }
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the views, then cancels any pending request so its callback takes the cancelled
        // branch in onFailure.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();
        }
    }
}
