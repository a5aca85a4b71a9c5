/*
 * One lesson member as parsed from JSON: a role, a user_id, a camera flag as an int, and two
 * separate name fields. Every field is exposed through a read-only getter.
 */
package com.telvevo.wmt.live.tic.bean;

/**
 * 课次成员（Live/getLessonStudent）：角色、TRTC 用户 id、是否上麦及名字。
 */
public class LessonstudentBean {

    private String role;
    private String user_id;
    private int camera;
    private String student_name;
    private String nikename;

    public String getRole() {
        return role;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getCamera() {
        return camera;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getNikename() {
        return nikename;
    }
}
