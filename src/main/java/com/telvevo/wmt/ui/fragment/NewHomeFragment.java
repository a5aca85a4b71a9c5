package com.telvevo.wmt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.chenantao.autolayout.AutoLinearLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.HomePageAdapter;
import com.telvevo.wmt.base.BaseFragment;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.EventFab;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.bean.HomeIndexBean;
import com.telvevo.wmt.bean.OrderAffirmInfoBean;
import com.telvevo.wmt.bean.ViewPageInfo;
import com.telvevo.wmt.live.activity.StudentLiveActivity;
import com.telvevo.wmt.live.tic.bean.LessonstudentBean;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.OpenClassActivity;
import com.telvevo.wmt.ui.activity.SearchActivity;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.CommonAdapter;
import com.telvevo.wmt.utils.DeviceUtils;
import com.telvevo.wmt.utils.GlideImageLoader;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.ListHeightUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.OnclickUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.ViewHolder;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.telvevo.wmt.widget.GlideCircleTransform;
import com.telvevo.wmt.widget.MyProgressDialog;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class NewHomeFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView gv_home_menu;
    private GlideImageLoader imageLoader;
    private Banner banner;
    private ImageView iv_common_back;
    private TextView tv_common_title;
    private TextView tv_common_right;
    private AutoLinearLayout auto_gongkaike;
    private RecyclerView rv_home_gongkauke;


    private RadioButton rb_home_gongkaike_more;
    private ListView home_rv_recommend;
    private CommonAdapter adapter;

    private List<LessonstudentBean> courseUserInfo;
    private String techerid;

    private SwipeRefreshLayout swipeRefreshLayout;

    private List<String> bannerimages;
    private HomePageAdapter homePageAdapter;
    private ViewPager vp_home;
    private LinearLayout ll_dots;
    private ArrayList<ImageView> dotsList;
    private HomeIndexBean indexBean;
    private List<ViewPageInfo> bannerInfo;
    private ScrollView scrollView;
    private boolean isScoll = false;
    private int lastY = 0;
    private int touchEventId = -9983761;
    private LinearLayout home_parent;
    private ImageView iv_red;
    private int pagetype;
    private PopupWindow popupWindow;

    @Override
    protected void initView(View v) {
        banner = (Banner) v.findViewById(R.id.banner);
        auto_gongkaike = (AutoLinearLayout) v.findViewById(R.id.auto_gongkaike);
        rv_home_gongkauke = (RecyclerView) v.findViewById(R.id.rv_home_gongkauke);
        home_rv_recommend = (ListView) v.findViewById(R.id.home_rv_recommend);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        iv_red = (ImageView) v.findViewById(R.id.iv_red);
        //设置标题
        iv_common_back = (ImageView) v.findViewById(R.id.iv_common_back);
        tv_common_title = (TextView) v.findViewById(R.id.tv_common_title);
        tv_common_right = (TextView) v.findViewById(R.id.tv_common_right);
        rb_home_gongkaike_more = (RadioButton) v.findViewById(R.id.rb_home_gongkaike_more);
        iv_common_back.setOnClickListener(this);
        tv_common_right.setOnClickListener(this);
        rb_home_gongkaike_more.setOnClickListener(this);


        vp_home = (ViewPager) v.findViewById(R.id.vp_home);
        ll_dots = (LinearLayout) v.findViewById(R.id.ll_dots);

        home_parent = (LinearLayout) v.findViewById(R.id.home_parent);

        //出现在首页的菜单
        gv_home_menu = (RecyclerView) v.findViewById(R.id.gv_home_menu);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);


        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_UP:
                        handlerScroll.removeMessages(touchEventId, view);
                        handlerScroll.sendMessageDelayed(handlerScroll.obtainMessage(touchEventId, view), 2000);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(lastY - motionEvent.getY()) > 10) {
                            if (!isScoll) {
                                EventBus.getDefault().post(new EventFab(false));
                            }
                            isScoll = true;
                        }
                        lastY = (int) motionEvent.getY();
                        break;
                }
                return false;

            }
        });
    }

    private void refresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetWorkUtils.isConnected(context)) {
                    getHomeindex();
                } else {
                    UIHelper.ToastMessage(context, "网络未连接");
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    @Override
    protected void initData() {

        bannerimages = new ArrayList<>();
        imageLoader = new GlideImageLoader();


        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                Utils.setIntent(context, indexBean.getBanner().get(position).getLink_url(), "", indexBean.getBanner().get(position).getChannel_sign()
                        , indexBean.getBanner().get(position).getType(), indexBean.getBanner().get(position).getSetid(), Integer.parseInt(indexBean.getBanner().get(position).getParam()));
            }

        });

        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 32);
            }
        });
        banner.setClipToOutline(true);
        banner.setDelayTime(3000);

        setTitle();
        if (NetWorkUtils.isConnected(context)) {
            getData();
        }

    }

    private void getActiveData() {
        String url = "https://api.course.example/index.php/index/index/ads/position/9";

        new BasePostjsonRequest(context, "首页弹框", url) {
            @Override
            protected void onSuccess(JSONObject data, Gson gson, int status) {
                switch (status) {
                    case 2:
                        try {
                            BaseInfosBean<ViewPageInfo> baseInfosBean = BaseInfosBean.fromJson(data.toString(), ViewPageInfo.class);
                            List<ViewPageInfo> ads = baseInfosBean.getInfo();
                            activePop(ads.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }.postjsonRequest();
    }

    //活动弹框
    private void activePop(final ViewPageInfo data) {

        boolean activetag = (boolean) SPUtils.getData(context, "homeactivetag", false);

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            pagetype = ((MainActivity) activity).pageType;
        }
        if (pagetype == 1) {//首页
            SPUtils.putData(context, "homeactivetag", true);
            View v = View.inflate(context, R.layout.home_active_pop, null);
            ImageView iv_finish = (ImageView) v.findViewById(R.id.iv_finish);
            ImageView iv = (ImageView) v.findViewById(R.id.iv);
            popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            popupWindow.setHeight(height);
            popupWindow.setWidth(width);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            /**设置PopupWindow弹出窗体的背景*/
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            home_parent.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAtLocation(home_parent, Gravity.CENTER, 0, 0);
                }
            });

            Utils.setWindowAlpha(0.4f, getActivity());//设置屏幕透明度

            //监听关闭事件，将屏幕改回透明度
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Utils.setWindowAlpha(1f, getActivity());//设置屏幕透明度
                }
            });
            VolleyManager.getInstance().ImageLoaderRequest(iv, data.getPicture(), 0, 0);
            Log.e("sasdasda:", data.getPicture());
            iv_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    popupWindow.dismiss();
                }
            });
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.activeWeb(context, data.getLink_url(), data.getTitle(), data.getParam());
                    popupWindow.dismiss();
                }
            });
        }


    }

    //停止滑动2秒后重新显示悬浮按钮
    Handler handlerScroll = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            View view = (View) message.obj;
            if (message.what == touchEventId) {
                isScoll = false;
                EventBus.getDefault().post(new EventFab(true));
            }
            return false;
        }
    });

    private void getData() {
        getHomeindex();
        getActiveData();//获取首页活动
    }

    //设置首页菜单
    private void setHomeMenu(final List<HomeIndexBean.LableBean> lableBeans) {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        gv_home_menu.setLayoutManager(manager);
        final BaseRecyclerAdapter<HomeIndexBean.LableBean> adapter = new BaseRecyclerAdapter<HomeIndexBean.LableBean>(context, lableBeans) {

            @Override
            public void bindData(RecyclerViewHolder holder, int position, HomeIndexBean.LableBean item) {
                holder.setText(R.id.tv_home_menu_one, item.getTitle());
                holder.setImageByUrl((ImageView) holder.getView(R.id.iv_home_menu_one)
                        , item.getPicture(), R.mipmap.list_loading, R.mipmap.list_loading);


                if (lableBeans.size() > 5) {
                    View view = holder.getView(R.id.all_item);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = DeviceUtils.dip2px(context, 90);
                    view.setLayoutParams(params);
                }
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.grid_menu_item;
            }

        };

        gv_home_menu.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, MainActivity.class);
                Log.e("homefragmentintent", "Topid:" + lableBeans.get(position).getTagid() + "   Lableid:" + lableBeans.get(position).getTitle());

                if (!lableBeans.get(position).getTitle().equals("")) {
                    intent.putExtra("lableid", lableBeans.get(position).getTagid() + "");
                    intent.putExtra("lableidname", lableBeans.get(position).getTitle());
                } else {
                    intent.putExtra("topid", lableBeans.get(position).getTagid());
                }
                intent.putExtra("pageType", 2);
                startActivity(intent);
            }
        });

    }

    //首页 公开课
    private void setOpenClassAdaple(final List<HomeCourseInfo> gongkaikeBeans) {
        BaseRecyclerAdapter<HomeCourseInfo> openClassAdapter = new BaseRecyclerAdapter<HomeCourseInfo>(getContext(), gongkaikeBeans) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, final HomeCourseInfo item) {

                ImageView icon = holder.getImageView(R.id.open_iv_icon);
                TextView course_name = holder.getTextView(R.id.open_item_title);
                TextView teching = holder.getTextView(R.id.open_teching);
                TextView time = holder.getTextView(R.id.open_time);
                final TextView open_make = holder.getTextView(R.id.open_make);
                Glide.with(context).load(item.getTeacher_picture()).signature(new StringSignature(""))
                        .transform(new GlideCircleTransform(context)).placeholder(R.mipmap.icon_header)
                        .error(R.mipmap.icon_header).into(icon);
                course_name.setText(item.getTitle());
                teching.setText("授课教师:" + item.getTeacher_str());
                time.setText("上课时间:" + item.getOnline_start());

                //更新item的状态
                if (item.getLive_status().equals("3")) {//已结课
                    open_make.setText("观看");
                    open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_f5));
                } else if (item.getBuy() == 0) {//未购买
                    open_make.setText("预约");
                } else if (item.getBuy() == 1) {
                    if (item.getLive_status().equals("1")) {//直播准备中,自己购买过的
                        open_make.setText("已预约");
                        open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_hui));
                    } else if (item.getLive_status().equals("2")) {//"正在直播"
                        open_make.setText("直播中");
                        open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_lan));
                    } else if (item.getLive_status().equals("3")) {//"直播完成"
                        open_make.setText("观看");
                        open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_f5));
                    }
                }

                open_make.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (OnclickUtils.isClickAllowed()) {

                            if (Utils.getIsLogin()) {
                                if (item.getLive_status().equals("3")) {
                                    if (item.getBuy() == 1) {//已购买
                                        Intent intent = new Intent();
                                        intent.putExtra("setid", item.getSetid());
                                        intent.putExtra("video_url", item.getVideo_url());
                                        intent.setClass(context, CourseDetailActivity.class);
                                        startActivity(intent);
                                    } else {//未购买
                                        setFreeOrder(getActivity(), item.getSetid());
                                        Intent intent = new Intent();
                                        intent.putExtra("setid", item.getSetid());
                                        intent.putExtra("video_url", item.getVideo_url());
                                        intent.setClass(context, CourseDetailActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    if (item.getBuy() == 1) {//已购买

                                        if (item.getLive_status().equals("1")) {//直播准备中,自己购买过的
                                            open_make.setText("已预约");
                                            open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_hui));
                                        } else if (item.getLive_status().equals("2")) {//"正在直播"
                                            open_make.setText("直播中");
                                            open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_lan));


                                            int uid = SPUtils.getUid(context);
                                            setAddattend(uid, item.getLesson_id());

                                            String studentsUrl = "https://api.course.example/index.php/index/Live/getLessonStudent" + "?uid=" + uid + "&lesson_id=" + item.getLesson_id();
                                            new BasePostjsonRequest(context, TAG, studentsUrl) {
                                                @Override
                                                protected void onSuccess(JSONObject data, Gson gson, int status) {
                                                    Log.e("aaa", "data:" + data.toString());

                                                    BaseInfosBean<LessonstudentBean> baseInfosBean = BaseInfosBean.fromJson(data.toString(), LessonstudentBean.class);//构造转Gson模型对象
                                                    courseUserInfo = baseInfosBean.getInfo();


                                                    for (int i = 0; i < courseUserInfo.size(); i++) {

                                                        if (courseUserInfo.get(i).getRole().equals("teacher")) {
                                                            techerid = courseUserInfo.get(i).getUser_id();
                                                        }
                                                    }


                                                    Intent intent = new Intent();
                                                    intent.putExtra("roomid", item.getOnline_interface());
                                                    intent.putExtra("lesson_id", Integer.parseInt(item.getLesson_id()));
                                                    intent.putExtra("techerid", techerid);
                                                    intent.setClass(context, StudentLiveActivity.class);
                                                    startActivity(intent);


                                                }

                                                @Override
                                                protected void returnStatusZeroS(String msg) {
                                                    super.returnStatusZeroS(msg);
                                                }
                                            }.postjsonRequest();


                                        } else if (item.getLive_status().equals("3")) {//"直播完成"
                                            open_make.setText("观看");
                                            open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_f5));

                                            Intent intent = new Intent();
                                            intent.putExtra("setid", item.getSetid());
                                            intent.putExtra("video_url", item.getVideo_url());
                                            Log.e("asdasdasd", "setid:::" + item.getSetid());
                                            intent.setClass(context, CourseDetailActivity.class);
                                            startActivity(intent);                                    }
                                    } else {//未购买
                                        setFreeOrder(getActivity(), item.getSetid());
                                    }
                                }

                            } else {
                                IntentUtils.startActivity(context, LoginActivity.class);
                            }
                        }
                    }
                });
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.open_class_item_layout;
            }
        };
        rv_home_gongkauke.setAdapter(openClassAdapter);


        openClassAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (OnclickUtils.isClickAllowed()) {
                    if (NetWorkUtils.isConnected(context)) {

                        Intent intent = new Intent();
                        intent.putExtra("setid", gongkaikeBeans.get(position).getSetid());
                        intent.putExtra("video_url", gongkaikeBeans.get(position).getVideo_url());
                        intent.setClass(context, CourseDetailActivity.class);
                        startActivity(intent);
                        Log.e("asdasdasd", "setid:" + gongkaikeBeans.get(position).getSetid());
                    } else {
                        UIHelper.ToastMessage(context, "网络未连接");
                    }
                }

            }
        });
    }

    /**
     * 免费约课
     */
    public void setFreeOrder(final Context context, int setid) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.show();
        String token = (String) SPUtils.getData(context, "UserInfo", "token", "");
        String url_set = "https://api.course.example/index.php/index/coursemember/freeadd" + "?setid=" + setid + "&uid=" + SPUtils.getData(context, "UserInfo", "uid", 0) + "&token=" + token;

        BasePostjsonRequest request = new BasePostjsonRequest(context, "setOrder", url_set, dialog) {

            @Override
            protected void onSuccess(JSONObject data, Gson gson, int status) {

                BaseInfoBean<OrderAffirmInfoBean> baseInfoBean = BaseInfoBean.fromJson(data.toString(), OrderAffirmInfoBean.class);
                getHomeindex();

            }

            @Override
            protected void returnStatusZeroS(String msg) {
                super.returnStatusZeroS(msg);

                UIHelper.ToastMessage(context, msg);
            }
        };
        request.postjsonRequest();
    }

    //记录到课
    private void setAddattend(int uid, String lessonId) {
        String addattend = "https://api.course.example/index.php/index/Live/addattend" + "?uid=" + uid + "&course_lesson=" + lessonId;
        new BasePostjsonRequest(context, TAG, addattend) {
            @Override
            protected void onSuccess(JSONObject data, Gson gson, int status) {

                Log.e("aaa", "data:" + data.toString());
            }
        }.postjsonRequest();
    }

    //推荐课
    private void setRecommendAdaple(final List<HomeIndexBean.TuijianBean> tuijianBeans) {
        BaseRecyclerAdapter<HomeIndexBean.TuijianBean> recommendAdapter = new BaseRecyclerAdapter<HomeIndexBean.TuijianBean>(getContext(), tuijianBeans) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, HomeIndexBean.TuijianBean item) {
                Log.e("adadsa", "position:" + position + "item:" + item.getTag_name());
                TextView tv_tag_name = holder.getTextView(R.id.tv_tag_name);
                tv_tag_name.setText(item.getTag_name());

            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.recommend_item_layout;
            }
        };


    }

    //推荐课下的课程列表
    private void setCouCourseAdaplist(RecyclerView rv, final List<HomeCourseInfo> courseBeanList) {
        BaseRecyclerAdapter<HomeCourseInfo> adapter = new BaseRecyclerAdapter<HomeCourseInfo>(getContext(), courseBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, HomeCourseInfo item) {
                ImageView iv_xuanke_class_logo = holder.getImageView(R.id.iv_xuanke_class_logo);
                TextView tv_xuanke_class_name = holder.getTextView(R.id.tv_xuanke_class_name);
                TextView tv_home_play = holder.getTextView(R.id.tv_home_play);
                TextView tv_home_time = holder.getTextView(R.id.tv_home_time);
                TextView tv_home_price = holder.getTextView(R.id.tv_home_price);
                TextView tv_type = holder.getTextView(R.id.tv_type);
                VolleyManager.getInstance().ImageLoaderRequest(iv_xuanke_class_logo, item.getPicture(), R.mipmap.list_loading, R.mipmap.list_loading);

                tv_xuanke_class_name.setText(item.getTitle());

                //原价
                DecimalFormat df = new DecimalFormat("##.##");
                String cou_price = df.format(Float.parseFloat(item.getCourse_price()));
                tv_type.setText("原价" + cou_price);
                tv_type.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                //设置价格
                String price = df.format(Float.parseFloat(item.getPrice()));
                tv_home_price.setText("¥" + price);

                if (price.equals(cou_price)) {
                    tv_type.setVisibility(View.GONE);
                }

                tv_home_time.setText(item.getTotal_lesson() + "课时");
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.couser_item_layout;
            }
        };
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (NetWorkUtils.isConnected(context)) {
                    Utils.intentCommon(context, "课程详情", null, courseBeanList.get(position));
                } else {
                    UIHelper.ToastMessage(context, "网络未连接");
                }

            }
        });
    }

    //请求数据
    private void getHomeindex() {
        String url = "";
        if (Utils.getIsLogin()) {
            int uid = SPUtils.getUid(context);
            url = "https://api.course.example/index.php/index/index/newindex" + "?uid=" + uid;
        } else {
            url = "https://api.course.example/index.php/index/index/newindex";
        }
        dialog.show();
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject data, Gson gson, int status) {
                BaseInfoBean<HomeIndexBean> baseInfoBean = BaseInfoBean.fromJson(data.toString(), HomeIndexBean.class);//构造转Gson模型对象
                indexBean = baseInfoBean.getInfo();

                bannerimages.clear();
                if (indexBean.getBanner().size() > 0) {
                    for (int i = 0; i < indexBean.getBanner().size(); i++) {
                        bannerimages.add(indexBean.getBanner().get(i).getPicture());
                    }
                }
                //首页轮播图
                banner.setImages(bannerimages).setImageLoader(imageLoader).start();
                //首页主菜单
                setHomeMenu(indexBean.getLable());
                //首页公开课
                if (indexBean.getGongkaike().size() > 0) {
                    auto_gongkaike.setVisibility(View.VISIBLE);
                    rv_home_gongkauke.setLayoutManager(new LinearLayoutManager(getContext()));
                    setOpenClassAdaple(indexBean.getGongkaike());
                } else {
                    auto_gongkaike.setVisibility(View.GONE);
                }
                //推荐课
                commAdapter(indexBean.getTuijian());

                home_rv_recommend.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                ListHeightUtils.setListViewHeightBasedOnChildren(home_rv_recommend);
            }

            @Override
            protected void onFinish(boolean sucess) {
                super.onFinish(sucess);
                swipeRefreshLayout.setRefreshing(false);
            }
        }.postjsonRequest();
    }

    private void setTitle() {
        tv_common_title.setTextColor(Color.BLACK);
        iv_common_back.setImageResource(R.mipmap.home_my_msg);
        iv_common_back.setMaxWidth(39);
        iv_common_back.setMaxHeight(39);
        tv_common_right.setVisibility(View.VISIBLE);
        tv_common_right.setBackgroundResource(R.mipmap.search);
        tv_common_right.setWidth(39);
        tv_common_right.setHeight(39);

    }

    /**
     * 设置推荐课adapter
     */
    private void commAdapter(List<HomeIndexBean.TuijianBean> tuijianBeans) {
        adapter = new CommonAdapter<HomeIndexBean.TuijianBean>(context, tuijianBeans, R.layout.recommend_item_layout) {

            @Override
            public void convert(ViewHolder holder, final HomeIndexBean.TuijianBean item) {
                TextView tv_tag_name = holder.getView(R.id.tv_tag_name);
                RecyclerView rv_course = holder.getView(R.id.rv_course);
                RadioButton rb_home_splendid_more = holder.getView(R.id.rb_home_splendid_more);


                tv_tag_name.setText(item.getTag_name());
                rv_course.setLayoutManager(new LinearLayoutManager(getContext()));
                setCouCourseAdaplist(rv_course, item.getCourse());

                rb_home_splendid_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("lableid", item.getTagid());
                        intent.putExtra("lableidname", item.getTag_name());
                        intent.putExtra("pageType", 2);
                        startActivity(intent);

                    }
                });

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_common_back://消息

                if (Utils.getIsLogin()) {
                    Utils.intentCommon(context, "消息", null, null);
                } else {
                    IntentUtils.startActivity(context, LoginActivity.class);
                }


                break;
            case R.id.tv_common_right://搜索
                IntentUtils.startActivity(context, SearchActivity.class);

                break;
            case R.id.rb_home_gongkaike_more:
                IntentUtils.startActivity(context, OpenClassActivity.class);

                break;
            case R.id.rb_home_splendid_more:
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("pageType", 2);
                intent.putExtra("recommend", "1");
                intent.putExtra("paixuTitle", "推荐");
                startActivity(intent);
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetWorkUtils.isConnected(context)) {
            getHomeindex();
            refresh();
            if (Utils.getIsLogin()) {
                getMessageData();
            } else {
                iv_red.setVisibility(View.GONE);
            }

        }
    }


    //未读消息红点
    private void getMessageData() {
        String url_my = "https://api.course.example/index.php/index/user/myMsgList" + "?uid=" + SPUtils.getUid(context) + "&token=" + SPUtils.getToken(context);
        new BasePostjsonRequest(context, "消息", url_my, dialog) {


            @Override
            protected void returnStatusZero() {
                super.returnStatusZero();
            }

            @Override
            protected void onSuccess(JSONObject data, Gson gson, int status) {
                try {
                    if (data.getInt("count") > 0) {
                        iv_red.setVisibility(View.VISIBLE);
                    } else {
                        iv_red.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    iv_red.setVisibility(View.GONE);
                }
            }
        }.postjsonRequest();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_home_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
