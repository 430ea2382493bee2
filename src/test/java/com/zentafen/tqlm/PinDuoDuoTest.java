/*
 * Tests the PinDuoDuo screens against BackEndStub: the home fragment in MainActivity, category
 * pages, search, goods detail and notices. Rows are read by binding a fresh ViewHolder for a
 * position, and lists are awaited by item count and first goods name. Pull gestures on the refresh
 * layout are made from raw touch events. reported follows an adapter's change notices to catch
 * ranges beyond the rows it announced. Several tests hold the backEnd monitor so requests stay
 * pending while a screen asks for more pages or is destroyed.
 */
package com.zentafen.tqlm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentafen.tqlm.activity.LoginActivity;
import com.zentafen.tqlm.activity.WebViewActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinClassifyActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinClassifyListActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinDuoDuoGoodsDetailActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinDuoDuoSearchActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinDuoDuoSearchResultActivity;
import com.zentafen.tqlm.activity.pinduoduo.PinNoticeActivity;
import com.zentafen.tqlm.adapter.pinduoduo.NoticeAdapter;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.bean.NoticeBean;
import com.zentafen.tqlm.fragment.PinDuoDuoFragment;
import com.zentafen.tqlm.manage.UserInfoManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pinduoduo: home, categories, search, goods detail, notices.
 */
public class PinDuoDuoTest extends AppTestBase {

