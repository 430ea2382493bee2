// Stand-in for XTabLayout: a scrolling row of text tabs, one per page of a ViewPager, kept in step with it.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private int displayNum = 1;
    private int selected = -1;
    private ViewPager viewPager;
    private OnTabSelectedListener listener;

    /**
     * XML style attributes such as tab text and indicator colors are ignored here, unlike in
     * XTabLayout, and no selection indicator is drawn.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setxTabDisplayNum(int num) {
        displayNum = Math.max(num, 1);
        requestLayout();
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        tabs.clear();
        PagerAdapter adapter = pager.getAdapter();
        // Tabs are built once here; unlike XTabLayout, later changes to the adapter's data do not
        // rebuild them.
        for (int i = 0; i < adapter.getCount(); i++) {
            final Tab tab = new Tab(i);
            TextView text = new TextView(getContext());
            text.setText(adapter.getPageTitle(i));
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab.select();
                }
            });
            strip.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
            tabs.add(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != selected) {
                    tabs.get(position).select();
                }
            }
        });
        selected = -1;
        if (!tabs.isEmpty()) {
            tabs.get(pager.getCurrentItem()).select();
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / displayNum;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).getLayoutParams().width = tabWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** One tab of the row. */
    public final class Tab {
        private final int position;

        Tab(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (selected == position) {
                if (listener != null) {
                    listener.onTabReselected(this);
                }
                return;
            }
            Tab old = getTabAt(selected);
            selected = position;
            for (int i = 0; i < strip.getChildCount(); i++) {
                TextView text = (TextView) strip.getChildAt(i);
                text.setSelected(i == position);
                // The selected and normal text colors are fixed here, whereas XTabLayout takes
                // them from the layout's attributes.
                text.setTextColor(i == position ? 0xFFFF4400 : 0xFF333333);
            }
            View view = strip.getChildAt(position);
            smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
            viewPager.setCurrentItem(position);
            if (listener != null) {
                if (old != null) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(this);
            }
        }
    }

    /** Told when a tab is chosen, left, or chosen again. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
