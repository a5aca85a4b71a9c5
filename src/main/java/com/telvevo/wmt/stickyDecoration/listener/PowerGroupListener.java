/*
 * Extends GroupListener with a method returning a View for each group position.
 */
package com.telvevo.wmt.stickyDecoration.listener;

import android.view.View;

public interface PowerGroupListener extends GroupListener {

    /**
     * 获取吸顶组的View
     *
     * @param groupPosition 第几组
     */
    View getGroupView(int groupPosition);

}
