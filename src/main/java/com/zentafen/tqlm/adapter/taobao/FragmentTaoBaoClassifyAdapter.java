/*
 * Pager adapter that serves a fixed list of classify fragments, with tab titles taken from a
 * parallel list at the same index.
 */
package com.zentafen.tqlm.adapter.taobao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentafen.tqlm.fragment.taobao.TaoBaoClassifyFragment;

import java.util.List;

/**
 * 淘宝分类页的Fragment适配器
 */
public class FragmentTaoBaoClassifyAdapter extends FragmentPagerAdapter {
    private List<TaoBaoClassifyFragment> fragmentList;
    /**
     * Must hold at least as many entries as fragmentList, because getPageTitle indexes it with
     * positions that only go up to getCount, which is fragmentList's size.
     */
    private List<String> titleList;

    /**
     * Both lists are kept by reference, so later changes the caller makes to them show through the
     * adapter.
     */
    public FragmentTaoBaoClassifyAdapter(FragmentManager fm, List<TaoBaoClassifyFragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
