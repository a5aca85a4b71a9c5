/*
 * Builds the free-course screen in initData in a set order. The tag request runs in the
 * background, commAdapter attaches the adapter over courseInfos, and initLoad resets paging before
 * the first page is requested. The tag, paging and popup paths meet in getListData; each updates
 * page, selectId, search_label or viewMap first and rebuilds listUrl. Touch events on the list
 * post EventFab messages over EventBus: a drag hides the floating button, and a Handler message
 * shows it again two seconds after the finger lifts.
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
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.DeviceUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Course list screen for free courses. It pages through a list endpoint, with a quick-filter tag
 * grid above it and a popup of grouped filter tags. search_label holds the active filter, which
 * each list request sends as slable next to is_free and page.
 */
public class StudyFragment extends BaseFragment implements SuperRecyclerView.LoadingListener {
    private TextView mTvCommonTitle;
    private TextView mTvCommonRight;
    private ImageView mIvCommonBack;
    /**
     * Package-private so StudyFragment_ViewBinding, in the same package, can assign it; the same
     * holds for the other view fields here without the m prefix.
     */
    TextView tvScreen;
    RecyclerView rvXuanke;

    SuperRecyclerView recyclerView;
    AutoRelativeLayout layoutNormalData;
    TextView tvNoData;

    /**
     * Created once in commAdapter over courseInfos; getListData only notifies it after changing
     * that list.
     */
    private BaseRecyclerAdapter adapter;

    /**
     * One-based page number: initLoad and onRefresh reset it to 1 and onLoadMore increments it. It
     * is copied into listUrl, so listUrl must be rebuilt after each change.
     */
    private int page = 1;
    /**
     * Empty means no filter. Otherwise it holds one quick-tag id, or popup ids joined by commas,
     * such as "4,9".
     */
    private String search_label = "";
    /**
     * Carries is_free and page only; getListData appends slable at request time, so a new filter
     * needs no rebuild of this string.
     */
    private String listUrl;

    /**
     * Used as the Volley request tag, so onDestroy can cancel every request this screen started.
     */
    public static final String TAG = "XuankeFragment";

    /**
     * Stays null until the tag request succeeds with a resultFlag other than 1; showCourseScreen
     * does nothing while it is null.
     */
    private TagListBean info;
    private BaseRecyclerAdapter<PLableBean> adapterTag;
    /**
     * Id of the highlighted quick tag, or empty. It is compared as a string against getId() + "".
     */
    private String selectId = "";
    /**
     * Backs the course adapter and is changed in place, because the adapter holds this same list.
     */
    private ArrayList<HomeCourseInfo> courseInfos = new ArrayList<>();

