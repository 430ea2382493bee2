/*
 * Checks that MainActivity opens on the TaoBaoFragment tab and switches fragments on each tab
 * click. It also checks that two tab fragments never show at once, including after the activity is
 * recreated.
 */
package com.zentafen.tqlm;

import android.support.v4.app.Fragment;

import com.zentafen.tqlm.fragment.MineFragment;
import com.zentafen.tqlm.fragment.PinDuoDuoFragment;
import com.zentafen.tqlm.fragment.TaoBaoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    /**
     * Returns the class of the one visible fragment, or null, failing if a second one is visible.
     */
    private static Class<?> shown(MainActivity activity) {
        Class<?> visible = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Null entries in the fragment list are skipped.
            if (fragment != null && fragment.isVisible()) {
                assertEquals("one tab shown at a time", null, visible);
                visible = fragment.getClass();
            }
        }
        return visible;
    }

    @Test
    public void startsOnTaobaoAndSwitchesTabs() {
        MainActivity activity = start(MainActivity.class, null);
        assertEquals("淘宝", text(activity, R.id.tab_taobao));
        assertEquals(TaoBaoFragment.class, shown(activity));
        click(activity, R.id.tab_pinduoduo);
        assertEquals(PinDuoDuoFragment.class, shown(activity));
        click(activity, R.id.tab_mine);
        assertEquals(MineFragment.class, shown(activity));
        // The tapped tab view is marked selected.
        assertTrue(activity.findViewById(R.id.tab_mine).isSelected());
    }

    @Test
    public void recreatedShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.tab_mine);
        // Recreation brings fragments back from saved state; switching afterwards must still leave
        // only one visible.
        controller.recreate();
        click(controller.get(), R.id.tab_pinduoduo);
        assertEquals(PinDuoDuoFragment.class, shown(controller.get()));
    }
}
