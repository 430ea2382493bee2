package com.zentafen.tqlm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * The README's start: brings up MainActivity under Robolectric against the back-end stand-in and prints
 * the texts the Taobao home shows. Run with: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("back end: " + backEnd.url());
        final MainActivity activity = start(MainActivity.class, null);
        // The goods list fills in after start, so wait for at least one item before printing, or
        // the hot goods would be missing from the output.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView goods = (RecyclerView) activity.findViewById(R.id.recyclerView);
                return goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0;
            }
        });
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, so texts print in tree order; hidden TextViews and empty
     * ones are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
