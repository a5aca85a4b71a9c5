package com.telvevo.wmt.stickyDecoration.listener;

/**
 * Supplies the sticky header name for a given group position.
 */
public interface GroupListener {
    /**
     * 获取吸顶组的名称
     *
     * @param groupPosition 第几组
     */
    String getGroupName(int groupPosition);

}
