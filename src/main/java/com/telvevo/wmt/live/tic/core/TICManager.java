/*
 * Wraps IM and the whiteboard controller for one classroom at a time. init must run first: it
 * creates the board and adds an IM listener that passes each incoming message to the registered
 * message listeners. joinClassroom joins the IM group named by the class id; on success it records
 * mClassId, swaps the board callback and opens the board. sendGroupTextMessage and quitClassroom
 * need mClassId to be non-zero, and quitClassroom resets it and drops all message listeners.
 */
package com.telvevo.wmt.live.tic.core;

import android.content.Context;

import com.telvevo.wmt.live.tic.core.impl.Error;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动课堂：IM 登录，进入/退出课堂（课堂号即 IM 群号和白板号），收发群文本消息，白板。
 * 音视频由 TRTCCloudManager 负责。所有回调都在主线程。
 */
public class TICManager {

    private static final String MODULE_IMSDK = "IMSDK";
    private static final String MODULE_TIC_SDK = "TICSDK";

    /**
     * onError's module tells which layer failed: IMSDK for IM errors, TICSDK for checks made in
     * this class.
     */
    public interface TICCallback {
        void onSuccess(Object data);

        void onError(String module, int errCode, String errMsg);
    }

    /** IM 登录状态 */
    public interface TICIMStatusListener {
        void onTICForceOffline();

        void onTICUserSigExpired();
    }

    /** 收到的消息 */
    public interface TICMessageListener {
        void onTICRecvTextMessage(String fromUserId, String text);

        void onTICRecvCustomMessage(String fromUserId, byte[] data);

        void onTICRecvGroupTextMessage(String fromUserId, String text);

        void onTICRecvGroupCustomMessage(String fromUserId, byte[] data);

        void onTICRecvMessage(TIMMessage message);
    }

    /** 课堂事件 */
    public interface TICEventListener {
        void onTICVideoDisconnect(int errCode, String errMsg);

        void onTICUserVideoAvailable(String userId, boolean available);

        void onTICUserSubStreamAvailable(String userId, boolean available);

        void onTICUserAudioAvailable(String userId, boolean available);

        void onTICMemberJoin(List<String> userList);

        void onTICMemberQuit(List<String> userList);

        void onTICClassroomDestroy();

        void onTICSendOfflineRecordInfo(int code, String desc);
    }

    // 状态监听和事件监听从不回调，不必保存；只保存消息监听
    private final List<TICMessageListener> mMessageListeners = new ArrayList<>();

    private TEduBoardController mBoard;
    private TEduBoardController.TEduBoardCallback mBoardCallback;
    private int mClassId = 0; // 0：不在课堂中

