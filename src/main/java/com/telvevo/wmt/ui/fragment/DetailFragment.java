/*
 * Builds a course detail screen from two serialized objects in the fragment arguments, a course
 * summary under "data" and its detail record under "detailInfo". initView looks up the set-grid
 * and price views, the remaining view fields are filled by DetailFragment_ViewBinding, and
 * initData hands the arguments to setData, which fills texts, hides empty sections, starts an
 * optional countdown, wires two popups and loads a description page into the WebView. The host
 * activity is cast to OnOneFragmentClickListener in onAttach, and switching to another set, either
 * by tapping a group entry or when the countdown ends, is reported through it as a set id string.
 * The remaining lifecycle overrides forward pause and resume to the WebView, destroy it with the
 * view, and detach and finish the timer in onDestroy.
 */
package com.telvevo.wmt.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chenantao.autolayout.AutoLinearLayout;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseFragment;
import com.telvevo.wmt.bean.Details;
import com.telvevo.wmt.bean.GroupBean;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.CommonAdapter;
import com.telvevo.wmt.utils.CountDownMSTimerUtils;
import com.telvevo.wmt.utils.DeviceUtils;
import com.telvevo.wmt.utils.PriceFormatUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.ViewHolder;

import java.util.Iterator;
import java.util.List;

/**
 * Fragment showing one course set, its offers, services, sibling sets and a web description, and
 * telling the host which set to open next.
 */
public class DetailFragment extends BaseFragment {
    /**
     * Package-private so DetailFragment_ViewBinding can assign these from the inflated view and
     * null them in unbind; initView does not look them up, unlike the private view fields below.
     */
    TextView tvCourseSTitle;
    TextView tvSpecialTitle;
    TextView tvSpecialEndtime;
    TextView tvDiscounts;
    TextView tvDiscountsRight;
    AutoLinearLayout allDiscounts;
    TextView tvSpecialService;
    TextView tvSpecialServiceRight;
    AutoLinearLayout allSpecialService;
    RecyclerView rvTag;
    TextView ivDot;
    WebView baseWebview;
    private View all_meal;
    private GridView gvMeal;
    private TextView tv_course_classTitle;
    private TextView tv_course_validity;
    private TextView tv_course_raw_price;
    private TextView tv_course_actual_price;
    private TextView tv_liuxue_tag;
    /**
     * Kept in a field so onDestroyView can reach the same settings object after setup.
     */
    private WebSettings settings;
    /**
     * Created only when both a special title and a special end time are present, so it stays null
     * otherwise and onDestroy checks for that.
     */
    private CountDownMSTimerUtils timerUtils;

