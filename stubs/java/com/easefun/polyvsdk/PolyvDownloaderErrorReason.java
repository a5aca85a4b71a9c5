/*
 * Stand-in for the Polyv VOD SDK's PolyvDownloaderErrorReason: why a PolyvDownloader failed.
 */
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {
    public enum ErrorType {
        VIDEO_LOAD_FAILURE, DIR_SPACE_LACK, VIDEO_NULL, NOT_PERMISSION, NOT_CREATE_DIR, DOWNLOAD_TS_ERROR,
        CAN_NOT_MKDIR, MULTIMEDIA_LIST_EMPTY, QUESTION_NOT_DATA, M3U8_NOT_DATA, VIDEO_STATUS_ERROR,
        RUNTIME_EXCEPTION, VID_IS_NULL, MULTIMEDIA_EMPTY, DOWNLOAD_DIR_IS_NUll, HLS_15X_URL_ERROR,
        HLS_SPEED_TYPE_IS_NULL, HLS_15X_ERROR, GET_VIDEO_INFO_ERROR
    }

    private final ErrorType type;

    public PolyvDownloaderErrorReason(ErrorType type) {
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }
}
