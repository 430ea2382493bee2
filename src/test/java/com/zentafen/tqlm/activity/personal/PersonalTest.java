/*
 * Robolectric tests drive the personal-center screens through the inherited helpers start, click,
 * text, waitUntil and post, and check titles, toasts, list rows, which detail screen a click
 * opens, and the cache-size readout. Network loads are awaited by handing waitUntil a Callable,
 * such as the one count builds, so assertions run only after the adapters fill. Rows are read by
 * binding a fresh view holder outside the list's own layout. Started activities are popped from
 * the Robolectric shadow one at a time, so each click is checked before the next one is made.
 */
package com.zentafen.tqlm.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.tqlm.AppTestBase;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.activity.WebViewActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinDuoDuoGoodsDetailActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoGoodsDetailActivity;
import com.zentafen.tqlm.manage.CacheDataManager;
import com.zentafen.tqlm.manage.UserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalTest extends AppTestBase {

    /**
     * Condition for waitUntil that is true once the adapter holds exactly n rows; it is evaluated
     * again on each call, so it follows later reloads and deletions.
     */
    private static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == n;
            }
        };
    }

    /** The bound view of a list item. */
    @SuppressWarnings("unchecked")
    private static View item(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates a detached holder with view type 0 and binds the given position, so its texts,
        // visibility and click listeners reflect that row without the RecyclerView having laid it
        // out.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String name(RecyclerView list, int position) {
        // Trimmed so that leading or trailing spaces in the bound title don't affect the
        // comparison.
        return ((TextView) item(list, position).findViewById(R.id.goods_introduce)).getText().toString().trim();
    }

    private static String opened(Activity activity, Class<?> screen) {
        // Each call consumes one started intent, so this must run exactly once per click; if
        // nothing was started, the intent is null and the test fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The goods_id extra may arrive as "8800003", "8800003.0" or "8.800003E6"; parsing it as a
        // double and casting to long turns each of these into "8800003".
        return String.valueOf((long) Double.parseDouble(intent.getStringExtra("goods_id")));
    }

    private static ShadowWebView web(Activity activity) {
        // The shadow records the last URL and the last HTML data loaded into the screen's
        // web_view.
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    @Test
    public void feedbackRefusesEmptyTextThenSends() throws Exception {
        FeedBackAdviceActivity activity = start(FeedBackAdviceActivity.class, null);
        assertEquals("意见反馈", text(activity, R.id.title));
        click(activity, R.id.commit);
        // An empty text must be refused with a toast, and the screen must stay open.
        assertEquals("请输入建议或意见", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.input_advice)).setText("希望增加京东频道");
        click(activity, R.id.commit);
        // Submission goes over the network, so the success toast is awaited rather than read at
        // once.
        waitForToast("提交成功");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clientServiceShowsQq() throws Exception {
        final ClientServiceCenterActivity activity = start(ClientServiceCenterActivity.class, null);
        assertEquals("客服中心", text(activity, R.id.title));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The QQ number arrives asynchronously from the back end, so the label is polled
                // until it matches.
                return "800012345".equals(text(activity, R.id.client_service_qq));
            }
        });
    }

    @Test
    public void collectionListsPagesOpensAndDeletes() throws Exception {
        // A fresh user starts with an empty collection, so the counts below depend only on the
        // posts made here.
        logInNewUser("abc123");
        JSONObject user = new JSONObject().put("a", UserInfoManager.getData("user_number", ""))
                .put("userToken", UserInfoManager.getData("token", ""));
        for (int i = 1; i <= 11; i++) {
            // The same JSONObject is reused and overwritten each pass: passes 1 to 8 add appId 2
            // goods 5600001 to 5600008, and passes 9 to 11 add appId 1 goods 8800001 to 8800003.
            post("add.php", user.put("appId", i <= 8 ? 2 : 1).put("b", i <= 8 ? 5600000 + i : 8799992 + i));
        }
        MyCollectionActivity activity = start(MyCollectionActivity.class, null);
        assertEquals("我的收藏", text(activity, R.id.title));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        RecyclerView recommend = (RecyclerView) activity.findViewById(R.id.recyclerView_recommend);
        // The first page holds ten of the eleven collected goods.
        waitUntil(count(list, 10));
        waitUntil(count(recommend, 5));
        // The newest addition comes first.
        assertEquals("网红辣条10包装", name(list, 0));
        assertEquals("三合一快充数据线", name(recommend, 0));
        assertEquals("券后价：9.90", ((TextView) item(list, 0).findViewById(R.id.coupon_after_price)).getText());

        View scroll = activity.findViewById(R.id.nestedScrollView);
        // Scrolling to the end and then dragging upward by 300 pixels on the refresh layout (down
        // at y 400, move to y 100) is the gesture this test expects to load the second page.
        scroll.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        View refresh = activity.findViewById(R.id.swipe_refresh_layout);
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        waitUntil(count(list, 11));
        assertEquals("网红辣条10包装", name(list, 0));
        // The second page is appended, so index 10 is the oldest addition.
        assertEquals("夏季碎花连衣裙女中长款", name(list, 10));

        // Row 0 is 8800003 from appId 1 and must open the PinDuoDuo detail screen; row 10 is
        // 5600001 from appId 2 and must open the TaoBao one.
        item(list, 0).performClick();
        assertEquals("8800003", opened(activity, PinDuoDuoGoodsDetailActivity.class));
        item(list, 10).performClick();
        assertEquals("5600001", opened(activity, TaoBaoGoodsDetailActivity.class));
        item(recommend, 0).performClick();
        assertEquals("8800008", opened(activity, PinDuoDuoGoodsDetailActivity.class));

        // The right-hand title button switches to edit mode: its label becomes the cancel text and
        // the delete button appears.
        click(activity, R.id.right_text);
        assertEquals("取消", text(activity, R.id.right_text));
        assertEquals(View.VISIBLE, activity.deleteText.getVisibility());
        // Tapping left_layout selects a row; rows 0 and 10 are selected and then deleted together.
        item(list, 0).findViewById(R.id.left_layout).performClick();
        item(list, 10).findViewById(R.id.left_layout).performClick();
        activity.deleteText.performClick();
        // Nine collected rows remain, and the recommendations grow from 5 to 7 because the two
        // removed goods are no longer collected.
        waitUntil(count(list, 9));
        waitUntil(count(recommend, 7));
        assertEquals("宽松纯棉T恤女", name(list, 0));
        assertEquals("网红辣条10包装", name(recommend, 0));
    }

    @Test
    public void collectionLeftWhileLoading() throws Exception {
        // Leaving the screen while its load is still pending must not fail.
        leaveWhilePending(MyCollectionActivity.class, null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void collectionRowsShowTheCouponAgainAfterAGoodsWithoutOne() throws Exception {
        logInNewUser("abc123");
        JSONObject user = new JSONObject().put("a", UserInfoManager.getData("user_number", ""))
                .put("userToken", UserInfoManager.getData("token", ""));
        // One goods from each shop is collected, so each list has rows with and without a coupon.
        post("add.php", user.put("appId", 2).put("b", 5600003));
        post("add.php", user.put("appId", 1).put("b", 8800003));
        MyCollectionActivity activity = start(MyCollectionActivity.class, null);
        RecyclerView[] lists = {(RecyclerView) activity.findViewById(R.id.recyclerView),
                (RecyclerView) activity.findViewById(R.id.recyclerView_recommend)};
        waitUntil(count(lists[0], 2));
        waitUntil(count(lists[1], 10));
        assertEquals("雪纺吊带连衣裙度假风", name(lists[0], 1));
        assertEquals("20000毫安快充充电宝", name(lists[1], 7));
        // Index 1 of the collection and index 7 of the recommendations are the rows without a
        // coupon.
        int[] withoutTicket = {1, 7};
        for (int i = 0; i < 2; i++) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = lists[i].getAdapter();
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(lists[i], 0);
            adapter.onBindViewHolder(row, withoutTicket[i]);
            // Rebinding the same holder from a coupon-less row to row 0 checks that binding shows
            // the coupon and original-price views again rather than keeping them hidden from the
            // earlier row.
            adapter.onBindViewHolder(row, 0);
            assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.receive_layout).getVisibility());
            assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.origin_price).getVisibility());
        }
    }

    @Test
    public void aboutGuideAndWebPages() throws Exception {
        AboutUsActivity about = start(AboutUsActivity.class, null);
        ArrayList<View> found = new ArrayList<>();
        // The app name must appear exactly once on the about screen.
        about.getWindow().getDecorView().findViewsWithText(found, "淘券联盟", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals("版本号：1.0", text(about, R.id.version_text));

        final NoviceGuideActivity guide = start(NoviceGuideActivity.class, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The guide HTML is loaded asynchronously, so the test waits until any data has
                // reached the WebView.
                return web(guide).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(web(guide).getLastLoadDataWithBaseURL().data.contains("2. 进入详情领取优惠券。"));

        // A "url" extra is loaded as a URL, while an "html" extra is loaded as data and loads no
        // URL.
        WebViewActivity page = start(WebViewActivity.class, new Intent().putExtra("url", "https://activity.example/tb618.html"));
        assertEquals("https://activity.example/tb618.html", web(page).getLastLoadedUrl());
        page = start(WebViewActivity.class, new Intent().putExtra("html", "<p>系统维护通知</p>"));
        assertEquals("<p>系统维护通知</p>", web(page).getLastLoadDataWithBaseURL().data);
        assertEquals(null, web(page).getLastLoadedUrl());
    }

    @Test
    public void cacheSizeGrowsAndClears() throws Exception {
        Activity activity = start(AboutUsActivity.class, null);
        // The cache is cleared first so that files left by other tests don't change the sizes read
        // here.
        CacheDataManager.clearAllCache(activity);
        assertEquals("0.0KB", CacheDataManager.getTotalCacheSize(activity));
        FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "img.tmp"));
        // 3 * 1024 * 1024 / 2 = 1,572,864 bytes is reported as "1.5MB", so the size units are
        // based on 1024.
        out.write(new byte[3 * 1024 * 1024 / 2]);
        out.close();
        assertEquals("1.5MB", CacheDataManager.getTotalCacheSize(activity));
        CacheDataManager.clearAllCache(activity);
        assertEquals("0.0KB", CacheDataManager.getTotalCacheSize(activity));
        // Clearing must delete the files, not just reset the reported size.
        assertEquals(0, activity.getCacheDir().list().length);
    }
}
