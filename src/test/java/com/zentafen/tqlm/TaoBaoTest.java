/*
 * Tests the home screen and the goods screens it leads to by starting each activity, waiting for
 * its lists to fill from the test back end, and then tapping, dragging or scrolling it. Started
 * screens are read through Robolectric's shadow of the activity, which records each Intent the
 * screen fires without running it. Lists are checked as one string of item titles joined by "|",
 * which waitUntil polls until it matches. Screens that draggable views need in place are first
 * laid out at 480 by 800 pixels by layout.
 */
package com.zentafen.tqlm;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zentafen.tqlm.activity.LoginActivity;
import com.zentafen.tqlm.activity.WebViewActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoAdvertisementActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoClassifyActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoGoodsDetailActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoSearchActivity;
import com.zentafen.tqlm.activity.taobao.TaoBaoSearchResultActivity;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.constant.Constant;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Callable;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taobao: home, its banner / middle image / category screens, search, goods detail. */
public class TaoBaoTest extends AppTestBase {
    /**
     * Titles the home list must show after its first load, in order and in the same "|"-joined
     * form that titles builds, so the two strings can be compared directly.
     */
    private static final String HOT = "每日坚果混合装30包|20000毫安快充充电宝|麻辣零食大礼包|纯棉短袖T恤男女同款|无线降噪蓝牙耳机"
            + "|夏季碎花连衣裙女中长款|雪纺吊带连衣裙度假风|冷泡绿茶茶叶250g";