    private List<ViewPageInfo> bannerInfo;
    private int topid = 1174;
    /**
     * Popup selections: key is the group title, value is the one tag id chosen in that group. It
     * survives closing the popup and is cleared when a quick tag is clicked.
     */
    private Map<String, String> viewMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.study_new_fragment;
    }

    @Override
    protected void initData() {
        tvNoData.setText("暂无符合条件的结果");
        mIvCommonBack.setVisibility(View.GONE);
        mTvCommonTitle.setText("免费学");
        mTvCommonTitle.setTextColor(Color.parseColor("#000000"));

        mTvCommonRight.setVisibility(View.VISIBLE);
        // TextView.setWidth and setHeight take pixels, not dp.
        mTvCommonRight.setWidth(39);
        mTvCommonRight.setHeight(39);

        tvScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCourseScreen(getActivity());
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 8, R.color.gray));
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.ssdk_oks_ptr_ptr);
        recyclerView.setLoadingListener(this);
        // Returns false so the list still scrolls itself. Moves only mark scrolling; the lift
        // schedules the button to reappear.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // lastY is updated on every move, so this compares consecutive events, not
                        // distance from the touch start. For example, lastY 100 and getY 115 give
                        // 15 > 10, which hides the button once and sets isScoll.
                        if (Math.abs(lastY - event.getY()) > 10) {
                            if (!isScoll) {
                                //fab隐藏
                                EventBus.getDefault().post(new EventFab(false));
                            }
                            isScoll = true;
                        }
                        lastY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Dropping the pending message with the same what and view means repeated
                        // lifts restart the 2000 ms delay instead of stacking.
                        handlerScroll.removeMessages(touchEventId, v);
                        Message msg = handlerScroll.obtainMessage(touchEventId, v);
                        handlerScroll.sendMessageDelayed(msg, 2000);
                        break;

                }
                return false;
            }
        });

        // commAdapter must run before getListData, whose success path calls
        // adapter.notifyDataSetChanged. initLoad sets page to 1 before listUrl captures it.
        getTagsData();
        commAdapter(courseInfos);
        initLoad();
        listUrl = "https://api.courses.example/index.php/index/Courseset/newsetList" + "?is_free=1" + "&page=" + page;
        getListData();
    }

    /**
     * 获取标签的数据
     */
    public void getTagsData() {
        new BasePostjsonRequest(context, TAG, "https://api.courses.example/index.php/index/Courseset/setLable", dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int resultFlag) {
                // A resultFlag of 1 means no usable tag data. info stays null in that case, and
                // showCourseScreen then opens no popup.
                if (resultFlag == 1) {
                    return;
                }
                // Only reached on a flag other than 1. info is set here and later read by
                // showCourseScreen for the popup groups.
                BaseInfoBean<TagListBean> taglist = BaseInfoBean.fromJson(response.toString(), TagListBean.class);
                info = taglist.getInfo();
                // Kept final so the click handler below can look up the clicked tag by grid
                // position.
                final List<PLableBean> tuiTags = info.getTui_tags();
                adapterTag = new BaseRecyclerAdapter<PLableBean>(context, tuiTags) {

                    @Override
                    public void bindData(RecyclerViewHolder holder, final int position, PLableBean info) {
                        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.all_item).getLayoutParams();
                        layoutParams.height = DeviceUtils.dip2px(context, 32);
                        holder.getView(R.id.all_item).setLayoutParams(layoutParams);

                        TextView tvTag = (TextView) holder.getView(R.id.tv_item_tag);
                        tvTag.setTextSize(12);
                        tvTag.setBackgroundResource(R.drawable.bg_xuanke_tag);
                        tvTag.setText(info.getLable_title());
                        String idTag = info.getId() + "";
                        // Highlighting depends only on selectId, so notifyDataSetChanged after a
                        // click is enough to move it.
                        if (selectId.equals(idTag)) {
                            tvTag.setSelected(true);
                            tvTag.setTextColor(Color.parseColor("#27a9e7"));
                        } else {
                            tvTag.setTextColor(Color.parseColor("#333333"));
                            tvTag.setSelected(false);
                        }

                    }

                    @Override
                    public int getItemLayoutId(int viewType) {
                        return R.layout.item_layout_screen_tag;
                    }
                };
                // Three tags per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                rvXuanke.setLayoutManager(gridLayoutManager);
                rvXuanke.setAdapter(adapterTag);
                DividerItemDecoration dividerItemH = new DividerItemDecoration(context,
                        0, 10, R.color.white);
                rvXuanke.addItemDecoration(dividerItemH);
                adapterTag.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        String idTag = tuiTags.get(position).getId() + "";
                        // Toggle: with selectId "5", clicking tag 5 clears it to "", and clicking
                        // tag 8 makes it "8".
                        if (!idTag.equals(selectId)) {
                            selectId = idTag;
                        } else {
                            selectId = "";
                        }
                        // A quick tag replaces any popup filter. viewMap is cleared afterwards so
                        // the popup opens with nothing selected.
                        search_label = selectId;
                        adapterTag.notifyDataSetChanged();
                        // Resets page to 1 before the URL is rebuilt, so a new filter always
                        // starts at the first page.
                        initLoad();
                        listUrl = "https://api.courses.example/index.php/index/Courseset/newsetList" + "?is_free=1" + "&page=" + page;
                        getListData();
                        viewMap.clear();
                    }
                });
            }

            @Override
            protected void onFinish(boolean success) {
                super.onFinish(success);
            }
        }.postjsonRequest();
    }

    /**
     * Shows the dialog and posts listUrl with the current slable. onSuccess fills or shows the
     * empty state, and onFinish stops both the refresh and load-more indicators.
     */
    private void getListData() {
        dialog.show();
        new BasePostjsonRequest(context, TAG, listUrl + "&slable=" + search_label, dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int resultFlag) {

                recyclerView.setVisibility(View.VISIBLE);
                layoutNormalData.setVisibility(View.GONE);
                // Flag 1 is treated as no rows. On a later page it only stops further load-more;
                // on page 1 it swaps the list for the no-data layout.
                if (resultFlag == 1) {
                    if (page != 1) {
                        recyclerView.setLoadMoreEnabled(false);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        layoutNormalData.setVisibility(View.VISIBLE);
                    }
                } else {
                    BaseInfosBean<HomeCourseInfo> bcinfo = BaseInfosBean.fromJson(response.toString(), HomeCourseInfo.class);
                    List<HomeCourseInfo> info = bcinfo.getInfo();
                    // Clearing on reply, not before the request, keeps old rows on screen until
                    // new ones arrive. Load-more is turned back on for the new first page.
                    if (page == 1 && !courseInfos.isEmpty()) {
                        courseInfos.clear();
                        recyclerView.setLoadMoreEnabled(true);
                    }
                    courseInfos.addAll(info);
                    adapter.notifyDataSetChanged();
                    if (page == 1) {
                        // After a refresh or new filter, the list returns to its top.
                        recyclerView.scrollToPosition(0);
                    }
                }
            }

            @Override
            protected void onFinish(boolean success) {
                super.onFinish(success);
                // Both are called whatever started the request, so neither indicator stays
                // spinning.
                recyclerView.completeRefresh();
                recyclerView.completeLoadMore();

            }
        }.postjsonRequest();
    }

    private void commAdapter(ArrayList<HomeCourseInfo> courseInfo) {
        adapter = new BaseRecyclerAdapter<HomeCourseInfo>(context, courseInfo) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, HomeCourseInfo info) {
                ImageView logo = holder.getImageView(R.id.iv_xuanke_class_logo);
                TextView name = holder.getTextView(R.id.tv_xuanke_class_name);
                TextView num = holder.getTextView(R.id.tv_home_play);
                TextView time = holder.getTextView(R.id.tv_home_time);
                TextView price = holder.getTextView(R.id.tv_home_price);
                TextView tvType = holder.getTextView(R.id.tv_type);
                VolleyManager.getInstance().ImageLoaderRequest(logo, info.getPicture(), R.mipmap.list_loading, R.mipmap.list_loading);
                name.setText(info.getTitle());
                // "##.##" keeps at most two decimals and drops trailing zeros: "12.50" shows as
                // 12.5 and "30.00" as 30.
                DecimalFormat format = new DecimalFormat("##.##");
                tvType.setText("原价" + format.format(Float.parseFloat(info.getCourse_price())));
                tvType.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                price.setText("¥" + format.format(Float.parseFloat(info.getPrice())));
                time.setText(info.getTotal_lesson() + "课时");
                // Only the exact string "0.00" counts as free. Then the struck-through original
                // price is hidden and the label replaces the yuan amount.
                if (info.getPrice().equals("0.00")) {
                    tvType.setVisibility(View.GONE);
                    price.setText("免费");
                }
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.couser_item_layout;
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position is reduced by one before indexing courseInfo, while the tag grid's
                // handler uses its position unchanged.
                Utils.intentCommon(context, "课程详情", null, courseInfo.get(position - 1));
            }
        });
    }


    @Override
    protected void initView(View finalView) {
        mTvCommonRight = (TextView) finalView.findViewById(R.id.tv_common_right);
        mTvCommonTitle = (TextView) finalView.findViewById(R.id.tv_common_title);
        mIvCommonBack = (ImageView) finalView.findViewById(R.id.iv_common_back);
    }

    /**
     * 显示课程筛选弹窗
     */
    public void showCourseScreen(final FragmentActivity activity) {
        // The popup shows the tags of the tag request; until that has succeeded, info is null.
        if (info == null) {
            return;
        }
        // Each call inflates a new popup. Selections live in viewMap, not in these views, so they
        // carry over between openings.
        View popupWindowView = View.inflate(activity, R.layout.pop_layout_xuanke_right, null);

        PopupWindow popupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup a fully transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);

        // 设置屏幕透明度
        Utils.setWindowAlpha(0.6f, activity);
        // Restores full window alpha however the popup is closed: outside touch, back, submit or
        // the left view.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置屏幕透明度
                Utils.setWindowAlpha(1f, activity);
            }
        });
        // 设置动画
        popupWindow.setAnimationStyle(R.style.popAnim_right);
        popupWindow.showAtLocation(popupWindowView, Gravity.CENTER, 0, 0);
        RecyclerView rvItem = (RecyclerView) popupWindowView.findViewById(R.id.rv_item);
        // Created once per popup and shared by every group row. bindData removes them before
        // adding, so a recycled row never stacks duplicate spacing.
        DividerItemDecoration dividerItemH = new DividerItemDecoration(activity,
                0, 8, R.color.white);
        final DividerItemDecoration dividerItemV = new DividerItemDecoration(activity,
                1, 8, R.color.white);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rvItem.setLayoutManager(manager);
        // Each entry is a group row with a title and its own grid of tags.
        final List<AllTagsBean> all_tags = info.getAll_tags();
        final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<AllTagsBean>(activity, all_tags) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, final AllTagsBean items) {
                holder.setText(R.id.tv_tag_title, items.getTitle());
                RecyclerView rv_item = (RecyclerView) holder.getView(R.id.rv_item);
                GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 3);
                rv_item.setLayoutManager(mLayoutManager);
                rv_item.removeItemDecoration(dividerItemH);
                rv_item.removeItemDecoration(dividerItemV);
                rv_item.addItemDecoration(dividerItemH);
                rv_item.addItemDecoration(dividerItemV);
                final List<PLableBean> p_lable = items.getP_lable();
                final BaseRecyclerAdapter adapter1 = new BaseRecyclerAdapter<PLableBean>(activity, p_lable) {
                    @Override
                    public void bindData(RecyclerViewHolder holder, final int pos, final PLableBean tagsInfo) {
                        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.all_item).getLayoutParams();
                        layoutParams.height = DeviceUtils.dip2px(context, 40);//视图高度自己设置
                        holder.getView(R.id.all_item).setLayoutParams(layoutParams);

                        TextView tvName = holder.getTextView(R.id.tv_item_tag);
                        tvName.setText(tagsInfo.getLable_title());
                        String idTag = tagsInfo.getId() + "";
                        // A tag is highlighted when its group's entry in viewMap equals its id, so
                        // each group shows at most one highlight.
                        if (!TextUtils.isEmpty(viewMap.get(items.getTitle())) && viewMap.get(items.getTitle()).equals(idTag)) {
                            tvName.setTextColor(Color.parseColor("#27a9e7"));
                            tvName.setSelected(true);
                        } else {
                            tvName.setTextColor(Color.parseColor("#333333"));
                            tvName.setSelected(false);
                        }

                    }

                    @Override
                    public int getItemLayoutId(int viewType) {
                        return R.layout.item_layout_screen_tag;
                    }
                };
                rv_item.setAdapter(adapter1);
                adapter1.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View itemView, int position) {
                        String idTag = p_lable.get(position).getId() + "";
                        // Toggle within one group. If group "A" holds "4", clicking 4 removes the
                        // entry, while clicking 9 replaces it with "9". Other groups keep their
                        // choices.
                        if (viewMap.get(items.getTitle()) != null && viewMap.get(items.getTitle()).equals(idTag)) {
                            viewMap.remove(items.getTitle());
                        } else {
                            viewMap.put(items.getTitle(), idTag);
                        }
                        // Only this group's grid is redrawn; the outer list is left alone.
                        adapter1.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_screen_tag_rv;
            }
        };
        rvItem.setAdapter(adapter);
        Button resetBtn = (Button) popupWindowView.findViewById(R.id.btn_reset);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears choices only in the popup. The course list is not reloaded until submit
                // is pressed.
                if (viewMap.size() > 0) {
                    viewMap.clear();
                    adapter.notifyDataSetChanged();
                    rvItem.scrollToPosition(0);
                }
            }
        });
        Button sumbitBtn = (Button) popupWindowView.findViewById(R.id.btn_sumbit);
        sumbitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the quick-tag highlight, because the popup selection replaces it as the
                // filter.
                selectId = "";
                adapterTag.notifyDataSetChanged();
                initLoad();
                // For example, values [4, 9] become "4,9". The order follows HashMap iteration,
                // not the order of clicks.
                replaceValue(viewMap.values().toString());
                listUrl = "https://api.courses.example/index.php/index/Courseset/newsetList" + "?is_free=1" + "&page=" + page;
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                getListData();
            }
        });
        // Tapping the area beside the panel closes it without applying selections.
        View viewLefy = popupWindowView.findViewById(R.id.view_left);
        viewLefy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Turns a collection's toString into a comma list: brackets and all spaces are removed, so
     * "[4, 9]" gives "4,9" and an empty map's "[]" gives an empty filter.
     */
    private void replaceValue(String replaceValue) {
        search_label = replaceValue;
        search_label = search_label.replace("[", "");
        search_label = search_label.replace("]", "");
        search_label = search_label.replaceAll(" ", "");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending list or tag replies from reaching a destroyed fragment's views.
        VolleyManager.getInstance().cancel(TAG);
    }

    /**
     * Shared reset before any new filter: back to page 1 with load-more on again.
     */
    private void initLoad() {
        topid = 1174;
        page = 1;
        recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void onRefresh() {
        // Keeps the current search_label, so a pull refresh reloads the same filtered list from
        // page 1.
        page = 1;
        recyclerView.setLoadMoreEnabled(true);
        listUrl = "https://api.courses.example/index.php/index/Courseset/newsetList" + "?is_free=1" + "&page=" + page;
        getListData();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request and is not rolled back if that request fails.
        page++;
        listUrl = "https://api.courses.example/index.php/index/Courseset/newsetList" + "?is_free=1" + "&page=" + page;
        getListData();
    }

    private int lastY = 0;
    private boolean isScoll = false;
    /**
     * The what code marking the delayed show-button message; it is used both to post the message
     * and to remove pending copies.
     */
    private int touchEventId = -9983761;
    /**
     * Runs the message two seconds after a lift. Resetting isScoll lets the next drag hide the
     * button again.
     */
    Handler handlerScroll = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            View v = (View) msg.obj;
            if (msg.what == touchEventId) {
                isScoll = false;
                //fab显示
                EventBus.getDefault().post(new EventFab(true));
            }
            // Returning false reports that this callback did not fully handle the message.
            return false;
        }
    });
}
