/*
 * Shows a course's lesson catalog as a horizontal menu of course sets, shown only when there are
 * several, above a vertical lesson list fetched from the server for the selected set. getData
 * reads the course details from the arguments and loads the first set. setMenuData and setData
 * share preSelectPos, menuView, selectName and catalogView to track the highlighted menu entry and
 * lesson row. Each response is flattened into datas. Audio courses refresh play-cache records and
 * open the audio player after a storage-permission check. Other courses get sticky chapter headers
 * and post a play event on tap.
 */
package com.telvevo.wmt.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.Player;
import com.telvevo.wmt.audioPlay.db.CacheFileInfo;
import com.telvevo.wmt.audioPlay.db.MusicPlayInfoListDao;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.audioPlay.utils.ProxyFileUtils;
import com.telvevo.wmt.base.LazyLoadFragment;
import com.telvevo.wmt.bean.CatalogBean;
import com.telvevo.wmt.bean.ClassAudioLesson;
import com.telvevo.wmt.bean.ClassInfo;
import com.telvevo.wmt.bean.ClassPlayBean;
import com.telvevo.wmt.bean.CourseInfoBean;
import com.telvevo.wmt.bean.Details;
import com.telvevo.wmt.bean.EventPlay;
import com.telvevo.wmt.stickyDecoration.PowerfulStickyDecoration;
import com.telvevo.wmt.stickyDecoration.listener.PowerGroupListener;
import com.telvevo.wmt.ui.activity.AudioPlayActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.DeviceUtils;
import com.telvevo.wmt.utils.DownLoadImage;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.telvevo.wmt.widget.MyProgressDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

public class VideoCatalogFragment extends LazyLoadFragment {

    /**
     * Horizontal list of course sets; hidden when the course has only one set.
     */
    RecyclerView rvMenu;
    RecyclerView rv;
    TextView tvNormalData;
    AutoRelativeLayout layoutNormalData;
    TextView tvUpdate;
    protected final String TAG = "VideoCatalogFragment";
    BaseRecyclerAdapter adapter;
    PowerfulStickyDecoration decoration;
    /**
     * Lessons of the loaded set, flattened across chapters; rebuilt on every successful response,
     * and its indexes match adapter positions.
     */
    private List<CatalogBean> datas;
    private MyProgressDialog dialog;

    /**
     * Index of the highlighted menu entry; starts at 0 to match the first set that getData loads.
     */
    int preSelectPos = 0;
    /**
     * Title of the lesson last tapped in a video course; any row whose title equals it is drawn
     * highlighted when bound, so rows sharing a title all highlight.
     */
    String selectName = "";
    /**
     * Row views currently highlighted in the menu and lesson lists, kept so the old highlight can
     * be cleared directly on the next tap without rebinding.
     */
    View menuView, catalogView;

