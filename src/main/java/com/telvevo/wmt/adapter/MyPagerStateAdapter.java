/*
 * Feeds fragment pages to a ViewPager from a fragment list and a title list, where index i in each
 * belongs to the same page. Pages can be added one at a time, or both lists can be cleared. Every
 * page is reported as changed, so the pager rebuilds its pages after notifyDataSetChanged.
 */
package com.telvevo.wmt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPagerStateAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public MyPagerStateAdapter(FragmentManager fm) {
        super(fm);
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
    }


    /**
     * Only fragments are copied here; the title list stays empty, unlike in the three-argument
     * form.
     */
    public MyPagerStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm);
        mFragments.addAll(fragments);
    }

    public MyPagerStateAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this(fm);
        mFragments.addAll(fragments);
        mTitles.addAll(titles);
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Adding to both lists together keeps index i of each pointing at the same page.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }
    /**
     * The pager sees the cleared lists only after notifyDataSetChanged is called.
     */
    public void remove(){
        mFragments.clear();
        mTitles.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate each fragment on notifyDataSetChanged,
        // so additions and clears take effect.
        return POSITION_NONE;
    }
}
