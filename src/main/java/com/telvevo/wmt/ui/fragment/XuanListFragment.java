/*
 * Shows a paged, pull-to-refresh list of courses chosen by two arguments, info and topid. Two
 * fixed info values request the course list directly, with recommend set to 0 or 1. Any other
 * non-empty info first loads a grid of sub-categories, selects the first one, and reloads the list
 * whenever another cell is tapped. Every query goes through getCourseData, which reads the shared
 * page counter to decide whether a response replaces courseInfos (page 1) or is appended to it.
 * initLoad resets page to 1 before each new query and onLoadMore advances it, while the adapter
 * shows courseInfos itself, so changing that list and notifying the adapter updates the screen.
 */
package com.telvevo.wmt.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.XKClassifyGVAdapter;
import com.telvevo.wmt.base.BaseFragment;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.bean.Sec;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.PriceFormatUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.telvevo.wmt.widget.DividerItemDecoration;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XuanListFragment extends BaseFragment implements SuperRecyclerView.LoadingListener {

	public static final String TAG = "XuanListFragment";
	private String topid;
	/**
	 * Id of the sub-category last tapped in the grid; only grid clicks set it, while the first
	 * category's id is read straight from the response.
	 */
	private int typeid;
	private String recommend;
	/**
	 * getCourseData compares this with 1 to choose between replacing and appending, so it must be
	 * set before each request is sent.
	 */
	private int page = 1;// 初始化第一页
	private GridView gv_xuanke;
	private XKClassifyGVAdapter gvAdapter;
	/**
	 * Base search address for this fragment's topid, without category, recommend or page
	 * parameters; urlRefresh extends it for the current query.
	 */
	String url; // 网络请求url
	String urlRefresh; // 网络请求url
	private LinearLayout ll;
	private AutoRelativeLayout layout_normal_data;
	private TextView tv_normal_data;
	private String info;

	private String versionName;

	@Override
	protected void initView(View view) {
		gv_xuanke = (GridView) view.findViewById(R.id.gv_xuanke);
		recyclerView = (SuperRecyclerView) view.findViewById(R.id.main_recycleview);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 8,
				R.color.gray));
		recyclerView.setRefreshEnabled(true);
		recyclerView.setLoadMoreEnabled(true);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(2);
		recyclerView.setArrowImageView(R.drawable.ssdk_oks_ptr_ptr);
		recyclerView.setLoadingListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_xuan_list);
		layout_normal_data = (AutoRelativeLayout) view.findViewById(R.id.layout_normal_data);
		tv_normal_data = (TextView) view.findViewById(R.id.tv_normal_data);
		// The empty-state text is set once here and becomes visible whenever page 1 comes back
		// with no data.
		tv_normal_data.setText("没有符合条件的结果");
		// The recycler view is configured above before this call, because commAdapter attaches the
		// new adapter to it; passing courseInfos gives the adapter the same list that
		// getCourseData later fills in place.
		commAdapter(courseInfos);
	}

	/**
	 * Hands topid and info over as arguments, so they are kept when the system recreates the
	 * fragment.
	 */
	public static Fragment newInstance(String info, String topid) {
		XuanListFragment xuanListFragment = new XuanListFragment();
		Bundle args = new Bundle();
		args.putString("topid", topid);
		args.putString("info", info);
		xuanListFragment.setArguments(args);
		return xuanListFragment;
	}

	@Override
	protected void initData() {
		topid = getArguments().getString("topid");
		info = getArguments().getString("info");
		versionName = UIHelper.getVerson(getContext());
		// With empty info nothing is requested, so both the list and the grid stay empty.
		if (!TextUtils.isEmpty(info)) {
			urlRefresh = null;
			// initLoad also re-enables load-more on recyclerView, which is assigned in initView.
			initLoad();
			url = "https://api.courses.example/index.php/index/courseset/search?topid=" + versionName + "&topid="
					+ topid;
			// Example: the first fixed value gives urlRefresh = url + "&recommend=0" and the
			// second gives url + "&recommend=1".
			if ("推荐".equals(info)) {
				recommend = "0";
				urlRefresh = url + "&recommend=" + recommend;
				getCourseData(urlRefresh);
			} else if ("专题".equals(info)) {
				recommend = "1";
				urlRefresh = url + "&recommend=" + recommend;
				getCourseData(urlRefresh);
			} else {
				// 分类
				gv_xuanke.setVisibility(View.VISIBLE);
				// In this branch the course list is requested only after the category response
				// arrives, since its URL needs a category id.
				getClassifyData();
			}
		}
	}

	/**
	 * 初始化到第一页
	 */
	private void initLoad() {
		page = 1;
		recyclerView.setLoadMoreEnabled(true);
	}

	private void getClassifyData() {
		// Without a topid there is nothing to look up, so the grid is hidden and no course request
		// is made either.
		if (TextUtils.isEmpty(topid)) {
			gv_xuanke.setVisibility(View.GONE);
			return;
		}
		String classifyUrl = "https://api.courses.example/index.php/index/coursetype/getSecTypes?topid=" + topid
				+ "&version=" + versionName;
		new BasePostjsonRequest(context, TAG, classifyUrl, dialog) {
			@Override
			protected void onSuccess(JSONObject jsonObject, Gson gson, int errCode) {
				// errCode 1 is handled as no categories: the grid is hidden and no course list is
				// requested.
				if (errCode == 1) {
					gv_xuanke.setVisibility(View.GONE);
				} else {
					gv_xuanke.setVisibility(View.VISIBLE);
					final Sec bean = gson.fromJson(jsonObject.toString(), Sec.class);
					final List<Sec.InfoBean> info = bean.getInfo();
					// For topid "3" an extra entry with only a title is appended at the end; it
					// has no id set and is handled separately on click.
					if (topid.equals("3")) {
						Sec.InfoBean infoBean = new Sec.InfoBean();
						infoBean.setTitle("优质日企岗位");
						info.add(infoBean);
					}
					gvAdapter = new XKClassifyGVAdapter(getActivity(), info);
					gv_xuanke.setAdapter(gvAdapter);
					// 默认点击第一个
					gvAdapter.setSelectedItem(0);
					// 分类
					if (info.size() > 0) {
						// The first category drives the initial query; for example, an id of 12
						// gives url + "&typeid=12".
						urlRefresh = url + "&typeid=" + info.get(0).getId();
					}
					initLoad();
					getCourseData(urlRefresh);
					// The listener captures info, so click positions index the same list the
					// adapter shows; for topid "3" the last position is the extra entry and opens
					// a web page instead of filtering.
					gv_xuanke.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (topid.equals("3") && (info.size() - 1 == position)) {
								Utils.intentCommon(context, "http://www.jobs.example/phone", "优质日企岗位", null);
							} else {
								// The selection is updated and redrawn before the new query, and
								// initLoad resets paging so the response replaces the old list.
								gvAdapter.setSelectedItem(position);
								gvAdapter.notifyDataSetChanged();
								typeid = info.get(position).getId();
								urlRefresh = url + "&typeid=" + typeid;
								initLoad();
								getCourseData(urlRefresh);
							}
						}
					});
				}
			}
		}.postjsonRequest();
	}

	/**
	 * 请求课程数据
	 */
	private void getCourseData(String url) {
		dialog.show();
		new BasePostjsonRequest(context, TAG, url, dialog) {
			@Override
			protected void onSuccess(JSONObject jsonObject, Gson gson, int errCode) {
				if (errCode == 1) {
					// errCode 1 means no data: on page 1 the list is emptied and the empty-state view
					// is shown, on later pages load-more is switched off because the end was reached.
					if (page == 1) {
						courseInfos.clear();
						adapter.notifyDataSetChanged();
						layout_normal_data.setVisibility(View.VISIBLE);
					} else {
						recyclerView.setLoadMoreEnabled(false);
					}
				} else {
					// A non-empty response reveals the list container and hides the empty-state
					// view that an earlier empty page 1 may have shown.
					ll.setVisibility(View.VISIBLE);
					layout_normal_data.setVisibility(View.GONE);
					final BaseInfosBean<HomeCourseInfo> infos = BaseInfosBean.fromJson(jsonObject.toString(),
							HomeCourseInfo.class);
					List<HomeCourseInfo> tempInfos = infos.getInfo();
					if (page == 1) {
						// Clearing on page 1 makes a refresh or a new filter replace the list
						// rather than append to it; load-more is switched back on because an
						// earlier last page may have disabled it.
						if (!courseInfos.isEmpty()) {
							courseInfos.clear();
							recyclerView.setLoadMoreEnabled(true);
						}
					}
					// Later pages reach this line without clearing, so page 2 items follow page 1
					// items.
					courseInfos.addAll(tempInfos);
					adapter.notifyDataSetChanged();
					// Only page 1 scrolls to the top, so the position is kept while more pages are
					// appended.
					if (page == 1) {
						recyclerView.scrollToPosition(0);
					}
				}
			}

			@Override
			protected void onFinish(boolean isSuccess) {
				super.onFinish(isSuccess);
				recyclerView.completeRefresh();
				recyclerView.completeLoadMore();
			}
		}.postjsonRequest();
	}

	/**
	 * The list behind the adapter; getCourseData changes it only in place, so the adapter keeps
	 * seeing the same instance.
	 */
	private ArrayList<HomeCourseInfo> courseInfos = new ArrayList<>();
	private BaseRecyclerAdapter adapter;
	private SuperRecyclerView recyclerView;

	private void commAdapter(final ArrayList<HomeCourseInfo> courseInfo) {
		adapter = new BaseRecyclerAdapter<HomeCourseInfo>(context, courseInfo) {
			@Override
			public void bindData(RecyclerViewHolder holder, int position, HomeCourseInfo courseInfo) {
				holder.setText(R.id.tv_xuanke_class_name, courseInfo.getTitle());
				String price = PriceFormatUtils.forMatPrice(courseInfo.getPrice());
				// A price that formats as "0.00" shows the free label instead of a currency
				// amount.
				if (price.equals("0.00")) {
					holder.setText(R.id.tv_course_price, "免费");
				} else {
					holder.setText(R.id.tv_course_price, "¥" + price);
				}
				holder.setText(R.id.tv_type, "主讲教师: " + courseInfo.getTeachername());
				holder.setText(R.id.tv_xuanke_class_total_lesson, courseInfo.getTotal_lesson() + "课时");
				// The span covers only the count: with a sale count of 15 the text is 已有15人学, and
				// characters 2 up to 2 + 2 = 4, the "15", are coloured.
				SpannableString sp = new SpannableString("已有" + courseInfo.getSale_num() + "人学");
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#f53127")), 2, ("" + courseInfo.getSale_num())
						.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.getTextView(R.id.tv_people_study).setText(sp);

				holder.setImageByUrl((ImageView) holder.getView(R.id.iv_xuanke_class_logo), courseInfo.getPicture(),
						R.mipmap.list_loading, R.mipmap.list_loading);
			}

			@Override
			public int getItemLayoutId(int viewType) {
				return R.layout.xuanke_list_item;
			}
		};
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The click position is one higher than the list index, so position 1 opens the
				// first course.
				Utils.intentCommon(context, "课程详情", null, courseInfo.get(position - 1));
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_xuan_list;
	}

	// 刷新
	@Override
	public void onRefresh() {
		// 第一页，初始化
		if (page > 1) {
			// A refresh after load-more returns to page 1, for example from page 3, so the
			// response replaces the list instead of appending to it.
			initLoad();
		}
		urlRefresh += "&page=" + page;
		getCourseData(urlRefresh);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// page is advanced before the request, so the response handler treats the result as a
		// later page and appends it.
		page++;
		urlRefresh += "&page=" + page;
		getCourseData(urlRefresh);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// TAG is the tag every request in this fragment is created with, and it is handed here to
		// VolleyManager's cancel.
		VolleyManager.getInstance().cancel(TAG);
	}
}
