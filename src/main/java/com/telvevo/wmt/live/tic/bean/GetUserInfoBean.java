/*
 * Holds one user's record as private fields, each read and written only through its own getter and
 * setter, with no validation or derived state. Because the class implements Serializable, Java
 * serialization can write a whole instance out and read it back.
 */
package com.telvevo.wmt.live.tic.bean;

import java.io.Serializable;

public class GetUserInfoBean implements Serializable {

    /**
     * The numeric uid is kept apart from the string user_id, and nothing in this class links or
     * checks the two against each other.
     */
    private int uid;
    private String user_id;
    /**
     * Typed as Object, so any value can be stored here; serializing the bean succeeds only if the
     * value held is null or itself serializable.
     */
    private Object user_token;
    /**
     * Same rule as user_token: serialization needs a null or serializable value.
     */
    private Object user_sig;
    private String role;
    /**
     * Each int field from here down stays 0 until set, and its setter takes any int without range
     * checks.
     */
    private int camera;
    private int mic;
    private int speaker;
    private int silence;
    private int hand_up;
    private int whiteboard;
    private int online;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Object getUser_token() {
        return user_token;
    }

    public void setUser_token(Object user_token) {
        this.user_token = user_token;
    }

    public Object getUser_sig() {
        return user_sig;
    }

    public void setUser_sig(Object user_sig) {
        this.user_sig = user_sig;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public int getMic() {
        return mic;
    }

    public void setMic(int mic) {
        this.mic = mic;
    }

    public int getSpeaker() {
        return speaker;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public int getSilence() {
        return silence;
    }

    public void setSilence(int silence) {
        this.silence = silence;
    }

    public int getHand_up() {
        return hand_up;
    }

    public void setHand_up(int hand_up) {
        this.hand_up = hand_up;
    }

    public int getWhiteboard() {
        return whiteboard;
    }

    public void setWhiteboard(int whiteboard) {
        this.whiteboard = whiteboard;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

}
