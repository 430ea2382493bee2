/*
 * Hosts three tab fragments in one container and shows one at a time, hiding the previous fragment
 * and showing or adding the next in a single transaction. The fragments array, the tabs array and
 * TOP_EVENTS share one index order, and current records which index is on screen. Tapping the tab
 * that is already selected does not switch fragments; instead it posts that index's OneEvent code,
 * if it has one.
 */
package com.zentafen.tqlm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zentafen.tqlm.base.BaseActivity;
import com.zentafen.tqlm.event.OneEvent;
import com.zentafen.tqlm.fragment.MineFragment;
import com.zentafen.tqlm.fragment.PinDuoDuoFragment;
import com.zentafen.tqlm.fragment.TaoBaoFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * 主界面：淘宝、拼多多、我的 三个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Event codes posted when the selected tab is tapped again; the null third entry means the
     * last tab posts nothing.
     */
    private static final String[] TOP_EVENTS = {"120", "121", null};
    private Fragment[] fragments = {new TaoBaoFragment(), new PinDuoDuoFragment(), new MineFragment()};
    private TextView[] tabs;
    /**
     * -1 means no tab is selected yet, so the first select call has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_taobao), (TextView) findViewById(R.id.tab_pinduoduo),
                (TextView) findViewById(R.id.tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // After recreation the fragment manager can still hold fragments tagged "0" to "2";
        // reusing and hiding them stops select from adding a second copy.
        for (int i = 0; i < fragments.length; i++) {
            Fragment saved = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (saved != null) {
                fragments[i] = saved;
                getSupportFragmentManager().beginTransaction().hide(saved).commit();
            }
        }
        select(0);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's position in tabs is used as the fragment index, so the two arrays
        // must stay in the same order.
        select(Arrays.asList(tabs).indexOf(v));
    }

    private void select(int index) {
        if (index == current) {
            if (TOP_EVENTS[index] != null) {
                EventBus.getDefault().post(new OneEvent(TOP_EVENTS[index]));
            }
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setSelected(false);
        }
        // On first use a fragment is added with its index as its tag, which is the tag onCreate
        // looks up; later selections only show it.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_content, fragments[index], String.valueOf(index));
        }
        transaction.commit();
        tabs[index].setSelected(true);
        current = index;
    }
}
