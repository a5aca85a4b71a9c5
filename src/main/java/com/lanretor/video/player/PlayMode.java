/*
 * Maps the landscape and portrait play modes to the integer codes 3 and 4 and back.
 */
package com.lanretor.video.player;

/**
 * 播放模式，横屏或竖屏
 */
public enum PlayMode {
    //横屏
    landScape(3),
    //竖屏
    portrait(4);

    private final int code;

    PlayMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static PlayMode getPlayMode(int code){
        switch (code){
            case 3:
                return PlayMode.landScape;
            case 4:
                return PlayMode.portrait;
        }
        // Any code other than 3 or 4 gives null, so callers must check the result.
        return null;
    }
}
