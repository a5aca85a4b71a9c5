/*
 * Static helpers that screens call to share content in a bottom popup, fetch a service phone
 * number, create free or paid course orders, toggle a favorite, stop audio, and report video or
 * audio study progress to the server. Server calls either go through VolleyManager's
 * PostjsonRequest with inline listeners or through anonymous BasePostjsonRequest subclasses that
 * override onSuccess and returnStatusZeroS. Login data (token, uid) and playback state live in the
 * "UserInfo" preferences read and written via SPUtils, so most calls rely on that store having
 * been filled at login. Both progress reporters end in postTime, and setLastAudioInfo reports the
 * previous audio before recording the current one for its next call.
 */
package com.telvevo.wmt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.google.gson.Gson;
import com.telvevo.wmt.app.WmtApplication;
import com.telvevo.wmt.audioPlay.Player;
import com.telvevo.wmt.audioPlay.SoundService;
import com.telvevo.wmt.audioPlay.db.MusicPlayInfoListDao;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.OrderAffirmInfoBean;
import com.telvevo.wmt.ui.activity.OrderAffirmActivity;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.share.ShareModel;
import com.telvevo.wmt.utils.share.SharePopupWindow;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.telvevo.wmt.widget.MyProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommTelShare {
    //跳转到在线客服页面
    public static void setUdesk(Context context, String title) {
        // The title argument is not used; the help screen opens with no extras.
        IntentUtils.startActivity(context, webkfActivity.class);
	}

    /**
     * Shares the app's fixed landing page with share type 4. The title falls back from myOrTitle
     * to webTitle to a default, so (null, "Lesson", ...) shares with the title "Lesson". pwId must
     * be the id of a view in this activity, which serves as the popup's parent.
     */
    public static void showShare(final Activity activity, String myOrTitle, String webTitle, String imaUrl, int pwId) {
        final SharePopupWindow share = new SharePopupWindow(activity);
        ShareModel model = new ShareModel();
        // Each of the three outcomes shows its own toast and then closes the popup, so the window
        // does not stay open after the platform reports back.
        share.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                UIHelper.ToastMessage(activity, "分享成功");
                if (share != null) {
                    share.dismiss();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                UIHelper.ToastMessage(activity, "分享失败");
                if (share != null) {
                    share.dismiss();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                UIHelper.ToastMessage(activity, "分享取消");
                if (share != null) {
                    share.dismiss();
                }
            }
        });
        // A null imaUrl leaves the model's image unset.
        if (imaUrl != null) {
            model.setImageUrl(imaUrl);
        }

        model.setText("下载APP，查看更多精彩信息，随时随地看好课～");
        if (myOrTitle != null) {
            model.setTitle(myOrTitle);
        } else if (webTitle != null) {
            model.setTitle(webTitle);
        } else {
            model.setTitle("好课学堂");
        }

        model.setUrl("http://www.lessonshare.example/html/iphone/APPfenxiang/");
        model.setShareType(4);
        // The model is handed to the popup before it is shown, so its parameters are in place when
        // the user picks a platform.
        share.initShareParams(model);
        share.showShareWindow(activity);

        // Shown at the bottom centre of the window that holds the view found by pwId, with no
        // offset.
        share.showAtLocation((android.view.View) activity.findViewById(pwId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the same popup and listener as showShare but with share type 2 and only an image set,
     * with no title, text or url. It returns the popup so the caller can keep a handle to it.
     */
    public static SharePopupWindow showWebShare(final Activity activity, String headUrl, int pwId) {
        final SharePopupWindow share = new SharePopupWindow(activity);
        ShareModel model = new ShareModel();

        share.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                UIHelper.ToastMessage(activity, "分享成功");
                if (share != null) {
                    share.dismiss();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                UIHelper.ToastMessage(activity, "分享失败");
                if (share != null) {
                    share.dismiss();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                UIHelper.ToastMessage(activity, "分享取消");
                if (share != null) {
                    share.dismiss();
                }
            }
        });
        if (headUrl != null) {
            model.setImageUrl(headUrl);
        }

        model.setShareType(2);
        share.initShareParams(model);
        share.showShareWindow(activity);

        share.showAtLocation((android.view.View) activity.findViewById(pwId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return share;
    }

    /**
     * 获取电话
     */
    public static void setTel(final Activity activity) {
        JSONObject jsonObject = new JSONObject();

        // The request sends an empty JSON body. Status 0 toasts the server's "msg"; any other
        // status passes the "info" value to the call-phone dialog. A network error shows nothing.
        VolleyManager.getInstance().PostjsonRequest("电话",
                "https://api.lessonapi.example/index.php/index/index/getPhone", jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                String  msg = jsonObject.getString("msg");
                                UIHelper.ToastMessage(activity,msg);
                            } else {
                                String  msg = jsonObject.getString("info");
                                UIHelper.setDialogByCallPhone(activity,msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    //免费获取
    public static void setFreeOrder(final Context context, int setId) {
        // The progress dialog is shown here and handed to BasePostjsonRequest along with the
        // request. Token and uid come from "UserInfo" with defaults "" and 0 and are put in the
        // query string, so setId 12 and uid 5 give "?setid=12&uid=5&token=...".
        final MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.show();
        String TAG = "setOrder";
        String token = (String) SPUtils.getData(context, "UserInfo",
                "token", "");
        final int uid = (int) SPUtils.getData(context, "UserInfo", "uid",
                0);
        String url = "https://api.lessonapi.example/index.php/index/coursemember/freeadd" + "?setid=" + setId + "&uid=" + uid + "&token=" + token;
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject response,
                                     Gson gson, int status) {
                // The response is parsed with OrderAffirmInfoBean as the info type, but only its
                // message is used here.
                BaseInfoBean infoBean = BaseInfoBean.fromJson(response.toString(), OrderAffirmInfoBean.class);
                UIHelper.ToastMessage(context, infoBean.getMsg());
            }

            @Override
            protected void returnStatusZeroS(String msg) {
                // The base handling runs first, then the server message is shown as a toast.
                super.returnStatusZeroS(msg);
                UIHelper.ToastMessage(context, msg);
            }
        }.postjsonRequest();
    }

    //订单
    public static void setOrder(final Context context, int setId, final String title, final String logo, final String price, final String validity) {
        // Sends the same request shape as setFreeOrder to a different endpoint. On success it
        // opens the order confirmation screen with the parsed order and the course details passed
        // in.
        final MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.show();
        String TAG = "setOrder";
        String token = (String) SPUtils.getData(context, "UserInfo",
                "token", "");
        final int uid = (int) SPUtils.getData(context, "UserInfo", "uid",
                0);
        String url = "https://api.lessonapi.example/index.php/index/coursemember/add" + "?setid=" + setId + "&uid=" + uid + "&token=" + token;
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject response,
                                     Gson gson, int status) {
                //解析订单信息
                BaseInfoBean infoBean = BaseInfoBean.fromJson(response.toString(), OrderAffirmInfoBean.class);
                // The cast holds because fromJson was given OrderAffirmInfoBean as the info class.
                OrderAffirmInfoBean bean = (OrderAffirmInfoBean) infoBean.getInfo();
                String ordersn = bean.getOrdersn();
                // The order number is stored under the "ordersign" preferences so it can be read
                // after this screen is left.
                SPUtils.putData(context, "ordersign", "ordersn", ordersn);
                Intent intent = new Intent(context, OrderAffirmActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("courseTitle", title);
                intent.putExtra("courseLogo", logo);
                intent.putExtra("coursePrice", price);
                intent.putExtra("courseValidity", validity);
                context.startActivity(intent);
            }

            @Override
            protected void returnStatusZeroS(String msg) {
                super.returnStatusZeroS(msg);
                UIHelper.ToastMessage(context, msg);
            }
        }.postjsonRequest();
    }

    //停止音频播放
    public static void stopAudio(Context context) {
        // The playing flag and audio name are cleared before the service stops, so code reading
        // "UserInfo" sees nothing playing.
        SPUtils.putData(context, "UserInfo", "isPlay", false);
        SPUtils.putData(context, "UserInfo", "audioName", "");
        Intent intent = new Intent(context, SoundService.class);
        context.stopService(intent);
    }

    //收藏
    public static void setCollection(final Activity activity, int setId) {
        String TAG = "collection";
        // The same endpoint toggles the favorite. The server's two toggle messages are mapped to
        // friendlier text, and any other message is shown as it is.
        String url = "https://api.lessonapi.example/index.php/index/user/addFavorite" + "?setid=" + setId + "&uid=" + SPUtils.getUid(activity) + "&token=" + SPUtils.getToken(activity);
        new BasePostjsonRequest(activity, TAG, url) {
            @Override
            protected void onSuccess(JSONObject response,
                                     Gson gson, int status) {
                try {
                    String  msg = response.getString("msg");
                    if ("添加收藏".equals(msg)) {
                        msg = "收藏成功";
                    } else if ("取消收藏".equals(msg)) {
                        msg = "已取消收藏";
                    }
                    UIHelper.ToastMessage(activity, msg);
                    // Sets the SPUtils status-change flag after every successful toggle.
                    SPUtils.setStatusChange(activity, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.postjsonRequest();
    }

    //发送视频播放时间
    public static void postStudyVideoTime(PolyvVideoView mPlayerView, boolean isComplete, int uid, String token, int course, int course_lesson) {
        // Reports only once more than one second has played. On completion, or when the position
        // passes the duration, the duration itself is sent. For example, position 1500 and
        // duration 60000, not complete, sends 1500 ms, which postTime turns into currentTimes=1.
        if (mPlayerView != null) {
            int currentPosition = mPlayerView.getCurrentPosition();
            int duration = mPlayerView.getDuration();
            int curPosition = 0;
            if (currentPosition > 1000) {
                if (isComplete || (currentPosition > duration)) {
                    curPosition = duration;
                } else {
                    curPosition = currentPosition;
                }
                postTime(curPosition, duration, uid, token, course, course_lesson);
            }
        }
    }

    /**
     * Integer division turns milliseconds into whole seconds, so 59999 ms is sent as 59. The
     * application context is used for the version and the toasts, so no screen context is needed.
     */
    private static void postTime(int curPosition, int duration, int uid, String token, int course, int course_lesson) {
        String url = "https://api.lessonapi.example/index.php/index/study/setpace" + "?" + "uid=" + uid + "&token="
                + token + "&course=" + course + "&course_lesson=" + course_lesson + "&currentTimes=" + curPosition / 1000 + "&duration=" + duration / 1000 + "&version=" + UIHelper.getVerson(WmtApplication.getContext());
        Log.i("aaa", "课程播放完毕: course--->" + course + ", course_lesson--->" + course_lesson);
        JSONObject jsonObject = new JSONObject();
        VolleyManager.getInstance().PostjsonRequest("wmt", url,
                jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                String msg = jsonObject.getString("msg");
                                UIHelper.ToastMessage(WmtApplication.getContext(),msg);
                            } else if (status == 2) {
                                UIHelper.ToastMessage(WmtApplication.getContext(),"请重新登录");
                                SPUtils.clearAll(WmtApplication.getContext(), "UserInfo");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UIHelper.ToastMessage(WmtApplication.getContext(),"请检查当前网络");
                    }
                });
    }


    //发送音频播放时间
    public static void postStudyAudioTime(IjkMediaPlayer ijkPlayer, int courseId, int lessonId) {
        if (ijkPlayer != null) {
            int curPosition = 0;
            // The player returns long positions, which are cast to int here.
            int currentPosition = (int) ijkPlayer.getCurrentPosition();
            int duration = (int) ijkPlayer.getDuration();
            Log.i("aaa", "play: 切换" + currentPosition + "-----" + duration);
            // When the position equals the duration, nothing is sent. This includes a player that
            // reports 0 for both.
            if (currentPosition == duration) {
                return;
            } else {
                if (currentPosition > duration) {
                    curPosition = duration;
                } else {
                    curPosition = currentPosition;
                }
            }
            // Unlike the video variant, which takes uid and token as arguments, this one reads
            // them from "UserInfo".
            String token = (String) SPUtils.getData(WmtApplication.getContext(), "UserInfo", "token", "");
            int uid = (int) SPUtils.getData(WmtApplication.getContext(), "UserInfo", "uid", 0);
            postTime(curPosition, duration, uid, token, courseId, lessonId);
        }
    }

    //上报上一个音频的学习进度，并记录当前音频名称
    public static void setLastAudioInfo(Context context, Player player) {

        // The order matters: the previous audio's progress is reported using the player's current
        // position before lastAudioName is overwritten with the new name.
        String lastName = (String) SPUtils.getData(context, "UserInfo", "lastAudioName", "");
        String name = player.getPlayName();
        if (!TextUtils.isEmpty(lastName)) {
            Log.i("aaa", "name: " + name);
            Log.i("aaa", "lastName: " + lastName);
            int learnNum = MusicPlayInfoListDao.getInstance().getLearnNum(lastName);
            Log.i("aaa", "learnNum: " + learnNum);
            String audioUrl = MusicPlayInfoListDao.getInstance().getAudioUrl(lastName);
            Log.i("aaa", "audioUrl: " + audioUrl);
            int courseId = (int) SPUtils.getData(context, "UserInfo", "courseId", 0);
            // A learnNum of 0 from the DAO means no lesson number was found for that name, so
            // nothing is reported.
            if (learnNum != 0) {
                postStudyAudioTime(player.getPlayer(), courseId, learnNum);
            }
        }
        // An empty name keeps the previous lastAudioName, so the next call reports against it
        // again.
        if (!TextUtils.isEmpty(name)) {
            SPUtils.putData(context, "UserInfo", "lastAudioName", name);
        }
    }

}
