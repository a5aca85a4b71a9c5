/*
 * Stand-in for Tencent's TEduBoardController (the interactive whiteboard): a board view that shows
 * the lines drawn on its class's board in the live-class cloud (com.tencent.liveclass.LiveCloud) and,
 * when drawing is enabled, draws lines with the brush colour under the finger. init() joins a
 * class's board and reports onTEBInit and onTEBHistroyDataSyncCompleted to the callbacks (main looper).
 */
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.liveclass.LiveCloud;

import java.util.ArrayList;
import java.util.List;

public class TEduBoardController {
    private final BoardView mView;
    private final List<TEduBoardCallback> mCallbacks = new ArrayList<>();
    private int mClassId; // 0: not initialised
    private TEduBoardColor mBrushColor = new TEduBoardColor(255, 0, 0, 255);
    private boolean mDrawEnable = true;
    private final LiveCloud.Watcher mWatcher = new LiveCloud.Watcher() {
        @Override
        public void onCloudChanged() {
            mView.invalidate();
        }
    };

    public TEduBoardController(Context context) {
        mView = new BoardView(context);
    }

    public static String getVersion() {
        return "2.4.0 (本地白板)";
    }

    public void addCallback(TEduBoardCallback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void removeCallback(TEduBoardCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Opens the board of class classId; param may be null. */
    public void init(final int classId, TEduBoardInitParam param) {
        if (param != null && param.brushColor != null) mBrushColor = param.brushColor;
        mClassId = classId;
        LiveCloud.addWatcher(mWatcher);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mClassId != classId) return;
                mView.invalidate();
                for (TEduBoardCallback cb : new ArrayList<>(mCallbacks)) cb.onTEBInit();
                for (TEduBoardCallback cb : new ArrayList<>(mCallbacks)) cb.onTEBHistroyDataSyncCompleted();
            }
        });
    }

    public void uninit() {
        LiveCloud.removeWatcher(mWatcher);
        mClassId = 0;
        mView.invalidate();
    }

    public View getBoardRenderView() {
        return mView;
    }

    public void setDrawEnable(boolean enable) {
        mDrawEnable = enable;
    }

    private class BoardView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float mLastX, mLastY;

        BoardView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            // Every line is drawn 4 pixels wide, whatever the brush; the SDK's whiteboard draws
            // each stroke with the brush thickness it is set to.
            mPaint.setStrokeWidth(4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mClassId == 0) return;
            int w = getWidth(), h = getHeight();
            for (LiveCloud.Line line : LiveCloud.lines(mClassId)) {
                mPaint.setColor(line.color);
                canvas.drawLine(line.x0 * w, line.y0 * h, line.x1 * w, line.y1 * h, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!mDrawEnable || mClassId == 0 || getWidth() == 0 || getHeight() == 0) return false;
            float x = event.getX() / getWidth(), y = event.getY() / getHeight();
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE || event.getActionMasked() == MotionEvent.ACTION_UP) {
                TEduBoardColor c = mBrushColor;
                LiveCloud.addLine(mClassId, new LiveCloud.Line(mLastX, mLastY, x, y, Color.argb(c.alpha, c.red, c.green, c.blue)));
            }
            mLastX = x;
            mLastY = y;
            return true;
        }
    }

    public static class TEduBoardColor {
        public int red, green, blue, alpha;

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }
    }

    public static class TEduBoardInitParam {
        public TEduBoardColor brushColor;
        /** 笔迹平滑程度 0~1 (this board draws straight segments) */
        public float smoothLevel;
    }

    /** Transcoding result (the app only names the type in a callback signature). */
    public static class TEduBoardTranscodeFileResult {
    }

    /** Board events; this board reports onTEBInit and onTEBHistroyDataSyncCompleted. */
    public interface TEduBoardCallback {
        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBSwitchFile(String fileId);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);

        void onTEBFileTranscodeProgress(String file, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);
    }
}
