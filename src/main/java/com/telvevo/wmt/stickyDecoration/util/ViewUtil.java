/*
 * Walks a view tree breadth-first and collects every descendant view that has an id.
 */
package com.telvevo.wmt.stickyDecoration.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class ViewUtil {


    //获取ViewGroup中所有带ID的View
    public static List<View> getChildViewWithId(View root) {
        List<View> allChildView = new ArrayList<View>();
        // A null or non-ViewGroup root gives an empty list, and the root itself is never added,
        // only its descendants.
        if (root != null && (root instanceof ViewGroup)) {
            ViewGroup parent = (ViewGroup) root;
            Deque<ViewGroup> deque = new LinkedList<ViewGroup>();
            deque.add(parent);
            while (!deque.isEmpty()) {
                ViewGroup viewGroup = deque.removeFirst();
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        // Nested groups go to the tail of the queue, so the list comes out level
                        // by level. A group with an id is both collected and searched.
                        deque.addLast((ViewGroup) viewGroup.getChildAt(i));
                    }
                    if (child.getId() != View.NO_ID) {
                        allChildView.add(child);
                    }
                }
            }
        }
        return allChildView;
    }

}
