/*
 * Callback taking an int position and an int id per click.
 */
package com.telvevo.wmt.stickyDecoration.listener;

public interface OnGroupClickListener {

    void onClick(int position, int id);
}
