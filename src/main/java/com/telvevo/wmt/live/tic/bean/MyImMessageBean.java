/*
 * Mutable holder for one chat line: the sender's name, the text and the sender's role. It is
 * filled through setters, and every field starts out null.
 */
package com.telvevo.wmt.live.tic.bean;

/**
 * 聊天列表中的一条群消息（本地用）。
 */
public class MyImMessageBean {

    private String username;
    private String msg;
    private String role;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
