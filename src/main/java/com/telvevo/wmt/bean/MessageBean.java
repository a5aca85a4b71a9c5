package com.telvevo.wmt.bean;

import java.util.ArrayList;

/**
 * Reply of user/myMsgList: the messages in info. The unread count (top-level count) is read
 * elsewhere straight from the JSON.
 */
public class MessageBean {

    /**
     * Message list only; the unread count is not mapped into this bean.
     */
    private ArrayList<Messageinfo> info;

    public ArrayList<Messageinfo> getInfo() {
        return info;
    }
}
