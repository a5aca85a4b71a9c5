package com.telvevo.wmt.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 在一个容器里切换一组 Fragment：显示选中的一个，隐藏其他；第一次切到时才添加。
 * 页面重建时 FragmentManager 已恢复的 Fragment 按标签找回并复用。
 */
public class FragNavController {

    private static final String TAG_PREFIX = "FragNavController_";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<Fragment> fragments;

    public FragNavController(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId,
                             List<Fragment> fragments, int startIndex) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        // startIndex 只是约定的起始页签：此时布局还没设置，不能添加 Fragment，由调用方 switchTab 显示
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment restored = fragmentManager.findFragmentByTag(TAG_PREFIX + i);
                if (restored != null) {
                    fragments.set(i, restored);
                }
            }
        }
    }

    public void switchTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(containerId, fragment, TAG_PREFIX + i);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // 立即执行，连续切换时 isAdded 才准确；可能在页面已保存状态后由事件触发切换，允许丢失状态
        transaction.commitNowAllowingStateLoss();
    }
}
