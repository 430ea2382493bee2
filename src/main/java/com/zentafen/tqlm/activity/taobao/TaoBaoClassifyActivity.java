/*
 * Shows product categories as tabs, with four sort labels acting on the visible tab. onCreate
 * reads the starting tab from the intent and requests the category list with Retrofit. A
 * successful reply is parsed in two layers: the outer BaseBean, then its data field after
 * Encrypt.decode. On code "1", one tab and one TaoBaoClassifyFragment are built per category. Tab
 * changes and sort clicks reach the fragments only through EventBus TwoEvent posts: "100" carries
 * a category code, and "101" carries FourEventBean JSON. The titleCode list is shared state, and
 * sort clicks are ignored until it has been filled.
 */
package com.zentafen.tqlm.activity.taobao;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.adapter.taobao.FragmentTaoBaoClassifyAdapter;
import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.bean.BaseBean;
import com.zentafen.tqlm.bean.taobao.TaoBaoClassifyTitleBean;
import com.zentafen.tqlm.event.FourEventBean;
import com.zentafen.tqlm.event.TwoEvent;
import com.zentafen.tqlm.fragment.taobao.TaoBaoClassifyFragment;
import com.zentafen.tqlm.http.APIService;
import com.zentafen.tqlm.utils.Encrypt;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TaoBaoClassifyActivity extends BaseActivity {
    private static final String TAG = "TaoBaoClassifyActivity";
    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.search_edit)
    EditText searchEdit;
    @Bind(R.id.message_image)
    ImageView messageImage;
    @Bind(R.id.tabLayout_main)
    XTabLayout xTabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.comprehensive_select)
    TextView comprehensiveSelect;
    @Bind(R.id.sales_volume_select)
    TextView salesVolumeSelect;
    @Bind(R.id.time_select)
    TextView timeSelect;
    @Bind(R.id.after_coupon_price_select)
    TextView afterCouponPriceSelect;
    /**
     * The call is kept in a field so onDestroy can cancel a request that is still pending.
     */
    private Call<ResponseBody> call;//请求数据的链接

    /**
     * titleList and titleCode are parallel lists: index i in both describes the same category, and
     * the same index selects its tab and fragment.
     */
    private List<String> titleList = new ArrayList<>();
    private List<String> titleCode = new ArrayList<>();
    private List<TaoBaoClassifyFragment> fragmentList = new ArrayList<>();
    /**
     * Starting tab index from the intent; it is applied only once the tabs exist in initTitleList.
     */
    private int position;//当前位置
    /**
     * Index of the tab the sort labels act on; it is used to pick the category code sent in sort
     * events.
     */
    private int titlePosition = 0;//选择标题位置
    /**
     * Each direction flag toggles between "1" and "2" on every click of its label, and the new
     * value is what gets sent.
     */
    private String salesVolume = "1";//升序降序销量
    private String timeString = "1";//升序降序时间
    private String couponPrice = "1";//升序降序优惠后价格


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_bao_classify);
        ButterKnife.bind(this);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaoBaoClassifyActivity.this, TaoBaoSearchActivity.class);
                startActivity(intent);
            }
        });
        position = getIntent().getIntExtra("position", 0);
        // Copying the start index here matters because the tab listener is attached after the
        // initial tab is selected, so it never sets titlePosition for that first tab.
        titlePosition = position;
        initView();
        // The request is asynchronous, so tabs and fragments appear only when the response
        // callback runs.
        getTitleList();
    }

    //初始化view
    private void initView() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setHint(R.string.taobao_search_hint);
        messageImage.setVisibility(View.VISIBLE);

    }

    @OnClick({R.id.comprehensive_select, R.id.sales_volume_select, R.id.time_select, R.id.after_coupon_price_select})
    public void click(View view) {
        // Without category codes there is no category to sort, and titleCode.get in
        // orderByCondition would fail.
        if (titleCode.isEmpty()) {
            return;//标题列表还没有加载
        }
        // All four labels are reset first so only the clicked one ends up highlighted and carrying
        // an arrow.
        initTextColor();
        //设置向下和向上的图片
        Drawable downDrawble = getResources().getDrawable(R.mipmap.select_down);
        Drawable upDrawble = getResources().getDrawable(R.mipmap.select_up);
        // 这一步必须要做,否则不会显示.
        downDrawble.setBounds(0, 0, downDrawble.getMinimumWidth(), downDrawble.getMinimumHeight());
        upDrawble.setBounds(0, 0, upDrawble.getMinimumWidth(), upDrawble.getMinimumHeight());
        switch (view.getId()) {
            case R.id.comprehensive_select://综合
                comprehensiveSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                // Default ordering sends an empty direction, since it has nothing to toggle.
                orderByCondition(titlePosition, "综合", "");
                break;
            case R.id.sales_volume_select://销量
                salesVolumeSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                // Example: on the first click salesVolume is "1", so it becomes "2", the down
                // arrow is shown and "sales" with "2" is posted; the next click sends "1" with the
                // up arrow.
                if (salesVolume.equals("1")) {
                    salesVolume = "2";
                    salesVolumeSelect.setCompoundDrawables(null, null, downDrawble, null);
                } else {
                    salesVolume = "1";
                    salesVolumeSelect.setCompoundDrawables(null, null, upDrawble, null);
                }
                // The flags are not reset when another label is chosen, so returning to sales
                // after time continues from the last sales direction.
                orderByCondition(titlePosition, "sales", salesVolume);
                break;
            case R.id.time_select://时间
                timeSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                if (timeString.equals("1")) {
                    timeString = "2";
                    timeSelect.setCompoundDrawables(null, null, downDrawble, null);
                } else {
                    timeString = "1";
                    timeSelect.setCompoundDrawables(null, null, upDrawble, null);
                }
                orderByCondition(titlePosition, "time", timeString);
                break;
            case R.id.after_coupon_price_select://折扣价格
                afterCouponPriceSelect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                if (couponPrice.equals("1")) {
                    couponPrice = "2";
                    afterCouponPriceSelect.setCompoundDrawables(null, null, downDrawble, null);
                } else {
                    couponPrice = "1";
                    afterCouponPriceSelect.setCompoundDrawables(null, null, upDrawble, null);
                }
                orderByCondition(titlePosition, "price", couponPrice);
                break;
        }
    }


    //通过各种条件排序
    private void orderByCondition(int titlePosition, String condition, String up_or_down) {
        // titlePosition always comes from a tab index, so it stays within titleCode as long as the
        // tabs were built from that list.
        FourEventBean bean = new FourEventBean(titleCode.get(titlePosition), condition, up_or_down);
        Gson gson = new Gson();
        // Event "101" carries the category code, condition and direction as JSON, so a receiver
        // has to parse it back into a FourEventBean.
        EventBus.getDefault().post(new TwoEvent("101", gson.toJson(bean)));
    }

    //初始化文字颜色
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

    //得到标题列表
    private void getTitleList() {
        // The wait dialog is dismissed in both callbacks, except when the failure comes from
        // cancellation.
        showWaitDialog();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        call = service.geTaoBaoClassifyTitle();
        // On Android, Retrofit runs these callbacks on the main thread, which lets them touch
        // views and show toasts directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissWaitDialog();
                if (response.isSuccessful()) {
                    try {
                        // Reading the body consumes it and can throw IOException, which the catch
                        // below reports as a network failure.
                        String data = response.body().string();
                        Gson gson = new Gson();
                        // Text before the first '{' is dropped so Gson starts parsing at the JSON
                        // object.
                        int i = data.indexOf("{");
                        BaseBean baseBean = gson.fromJson(data.substring(i), BaseBean.class);
                        if (baseBean != null) {
                            TaoBaoClassifyTitleBean taoBaoClassifyTitleBean =
                                    gson.fromJson(Encrypt.decode(baseBean.getData()), TaoBaoClassifyTitleBean.class);
                            if (taoBaoClassifyTitleBean != null) {
                                // Only code "1" builds the tabs; any other code shows the server's
                                // msg instead.
                                if (taoBaoClassifyTitleBean.getCode().equals("1")) {
                                    if (taoBaoClassifyTitleBean.getData() != null) {
                                        initTitleList(taoBaoClassifyTitleBean.getData());
                                    }
                                } else {
                                    Toast.makeText(TaoBaoClassifyActivity.this, taoBaoClassifyTitleBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(TaoBaoClassifyActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancelled call comes from onDestroy, so the activity is already going away and
                // no dialog or toast is touched.
                if (call.isCanceled()) return;
                dismissWaitDialog();
                Toast.makeText(TaoBaoClassifyActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     *  初始化标题列表
     * @param mList
     */
    private void initTitleList(List<TaoBaoClassifyTitleBean.DataBean> mList) {
        int size = mList.size();//数据列表的长度
        // Names and codes are appended in the same loop, which keeps the two lists index-aligned.
        for (int i = 0; i < size; i++) {
            TaoBaoClassifyTitleBean.DataBean bean = mList.get(i);
            titleList.add(bean.getName());
            // Appending "" turns cid into a String.
            titleCode.add(bean.getCid() + "");
        }
        xTabLayout.setxTabDisplayNum(size);
        //给每个标题创建fragment
        for (int i = 0; i < size; i++) {
            TaoBaoClassifyFragment taoBaoClassifyFragment = new TaoBaoClassifyFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its category code under "classify_id".
            bundle.putString("classify_id", titleCode.get(i));
            taoBaoClassifyFragment.setArguments(bundle);
            fragmentList.add(taoBaoClassifyFragment);
        }
        // Keeps one page on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentTaoBaoClassifyAdapter(getSupportFragmentManager(), fragmentList, titleList));
        xTabLayout.setupWithViewPager(viewPager);
        // The start tab is selected before the listener is attached, so this selection posts no
        // "100" event.
        xTabLayout.getTabAt(position).select();
        xTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                //当前被选中时的状态
                //向TaoBaoClassifyFragment发送消息，让它们读取数据
                EventBus.getDefault().post(new TwoEvent("100", titleCode.get(tab.getPosition())));
                // The event is posted before titlePosition changes, and later sort clicks then use
                // this tab's category code.
                titlePosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                //标题没有被选择

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                //标题被重复选择
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields; cancelling afterwards makes a pending request's
        // onFailure see isCanceled and return without using views.
        ButterKnife.unbind(this);
        if (call != null) {
            call.cancel();//取消请求
        }
    }
}