    @Override
    protected int getLayoutId() {
        // Layout whose ids are looked up by both initView and the binding class, so an id removed
        // from it breaks one of them.
        return R.layout.fragment_detail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface makes this cast throw; the exception is
            // swallowed and mCallback keeps its previous value.
            mCallback = (OnOneFragmentClickListener) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    protected void initView(View view) {
        // Kept as a plain View because only its visibility is changed.
        all_meal = view.findViewById(R.id.all_meal);
        gvMeal = view.findViewById(R.id.gv_meal);
        tv_course_classTitle = (TextView) view.findViewById(R.id.tv_course_classTitle);
        tv_course_validity = (TextView) view.findViewById(R.id.tv_course_validity);
        tv_course_actual_price = (TextView) view.findViewById(R.id.tv_course_actual_price);
        tv_course_raw_price = (TextView) view.findViewById(R.id.tv_course_raw_price);
        tv_liuxue_tag = (TextView) view.findViewById(R.id.tv_liuxue_tag);

    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // Without arguments nothing is filled and every view keeps its layout defaults.
        if (args != null) {
            setData(args);
        }

    }

    private void setData(Bundle args) {
        // Both keys must hold objects of these serializable types, since each value is cast
        // straight to its class.
        final HomeCourseInfo data = (HomeCourseInfo) args.getSerializable("data");
        final Details detailInfo = (Details) args.getSerializable("detailInfo");
        // Only a flag of exactly 1 shows the tag; any other value leaves the tag as the layout
        // defines it.
        if (detailInfo.getFree_study() == 1) {
            tv_liuxue_tag.setVisibility(View.VISIBLE);
        }
        String special_title = detailInfo.getSpecial_title();
        // An empty special title hides the title, the end time and the dot together, and no timer
        // is created.
        if (TextUtils.isEmpty(special_title)) {
            tvSpecialTitle.setVisibility(View.GONE);
            tvSpecialEndtime.setVisibility(View.GONE);
            ivDot.setVisibility(View.GONE);

        } else {
            tvSpecialTitle.setText(special_title);
            String special_endtime = detailInfo.getSpecial_endtime();
            if (TextUtils.isEmpty(special_endtime)) {
                tvSpecialEndtime.setVisibility(View.GONE);
            } else {
                // The end time string is read as seconds and scaled to milliseconds, e.g. "120"
                // becomes 120000; a non-numeric string makes parseLong throw. The timer gets this
                // value, a 1000 ms step, a label prefix and a mode of 1.
                long time = Long.parseLong(special_endtime) * 1000;
                timerUtils = new CountDownMSTimerUtils(tvSpecialEndtime, time, 1000, "距结束 : ", 1);
                timerUtils.start();
                // When the countdown finishes, the current set id is reported to the host, e.g.
                // set 57 is sent as "57".
                timerUtils.setTimeIsFinsh(new CountDownMSTimerUtils.TimeIsFinsh() {
                    @Override
                    public void timeIsFinshListener() {
                        if (data != null)
                            mCallback.onArticleClick(data.getSetid() + "");
                    }
                });
            }
        }
        tv_course_classTitle.setText(data.getTitle());
        // Example: validity "12" and total_lesson 40 give "有效期：12/40学时".
        tv_course_validity.setText("有效期：" + detailInfo.getValidity() + "/" + detailInfo.getTotal_lesson() + "学时");
        String price = PriceFormatUtils.forMatPrice(detailInfo.getPrice());
        // A current price that formats to "0.00" is shown as the free label instead of a yen
        // amount.
        if (price.equals("0.00")) {
            tv_course_actual_price.setText("免费");
        } else tv_course_actual_price.setText("¥" + price);
        // The original price is shown only when present and different after formatting, e.g. 99.00
        // against 199.00 shows " 原价：¥199.00 "; equal or missing values hide it.
        if (!TextUtils.isEmpty(detailInfo.getCourse_price())) {
            String course_price = PriceFormatUtils.forMatPrice(detailInfo.getCourse_price());
            if (price.equals(course_price)) {
                tv_course_raw_price.setVisibility(View.GONE);
            } else
                tv_course_raw_price.setText(" 原价：¥" + course_price + " ");
        } else tv_course_raw_price.setVisibility(View.GONE);
        // setFlags replaces the paint's whole flag set with the strike-through flag; it is applied
        // even when the view is hidden.
        tv_course_raw_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
        if (!TextUtils.isEmpty(data.getTarget_description())) {
            tvCourseSTitle.setText(data.getTarget_description());
        } else tvCourseSTitle.setVisibility(View.GONE);
        final List<String> course_tag_str = detailInfo.getCourse_tag_str();
        // Tags appear in a grid four per row; a null or empty list hides the tag view.
        if (course_tag_str != null && course_tag_str.size() > 0) {
            rvTag.setVisibility(View.VISIBLE);
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>(context, course_tag_str) {
                @Override
                public void bindData(RecyclerViewHolder holder, int position, String model) {
                    holder.setText(R.id.tv_tag, model);
                }

                @Override
                public int getItemLayoutId(int viewType) {
                    return R.layout.item_course_detail_tag;
                }
            };
            rvTag.setLayoutManager(new GridLayoutManager(context, 4));
            rvTag.setAdapter(adapter);
        } else {
            rvTag.setVisibility(View.GONE);
        }

        final List<String> special_service = data.getSpecial_service();
        final List<String> special_center = data.getSpecial_center();
        // The row shows the first service, or the first two joined by two spaces when there are
        // more, and the service count on the right; only with more than one entry does tapping
        // open the service popup.
        if (special_service != null && special_service.size() > 0) {
            tvSpecialService.setText(special_service.get(0));
            // A list holding just one empty string is treated like no services and hides the row.
            if (special_service.size() == 1 && TextUtils.isEmpty(special_service.get(0))) {
                allSpecialService.setVisibility(View.GONE);
            } else {
                if (special_service.size() > 1) {
                    tvSpecialService.setText(special_service.get(0) + "  " + special_service.get(1));
                    allSpecialService.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopSpecialDervice(getActivity(), special_service, special_center);
                        }
                    });
                } else {
                    tvSpecialService.setText(special_service.get(0));
                }
                // Example: three services give "3项".
                tvSpecialServiceRight.setText(special_service.size() + "项");
            }
        } else {
            allSpecialService.setVisibility(View.GONE);
        }
        final List<HomeCourseInfo.SpecialTitle> special_description = data.getSpecial_description();
        if (special_description != null && special_description.size() > 0) {
            // Entries with empty descriptions are removed from the list returned by
            // getSpecial_description itself, so the popup below sees only the remaining ones.
            Iterator<HomeCourseInfo.SpecialTitle> iterator = special_description.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next().getDescription())) {
                    iterator.remove();
                }
            }
            // The first remaining description is shown with the count, and the same filtered list
            // is passed to the discount popup.
            if (special_description.size() > 0) {
                tvDiscounts.setText(special_description.get(0).getDescription());
                tvDiscountsRight.setText(special_description.size() + "项");
                allDiscounts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopDiscounts(getActivity(), special_description);
                    }
                });
            }
        } else {
            allDiscounts.setVisibility(View.GONE);
        }

        // 套餐列表
        final List<GroupBean> group = detailInfo.getGroup();
        if (group != null && group.size() > 0) {
            // A group whose only member is this set is not offered as a choice.
            if (group.size()==1&&group.get(0).getSet_id()==data.getSetid()){
                all_meal.setVisibility(View.GONE);
            }else {
                all_meal.setVisibility(View.VISIBLE);
                // One column per group entry keeps all sets in a single row.
                gvMeal.setNumColumns(group.size());
                CommonAdapter adapter = new CommonAdapter<GroupBean>(context, group, R.layout.adpter_poplist) {
                    @Override
                    public void convert(ViewHolder helper, GroupBean item) {
                        TextView tv = helper.getView(R.id.tv_pop);
                        tv.setWidth(DeviceUtils.dip2px(DetailFragment.this.context, 71));
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(item.getTitle());
                        tv.setBackgroundResource(R.drawable.bg_detail_item);
                        // The entry for the displayed set is marked selected with white text;
                        // every other entry gets grey text.
                        if (item.getSet_id()==data.getSetid()){
                            tv.setSelected(true);
                            tv.setTextColor(Color.parseColor("#ffffff"));

                        }else{
                            tv.setSelected(false);
                            tv.setTextColor(Color.parseColor("#9da4ab"));
                        }
                    }
                };

                gvMeal.setAdapter(adapter);
                gvMeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Looks the tapped entry up by position in the group list; tapping the set
                        // already shown reports nothing.
                        int setId = detailInfo.getGroup().get(position).getSet_id();

                        if (setId != data.getSetid()) {
                            mCallback.onArticleClick("" + setId);
                        }

                    }
                });
            }

        } else all_meal.setVisibility(View.GONE);

        // The description page address carries the current set id as its setid query parameter.
        String url = "https://api.host.example/index.php/index/Courseset/course_description?setid=" + data.getSetid();
        //加载需要显示的网页
        baseWebview.setWebViewClient(new WebViewClient());
        // Settings are applied before loadUrl so the first page load already uses them.
        initWebSetting();
        Log.e("wswsw", "detailUrl:" + url);
        if (!TextUtils.isEmpty(url)) {
            baseWebview.loadUrl(url);
        }


    }

    /**
     * Enables JavaScript, DOM storage and the app cache, fits wide pages to the view width, and
     * allows zoom gestures without on-screen zoom buttons.
     */
    private void initWebSetting() {
        settings = baseWebview.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);//设置文字大小
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // setWebContentsDebuggingEnabled exists from API 19 on, and here it is turned on only for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (baseWebview.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseWebview != null)
            baseWebview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseWebview != null)
            baseWebview.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (settings != null)
            settings.setBuiltInZoomControls(false);
        if (baseWebview != null)
            baseWebview.stopLoading();
        if (baseWebview != null)
            baseWebview.destroy();
    }

    /**
     * 课程的折扣
     *
     * @param activity
     * @param data
     */
    private void showPopDiscounts(final FragmentActivity activity, List<HomeCourseInfo.SpecialTitle> data) {
        // The popup is anchored to the first child of the activity's content frame.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        View view = View.inflate(activity, R.layout.pop_discounts, null);
        // Built with wrap-content height, then resized below to fill the parent in both
        // directions.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside do not dismiss it; being focusable it receives key events such as back.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popAnim);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Every dismissal path restores full window alpha, undoing the 0.4 dimming applied just
        // after showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(1f, activity);
            }
        });
        Utils.setWindowAlpha(0.4f, activity);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //折扣列表
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);

        BaseRecyclerAdapter<HomeCourseInfo.SpecialTitle> adapter = new BaseRecyclerAdapter<HomeCourseInfo.SpecialTitle>(activity, data) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, HomeCourseInfo.SpecialTitle model) {
                holder.getTextView(R.id.tv_discounts_item).setText(model.getDescription());
                ImageView iv = holder.getImageView(R.id.iv);
                int type = model.getType();
                // Type 1 and type 2 each get their own icon; any other type falls back to a third
                // icon.
                if (type == 1) {
                    iv.setImageResource(R.mipmap.icon_jian);
                } else if (type == 2) {
                    iv.setImageResource(R.mipmap.icon_zhe);
                } else {
                    iv.setImageResource(R.mipmap.icon_huan);
                }
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.pop_discounts_item;
            }
        };
        rv.setAdapter(adapter);
    }

    /**
     * 课程的特色服务
     *
     * @param activity
     */
    public void showPopSpecialDervice(final FragmentActivity activity, final List<String> special_service, final List<String> special_center) {
        // Same anchoring and dimming scheme as the discount popup, but centered and sized to the
        // display's width and height.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        View view = View.inflate(activity, R.layout.pop_sp_servise, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        popupWindow.setHeight(h);
        popupWindow.setWidth(w);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(1f, activity);
            }
        });
        Utils.setWindowAlpha(0.4f, activity);
        ImageView iv_guan = view.findViewById(R.id.iv_guan);
        iv_guan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //服务列表
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);

        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity, special_service) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, String model) {
                holder.getTextView(R.id.tv1).setText(model);
                // special_center is indexed with the service position, so it needs at least as
                // many entries as special_service.
                holder.getTextView(R.id.tv2).setText(special_center.get(position));

            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.pop_s_servise_item;
            }
        };
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Choosing a service shows only its name in the row, replacing the joined text,
                // and closes the popup.
                tvSpecialService.setText(special_service.get(position));
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerUtils != null) {
            timerUtils.setTimeIsFinsh(null);
            timerUtils.onFinish();
        }
    }

    /**
     * 宿主Activity需实现的接口
     */
    public interface OnOneFragmentClickListener {
        /**
         * Receives the id of the set to open, as a decimal string.
         */
        void onArticleClick(String setId);
    }

    /**
     * Set in onAttach and used by the countdown finish and the set grid to ask the host for
     * another set.
     */
    OnOneFragmentClickListener mCallback;
}
