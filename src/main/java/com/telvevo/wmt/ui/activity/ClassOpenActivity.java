/*
 * Shows the course detail screen for one order: it reads the order id, user id, title and a
 * serialized study record from the launching Intent, then loads the order's course list from a
 * study-detail endpoint into a RecyclerView. The response is first used to reconcile locally
 * downloaded video and audio files (deleting expired ones, refreshing stored end times), and then
 * each row is bound with an open/expiry state derived from status, end time, VIP flag and the
 * new-courseware flag. Row clicks start playback or a live room, button clicks start the teacher
 * selection request or a close-course popup, and several flows end by calling setData again to
 * refetch the list. isNew and class_end are shared between initData, the row binding and the
 * postpone button, so initData must run before the list is bound.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.db.CacheFileInfo;
import com.telvevo.wmt.audioPlay.db.CacheFileInfoDao;
import com.telvevo.wmt.audioPlay.utils.ProxyFileUtils;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.NewStudyInfoBean;
import com.telvevo.wmt.bean.SelectTeacherInfoBean;
import com.telvevo.wmt.bean.StudyMsgBean;
import com.telvevo.wmt.bean.ZtInfo;
import com.telvevo.wmt.live.activity.SpectatorActivity;
import com.telvevo.wmt.polyvsdk.PolyvDBservice;
import com.telvevo.wmt.polyvsdk.PolyvDownloadInfo;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.CompareDate;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import butterknife.BindView;

/**
 * Single-screen activity; views are injected through the BindView fields, and the base class
 * supplies context and the loading dialog used by the first request.
 */
public class ClassOpenActivity extends BaseActivity {


