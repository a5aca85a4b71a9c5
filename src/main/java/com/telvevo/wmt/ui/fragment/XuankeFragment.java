/*
 * Shows a paged course list that the user narrows by label ids, and offers three ways to choose
 * them: a three-column grid of recommended tags, a dropdown of purpose tags, and a popup with one
 * grid of labels per section. getTagsData fetches all three tag sets once; each selection writes
 * search_label, calls initLoad to return to page 1, rebuilds listUrl and calls getListData, which
 * fills courseInfos, the list the course adapter shows. viewMap, islabtitleid, labtitle and
 * labtitleid hold the same purpose choice for the dropdown and the popup, so each path that
 * changes one also updates or clears the others. commAdapter must run before the first
 * getListData, because the list callback notifies the adapter it creates.
 */
package com.telvevo.wmt.ui.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseFragment;
import com.telvevo.wmt.bean.AllTagsBean;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.EventFab;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.bean.PLableBean;
import com.telvevo.wmt.bean.TagListBean;
import com.telvevo.wmt.bean.ViewPageInfo;
import com.telvevo.wmt.ui.activity.SearchActivity;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.DeviceUtils;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.telvevo.wmt.widget.DividerItemDecoration;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Function：选课
 */
public class XuankeFragment extends BaseFragment implements SuperRecyclerView.LoadingListener{
    /**
     * Tags every request made here; onDestroy cancels by the same value.
     */
    public static final String TAG = "XuankeFragment";
    @BindView(R.id.rv_xuanke)
    RecyclerView rvXuanke;
    @BindView(R.id.tv_screen)
    TextView tvScreen;
    @BindView(R.id.recycler_view)
    SuperRecyclerView recyclerView;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.iv_tag1)
    ImageView iv_tag1;
    @BindView(R.id.auto_rl_tag1)
    AutoRelativeLayout auto_rl_tag1;
    @BindView(R.id.layout_normal_data)
    AutoRelativeLayout layoutNormalData;
    @BindView(R.id.tv_select_tags)
    TextView tv_select_tags;
    @BindView(R.id.auto_rl)
    AutoRelativeLayout auto_rl;
    @BindView(R.id.rl_is_show)
    RelativeLayout rl_is_show;
    @BindView(R.id.rv_select_tag_item)
    RecyclerView rv_select_tag_item;
    @BindView(R.id.tv_tag1)
    TextView tv_tag1;

    private TextView tv_common_right;
    private TextView tv_common_title;
    /**
     * Set only by a successful getTagsData; showCourseScreen does nothing while it is null.
     */
    private TagListBean info;
    private List<PLableBean> study_tags;


    /**
     * Created in the getTagsData callback; the popup's submit button calls notifyDataSetChanged on
     * it.
     */
    private BaseRecyclerAdapter<PLableBean> adapterTag;
    /**
     * One-based page of the list request. initLoad and onRefresh set it to 1, and onLoadMore
     * raises it before building the URL; getListData replaces the list on page 1 and appends on
     * any later page.
     */
    private int page = 1;
    /**
     * Value of the slable query parameter: empty, one label id, or several ids joined by commas by
     * replaceValue.
     */
    private String search_label = "";
    /**
     * Each caller sets this before calling getListData, which reads it when the request is
     * created.
     */
    private String listUrl;
    /**
     * Id of the highlighted recommended tag as a string, or "" when none is highlighted; a second
     * tap on the same tag clears it.
     */
    private String selectId = "";
    private ArrayList<HomeCourseInfo> courseInfos = new ArrayList<>();
    /**
     * Popup selections, keyed by section title with one label id per section; the "学习目的" key is
     * also written by the dropdown and by the intent extra.
     */
    private Map<String, String> viewMap = new HashMap<>();
    private List<ViewPageInfo> bannerInfo;
    /**
     * -1 means plain label listing; any other value switches requests to the search URL. initLoad
     * sets it back to -1, so choosing any label leaves search mode.
     */
    private int topid;
    /**
     * Keeps EventFab(false) to one post per scroll; handlerScroll clears it again.
     */
    private boolean isScoll = false;
    private int lastY = 0;
    /**
     * Used as the Message what value that marks the delayed end-of-scroll message.
     */
    private int touchEventId = -9983761;
    /**
     * Id the dropdown highlights. labtitle and labtitleid hold the popup's current purpose choice,
     * and replaceValue copies labtitleid into this field on submit.
     */
    private String islabtitleid;
    private String labtitle = "";
    private String labtitleid = "";
    /**
     * Course list adapter built by commAdapter over courseInfos.
     */
    private BaseRecyclerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.xuanke_fragment;
    }

    /**
     * Wires the title bar, the tag controls and the list, reads the intent extras, then picks the
     * first list request: search by topid when one was passed, otherwise the label listing.
     */
    @Override
    protected void initData() {

        tvNoData.setText("暂无符合条件的结果");
        auto_rl.setVisibility(View.VISIBLE);
        tv_common_right.setVisibility(View.VISIBLE);
        tv_common_right.setBackgroundResource(R.mipmap.icon_customerservice);
        // TextView.setWidth and setHeight take pixels, not dp.
        tv_common_right.setWidth(39);
        tv_common_right.setHeight(39);
        tv_common_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(context, SearchActivity.class);
            }
        });
        tv_common_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(context, webkfActivity.class);
            }
        });
        //筛选
        tvScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the popup also closes the dropdown and resets its arrow, so only one
                // selector is shown at a time.
                showCourseScreen(getActivity());
                rl_is_show.setVisibility(View.GONE);
                tv_select_tags.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_thedrop_down), null);
            }
        });
        //下拉标签类别
        tv_select_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dropdown toggles. Each opening rebuilds its adapter, so the highlighted row
                // matches islabtitleid as it stands now.
                if (rl_is_show.getVisibility() == View.VISIBLE) {
                    rl_is_show.setVisibility(View.GONE);
                    tv_select_tags.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_thedrop_down), null);
                } else {
                    rl_is_show.setVisibility(View.VISIBLE);
                    tv_select_tags.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_show), null);
                    setTagAdaple(study_tags);
                }
            }
        });
        //点击收起标签列表
        rl_is_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_is_show.getVisibility() == View.VISIBLE) {
                    rl_is_show.setVisibility(View.GONE);
                    tv_select_tags.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_thedrop_down), null);
                }
            }
        });
        //热门课程
        auto_rl_tag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every label filter: empty slable, then initLoad for page 1 and no topid,
                // then a reload, and finally the dropdown highlight, popup staging and popup
                // selections are cleared too.
                search_label = "";
                initLoad();
                listUrl = "https://api.course-app.example/index.php/index/Courseset/newsetList?slable=" + search_label + "&page=" + page;
                getListData();
                tv_tag1.setTextColor(getResources().getColor(R.color.text_18a));
                iv_tag1.setVisibility(View.VISIBLE);
                rl_is_show.setVisibility(View.GONE);
                tv_select_tags.setText("全部课程");
                islabtitleid = "";
                labtitle = "";
                labtitleid = "";
                if (viewMap.size() > 0) {
                    viewMap.clear();
                }
            }
        });
        // The layout manager is set once here; setTagAdaple swaps in a new adapter each time it
        // runs.
        rv_select_tag_item.setLayoutManager(new LinearLayoutManager(getContext()));


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.ssdk_oks_ptr_ptr);
        recyclerView.setLoadingListener(this);
        // Tracks finger movement to hide and show an element elsewhere through EventFab events.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Movement counts as scrolling only past 10 pixels from the last sampled
                        // y.
                        if (Math.abs(lastY - event.getY()) > 10) {
                            if (!isScoll) {
                                // Posted only on the first move of a scroll, not on every move
                                // event.
                                EventBus.getDefault().post(new EventFab(false));
                            }
                            isScoll = true;
                        }
                        lastY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Removing the pending message first restarts the timer, so EventFab(true)
                        // follows 2000 ms after the last lift only.
                        handlerScroll.removeMessages(touchEventId, v);
                        handlerScroll.sendMessageDelayed(handlerScroll.obtainMessage(touchEventId, v), 2000);
                        break;
                }
                // Returning false leaves the event to the list, so scrolling and pull-to-refresh
                // still work.
                return false;
            }
        });
           /*接受热门课程信息*/
        topid = getActivity().getIntent().getIntExtra("topid", -1);
        // A lableid extra seeds the filter, the dropdown highlight and the popup's "学习目的"
        // selection all at once, so each view starts out consistent.
        search_label = getActivity().getIntent().getStringExtra("lableid");
        islabtitleid = search_label;
        if (search_label != null && !search_label.equals("")) {
            viewMap.put("学习目的", search_label);
        }
        labtitle = getActivity().getIntent().getStringExtra("lableidname");
        // With a given label whose name is not "热门课程", the dropdown shows that name and the tag1
        // option loses its highlight.
        if (search_label != null && !labtitle.equals("热门课程")) {
            tv_select_tags.setText(labtitle);
            tv_tag1.setTextColor(getResources().getColor(R.color.text_333));
            iv_tag1.setVisibility(View.GONE);
        } else tv_select_tags.setText("全部课程");
        /* 标签*/
        getTagsData();
        //课程列表
        commAdapter(courseInfos);
        // initLoad is skipped on this branch because it would set topid back to -1 before the
        // search URL is built.
        if (topid != -1) {
            search_label = "";
            listUrl = "https://api.course-app.example/index.php/index/courseset/search?topid=" + topid + "&page=" + page;
        } else {
            initLoad();
            // Java concatenation turns null into the text "null", so a missing extra is replaced
            // with "" before the URL is built.
            if (search_label == null) {
                search_label = "";
            }
            listUrl = "https://api.course-app.example/index.php/index/Courseset/newsetList?slable=" + search_label + "&page=" + page;
        }
        getListData();
    }

    /**
     * Posts to the tag endpoint. When errorCode is 1 nothing is set up; otherwise it stores info,
     * hands study_tags to the dropdown and shows tui_tags in a three-column grid whose taps toggle
     * selectId.
     */
    public void getTagsData() {
        BasePostjsonRequest request = new BasePostjsonRequest(context,TAG,"https://api.course-app.example/index.php/index/Courseset/setLable",dialog) {
            @Override
            protected void onSuccess(JSONObject jsonObject, Gson gson, int errorCode) {
                if (errorCode == 1) {
                    return;
                }
                BaseInfoBean bean = BaseInfoBean.fromJson(jsonObject.toString(), TagListBean.class);
                info = (TagListBean) bean.getInfo();
                final List<PLableBean> tuiTags = info.getTui_tags();
                study_tags = info.getStudy_tags();
                setTagAdaple(study_tags);
                adapterTag = new BaseRecyclerAdapter<PLableBean>(context, tuiTags) {
                        @Override
                        public int getItemLayoutId(int viewId) {
                            return R.layout.item_layout_screen_tag;
                        }
                        @Override
                        public void bindData(RecyclerViewHolder holder, int position, PLableBean item) {
                            ViewGroup.LayoutParams params = holder.getView(R.id.all_item).getLayoutParams();
                            params.height = DeviceUtils.dip2px(context, 32);
                            holder.getView(R.id.all_item).setLayoutParams(params);
                            TextView textView = (TextView) holder.getView(R.id.tv_item_tag);
                            textView.setTextSize(12);
                            textView.setBackgroundResource(R.drawable.bg_xuanke_tag);
                            textView.setText(item.getLable_title());
                            // Converted to a string so it can be compared with selectId, which is
                            // kept as a string.
                            String s = item.getId() + "";
                            if (selectId.equals(s)) {
                                textView.setSelected(true);
                                textView.setTextColor(Color.parseColor("#27a9e7"));
                            } else {
                                textView.setTextColor(Color.parseColor("#333333"));
                                textView.setSelected(false);
                            }
                        }
                    };
                GridLayoutManager manager = new GridLayoutManager(context, 3);//设置三列
                rvXuanke.setLayoutManager(manager);
                rvXuanke.setAdapter(adapterTag);
                DividerItemDecoration decro = new DividerItemDecoration(context, 0, 10, R.color.white);
                rvXuanke.addItemDecoration(decro);
                adapterTag.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Toggles the tag: with selectId "" a tap on id 5 makes it "5", and a
                        // second tap on id 5 sets it back to "", the same empty slable that the
                        // tag1 option sends.
                        String id = tuiTags.get(position).getId() + "";
                        if (!id.equals(selectId)) {
                            selectId = id;
                        } else {
                            selectId = "";
                        }
                        search_label = selectId;
                        adapterTag.notifyDataSetChanged();
                        initLoad();
                        listUrl = "https://api.course-app.example/index.php/index/Courseset/newsetList?slable=" + search_label + "&page=" + page;
                        getListData();
                        // The recommended tag replaces any popup choices, so those are dropped and
                        // the popup opens unselected.
                        viewMap.clear();
                    }
                });
            }

            @Override
            protected void onFinish(boolean isSuccess) {
                super.onFinish(isSuccess);
            }
        };
        request.postjsonRequest();
    }

    /**
     * Shows the dialog and posts listUrl. The response either fills courseInfos, or on errorCode 1
     * ends paging (later pages) or shows the empty-result layout (page 1).
     */
    private void getListData(){
        dialog.show();
        BasePostjsonRequest request = new BasePostjsonRequest(context,TAG,listUrl,dialog) {
            @Override
            protected void onSuccess(JSONObject jsonObject, Gson gson, int errorCode) {
                // The list is shown by default and hidden again only when the first page is empty.
                recyclerView.setVisibility(View.VISIBLE);
                layoutNormalData.setVisibility(View.GONE);
                if (errorCode == 1) {
                    if (page != 1) {
                        recyclerView.setLoadMoreEnabled(false);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        layoutNormalData.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                BaseInfosBean<HomeCourseInfo> bean = BaseInfosBean.fromJson(jsonObject.toString(), HomeCourseInfo.class);
                List<HomeCourseInfo> info = bean.getInfo();
                // A first-page answer replaces the list: a refresh after three pages clears them
                // all before adding the new page.
                if (page == 1 && !courseInfos.isEmpty()) {
                    courseInfos.clear();
                    // Loading more was turned off when the last page ran out, so it is turned back
                    // on for the new first page.
                    recyclerView.setLoadMoreEnabled(true);
                }
                courseInfos.addAll(info);
                // courseInfos is the same list commAdapter gave the adapter, so a notify is
                // enough.
                adapter.notifyDataSetChanged();
                if (page == 1) {
                    recyclerView.scrollToPosition(0);
                }
            }

            @Override
            protected void onFinish(boolean isSuccess) {
                // Stops both the refresh and the load-more indicators, whichever one started the
                // request.
                super.onFinish(isSuccess);
                recyclerView.completeRefresh();
                recyclerView.completeLoadMore();
            }
        };
        request.postjsonRequest();
    }

    /**
     * Rebuilds the dropdown list each time it opens. isClicks holds one flag per tag, true only
     * where the id matches islabtitleid, so the highlighted row follows the last chosen purpose
     * tag. Before getTagsData has succeeded study_tags is null and the list stays empty.
     */
    private void setTagAdaple(final List<PLableBean> study_tags) {
        if (study_tags == null) {
            return;
        }
        List<PLableBean> rv_data = study_tags;
        final List<Boolean> isClicks = new ArrayList<>();
        for (int i = 0; i < rv_data.size(); i++) {
            if (islabtitleid != null && islabtitleid.equals(rv_data.get(i).getId() + ""))
                isClicks.add(true);
            else
                isClicks.add(false);
        }
        //标签
        final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<PLableBean>(getActivity(), rv_data) {
            @Override
            public int getItemLayoutId(int viewId) {
                return R.layout.select_tag_item;
            }
            @Override
            public void bindData(RecyclerViewHolder holder, int position, PLableBean item) {
                TextView textView = holder.getTextView(R.id.tv_tag1);
                ImageView iv_tag1 = holder.getImageView(R.id.iv_tag1);
                textView.setText(item.getLable_title());
                if (isClicks.get(position)) {
                    textView.setTextColor(getResources().getColor(R.color.text_18a));
                    iv_tag1.setVisibility(View.VISIBLE);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.text_333));
                    iv_tag1.setVisibility(View.GONE);
                }
            }
        };
        rv_select_tag_item.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Single selection: every flag is cleared and then only the tapped row is set.
                for (int i = 0; i < isClicks.size(); i++) {
                    isClicks.set(i, false);
                }
                isClicks.set(position, true);
                adapter.notifyDataSetChanged();
                tv_select_tags.setText(study_tags.get(position).getLable_title());
                // The dropdown choice becomes the highlight, the whole filter and the popup's
                // purpose entry, so the popup opens showing the same tag.
                islabtitleid = study_tags.get(position).getId() + "";
                search_label = study_tags.get(position).getId() + "";
                viewMap.put("学习目的", search_label);
                // initLoad runs before the URL is built, so the query asks for page 1.
                initLoad();
                listUrl = "https://api.course-app.example/index.php/index/Courseset/newsetList?slable=" + search_label + "&page=" + page;
                getListData();
                rl_is_show.setVisibility(View.GONE);
                tv_tag1.setTextColor(getResources().getColor(R.color.text_333));
                iv_tag1.setVisibility(View.GONE);
                tv_select_tags.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_thedrop_down), null);
            }
        });
    }

    /**
     * Binds each course row and opens the course detail screen on a tap.
     */
    private void commAdapter(final ArrayList<HomeCourseInfo> courseInfos) {
        adapter = new BaseRecyclerAdapter<HomeCourseInfo>(context, courseInfos) {
            @Override
            public int getItemLayoutId(int viewId) {
                return R.layout.couser_item_layout;
            }
            @Override
            public void bindData(RecyclerViewHolder holder, int position, HomeCourseInfo item) {

                ImageView picture = holder.getImageView(R.id.iv_xuanke_class_logo);
                TextView tvXuankeClassName = holder.getTextView(R.id.tv_xuanke_class_name);
                TextView tvXuankeClassPrice = holder.getTextView(R.id.tv_home_play);
                TextView total_lesson = holder.getTextView(R.id.tv_home_time);
                TextView tvPriceBig = holder.getTextView(R.id.tv_home_price);
                TextView tvOriginalPrice = holder.getTextView(R.id.tv_type);
                VolleyManager.getInstance().ImageLoaderRequest(picture, item.getPicture(), R.mipmap.list_loading, R.mipmap.list_loading);
                tvXuankeClassName.setText(item.getTitle());
                // "##.##" keeps at most two decimals and drops trailing zeros: "99.50" becomes
                // "99.5" and "100.00" becomes "100".
                DecimalFormat df = new DecimalFormat("##.##");
                String originalPrice = df.format(Float.parseFloat(item.getCourse_price()));
                tvOriginalPrice.setText("原价" + originalPrice);
                // setFlags replaces all paint flags, so anti-aliasing is passed along with the
                // strike-through.
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                String price = df.format(Float.parseFloat(item.getPrice()));
                tvPriceBig.setText("¥" + price);
                // The struck original price is hidden when it formats to the same text as the
                // price.
                if (price.equals(originalPrice)) {
                    tvOriginalPrice.setVisibility(View.GONE);
                }
                total_lesson.setText(item.getTotal_lesson() + "课时");
                // Compares the raw price text, so only the exact text "0.00" is shown as free.
                if (item.getPrice().equals("0.00")) {
                    tvOriginalPrice.setVisibility(View.GONE);
                    tvPriceBig.setText("免费");
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position - 1: the list's refresh header takes the first position
                Utils.intentCommon(context, "课程详情", null,  courseInfos.get(position - 1));

            }
        });
    }

    /**
     * Finds the shared title bar views that initData configures.
     */
    @Override
    protected void initView(View view) {
        tv_common_right = (TextView) view.findViewById(R.id.tv_common_right);
        tv_common_title = (TextView) view.findViewById(R.id.tv_common_title);

    }

    // 全部课程筛选
    public void showCourseScreen(final FragmentActivity activity) {
        // info comes from getTagsData; until that request has succeeded there is nothing to show.
        if (info == null) {
            return;
        }
        View contentView = View.inflate(activity, R.layout.pop_layout_xuanke_right, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup a transparent background; with focusable and outside-touchable set, it
        // can be closed by tapping outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The dismiss listener sets the alpha back to 1.0, so every way of closing the popup
        // restores the window.
        Utils.setWindowAlpha(0.6f, activity);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(1.0f, activity);
            }
        });
        popupWindow.setAnimationStyle(R.style.popAnim_right);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        final RecyclerView rvItem = (RecyclerView) contentView.findViewById(R.id.rv_item);

        // Built once and shared by every section grid; they take the same arguments as the
        // decoration of the recommended grid, with 8 in place of 10.
        final DividerItemDecoration dividerItemH = new DividerItemDecoration(activity, 0, 8, R.color.white);
        final DividerItemDecoration dividerItemV = new DividerItemDecoration(activity, 1, 8, R.color.white);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvItem.setLayoutManager(manager);
        final List<AllTagsBean> all_tags = info.getAll_tags();
        final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<AllTagsBean>(activity, all_tags) {
            @Override
            public int getItemLayoutId(int viewId) {
                return R.layout.item_screen_tag_rv;
            }
            @Override
            public void bindData(RecyclerViewHolder holder, int position, final AllTagsBean item) {
                holder.setText(R.id.tv_tag_title, item.getTitle());
                final RecyclerView rvItem = (RecyclerView) holder.getView(R.id.rv_item);
                rvItem.setLayoutManager(new GridLayoutManager(activity, 3));
                // A recycled row may already carry these decorations, so they are removed before
                // being added, which keeps them from stacking.
                rvItem.removeItemDecoration(dividerItemH);
                rvItem.removeItemDecoration(dividerItemV);
                rvItem.addItemDecoration(dividerItemH);
                rvItem.addItemDecoration(dividerItemV);
                final List<PLableBean> pLable = item.getP_lable();
                final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<PLableBean>(activity, pLable) {
                    @Override
                    public int getItemLayoutId(int viewId) {
                        return R.layout.item_layout_screen_tag;
                    }
                    @Override
                    public void bindData(RecyclerViewHolder holder, int position, PLableBean bean) {
                        ViewGroup.LayoutParams params = holder.getView(R.id.all_item).getLayoutParams();
                        params.height = DeviceUtils.dip2px(context, 40);
                        holder.getView(R.id.all_item).setLayoutParams(params);
                        TextView textView = holder.getTextView(R.id.tv_item_tag);
                        textView.setText(bean.getLable_title());
                        String s = bean.getId() + "";
                        // A label shows as selected only when its section's viewMap entry equals
                        // its id, so at most one label per section is highlighted.
                        if (TextUtils.isEmpty(viewMap.get(item.getTitle())) || !viewMap.get(item.getTitle()).equals(s)) {
                            textView.setTextColor(Color.parseColor("#333333"));
                            textView.setSelected(false);
                        } else {
                            textView.setTextColor(Color.parseColor("#27a9e7"));
                            textView.setSelected(true);
                            // Binding the selected purpose label also refreshes labtitle and
                            // labtitleid, including for a choice that came from the dropdown.
                            if (item.getTitle().equals("学习目的")) {
                                labtitle = bean.getLable_title();
                                labtitleid = bean.getId() + "";
                            }
                        }
                    }
                };
                rvItem.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping the selected label removes its section entry and tapping another
                        // replaces it; for example, with "3" chosen, tapping id 3 removes the
                        // entry and tapping id 7 stores "7". The purpose section also updates
                        // labtitle and labtitleid.
                        if (item.getTitle().equals("学习目的")) {
                            String s = pLable.get(position).getId() + "";
                            if (viewMap.get(item.getTitle()) != null && viewMap.get(item.getTitle()).equals(s)) {
                                viewMap.remove(item.getTitle());
                                labtitle = "";
                                labtitleid = "";
                            } else {
                                viewMap.put(item.getTitle(), s);
                                labtitle = item.getP_lable().get(position).getLable_title();
                                labtitleid = item.getP_lable().get(position).getId() + "";
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            String s = pLable.get(position).getId() + "";
                            if (viewMap.get(item.getTitle()) != null && viewMap.get(item.getTitle()).equals(s)) {
                                viewMap.remove(item.getTitle());
                            } else {
                                viewMap.put(item.getTitle(), s);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        rvItem.setAdapter(adapter);
        ((Button) contentView.findViewById(R.id.btn_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears only what is staged and the dropdown text; the list is reloaded
                // only on submit.
                if (viewMap.size() > 0) {
                    viewMap.clear();
                    adapter.notifyDataSetChanged();
                    rvItem.scrollToPosition(0);
                }
                tv_select_tags.setText("全部课程");
                labtitle = "";
                islabtitleid = "";
                labtitleid = "";
            }
        });
        ((Button) contentView.findViewById(R.id.btn_sumbit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup filter replaces the recommended tag, so that grid loses its highlight.
                selectId  = "";
                adapterTag.notifyDataSetChanged();
                initLoad();
                // The values print as, for example, "[3, 7]", which replaceValue turns into "3,7";
                // an empty map gives "[]" and so an empty filter. The ids come in the map's
                // iteration order.
                replaceValue(viewMap.values().toString());
                listUrl = "https://api.course-app.example/index.php/index/Courseset/newsetList?slable=" + search_label + "&page=" + page;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                getListData();
                // The dropdown shows the staged purpose name, or "全部课程" when no purpose is chosen.
                if (labtitle != null && !labtitle.equals("")) {
                    tv_select_tags.setText(labtitle);
                } else {
                    tv_select_tags.setText("全部课程");
                }
                Log.e("asasaasaas","search_label:" + search_label);
                tv_tag1.setTextColor(getResources().getColor(R.color.text_333));
                iv_tag1.setVisibility(View.GONE);
            }
        });
        // The view_left area closes the popup without applying the staged choices.
        contentView.findViewById(R.id.view_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Strips the brackets and every space from the printed value list, giving comma-separated ids.
     * It also makes the popup's purpose choice the dropdown highlight.
     */
    private void replaceValue(String val) {
        search_label = val;
        search_label = search_label.replace("[", "");
        search_label = search_label.replace("]", "");
        search_label = search_label.replaceAll(" ", "");
        islabtitleid = labtitleid;
    }

    /**
     * Cancels the requests registered under TAG with VolleyManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyManager.getInstance().cancel(TAG);
    }

    /**
     * Fires 2000 ms after the last finger lift; it marks the scroll as over and posts
     * EventFab(true).
     */
    Handler handlerScroll = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            View v = (View) msg.obj;
            if (msg.what == touchEventId) {
                isScoll = false;
                EventBus.getDefault().post(new EventFab(true));
            }
            return false;
        }
    });

    /**
     * Starts a new query: no topid, page 1, paging on. Callers build listUrl after calling this.
     */
    private void initLoad() {
        topid = -1;
        page = 1;
        recyclerView.setLoadMoreEnabled(true);
    }
    /**
     * Unlike initLoad it keeps topid, so pulling to refresh stays on the search results.
     */
    @Override
    public void onRefresh() {
        page = 1;
        recyclerView.setLoadMoreEnabled(true);
        if (topid != -1) {
            listUrl= "https://api.course-app.example/index.php/index/courseset/search?topid=" + topid + "&page=" + page;
        } else {
            listUrl = "https://api.course-app.example/index.php/index/Courseset/newsetList?slable=" + search_label + "&page=" + page;
        }
        getListData();
    }
    @Override
    public void onLoadMore() {
        if (topid != -1) {
            listUrl = "https://api.course-app.example/index.php/index/courseset/search?topid=" + topid + "&page=" + (++page);
        } else {
            listUrl = "https://api.course-app.example/index.php/index/Courseset/newsetList?slable=" + search_label + "&page=" + (++page);
        }
        getListData();
    }
}
