/*
 * Supplies the two pages of a ViewPager: position 1 gets a new discussion fragment and every other
 * position gets a new course-list fragment. The page count and the tab titles both come from
 * mTitles, so adding a page means extending that array and the getItem branch together.
 */
package com.telvevo.wmt.live.adaple;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvevo.wmt.live.fragment.MyCouserListFragment;
import com.telvevo.wmt.live.fragment.MyDiscussFragment;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles = new String[]{"课程列表", "讨论"};

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return new MyDiscussFragment();
        } else {
            return new MyCouserListFragment();
        }
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
