/*
 * Integer codes for player commands (play, pause) and for two kinds of lesson.
 */
package com.telvevo.wmt.audioPlay;

public interface AudioConstant {

    class PlayerMag {
        public static final int PLAY_MAG = 1;    // 播放;
        public static final int PAUSE = 2;       // 暂停;
        public static final int LISTEN_TEXT = 1; //课外听一听
        public static final int OFFICIAL_CLASS = 2; //正式课
    }
}