    /**
     * Trims the text so that padding spaces in a bound layout do not break an equality check.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    /**
     * Returns the Intent the activity fired but the shadow has not yet handed out; each call
     * consumes one, so a second call without a new start gives null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The banner container holds its ViewPager as child 0, which this cast relies on.
     */
    private static ViewPager banner(Activity activity) {
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner_view)).getChildAt(0);
    }

    /**
     * Measures and lays out the whole window at an exact 480 by 800, so views that need a size,
     * such as the refresh layout and scrolling containers, can handle touches and scrolls.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Item i of a list as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View item(RecyclerView list, int i) {
        // Creates a fresh holder for the item's own view type and binds it, so the item can be
        // read even when the list was never laid out; each call yields a new, detached view.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String titles(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        // With three items the result is "A|B|C"; an empty adapter gives "".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s.append(i == 0 ? "" : "|").append(text(item(list, i), R.id.goods_introduce));
        }
        return s.toString();
    }

    /** Waits until the list shows these goods titles, in this order. */
    private static void expect(final RecyclerView list, final String titles) throws Exception {
        try {
            // Polls until the bound titles match, so a list that loads in several steps passes
            // once its last load lands.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return titles.equals(titles(list));
                }
            });
        } catch (AssertionError e) {
            // Reached when waitUntil gives up with an AssertionError; comparing once more makes
            // the failure show both the expected and actual titles.
            assertEquals(titles, titles(list));
        }
    }

    private static MainActivity home() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        expect((RecyclerView) main.findViewById(R.id.recyclerView), HOT);
        // Layout comes after the list is full, so the measured height includes every goods row.
        layout(main);
        return main;
    }

    /** Drags the screen's SmartRefreshLayout 500 px down and lets go. */
    private static SmartRefreshLayout pullDown(Activity activity) {
        SmartRefreshLayout refresh = (SmartRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        // All six events share one down time t, and each comes 20 ms after the one before.
        long t = SystemClock.uptimeMillis();
        // Step 0 is the press at y 100, steps 1 to 4 move down by 100 px each, and step 5 lifts at
        // y 600, a 500 px drag in all.
        for (int i = 0; i <= 5; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 100 + 100 * i, 0));
        }
        return refresh;
    }

    /** Drags the screen's SmartRefreshLayout up from its bottom, as to load the next page. */
    private static void pullUp(Activity activity) {
        // Scrolls the scroll view as far down as it goes, so the upward drag counts as pulling
        // past the bottom.
        activity.findViewById(R.id.nestedScrollView).scrollTo(0, 100000);
        View refresh = activity.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Mirrors pullDown: the press starts at y 600 and the finger lifts at y 100.
        for (int i = 0; i <= 5; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 600 - 100 * i, 0));
        }
    }

    @Test
    public void homeShowsBannerCategoriesMiddleImagesAndHotGoods() throws Exception {
        // home already waited for the hot list and laid the screen out.
        MainActivity main = home();
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.recyclerView);
        View nuts = item(hot, 0);
        // The first hot item carries a money coupon, so its price shows the coupon sum and the
        // price after it; item 3 shows a discount rate instead.
        assertEquals("¥30.00", text(nuts, R.id.coupon_price));
        assertEquals("券后价：69.00", text(nuts, R.id.coupon_after_price));
        assertEquals("6.5折", text(item(hot, 3), R.id.coupon_price));
        GridView cats = (GridView) main.findViewById(R.id.classify_grid_view);
        assertEquals("美食", text(cats.getAdapter().getView(1, null, cats), R.id.taobao_grid_text));
        assertEquals(3, banner(main).getAdapter().getCount());
        // The first tap turns hot rows into horizontal lines; the second must bring back the
        // two-column grid.
        click(main, R.id.switch_list_style);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) item(hot, 4)).getOrientation());
        click(main, R.id.switch_list_style);
        assertEquals(2, ((GridLayoutManager) hot.getLayoutManager()).getSpanCount());
        // No user is logged in here, so tapping a goods item must open the login screen rather
        // than the detail.
        item(hot, 0).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        final SmartRefreshLayout refresh = pullDown(main);
        // The refresh has to start while the finger lifts; the wait below then checks that the
        // reload ends with the same first page.
        assertTrue(refresh.isRefreshing());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
        assertEquals(HOT, titles(hot));
    }

    @Test
    public void homeLoadMoreThatFailsKeepsItsPage() throws Exception {
        MainActivity main = home();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Port 1 on the local host refuses connections, and since base_url is static the next page
        // request fails.
        MyApplication.base_url = "http://127.0.0.1:1/"; // nothing listens there
        pullUp(main);
        waitForToast("网络连接失败，请检查网络");
        // pageNum must stay at 1 after the failed request, so a later load-more asks for page 2
        // again.
        assertEquals(1, (int) ReflectionHelpers.getField(home, "pageNum"));
    }

    @Test
    public void homeLeftWhileLoadingDoesNotCrash() throws Exception {
        leaveWhilePending(MainActivity.class, null);
    }

    @Test
    public void bannerMiddleImageAndCategoryOpenTheirScreens() throws Exception {
        MainActivity main = home();
        ViewPager banner = banner(main);
        // Banner page 0 links to a web page and page 1 to a goods id, so both kinds of target are
        // checked.
        banner.getChildAt(0).performClick();
        Intent web = next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://activity.example/tb618.html", web.getStringExtra("url"));
        banner.getChildAt(1).performClick();
        assertEquals("5600004", next(main).getStringExtra("goods_id"));

        click(main, R.id.middle_image1);
        TaoBaoAdvertisementActivity ad = start(TaoBaoAdvertisementActivity.class, next(main));
        assertEquals("淘抢购", text(ad, R.id.title));
        RecyclerView midGoods = (RecyclerView) ad.findViewById(R.id.recyclerView);
        expect(midGoods, "夏季碎花连衣裙女中长款|冷泡绿茶茶叶250g|20000毫安快充充电宝");
        // The time sort has to reverse the order of the three goods.
        click(ad, R.id.time_select);
        expect(midGoods, "20000毫安快充充电宝|冷泡绿茶茶叶250g|夏季碎花连衣裙女中长款");
        RecyclerView.Adapter adapter = midGoods.getAdapter();
        // One holder is bound to row 0 and then to row 2, as when a scrolled-off row is reused.
        RecyclerView.ViewHolder row = adapter.createViewHolder(midGoods, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 2); // the coupon row recycles the hasTicket-0 row
        // The coupon row must show the sales-volume layout and hide the left one, even though the
        // holder was last set up for a row with no ticket.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.sales_volume_layout).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.sales_volume_layout_left).getVisibility());

        GridView cats = (GridView) main.findViewById(R.id.classify_grid_view);
        // Tapping category 1 must open the category screen with that page selected.
        cats.performItemClick(null, 1, 1);
        TaoBaoClassifyActivity classify = start(TaoBaoClassifyActivity.class, next(main));
        final ViewPager pager = (ViewPager) classify.findViewById(R.id.viewPager);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // The pager needs a laid-out size to create its page fragments, whose views are read
        // below.
        layout(classify);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("数码", pager.getAdapter().getPageTitle(2));
        // getItem(1) is expected to hand back the fragment the pager already attached, since only
        // that one has a view.
        RecyclerView food = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.recyclerView);
        expect(food, "每日坚果混合装30包|麻辣零食大礼包|冷泡绿茶茶叶250g");
        // Sorting by after-coupon price swaps the last two goods.
        click(classify, R.id.after_coupon_price_select);
        expect(food, "每日坚果混合装30包|冷泡绿茶茶叶250g|麻辣零食大礼包");
    }

    @Test
    public void middleImageScreenLeftWhileLoadingDoesNotCrash() throws Exception {
        leaveWhilePending(TaoBaoAdvertisementActivity.class, new Intent().putExtra("id", "m1").putExtra("title", "淘抢购"));
    }

    @Test
    public void sortTappedBeforeCategoryTitlesComeDoesNotCrash() throws Exception {
        TaoBaoClassifyActivity classify;
        // The screen starts and the sort is tapped while this thread holds the backEnd monitor;
        // the test passes when the pager later gets its adapter without a crash.
        synchronized (backEnd) {
            classify = start(TaoBaoClassifyActivity.class, new Intent().putExtra("position", 1));
            click(classify, R.id.sales_volume_select);
        }
        final ViewPager pager = (ViewPager) classify.findViewById(R.id.viewPager);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
    }

    /** The search screen once its hot tags have come. */
    private static TaoBaoSearchActivity search(Intent open) throws Exception {
        final TaoBaoSearchActivity search = start(TaoBaoSearchActivity.class, open);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search screen is ready once five hot tags are bound.
                return ((GridView) search.findViewById(R.id.grid_view)).getAdapter().getCount() == 5;
            }
        });
        return search;
    }

    @Test
    public void searchHotTagsHistoryAndResults() throws Exception {
        // The search history is static, so it is cleared first for the count of two checked below.
        Constant.TaoBao_History.clear();
        MainActivity main = home();
        click(main, R.id.search_edit);
        Intent open = next(main);
        TaoBaoSearchActivity search = search(open);
        GridView hot = (GridView) search.findViewById(R.id.grid_view);
        assertEquals("坚果", text(hot.getAdapter().getView(1, null, hot), R.id.hot_search_text));
        EditText edit = (EditText) search.findViewById(R.id.search_edit);
        // An empty search word must not open the result screen.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(next(search));
        edit.setText("耳机");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("耳机", next(search).getStringExtra("searchWord"));
        // Each search reopens the screen so the history list is rebuilt from the saved words.
        search = search(open);
        ((GridView) search.findViewById(R.id.grid_view)).performItemClick(null, 1, 1);
        assertEquals("坚果", next(search).getStringExtra("searchWord"));
        search = search(open);
        RecyclerView history = (RecyclerView) search.findViewById(R.id.recyclerView);
        // The two entries are the typed "耳机" and the tapped tag "坚果"; deleting row 0 leaves "耳机",
        // so the newest word comes first.
        assertEquals(2, history.getAdapter().getItemCount());
        item(history, 0).findViewById(R.id.delete_text).performClick();
        assertEquals(1, history.getAdapter().getItemCount());
        View left = item(history, 0);
        assertEquals("耳机", text(left, R.id.history_text));
        left.findViewById(R.id.history_text).performClick();
        assertEquals("耳机", next(search).getStringExtra("searchWord"));

        TaoBaoSearchResultActivity result = start(TaoBaoSearchResultActivity.class,
                new Intent().putExtra("searchWord", "女"));
        RecyclerView goods = (RecyclerView) result.findViewById(R.id.recyclerView);
        expect(goods, "夏季碎花连衣裙女中长款|纯棉短袖T恤男女同款");
        click(result, R.id.sales_volume_select);
        expect(goods, "纯棉短袖T恤男女同款|夏季碎花连衣裙女中长款");
        layout(result);
        // Pulling down on the result screen must not start a refresh.
        assertFalse(pullDown(result).isRefreshing());
    }

    @Test
    public void searchResultLoadsOnePagePerScrollToTheEnd() throws Exception {
        TaoBaoSearchResultActivity result = start(TaoBaoSearchResultActivity.class,
                new Intent().putExtra("searchWord", "女"));
        RecyclerView goods = (RecyclerView) result.findViewById(R.id.recyclerView);
        expect(goods, "夏季碎花连衣裙女中长款|纯棉短袖T恤男女同款");
        layout(result);
        // Three scroll callbacks while at the end of the list must load only one more page.
        for (int i = 0; i < 3; i++) { // one gesture brings several scroll events
            ReflectionHelpers.callInstanceMethod(goods, "dispatchOnScrolled",
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 10));
        }
        idleFor(500);
        // pageNum moves from 1 to 2 and no further.
        assertEquals(2, (int) ReflectionHelpers.getField(result, "pageNum"));
    }

    @Test
    public void searchResultLeftWhileLoadingDoesNotCrash() throws Exception {
        leaveWhilePending(TaoBaoSearchResultActivity.class, new Intent().putExtra("searchWord", "女"));
    }

    private static TaoBaoGoodsDetailActivity detail(String id) throws Exception {
        final TaoBaoGoodsDetailActivity detail = start(TaoBaoGoodsDetailActivity.class,
                new Intent().putExtra("goods_id", id));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title is filled only once the goods data has arrived.
                return !text(detail, R.id.goods_title).isEmpty();
            }
        });
        return detail;
    }

    private static void waitForCollected(final TaoBaoGoodsDetailActivity detail, final boolean collected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The icon is identified by the resource it was created from, red for collected
                // and gray otherwise.
                int icon = shadowOf(((ImageView) detail.findViewById(R.id.collect_image)).getDrawable()).getCreatedFromResId();
                return icon == (collected ? R.mipmap.collect_red_logo : R.mipmap.collect_gray_logo);
            }
        });
    }

    @Test
    public void goodsDetailPricesSimilarCollectAndBuy() throws Exception {
        logInNewUser("abc123");
        // In touch mode the similar-goods grid could grab focus; the scroll check below makes sure
        // the page stays at its top.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone, where the grid could take focus
        TaoBaoGoodsDetailActivity nuts = detail("5600004");
        // The shown price is 69 because the 30 coupon is taken off the 99 original price.
        assertEquals("¥69.00", text(nuts, R.id.discount_price));
        assertEquals("原价：¥99.00", text(nuts, R.id.origin_price));
        assertEquals("优惠券：¥30", text(nuts, R.id.coupon_price));
        assertEquals("已售：9800件", text(nuts, R.id.has_sale));
        assertEquals(2, banner(nuts).getAdapter().getCount());
        GridView similar = (GridView) nuts.findViewById(R.id.my_gridView);
        assertEquals(2, similar.getAdapter().getCount());
        // The grid's grandparent is the scrolling container, and its scroll must stay at 0.
        assertEquals(0, ((View) similar.getParent().getParent()).getScrollY());
        View spicy = similar.getAdapter().getView(0, null, similar);
        assertEquals("麻辣零食大礼包", text(spicy, R.id.goods_introduce));
        spicy.performClick();
        assertEquals("5600005", next(nuts).getStringExtra("goods_id"));
        click(nuts, R.id.collect_image);
        waitForCollected(nuts, true);
        click(nuts, R.id.buy_immediately);
        // A goods item with a coupon buys through the coupon link that carries its goods id.
        assertEquals("https://uland.taobao.example/coupon?id=5600004", next(nuts).getDataString());

        TaoBaoGoodsDetailActivity tee = detail("5600002");
        // Goods without a coupon sum show a discount rate, and the receive button opens the item
        // page instead.
        assertEquals("折扣：6.5折", text(tee, R.id.coupon_price));
        assertEquals("原价：¥59.00", text(tee, R.id.origin_price));
        click(tee, R.id.receive_coupon);
        assertEquals("https://item.taobao.com/item.htm?id=5600002", next(tee).getDataString());
        TaoBaoGoodsDetailActivity dress = detail("5600003");
        assertEquals("特惠价：¥89.00", text(dress, R.id.coupon_price));
        assertEquals("点击购买", text(dress, R.id.receive_coupon));

        // Opening the goods again must show the collect state saved before; undoing it must also
        // show gray on a later opening.
        nuts = detail("5600004");
        waitForCollected(nuts, true);
        click(nuts, R.id.collect_image);
        waitForCollected(nuts, false);
        waitForCollected(detail("5600004"), false);

        // An unknown id shows a toast, and buying then starts nothing.
        Activity unknown = start(TaoBaoGoodsDetailActivity.class, new Intent().putExtra("goods_id", "5609999"));
        waitForToast("商品不存在");
        click(unknown, R.id.buy_immediately);
        assertNull(next(unknown));
    }
}
