package com.telvevo.wmt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.telvevo.wmt.app.WmtApplication;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.MyMessagesActivity;
import com.telvevo.wmt.ui.activity.WebViewActivity;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.widget.GlideCircleTransform;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具：登录状态、图片加载、窗口透明度，以及按标题/链接/广告类型打开对应页面。
 */
public class Utils {

    /** 广告类型：1 课程详情（setid），2 栏目（channel_sign），其他为网页（link_url） */
    private static final int AD_TYPE_COURSE = 1;
    private static final int AD_TYPE_CHANNEL = 2;

    public static boolean getIsLogin() {
        return (boolean) SPUtils.getData(WmtApplication.getContext(), "UserInfo", "loginstatus", false);
    }

    /**
     * 按标题打开页面：
     * "课程详情" 打开 info 的课程详情；"消息" 打开我的消息；其他把 titleOrUrl 当作网址，title 为网页标题。
     */
    public static void intentCommon(Context context, String titleOrUrl, String title, HomeCourseInfo info) {
        Intent intent;
        if ("课程详情".equals(titleOrUrl)) {
            intent = new Intent(context, CourseDetailActivity.class);
            intent.putExtra("data", info);
            if (info != null) {
                intent.putExtra("setid", info.getSetid());
            }
        } else if ("消息".equals(titleOrUrl)) {
            intent = new Intent(context, MyMessagesActivity.class);
        } else {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("path", titleOrUrl);
            intent.putExtra("title", title);
        }
        start(context, intent);
    }

    /**
     * 广告/横幅点击：type 1 按 setid 打开课程详情，type 2 按 channel_sign 打开栏目，其他打开 link_url 网页。
     */
    public static void setIntent(Context context, String linkUrl, String title, String channelSign, int type, int setid, int param) {
        if (type == AD_TYPE_COURSE) {
            getCourseData(context, String.valueOf(setid));
        } else if (type == AD_TYPE_CHANNEL) {
            openChannel(context, channelSign);
        } else if (!TextUtils.isEmpty(linkUrl)) {
            activeWeb(context, linkUrl, title, param);
        }
    }

    /**
     * 栏目：home/xuanke/study/me 为首页的四个页签，message 为我的消息
     */
    private static void openChannel(Context context, String channelSign) {
        if ("message".equals(channelSign)) {
            intentCommon(context, "消息", null, null);
            return;
        }
        int pageType;
        if ("xuanke".equals(channelSign)) {
            pageType = 2;
        } else if ("study".equals(channelSign)) {
            pageType = 3;
        } else if ("me".equals(channelSign)) {
            pageType = 4;
        } else if ("home".equals(channelSign)) {
            pageType = 1;
        } else {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pageType", pageType);
        start(context, intent);
    }

    /**
     * 活动网页：param 1 时网址带上 uid，2 时带上 uid 和手机号（由 WebViewActivity 拼接）
     */
    public static void activeWeb(Context context, String linkUrl, String title, int param) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path", linkUrl);
        intent.putExtra("title", title);
        intent.putExtra("param", param);
        start(context, intent);
    }

    /**
     * 按课程 id 取课程信息，再打开课程详情
     */
    public static void getCourseData(final Context context, String setId) {
        String url = "https://api.course-site.example/index.php/index/courseset/getDetail?setid=" + setId;
        new BasePostjsonRequest(context, "getCourseData", url) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int status) {
                if (status != 2) {
                    return;
                }
                HomeCourseInfo info = BaseInfoBean.fromJson(response.toString(), HomeCourseInfo.class).getInfo();
                if (info != null) {
                    intentCommon(context, "课程详情", null, info);
                }
            }

            @Override
            protected void returnStatusZeroS(String msg) {
                UIHelper.ToastMessage(context, msg);
            }
        }.postjsonRequest();
    }

    // 不是 Activity 的 context 要带 NEW_TASK 才能启动页面；IntentUtils.startActivity 也用它
    static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        Glide.with(context.getApplicationContext()).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * 加载登录用户的圆形头像；头像上传后 pictureUpdateTime 变化，借此刷新缓存
     */
    public static void getUserPhoto(Context context, ImageView imageView) {
        String picture = (String) SPUtils.getData(context, "UserInfo", "picture", "");
        if (TextUtils.isEmpty(picture)) {
            return;
        }
        String updateTime = (String) SPUtils.getData(context, "UserInfo", "pictureUpdateTime", "");
        Glide.with(context.getApplicationContext()).load(picture)
                .signature(new StringSignature(updateTime))
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }

    /**
     * 删除本地保存的头像文件（拍照和裁剪的临时图）
     */
    public static void deteleHead() {
        File head = new File(Constants.LOGO_PATH, "head.jpg");
        if (head.exists()) {
            head.delete();
        }
        File temp = new File(Constants.LOGO_PATH, "temp.jpg");
        if (temp.exists()) {
            temp.delete();
        }
    }

    /**
     * 去重，保留第一次出现的顺序
     */
    public static ArrayList<String> removeDuplicates(List<String> list) {
        ArrayList<String> result = new ArrayList<>();
        for (String s : list) {
            if (!result.contains(s)) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * 设置页面窗口透明度（弹窗时压暗背景）
     */
    public static void setWindowAlpha(float alpha, Activity activity) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