    /**
     * Both come from the launching Intent and are inserted into every request URL; uid is also
     * compared with the owner recorded on each local download.
     */
    private String uid, orderId;
    @BindView(R.id.rv_class_open)
    RecyclerView rvClassOpen;
    /**
     * Null until the first successful list response; a fresh adapter replaces it on each reload,
     * and onResume uses its presence to tell a first load from a return visit.
     */
    BaseRecyclerAdapter<StudyMsgBean> adapter;
    /**
     * True when the study record's is_new equals 1; switches row binding to the lesson-count
     * layout and changes which button clicks go to customer service.
     */
    private boolean isNew = false;
    /**
     * End date that gates the postpone screen; it starts from the study record and, if still
     * empty, is filled from the first opened row's end_time during binding.
     */
    private String class_end;
    @BindView(R.id.tv_classname)
    TextView tvClassname;
    @BindView(R.id.iv_vip_one)
    ImageView ivVipOne;
    /**
     * Study record passed in as a Serializable extra; may be null, in which case the VIP banner
     * and postpone button are left as the layout defines them.
     */
    private NewStudyInfoBean data;
    @BindView(R.id.tv_postpone)
    TextView tvPostpone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_open;
    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this, "课程详情");
        // Clears the shared status-change flag so onResume only reloads for changes that happen
        // after this screen was created.
        SPUtils.setStatusChange(context, false);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rvClassOpen.setLayoutManager(manager);
    }

    /**
     * Reads the Intent extras, sets up the VIP banner and postpone button, and starts the first
     * list load only when no adapter exists yet; later reloads go through onResume or the request
     * callbacks.
     */
    @Override
    protected void initData() {
        uid = getIntent().getStringExtra("uid");
        orderId = getIntent().getStringExtra("orderId");
        tvClassname.setText(getIntent().getStringExtra("name"));
        data = (NewStudyInfoBean) getIntent().getSerializableExtra("data");
        if (data != null) {
            final ZtInfo ztInfo = data.getZtInfo();
            if (ztInfo != null) {
                final String zt_url = ztInfo.getZt_url();
                final String zt_picture = ztInfo.getZt_picture();

                // An empty picture hides the banner entirely; otherwise Glide loads it and the
                // click target depends on zt_url.
                if (TextUtils.isEmpty(zt_picture)) {
                    ivVipOne.setVisibility(View.GONE);
                } else {
                    ivVipOne.setVisibility(View.VISIBLE);
                    Glide.with(context).load(zt_picture).into(ivVipOne);
                    ivVipOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With no banner URL the click falls back to the customer-service web
                            // screen; otherwise the URL and its title open through
                            // Utils.intentCommon.
                            if (TextUtils.isEmpty(zt_url)) {
                                IntentUtils.startActivity(context, webkfActivity.class);
                            } else {
                                Utils.intentCommon(context, zt_url, ztInfo.getZt_title(), null);
                            }
                        }
                    });
                }
            }

            //延期
            isNew = data.getIs_new() == 1;
            // The postpone button appears only for new courseware whose course_postpone is not -1;
            // for example is_new 1 with course_postpone 0 shows it, while is_new 0 hides it
            // whatever course_postpone holds.
            if (isNew && data.getCourse_postpone() != -1) {
                tvPostpone.setVisibility(View.VISIBLE);
                class_end = data.getClass_end();
                tvPostpone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // class_end is read at click time, not at setup, so an end date filled in
                        // later by row binding still enables the postpone screen; until then a
                        // toast asks the user to open the course first.
                        if (!TextUtils.isEmpty(class_end)) {
                            Intent intent = new Intent(context, PostponeActivity.class);
                            intent.putExtra("postponeLogo", data.getCourse_pic());
                            intent.putExtra("postponeEndTime", class_end);
                            intent.putExtra("orderIdAgain", data.getOrder_id());
                            intent.putExtra("setId", data.getTarget_id());
                            intent.putExtra("postpone_price", data.getCourse_poneprice());
                            intent.putExtra("postpone_time", data.getCourse_ponetime());
                            if (data.getTitle() != null) {
                                intent.putExtra("postponeTitle", data.getTitle());
                            }
                            intent.putExtra("teaching_type", data.getTeaching_type());
                            intent.putExtra("order_number", data.getNumber());
                            intent.putExtra("order_time", data.getPay_time());
                            // The title is only added when non-null; every other field from the
                            // study record is passed as is, with flag fixed at 0.
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        } else {
                            UIHelper.ToastLayout(context, R.layout.layout_toast_success_dikou, "   请开通课程后，再延期哟～   ", R.id.tv1, "", R.id.tv2);

                        }
                    }
                });
            } else {
                tvPostpone.setVisibility(View.GONE);
            }

        }
        // Guards against a second fetch when the activity already holds a list.
        if (adapter == null) {
            setData();
        }
    }


    /**
     * Reloads only when a list already exists and the shared flag has turned true since it was
     * last cleared; the flag is reset before the request so the same change is not reloaded twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && SPUtils.getStatusChange(context)) {
            SPUtils.setStatusChange(context, false);
            setData();
        }
    }

    /**
     * Shows the dialog unless it is already visible, then posts to the study-detail endpoint with
     * uid and orderid; the dialog is handed to the request, which also receives the success
     * callback below.
     */
    private void setData() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        String url = "https://api.course-host.example/index.php/index/order/study_detail" + "?uid=" + uid + "&orderid=" + orderId;
        new BasePostjsonRequest(context, "课程列表", url, dialog) {
            @Override
            protected void onSuccess(JSONObject result, Gson gson, int type) {
                // A callback type of 1 ends here without touching the list or the adapter.
                if (type == 1) {
                    return;
                }
                rvClassOpen.setVisibility(View.VISIBLE);
                // The parsed bean is kept final because the item-click listener below reads its
                // info list again by position, so rows and positions must stay in the same order
                // as this response.
                final BaseInfosBean<StudyMsgBean> studyBean = BaseInfosBean.fromJson(result.toString(), StudyMsgBean.class);
                List<StudyMsgBean> info = studyBean.getInfo();
                // Local downloads are reconciled with the new end times before any row is shown,
                // so expired files are removed first.
                updateDownLoadInfo(info);
                // The adapter is rebuilt on every response; its bindData reads isNew and may write
                // class_end, both taken from initData.
                adapter = new BaseRecyclerAdapter<StudyMsgBean>(context, info) {
                    @Override
                    public int getItemLayoutId(int viewType) {
                        return R.layout.layout_classopen_item;
                    }

                    @Override
                    public void bindData(RecyclerViewHolder holder, int position, final StudyMsgBean item) {
                        TextView tvName = (TextView) holder.getTextView(R.id.tv_name);
                        TextView tv_classopen_endtime = (TextView) holder.getTextView(R.id.tv_classopen_endtime);
                        Button btnOpen = (Button) holder.getTextView(R.id.btn_open);
                        // Rows with course_class 0 show the course title; any other value shows
                        // the class name.
                        if (item.getCourse_class() == 0) {
                            tvName.setText(item.getCourse_title());
                        } else {
                            tvName.setText(item.getClassname());
                        }

                        final int end_time = item.getEnd_time();
                        // New courseware ignores end dates for display: the subtitle is the lesson
                        // count and only status decides whether the open button is active.
                        if (isNew) {
                            //新课件
                            tv_classopen_endtime.setText(item.getLearn_ration() + "课时");
                            if (item.getStatus() == 0) {
                                btnOpen.setText("开通");
                                btnOpen.setTextColor(getResources().getColor(R.color.text_27a));
                                btnOpen.setClickable(true);
                                btnOpen.setEnabled(true);
                            } else {
                                btnOpen.setText("已开通");
                                btnOpen.setTextColor(Color.parseColor("#9da4ab"));
                                btnOpen.setClickable(false);
                                btnOpen.setEnabled(false);
                                // Only fills class_end when it is still empty and this opened row
                                // has a nonzero end_time, so the first such row bound sets it and
                                // later rows leave it alone.
                                if (TextUtils.isEmpty(class_end) && !TextUtils.isEmpty(end_time + "") && end_time != 0) {
                                    class_end = CompareDate.formatterDate(end_time);
                                }
                            }
                        } else {
                            // A zero end_time means no expiry: the subtitle is cleared and, for
                            // status 0, the open button is enabled with the accent color.
                            if (TextUtils.isEmpty(end_time + "") || end_time == 0) {
                                //结束时间为空
                                tv_classopen_endtime.setText("");
                                if (item.getStatus() == 0) {
                                    btnOpen.setText("开通");
                                    btnOpen.setTextColor(getResources().getColor(R.color.text_27a));
                                    btnOpen.setClickable(true);
                                    btnOpen.setEnabled(true);
                                }
                            } else {

                                String endTime = CompareDate.formatterDate(end_time);
                                // dayCount is the number of days from now to the formatted end
                                // date as computed by CompareDate, negative once the date has
                                // passed.
                                int dayCount = CompareDate.compareDate(endTime);
                                // Only 1 to 10 days left gets the countdown text in the warning
                                // color; for example dayCount 5 shows "5天后到期", while 0, 11 or a
                                // negative value shows the full end date in grey.
                                if (dayCount < 11 && dayCount > 0) {
                                    tv_classopen_endtime.setText(dayCount + "天后到期");
                                    tv_classopen_endtime.setTextColor(getResources().getColor(R.color.text_ff8));
                                } else {
                                    tv_classopen_endtime.setText("到期时间: " + endTime);
                                    tv_classopen_endtime.setTextColor(getResources().getColor(R.color.text_9d));
                                }
                                //判断是否过期,过期为灰色
                                if (dayCount < 0) {
                                    // A negative dayCount marks the row expired; the item-click
                                    // handler later checks for this exact label text, so it must
                                    // stay in sync with the comparison there.
                                    btnOpen.setText("已过期");
                                    btnOpen.setTextColor(Color.parseColor("#cccccc"));
                                    btnOpen.setClickable(false);
                                    btnOpen.setEnabled(false);
                                } else {
                                    btnOpen.setClickable(true);
                                    btnOpen.setEnabled(true);
                                    // Unexpired status-0 rows offer reopening; opened rows stay
                                    // clickable only when isVip is nonzero, so non-VIP opened rows
                                    // get the grey disabled style.
                                    if (item.getStatus() == 0) {
                                        btnOpen.setText("再次开通");
                                        btnOpen.setTextColor(getResources().getColor(R.color.text_27a));
                                    } else {
                                        //点击开通显示已开通，无Tag标识的不可以点击
                                        btnOpen.setText("已开通");
                                        if (item.getIsVip() == 0) {
                                            btnOpen.setTextColor(Color.parseColor("#9da4ab"));
                                            btnOpen.setClickable(false);
                                            btnOpen.setEnabled(false);
                                        } else {
                                            btnOpen.setTextColor(Color.parseColor("#666666"));
                                        }
                                    }
                                }
                            }
                        }

                        // Disabled buttons deliver no clicks, so this listener only runs for the
                        // enabled states set above.
                        btnOpen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (item.getStatus() == 0) {
                                    // Unopened rows go to customer service only when the row is
                                    // non-VIP and old courseware; every other unopened row starts
                                    // teacher selection with the row's course id.
                                    if (item.getIsVip() == 0 && !isNew) {
                                        IntentUtils.startActivity(context, webkfActivity.class);
                                    } else {
                                        //name,setId开通
                                        selectTeacher(item.getCourse());
                                    }
                                } else {
                                    // Opened rows respond only when VIP and old courseware,
                                    // opening the popup that can close the course.
                                    if (item.getIsVip() == 1 && !isNew) {
                                        showOpenPop(item);
                                    }
                                }
                            }
                        });
                    }
                };
                // The item listener is attached after the adapter is set, so it applies to the
                // rows of this response only.
                rvClassOpen.setAdapter(adapter);
                //点击播放
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Button btnOpen = (Button) view.findViewById(R.id.btn_open);
                        // Expiry is read back from the row's button label rather than recomputed
                        // from the end time; the expired label routes to popEnd.
                        if (!btnOpen.getText().equals("已过期")) {
                            if (studyBean.getInfo().get(position).getStatus() == 1) {
                                // Among opened rows, teaching_type 2 opens the live-room screen
                                // with the class id and picture; any other type opens the player
                                // screen in play mode 4 with the row serialized as data.
                                if (studyBean.getInfo().get(position).getTeaching_type()==2){
                                    //直播
                                    Log.e("Tag","直播入口");
                                    Intent intent=new Intent();
                                    intent.putExtra("class",studyBean.getInfo().get(position).getCourse_class());
                                    intent.putExtra("title_img",studyBean.getInfo().get(position).getCourse_pic());
                                    Log.e("aaa","直播入口传过去: "+studyBean.getInfo().get(position).getCourse_class());
                                    intent.setClass(ClassOpenActivity.this,SpectatorActivity.class);
                                    startActivity(intent);

                                }else {
                                    //可以播放已开通
                                    Intent intent = new Intent(context, ClassPlayActivitysss.class);
                                    intent.putExtra("playMode", 4);
                                    intent.putExtra("playType", 1);
                                    intent.putExtra("startNow", false);
                                    intent.putExtra("data", (Serializable) studyBean.getInfo().get(position));
                                    intent.putExtra("isNew", isNew);
                                    startActivity(intent);
                                }
                            } else {
                                //没开通不能点击
                                UIHelper.ToastLayout(context, R.layout.layout_toast_success_dikou, " 该课程未开通 ", R.id.tv1, "", R.id.tv2);
                            }
                        } else {
                            // Reached only when the tapped row's button shows the expired label.
                            popEnd();
                        }
                    }
                });
            }
        }.postjsonRequest();
    }

    /**
     * Shows the expired-course notice with a cancel action and a contact action that places a
     * phone call through CommTelShare.
     */
    private void popEnd() {
        LinearLayout parent = (LinearLayout) findViewById(R.id.activity_class_open);
        View view = View.inflate(context, R.layout.pop_order_tishi, null);
        // The window is created with wrap-content height and then resized to match-parent on both
        // axes before showing, so the dimmed backdrop covers the screen.
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(true);
        //点击外部popWindow消失
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //重设软件盘的模式
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置弹出窗体的宽和高
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Anchored at the bottom of the root layout; findViewById must return a LinearLayout here
        // or the cast fails.
        popWindow.showAtLocation(parent,
                Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(1f, ClassOpenActivity.this);
            }
        });
        // The window is dimmed to 0.4 alpha while the popup is open, and the dismiss listener
        // above restores 1 on every dismissal path, including the two buttons below.
        Utils.setWindowAlpha(0.4f, this);
        ((TextView) view.findViewById(R.id.tv_title)).setText("课程已过期");
        ((TextView) view.findViewById(R.id.tv_content)).setText("如需继续学习,请联系课程顾问\n (8:30-9:00)");

        // The shared tip layout holds both a notice section and a payment section; only the notice
        // is shown here.
        view.findViewById(R.id.all_tishi).setVisibility(View.VISIBLE);
        view.findViewById(R.id.all_pay).setVisibility(View.GONE);
        TextView tvPopCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvPopCancel.setText("看看再说");
        tvPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        // Dismisses first so the dim is restored before the phone call starts.
        TextView tvGo = (TextView) view.findViewById(R.id.tv_go);
        tvGo.setText("立即联系");
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                //拨打电话
                CommTelShare.setTel(ClassOpenActivity.this);

            }
        });
    }

    /**
     * Reconciles local downloads with the server's end times for the signed-in uid: teaching_type
     * 8 rows are checked against the audio cache table, all other rows against the video download
     * database, matching by class name.
     */
    private void updateDownLoadInfo(List<StudyMsgBean> info) {
        int count;
        PolyvDBservice dBservice = new PolyvDBservice(context);
        LinkedList<PolyvDownloadInfo> polyvDownloadInfos = dBservice.getDownloadFiles();
        CacheFileInfoDao CacheFileInfoDao = new CacheFileInfoDao();
        LinkedList<CacheFileInfo> cacheFileInfos = CacheFileInfoDao.getDownloadFiles();
        // When both stores are empty the loop is skipped; rows with an empty class name are never
        // matched.
        if (polyvDownloadInfos.size() > 0 || cacheFileInfos.size() > 0) {
            for (StudyMsgBean studyMsgBean : info) {
                String cname = studyMsgBean.getClassname();
                if (!TextUtils.isEmpty(cname)) {
                    // Audio rows look up cached files by class title; each file's learn_num,
                    // turned into a string, must equal uid for the file to be touched.
                    if (studyMsgBean.getTeaching_type() == 8) {
                        //audio/下载
                        LinkedList<CacheFileInfo> fileInfo = CacheFileInfoDao.getDownloadFilesWithClassTitle(cname);
                        if (fileInfo.size() > 0) {
                            for (CacheFileInfo cacheFileInfo : fileInfo) {
                                String learn_num = cacheFileInfo.getLearn_num() + "";
                                if (learn_num.equals(uid)) {
                                    int end_time = studyMsgBean.getEnd_time();
                                    int nowTime = CompareDate.getNowTime();
                                    String localEndTime = cacheFileInfo.getEndTime();
                                    // A file with no local end time, or a row with end_time 0,
                                    // counts as unexpired (count 1); otherwise count is end_time
                                    // minus now, for example end_time 1000 and now 1500 gives -500
                                    // and the file is deleted.
                                    if (TextUtils.isEmpty(localEndTime) || end_time == 0) {
                                        count = 1;
                                    } else {
                                        count = end_time - nowTime;
                                    }
                                    if (count < 0) {
                                        //过期
                                        ProxyFileUtils.deleteFile(cacheFileInfo.getFileName());
                                    } else {

                                        //更新结束时间
                                        if (!TextUtils.isEmpty(studyMsgBean.getEnd_time() + "") && end_time != 0) {
                                            //判断uid
                                            int uid1 = CacheFileInfoDao.getUid(cacheFileInfo.getFileName());
                                            // A stored uid of 0 is updated through the no-uid
                                            // path, which needs uid to parse as an int;
                                            // Integer.parseInt throws NumberFormatException for a
                                            // non-numeric uid.
                                            if (uid1 == 0) {
                                                //说明uid为空
                                                CacheFileInfoDao.upateEndTimeWithUidisNull(Integer.parseInt(uid), cacheFileInfo.getClassTitle(), end_time + "");
                                            } else {
                                                // If the local end time differs from the server's,
                                                // count is recomputed from the server value;
                                                // otherwise count is 1 so the update below still
                                                // runs.
                                                if (!TextUtils.isEmpty(localEndTime) && !(end_time + "").equals(localEndTime)) {
                                                    //更新时间
                                                    count = end_time - nowTime;
                                                } else {
                                                    count = 1;
                                                }
                                                // Only a positive remaining time writes the server
                                                // end_time back to the cache row, keyed by class
                                                // title.
                                                if (count > 0) {
                                                    CacheFileInfoDao.upateEndTime(cacheFileInfo.getClassTitle(), end_time + "");
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        LinkedList<PolyvDownloadInfo> polyvDownloadInfoList = dBservice.getDownLoadFilesWithCname(cname);

                        if (polyvDownloadInfoList.size() > 0) {
                            for (PolyvDownloadInfo polyvDownloadInfo : polyvDownloadInfoList) {
                                // Only downloads recorded for the current uid are considered;
                                // another user's files on the same device are left as they are.
                                if (polyvDownloadInfo.getUid().equals(uid)) {
                                    //更新结束时间,如果过期删除
                                    int end_time = studyMsgBean.getEnd_time();
                                    int nowTime = CompareDate.getNowTime();
                                    // Past the server end time the download is removed from the
                                    // local database, from the Polyv download manager and from
                                    // disk, then the loop moves on without updating its end time.
                                    if (end_time != 0 && nowTime > end_time) {
                                        //过期
                                        dBservice.deleteDownloadFile(polyvDownloadInfo);
                                        PolyvDownloaderManager.clearPolyvDownload(polyvDownloadInfo.getVid(), polyvDownloadInfo.getBitrate());
                                        PolyvDownloaderUtils.deleteVideo(polyvDownloadInfo.getVid());
                                        continue;
                                    }
                                    // Writes the server end_time to the download row only when it
                                    // is nonzero, differs from the stored value and the class
                                    // names match.
                                    if (!TextUtils.isEmpty(studyMsgBean.getEnd_time() + "") && end_time != 0 && !(studyMsgBean.getEnd_time() + "").equals(polyvDownloadInfo.getEnd_time()) && cname.equals(polyvDownloadInfo.getCname())) {
                                        dBservice.updateEndTime(polyvDownloadInfo.getCname(), studyMsgBean.getEnd_time() + "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the selected course id with uid and orderId; a status-zero reply shows the info popup,
     * a type 1 success reloads the list, and any other success opens teacher selection.
     */
    private void selectTeacher(final int setId) {
        String url = "https://api.course-host.example/index.php/index/Study/selection_class" + "?uid=" + uid + "&orderid=" + orderId + "&setid=" + setId;
        new BasePostjsonRequest(context, "aaa", url) {
            @Override
            protected void returnStatusZero() {
                super.returnStatusZero();
                showMsgPop();
            }

            @Override
            protected void onSuccess(JSONObject result, Gson gson, int type) {
                if (type == 1) {
                    //刷新
                    setData();
                } else {
                    // The parsed teacher list is passed as a Serializable extra together with uid,
                    // orderId and setId as a string.
                    BaseInfosBean<SelectTeacherInfoBean> selectBean = BaseInfosBean.fromJson(result.toString(), SelectTeacherInfoBean.class);
                    Intent intent = new Intent(context, SelectTeacherActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("setId", setId + "");
                    intent.putExtra("data", (Serializable) selectBean.getInfo());
                    startActivity(intent);
                }
            }
        }.postjsonRequest();

    }

    /**
     * Centered info popup with a single button that dismisses it; the window dim and its restore
     * on dismiss follow the same pattern as popEnd.
     */
    private void showMsgPop() {

        LinearLayout parent = (LinearLayout) findViewById(R.id.activity_class_open);
        View view = View.inflate(this, R.layout.pop_open_class_msg, null);

        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(true);
        //点击外部popWindow消失
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //重设软件盘的模式
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置弹出窗体的宽和高
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(1f, ClassOpenActivity.this);
            }
        });
        Utils.setWindowAlpha(0.4f, this);
        TextView tvPopGo = (TextView) view.findViewById(R.id.tv_go);
        tvPopGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * The parameter named data shadows the study-record field, so every data reference in this
     * method and its listeners means the tapped row.
     */
    private void showOpenPop(StudyMsgBean data) {
        LinearLayout parent = (LinearLayout) findViewById(R.id.activity_class_open);
        View view = View.inflate(this, R.layout.pop_open_class, null);

        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(true);
        //点击外部popWindow消失
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //重设软件盘的模式
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置弹出窗体的宽和高
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        Utils.setWindowAlpha(0.4f, this);
        TextView tvPopCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvPopOpened = (TextView) view.findViewById(R.id.tv_opened);
        TextView tvPopClose = (TextView) view.findViewById(R.id.tv_close);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(1f, ClassOpenActivity.this);
            }
        });
        // Status 0 shows only the open label, which gets no listener here; any other status shows
        // only the close action.
        if (data.getStatus() == 0) {
            //关闭不可见,课程开通可见
            tvPopOpened.setText("开通课程");
            tvPopClose.setVisibility(View.GONE);
        } else {
            tvPopClose.setText("关闭已开通");
            tvPopOpened.setVisibility(View.GONE);
            tvPopClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts the close request with the row's course id as setid and its
                    // course_class as classid.
                    String url = "https://api.course-host.example/index.php/index/Study/close_class" + "?uid=" + uid + "&orderid=" + orderId + "&setid=" + data.getCourse() + "&classid=" + data.getCourse_class();
                    new BasePostjsonRequest(context, "aaa", url) {
                        @Override
                        protected void onSuccess(JSONObject result, Gson gson, int type) {
                            // The popup is dismissed before the type check, so it closes whatever
                            // type comes back; only a type other than 1 triggers the reload.
                            popWindow.dismiss();
                            if (type == 1) {
                                return;
                            }
                            //刷新
                            setData();
                        }
                    }.postjsonRequest();
                }
            });
        }
        tvPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }
}