    private static View item(RecyclerView list, int position) {
        // A new holder is created and bound on each call, so a row can be read whether or not the
        // list has laid it out; taps on it reach whatever the adapter set.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        // Unlike the base text(), this trims the result.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    /**
     * Idles after the click so posted work runs.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity from, Class<?> type) {
        // Consumes the next recorded start and checks its target class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void waitFor(final RecyclerView list, final int count, final String firstName) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null firstName checks the count only; otherwise row 0's goods_introduce must
                // match too.
                return list.getAdapter().getItemCount() == count
                        && (firstName == null || text(item(list, 0), R.id.goods_introduce).equals(firstName));
            }
        });
    }

    /** Drags over a SmartRefreshLayout: up loads more, down refreshes; then lets the answer land. */
    private static void drag(View layout, float fromY, float toY) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Four points: the start, a quarter of the way, the end, and the end again for release;
        // 400 to 100 gives 400, 325, 100, 100.
        float[] ys = {fromY, fromY + (toY - fromY) / 4, toY, toY};
        for (int i = 0; i < 4; i++) {
            // Events are 20 ms apart at x 50; the first is DOWN, the last UP, the rest MOVE.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        // A fixed second of idling lets a triggered load land.
        final long end = System.currentTimeMillis() + 1000;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Opens a list screen, pulls up for a second page while the first is pending, and leaves it before either lands. */
    private static void leaveWhileTwoPagesPending(Class<? extends Activity> type, Intent intent) throws Exception {
        // Setup, the pull-up and destroy all happen while this thread holds the backEnd monitor.
        synchronized (backEnd) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            drag(controller.get().findViewById(R.id.swipe_refresh_layout), 400, 100);
            controller.pause().stop().destroy();
        }
        // Then a second passes for the late answers to reach the destroyed screen.
        idleFor(1000);
    }

    /**
     * Opens the tab, then waits for its first page before returning the view.
     */
    private View home(MainActivity main) throws Exception {
        click(main, R.id.tab_pinduoduo);
        View home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The last PinDuoDuoFragment in the list wins; its view holds the home content.
            home = fragment instanceof PinDuoDuoFragment ? fragment.getView() : home;
        }
        // The first page has eight goods, led by this name.
        waitFor(home.findViewById(R.id.recyclerView), 8, "网红辣条10包装");
        return home;
    }

    @Test
    public void homeShowsBannerCategoriesMiddleImagesAndHotGoods() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        View home = home(main);
        RecyclerView goods = home.findViewById(R.id.recyclerView);
        // Prices carry two decimals after the label.
        assertEquals("券后价：9.90", text(item(goods, 0), R.id.coupon_after_price));
        GridView cats = home.findViewById(R.id.classify_grid_view);
        assertEquals("美食", text(cats.getAdapter().getView(1, null, cats), R.id.pinduoduo_grid_text));
        // Tapping category 1 opens PinClassifyActivity with position 1.
        cats.performItemClick(null, 1, 1);
        assertEquals(1, started(main, PinClassifyActivity.class).getIntExtra("position", -1));
        // The banner's first child is its ViewPager; page 0 is instantiated so it can be tapped.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_view)).getChildAt(0);
        tap((View) banner.getAdapter().instantiateItem(banner, 0));
        assertEquals("https://activity.example/pdd-sale.html", started(main, WebViewActivity.class).getStringExtra("url"));
        tap(home.findViewById(R.id.middle_image4));
        assertEquals("https://mobile.pinduoduo.example/import.html", started(main, WebViewActivity.class).getStringExtra("url"));
        tap(home.findViewById(R.id.switch_list_style));
        // The style toggle turns the grid into a single column.
        assertEquals(1, ((GridLayoutManager) goods.getLayoutManager()).getSpanCount());
        tap(home.findViewById(R.id.message_image));
        started(main, PinNoticeActivity.class);
        tap(item(goods, 0).findViewById(R.id.item_layout));
        // Opening goods while logged out leads to LoginActivity.
        started(main, LoginActivity.class);
    }

    /** Follows an adapter's notices as its RecyclerView does; fails on a change to rows it was never told of. */
    private static int[] reported(final RecyclerView.Adapter adapter) {
        // A one-element array, so the observer can update the count it starts from.
        final int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change resyncs the count from the adapter.
                rows[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // A changed range must fit in the rows announced so far; for example, with 8
                // known, a change of rows 8+8 fails because 16 > 8.
                assertTrue("rows " + start + "+" + count + " of " + rows[0], start + count <= rows[0]);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // Inserts and removes move the count, so a later range change is checked against
                // it.
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows[0] -= count;
            }
        });
        return rows;
    }

    @Test
    public void homeHotGoodsReportTheRowsTheyAddAndReplace() throws Exception {
        View home = home(start(MainActivity.class, null));
        RecyclerView goods = home.findViewById(R.id.recyclerView);
        int[] rows = reported(goods.getAdapter());
        NestedScrollView scroll = home.findViewById(R.id.nestedScrollView);
        // Scrolling past the end clamps at the bottom, where the pull-up loads more.
        scroll.scrollTo(0, 100000);
        drag(home.findViewById(R.id.swipe_refresh_layout), 400, 100);
        scroll.scrollTo(0, 0);
        // Back at the top, a downward drag refreshes; afterwards the first page must show again,
        // and the count followed from notices must match it.
        drag(home.findViewById(R.id.swipe_refresh_layout), 100, 1500);
        waitFor(goods, 8, "网红辣条10包装");
        assertEquals(8, rows[0]);
    }

    @Test
    public void homeLoadsMoreAfterItsFirstPageFailed() throws Exception {
        MyApplication.base_url = "http://127.0.0.1:1/"; // nothing listens there: the first page fails
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_pinduoduo);
        // Gives the failing first request time to answer.
        idleFor(1000);
        // Later requests reach the stub again.
        MyApplication.base_url = backEnd.url();
        View home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            home = fragment instanceof PinDuoDuoFragment ? fragment.getView() : home;
        }
        home.findViewById(R.id.nestedScrollView).scrollTo(0, 100000);
        drag(home.findViewById(R.id.swipe_refresh_layout), 400, 100);
        // The pull-up after the failure still leaves the list empty.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void leavingWhileAListLoadsDoesNotCrash() throws Exception {
        // Each list screen is left once with its first page pending and once with two pages
        // pending.
        leaveWhilePending(PinClassifyListActivity.class, new Intent().putExtra("id", "21"));
        leaveWhileTwoPagesPending(PinClassifyListActivity.class, new Intent().putExtra("id", "21"));
        leaveWhilePending(PinDuoDuoSearchResultActivity.class, new Intent().putExtra("searchWord", "10"));
        leaveWhileTwoPagesPending(PinDuoDuoSearchResultActivity.class, new Intent().putExtra("searchWord", "10"));
        leaveWhilePending(PinNoticeActivity.class, null);
        leaveWhileTwoPagesPending(PinNoticeActivity.class, null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(1000); // the Taobao home lands first
        // The tab's first request is made and MainActivity is destroyed while the monitor is held.
        synchronized (backEnd) {
            click(main.get(), R.id.tab_pinduoduo);
            main.pause().stop().destroy();
        }
        idleFor(1000);
    }

    @Test
    public void categoriesOpenTheGoodsOfASubcategory() throws Exception {
        // Position 1 selects the second group.
        PinClassifyActivity classify = start(PinClassifyActivity.class, new Intent().putExtra("position", 1));
        RecyclerView first = classify.findViewById(R.id.group_recyclerView);
        waitFor(first, 3, null);
        // Row 1 is marked as the chosen group.
        assertEquals(View.VISIBLE, item(first, 1).findViewById(R.id.select_view).getVisibility());
        tap(item(first, 2).findViewById(R.id.item_layout));
        // After tapping row 2, row 1 loses its mark; rows are rebound by item, so the change
        // shows.
        assertEquals(View.GONE, item(first, 1).findViewById(R.id.select_view).getVisibility());
        // Row 1 of the child list holds the grid of subcategories.
        GridView grid = item(classify.findViewById(R.id.child_recyclerView), 1).findViewById(R.id.my_gridView);
        View snacks = grid.getAdapter().getView(0, null, grid);
        assertEquals("零食", text(snacks, R.id.grid_text));
        tap(snacks.findViewById(R.id.grid_layout));
        // Starting with the recorded intent carries its extras, which give the title checked next.
        PinClassifyListActivity list = start(PinClassifyListActivity.class, started(classify, PinClassifyListActivity.class));
        assertEquals("零食", text(list, R.id.title));
        waitFor(list.findViewById(R.id.recyclerView), 2, "网红辣条10包装");
    }

    @Test
    public void categoryListSortsAndReplacesThePage() throws Exception {
        PinClassifyListActivity list = start(PinClassifyListActivity.class, new Intent().putExtra("id", "21"));
        RecyclerView goods = list.findViewById(R.id.recyclerView);
        waitFor(goods, 2, "网红辣条10包装");
        // Each tap is followed by the expected first name at the same index; tapping a sort twice
        // in a row reverses the order.
        int[] sorts = {R.id.after_coupon_price_select, R.id.after_coupon_price_select, R.id.time_select,
                R.id.sales_volume_select, R.id.sales_volume_select, R.id.comprehensive_select};
        String[] firsts = {"坚果礼盒1.2kg", "网红辣条10包装", "坚果礼盒1.2kg", "网红辣条10包装", "坚果礼盒1.2kg", "网红辣条10包装"};
        for (int i = 0; i < sorts.length; i++) {
            click(list, sorts[i]);
            waitFor(goods, 2, firsts[i]);
        }
    }

    @Test
    public void categoryListReportsTheRowsItReplacesAndAdds() throws Exception {
        PinClassifyListActivity list = start(PinClassifyListActivity.class, new Intent().putExtra("id", "21"));
        RecyclerView goods = list.findViewById(R.id.recyclerView);
        waitFor(goods, 2, "网红辣条10包装");
        // Observing starts once the first page is in, so rows begins at two.
        int[] rows = reported(goods.getAdapter());
        click(list, R.id.after_coupon_price_select);
        waitFor(goods, 2, "坚果礼盒1.2kg");
        // A pull-up after sorting must leave the announced count at two.
        drag(list.findViewById(R.id.swipe_refresh_layout), 400, 100);
        assertEquals(2, rows[0]);
    }

    @Test
    public void searchFromHotTagsKeyboardAndHistory() throws Exception {
        PinDuoDuoSearchActivity search = start(PinDuoDuoSearchActivity.class, null);
        final GridView hot = search.findViewById(R.id.grid_view);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hot tags come from the back end, so they are awaited.
                return hot.getAdapter().getCount() == 4;
            }
        });
        assertEquals("辣条", text(hot.getAdapter().getView(0, null, hot), R.id.hot_search_text));
        TextView edit = search.findViewById(R.id.search_edit);
        // An empty field searches nothing.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        edit.setText("耳机");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("耳机", started(search, PinDuoDuoSearchResultActivity.class).getStringExtra("searchWord"));
        // A hot tag searches its own text.
        hot.performItemClick(null, 2, 2);
        assertEquals("充电宝", started(search, PinDuoDuoSearchResultActivity.class).getStringExtra("searchWord"));
        // History in a new screen lists the latest search first.
        PinDuoDuoSearchActivity again = start(PinDuoDuoSearchActivity.class, null);
        RecyclerView history = again.findViewById(R.id.recyclerView);
        assertEquals("充电宝", text(item(history, 0), R.id.history_text));
        // Deleting one of the two entries leaves one.
        tap(item(history, 0).findViewById(R.id.delete_text));
        assertEquals(1, history.getAdapter().getItemCount());
        tap(item(history, 0).findViewById(R.id.history_text));
        PinDuoDuoSearchResultActivity result = start(PinDuoDuoSearchResultActivity.class, started(again, PinDuoDuoSearchResultActivity.class));
        RecyclerView goods = result.findViewById(R.id.recyclerView);
        waitFor(goods, 1, "入耳式有线耳机");
        assertEquals("券后价：14.90", text(item(goods, 0), R.id.coupon_after_price));
        // The private listener and page counter are read by reflection.
        RecyclerView.OnScrollListener scroll = ReflectionHelpers.getField(result, "onScrollListener");
        synchronized (backEnd) { // scroll events and a pull-up at the last item while the next page is pending
            scroll.onScrolled(goods, 0, 10);
            scroll.onScrolled(goods, 0, 10);
            drag(result.findViewById(R.id.swipe_refresh_layout), 400, 100);
        }
        idleFor(1000);
        // pageNum advanced once, in spite of three triggers.
        assertEquals(2, (int) ReflectionHelpers.getField(result, "pageNum"));
    }

    @Test
    public void goodsDetailShowsYuanCollectsAndBuys() throws Exception {
        logInNewUser("pdd123");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone, where the grid could take focus
        final PinDuoDuoGoodsDetailActivity detail = start(PinDuoDuoGoodsDetailActivity.class, new Intent().putExtra("goods_id", "8800003"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.goods_title).equals("网红辣条10包装");
            }
        });
        assertEquals("¥9.90", text(detail, R.id.discount_price));
        assertEquals("原价：¥12.90", text(detail, R.id.origin_price));
        assertEquals("已售：56000件", text(detail, R.id.has_sale));
        // The scrolling container that holds the banner must stay at the top.
        assertEquals(0, ((View) detail.findViewById(R.id.banner_view).getParent().getParent()).getScrollY());
        // The user number and token that login stored, sent to getCollection.php to count
        // collected goods.
        final JSONObject user = new JSONObject().put("a", UserInfoManager.getData("user_number", ""))
                .put("userToken", UserInfoManager.getData("token", ""));
        final ImageView collect = detail.findViewById(R.id.collect_image);
        // The first tap collects and the second removes; each waits for both the icon and the back
        // end count.
        for (final int count : new int[]{1, 0}) {
            click(detail, R.id.collect_image);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // getCreatedFromResId shows which icon was last set.
                    return shadowOf(collect.getDrawable()).getCreatedFromResId() == (count == 1 ? R.mipmap.collect_red_logo : R.mipmap.collect_gray_logo)
                            && post("getCollection.php", user).getJSONArray("data").length() == count;
                }
            });
        }
        // Without the app installed, buying opens WebViewActivity.
        click(detail, R.id.buy_immediately);
        assertEquals("https://p.pinduoduo.example/g8800003", started(detail, WebViewActivity.class).getStringExtra("url"));
        PackageInfo app = new PackageInfo();
        app.packageName = "com.xunmeng.pinduoduo";
        // Once the package is installed, buying starts a deep link with the goods id and pid
        // instead.
        shadowOf(detail.getPackageManager()).installPackage(app);
        click(detail, R.id.buy_immediately);
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString()
                .startsWith("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=8800003&pid=1000001_2000001"));
        // An unknown goods id is answered with a toast.
        start(PinDuoDuoGoodsDetailActivity.class, new Intent().putExtra("goods_id", "8899999"));
        waitForToast("商品不存在");
    }

    @Test
    public void noticesOpenTheirHtml() throws Exception {
        PinNoticeActivity notices = start(PinNoticeActivity.class, null);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        waitFor(list, 3, null);
        View first = item(list, 0);
        assertEquals("618大促开启", text(first, R.id.notice_title));
        assertEquals("系统维护通知", text(item(list, 2), R.id.notice_title));
        tap(first.findViewById(R.id.item_layout));
        // The notice's HTML goes in the html extra.
        assertTrue(started(notices, WebViewActivity.class).getStringExtra("html").contains("先领券再下单"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNoticeWithoutHtmlOpensNothingInAReusedRow() throws Exception {
        PinNoticeActivity notices = start(PinNoticeActivity.class, null);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        waitFor(list, 3, null);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound to the first notice, then rebound after setData replaces the list
        // with a notice that has no HTML.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        ((NoticeAdapter) adapter).setData(Collections.singletonList(new Gson().fromJson("{\"title\":\"停服公告\"}", NoticeBean.DataBean.class)), 1);
        adapter.onBindViewHolder(row, 0);
        assertEquals("停服公告", text(row.itemView, R.id.notice_title));
        tap(row.itemView.findViewById(R.id.item_layout));
        // A tap on the reused row must start nothing.
        assertNull(shadowOf(notices).getNextStartedActivity());
    }

    @Test
    public void pullingUpKeepsTheListAndRefreshReplacesIt() throws Exception {
        PinNoticeActivity notices = start(PinNoticeActivity.class, null);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        waitFor(list, 3, null);
        drag(notices.findViewById(R.id.swipe_refresh_layout), 400, 100);
        // The pull-up keeps the three rows.
        assertEquals(3, list.getAdapter().getItemCount());
        View home = home(start(MainActivity.class, null));
        NestedScrollView scroll = home.findViewById(R.id.nestedScrollView);
        // On home, pulling up at the bottom and refreshing at the top each end with the first
        // page's eight goods.
        scroll.fullScroll(View.FOCUS_DOWN);
        drag(home.findViewById(R.id.swipe_refresh_layout), 400, 100);
        waitFor(home.findViewById(R.id.recyclerView), 8, "网红辣条10包装");
        scroll.fullScroll(View.FOCUS_UP);
        drag(home.findViewById(R.id.swipe_refresh_layout), 100, 1500);
        waitFor(home.findViewById(R.id.recyclerView), 8, "网红辣条10包装");
    }
}