    Details coursedatas;
    private String className;
    private String imageUrl;
    /**
     * Index into datas of the tapped audio lesson, stored before the permission check because
     * onNeed may run later, after the permission dialogs.
     */
    int audioPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_catalog;
    }

    @Override
    protected void initView(View view) {

        dialog = new MyProgressDialog(getActivity());
        // Placeholder text shown when the server reports no catalog.
        tvNormalData.setText("暂无课程目录");

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);

        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMenu.setLayoutManager(manager1);

    }

    /**
     * Called only through the dispatcher once storage permissions are held. It saves the course
     * picture under LOGO_PATH as the class name plus ".jpg", then opens the audio player for the
     * lesson at audioPosition.
     */
    void onNeed() {

        DownLoadImage.loadImage(imageUrl, Constants.LOGO_PATH, className + ".jpg");//下载图片到本地作为播放页的Logo
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra("audioUrl", datas.get(audioPosition).getVideo());
        intent.putExtra("flags", 1); //课程的音频播放
        intent.putExtra("lessonTitle", datas.get(audioPosition).getTitle());
        intent.putExtra("classname", className);
        intent.putExtra("logo", imageUrl);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so the dispatcher can match its own request code and call onNeed,
        // onNever or onDeni.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        VideoCatalogFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void getData() {

        // Expects a Serializable Details under "detailInfo" with at least one course_info entry,
        // since the first entry is read in both branches.
        coursedatas = (Details) getArguments().getSerializable("detailInfo");
        className = coursedatas.getTitle();
        imageUrl = coursedatas.getPicture();
        int courseSetId;
        // Both branches load the first set's id, which keeps the loaded list in step with
        // preSelectPos 0; only the menu's visibility differs.
        if (coursedatas.getCourse_info().size() > 1) { //如果一级课程大于1
            setMenuData(coursedatas.getCourse_info());
            courseSetId = coursedatas.getCourse_info().get(0).getId();

        } else {
            courseSetId = coursedatas.getCourse_info().get(0).getId();
            rvMenu.setVisibility(View.GONE);
        }
        // The set id is passed as the setid query parameter; the same URL form is built again when
        // a menu entry is tapped.
        setData("https://api.coursehost.example/index.php/index/courseset/new_getList?setid=" + courseSetId);
    }


    /**
     * bindData paints the row at preSelectPos as selected and records its view in menuView, which
     * the click listener later un-highlights.
     */
    private void setMenuData(List<CourseInfoBean> couse_info) {

        BaseRecyclerAdapter<CourseInfoBean> menuAdapter = new BaseRecyclerAdapter<CourseInfoBean>(context, couse_info) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.catalog_menu_item;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, CourseInfoBean item) {
                TextView tv = holder.getTextView(R.id.tv_item_menu);
                tv.setText(item.getTitle());
                if (position == preSelectPos) {
                    menuView = holder.itemView;
                    tv.setBackgroundResource(R.drawable.bg_menu_item_yes);
                } else {
                    tv.setBackgroundResource(R.drawable.bg_menu_item_no);
                }
            }
        };
        rvMenu.setAdapter(menuAdapter);

        menuAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Tapping the already selected entry does nothing. Otherwise the highlight moves
                // and that set is fetched; for example, with preSelectPos 0 and a tap on entry 2,
                // row 0 gets the unselected background, preSelectPos becomes 2, and
                // course_info.get(2)'s id is requested.
                if (preSelectPos != pos) {
                    menuView.findViewById(R.id.tv_item_menu).setBackgroundResource(R.drawable.bg_menu_item_no);
                    preSelectPos = pos;
                    itemView.findViewById(R.id.tv_item_menu).setBackgroundResource(R.drawable.bg_menu_item_yes);
                    menuView = itemView;
                    String requestUrl = "https://api.coursehost.example/index.php/index/courseset/new_getList?setid=" + coursedatas.getCourse_info().get(pos).getId();
                    setData(requestUrl); // 点击 pos 的时候setData
                }
            }
        });

    }


    /**
     * Shows the progress dialog and posts a request tagged with TAG, so onDestroy can cancel it;
     * the same dialog is handed to the request.
     */
    private void setData(String url) {

        dialog.show();

        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int flag) {
                // Flag 1 switches to the empty placeholder and hides the list. Any other flag
                // parses the body as a ClassPlayBean.
                if (flag == 1) {
                    layoutNormalData.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.GONE);
                } else {
                    layoutNormalData.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    ClassPlayBean bean = gson.fromJson(response.toString(), ClassPlayBean.class);
                    ArrayList<ClassInfo> info = bean.getInfo();
                    //数据为空时不处理
                    if (info.size() == 0) return;
                    int teaching_type = coursedatas.getTeaching_type(); //8音频
                    // For audio courses, every stored download-file record is deleted before the
                    // free lessons are inserted again, so the cache holds only the set just
                    // loaded.
                    if (teaching_type == 8) {
                        LinkedList<CacheFileInfo> downloadFiles = MusicPlayInfoListDao.getInstance().getDownloadFiles();
                        if (downloadFiles.size() != 0) { //先清除之前的缓存
                            for (CacheFileInfo downloadFile : downloadFiles) {
                                MusicPlayInfoListDao.getInstance().delete(downloadFile.getFileName());
                            }
                        }
                    }
                    // Flattens chapters into one list. For example, chapter A with lessons A1 and
                    // A2 plus chapter B with lesson B1 gives [A1, A2, B1]. Each entry carries its
                    // chapter title, which later serves as the group name for the headers.
                    datas = new ArrayList<>();
                    for (ClassInfo chapter : info) {
                        List<ClassAudioLesson> lessons = chapter.getLesson();
                        for (ClassAudioLesson lesson : lessons) {
                            String lessonTitle = lesson.getTitle();
                            String video = lesson.getVideo();
                            int learn_num = lesson.getLearn_num();
                            int free = lesson.getFree();
                            List<String> documents = lesson.getDocument();
                            datas.add(new CatalogBean(chapter.getChapterid(), documents, free, chapter.getTitle(), learn_num, lesson.getLearn_status(), lesson.getLesson_id(), lesson.getMedia_id(), lessonTitle, video));
                            if (teaching_type == 8 && free == 1) { //当资源是音频  并且免费的时候才加入音频缓存
                                try {
                                    // The cache record is keyed by a file name derived from the
                                    // video URI. The documents list is stored as its toString
                                    // text, and an exception from a bad URI skips only that
                                    // lesson's record.
                                    MusicPlayInfoListDao.getInstance().insertOrUpdate(ProxyFileUtils.getValidFileName(URI.create(video)), video, className, lessonTitle, documents.toString(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Audio courses hide tvUpdate and get no sticky chapter headers.
                    if (teaching_type == 8) {
                        try {
                            tvUpdate.setVisibility(View.GONE);
                            response.getInt("total_number");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Removes the decoration from the previous load so that reloading a set
                        // does not stack a second set of headers.
                        if (decoration != null) {
                            rv.removeItemDecoration(decoration);
                        }

                        // Headers are grouped by the chapter title returned for each position, so
                        // consecutive lessons of one chapter share a header; positions past the
                        // end of datas return null.
                        PowerGroupListener listener = new PowerGroupListener() {
                            @Override
                            public String getGroupName(int position) {
                                //获取组名，用于判断是否是同一组
                                if (datas.size() > position) {
                                    return datas.get(position).getGroupTitle();
                                }
                                return null;
                            }

                            @Override
                            public View getGroupView(int position) {
                                //获取自定定义的组View
                                if (datas.size() > position) {
                                    View view = getActivity().getLayoutInflater().inflate(R.layout.item_group_catalog, null, false);
                                    ((TextView) view.findViewById(R.id.tv)).setText(datas.get(position).getGroupTitle());
                                    return view;
                                } else {
                                    return null;
                                }
                            }
                        };
                        // Header height is 44dp converted to pixels for the current device.
                        decoration = PowerfulStickyDecoration.Builder
                                .init(listener)
                                .setGroupHeight(DeviceUtils.dip2px(context, 44))
                                .build();
                        rv.addItemDecoration(decoration);
                    }
                    // A new adapter is built for each response over the new datas list.
                    adapter = new BaseRecyclerAdapter<CatalogBean>(context, datas) {

                        @Override
                        public int getItemLayoutId(int viewType) {
                            return R.layout.item_audio_xuanke;
                        }

                        @Override
                        public void bindData(RecyclerViewHolder holder, int position, CatalogBean item) {

                            TextView classTitle = holder.getTextView(R.id.tv_xuanke_class_name);
                            classTitle.setText(item.getTitle());

                            TextView btnPlay = holder.getTextView(R.id.btn_audio_play);
                            int free = item.getFree();

                            // Only free lessons show the play button and the darker title colour;
                            // the selection and player checks below then set the title colour
                            // again.
                            if(free==1){
                                btnPlay.setVisibility(View.VISIBLE);
                                classTitle.setTextColor(ContextCompat.getColor(context, R.color.text_666));
                            }else {
                                btnPlay.setVisibility(View.GONE);
                                classTitle.setTextColor(ContextCompat.getColor(context, R.color.text_999));
                            }
                            // The row matching selectName is recorded in catalogView, so a later
                            // tap can clear it even if it was never tapped in this adapter.
                            if (selectName.equals(item.getTitle())) {
                                classTitle.setTextColor(ContextCompat.getColor(context, R.color.color_login_bg_blue));
                                btnPlay.setTextColor(ContextCompat.getColor(context, R.color.color_login_bg_blue));
                                btnPlay.setSelected(true);
                                catalogView = holder.itemView;
                            } else {
                                classTitle.setTextColor(ContextCompat.getColor(context, R.color.text_666));
                                btnPlay.setTextColor(ContextCompat.getColor(context, R.color.text_666));
                                btnPlay.setSelected(false);
                            }

                            if (coursedatas.getTeaching_type() == 8) {  //8-音频
                                // Audio rows with no video URL keep the styling set above.
                                if (TextUtils.isEmpty(item.getVideo())) return;
                                // For audio, the highlight follows the player instead. A row is
                                // highlighted when a player exists and its current play name
                                // equals this lesson's cache file name.
                                if (Player.getAudioPlayer().getPlayer() != null && ProxyFileUtils.getValidFileName(URI.create(item.getVideo())).equals(Player.getAudioPlayer().getPlayName())) {
                                    classTitle.setTextColor(ContextCompat.getColor(context, R.color.color_login_bg_blue));
                                    btnPlay.setTextColor(ContextCompat.getColor(context, R.color.color_login_bg_blue));
                                    btnPlay.setSelected(true);
                                } else {
                                    classTitle.setTextColor(ContextCompat.getColor(context, R.color.text_666));
                                    btnPlay.setTextColor(ContextCompat.getColor(context, R.color.text_666));
                                    btnPlay.setSelected(false);
                                }
                            }
                        }
                    };
                    rv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            // Every tap requires a login; without one, the login screen opens and
                            // nothing plays.
                            if (!Utils.getIsLogin()) {
                                IntentUtils.startActivity(context, LoginActivity.class);
                                return;
                            }
                            TextView tvTitle = (TextView) view.findViewById(R.id.tv_xuanke_class_name);
                            TextView btnPlay = (TextView) view.findViewById(R.id.btn_audio_play);
                            int free = datas.get(pos).getFree();
                            if (coursedatas.getTeaching_type() == 8) { //播放音频
                                // Non-free audio lessons ignore taps. Free ones store pos, then
                                // call onNeed at once if permission is held, or go through the
                                // permission dialogs first.
                                if(free==1){
                                    audioPosition = pos;
                                    VideoCatalogFragmentPermissionsDispatcher.onNeedWithPermissionCheck(VideoCatalogFragment.this);
                                }

                            } else { //视频
                                if(free==1){
                                    // For video, a free lesson posts an EventPlay with its media
                                    // id and title on the default EventBus. The highlight moves
                                    // from catalogView to the tapped row, and the title is stored
                                    // so rebinds keep it; non-free taps do nothing.
                                    EventBus.getDefault().post(new EventPlay(datas.get(pos).getMedia_id(), datas.get(pos).getTitle()));
                                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_login_bg_blue));
                                    btnPlay.setTextColor(ContextCompat.getColor(context, R.color.color_login_bg_blue));
                                    btnPlay.setSelected(true);
                                    if (catalogView != null) {
                                        TextView preTv = (TextView) catalogView.findViewById(R.id.tv_xuanke_class_name);
                                        TextView preBtn = (TextView) catalogView.findViewById(R.id.btn_audio_play);
                                        preTv.setTextColor(ContextCompat.getColor(context, R.color.text_666));
                                        preBtn.setTextColor(ContextCompat.getColor(context, R.color.text_666));
                                        preBtn.setSelected(false);
                                    }
                                    catalogView = view;
                                    selectName = datas.get(pos).getTitle();
                                }
                            }
                        }
                    });

                }
            }
        }.postjsonRequest();

    }


    /**
     * Rationale dialog: the positive button makes the dispatcher request the permissions again,
     * and the negative button cancels, which ends in onDeni.
     */
    void onShow(final PermissionRequest request) {
        new AlertDialog.Builder(context).setMessage("该功能需要存储权限,请允许!").setPositiveButton("下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed(); //用户点击下一步,请求权限
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel(); //按拒绝处理
            }
        }).show();
    }

    //拒绝权限时调用
    void onDeni() {
        // Also shown when the rationale dialog is cancelled.
        UIHelper.ToastMessage(context, "未允许存储权限,该功能无法使用!");
    }

    /**
     * Used when the permission is denied and the system will not show a rationale again; the
     * positive button opens the settings screen through UIHelper, and the negative button only
     * closes the dialog.
     */
    void onNever() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请允许存储权限,以免影响您的使用");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIHelper.openSetting(context);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on return, such as from the audio player, makes audio rows check the player's
        // current track again; adapter is null until the first successful load.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with TAG, so no response reaches this fragment
        // after it is destroyed.
        VolleyManager.getInstance().cancel(TAG);
    }
}