    /**
     * 初始化：创建白板（含白板视图，须在主线程调用），监听 IM 新消息。
     */
    public void init(Context context) {
        // The board is built on the application context, so it does not hold on to the calling
        // activity.
        mBoard = new TEduBoardController(context.getApplicationContext());
        // Each init call adds another IM listener, so calling init twice would dispatch every
        // message twice; call it once per instance.
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                for (TIMMessage msg : msgs) {
                    dispatchMessage(msg);
                }
                // Returning false lets any other IM listener receive the same messages as well.
                return false;
            }
        });
    }

    public void addIMStatusListener(TICIMStatusListener listener) {
    }

    public void addIMMessageListener(TICMessageListener listener) {
        // A listener that is already registered is not added again, so it gets each message once.
        if (!mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }

    public void removeIMMessageListener(TICMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    public void addEventListener(TICEventListener listener) {
    }

    public TEduBoardController getBoardController() {
        return mBoard;
    }

    public void login(String userId, String userSig, final TICCallback callback) {
        // The IM login result reaches callback through relay, with no data on success.
        TIMManager.getInstance().login(userId, userSig, relay(callback));
    }

    /**
     * 加入课堂的 IM 群，成功后打开该课堂的白板（白板回调 onTEBInit 之后可取白板视图）。
     */
    public void joinClassroom(final TICClassroomOption option, final TICCallback callback) {
        // The class id must be positive: the option's default of -1 and the 0 that marks "not in a
        // class" are both rejected at once, before any IM call.
        if (option == null || option.classId <= 0) {
            callback.onError(MODULE_TIC_SDK, Error.ERR_INVALID_PARAMS, Error.ERR_MSG_INVALID_PARAMS);
            return;
        }
        // The group id is the class id in decimal, e.g. 1024 gives "1024", and the join request
        // carries an empty reason.
        TIMGroupManager.getInstance().applyJoinGroup(String.valueOf(option.classId), "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE_IMSDK, code, desc);
            }

            @Override
            public void onSuccess() {
                // State changes only on success, so a failed join leaves the previous class and
                // board callback as they were.
                mClassId = option.classId;
                // The old board callback is removed before the new one is added, so only the
                // latest classroom's callback receives board events.
                if (mBoardCallback != null) {
                    mBoard.removeCallback(mBoardCallback);
                }
                mBoardCallback = option.boardCallback;
                if (mBoardCallback != null) {
                    mBoard.addCallback(mBoardCallback);
                }
                // The board is opened with the same id as the IM group.
                mBoard.init(option.classId, option.boardInitPara);
                callback.onSuccess(null);
            }
        });
    }

    /**
     * 退出课堂：关闭白板，退出 IM 群，并移除课堂界面注册的监听。
     * clearBoard：是否清空白板数据；白板数据保存在课堂里，本客户端退出时只关闭白板，不清空。
     */
    public void quitClassroom(boolean clearBoard, final TICCallback callback) {
        // Listeners are cleared before the not-in-class check, so a quit always detaches the
        // message listeners, even when it then reports an error.
        mMessageListeners.clear();
        if (mClassId == 0) {
            callback.onError(MODULE_TIC_SDK, Error.ERR_NOT_IN_CLASS, Error.ERR_MSG_NOT_IN_CLASS);
            return;
        }
        String groupId = String.valueOf(mClassId);
        // mClassId is reset before the group quit finishes, so sends fail with not-in-class from
        // here on, even if quitGroup later fails.
        mClassId = 0;
        mBoard.uninit();
        if (mBoardCallback != null) {
            mBoard.removeCallback(mBoardCallback);
            mBoardCallback = null;
        }
        // The quit result goes to callback through relay.
        TIMGroupManager.getInstance().quitGroup(groupId, relay(callback));
    }

    /**
     * 把 IM 的结果原样转给 callback：失败带 IMSDK 模块名，成功不带数据。
     */
    private static TIMCallBack relay(final TICCallback callback) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE_IMSDK, code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        };
    }

    /**
     * 向当前课堂的群发送文本消息，成功时回调发出的 TIMMessage。
     */
    public void sendGroupTextMessage(String text, final TICCallback callback) {
        if (mClassId == 0) {
            callback.onError(MODULE_TIC_SDK, Error.ERR_NOT_IN_CLASS, Error.ERR_MSG_NOT_IN_CLASS);
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // The conversation is looked up on every send by the current class id, so messages go to
        // whichever class was joined last.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, String.valueOf(mClassId))
                .sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE_IMSDK, code, desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        callback.onSuccess(msg);
                    }
                });
    }

    // 群消息：先整条交给 onTICRecvMessage，再把每个文本元素交给 onTICRecvGroupTextMessage
    private void dispatchMessage(TIMMessage msg) {
        // Works on a copy, so a listener can add or remove listeners during dispatch without
        // breaking the loop.
        List<TICMessageListener> listeners = new ArrayList<>(mMessageListeners);
        for (TICMessageListener l : listeners) {
            l.onTICRecvMessage(msg);
        }
        // Every incoming message, whatever its conversation, goes through here. A message with two
        // text elements causes two group-text calls per listener, and other element types reach
        // only onTICRecvMessage.
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMTextElem) {
                String text = ((TIMTextElem) elem).getText();
                for (TICMessageListener l : listeners) {
                    l.onTICRecvGroupTextMessage(msg.getSender(), text);
                }
            }
        }
    }
}
