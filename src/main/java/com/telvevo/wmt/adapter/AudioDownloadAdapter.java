/*
 * Binds a list of cached audio files to rows that show the title, the learner count and the
 * playing-state colour. In edit mode it also tracks which rows are checked for deletion. The
 * caller's downloadFiles list and sparseBoolean array are shared by reference. Each checkbox
 * change updates sparseBoolean and the position-keyed deleteData map, then reports the checked
 * count and the total to the listener. setViewFlag(false) switches rows to edit mode, and
 * deleteItem removes every marked file from storage, the list and the check state before
 * refreshing.
 */
package com.telvevo.wmt.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.Player;
import com.telvevo.wmt.audioPlay.db.CacheFileInfo;
import com.telvevo.wmt.audioPlay.db.MusicPlayInfoListDao;
import com.telvevo.wmt.audioPlay.utils.ProxyFileUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AudioDownloadAdapter extends BaseAdapter {
    private LinkedList<CacheFileInfo> downloadFiles;
    /**
     * Holds checked rows keyed by list position; getView rebuilds it from sparseBoolean and
     * deleteItem consumes it.
     */
    private Map<Integer, CacheFileInfo> deleteData = new HashMap<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * True hides both checkboxes for normal viewing; false shows them so rows can be selected.
     */
    private boolean viewFlag = true;
    //显示编辑的
    private SparseArray<Boolean> sparseBoolean;

    private OnCheckClickListener mClickListener;

    public void setOnCheckClickListenerr(OnCheckClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * The list and the sparse array are kept by reference, so changes on either side are visible
     * to the other.
     */
    public AudioDownloadAdapter(Context context, LinkedList<CacheFileInfo> downloadFiles, SparseArray<Boolean> sparseBoolean) {
        this.context = context;
        this.downloadFiles = downloadFiles;
        this.inflater = LayoutInflater.from(context);
        this.sparseBoolean = sparseBoolean;
    }

    @Override
    public int getCount() {
        return downloadFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when items before a row are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // Inflates with a null parent; the ViewHolder is then stored as the tag so recycled
            // rows skip the findViewById calls.
            convertView = inflater.inflate(R.layout.item_audio_list, null);
            viewHolder = new ViewHolder();
            viewHolder.download = convertView.findViewById(R.id.download_header);
            viewHolder.tv_download_audio_title = (TextView) convertView.findViewById(R.id.tv_item_audio_list_title);
            viewHolder.tv_download_study = (TextView) convertView.findViewById(R.id.tv_item_audio_list_study);
            viewHolder.cb_download_check = (CheckBox) convertView.findViewById(R.id.cb_item_audio_list);
            viewHolder.cb_download_check_true = (CheckBox) convertView.findViewById(R.id.cb_item_audio_list_true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The file name serves both for the learner-count lookup and for matching against the
        // currently playing name.
        String fileName = downloadFiles.get(position).getFileName();

        viewHolder.tv_download_audio_title.setText(downloadFiles.get(position).getLessonTitle());
        viewHolder.tv_download_study.setText("已有" + MusicPlayInfoListDao.getInstance().getLearnNum(fileName) + "人学习");

        //判断是否有播放器
        if (Player.getAudioPlayer().getPlayer() != null && fileName.equals(Player.getAudioPlayer().getPlayName())) {
            // The highlight colour applies only when a player exists and its play name equals this
            // row's file name.
            viewHolder.tv_download_audio_title.setTextColor(ContextCompat.getColor(context, R.color.color_login_bg_blue));
        } else {
            viewHolder.tv_download_audio_title.setTextColor(ContextCompat.getColor(context, R.color.text_333));
        }
        if (viewFlag) {
            viewHolder.cb_download_check.setVisibility(View.GONE);
            viewHolder.cb_download_check_true.setVisibility(View.GONE);
        } else {
            viewHolder.cb_download_check_true.setVisibility(View.VISIBLE);
            viewHolder.cb_download_check.setVisibility(View.VISIBLE);
            // The listener is attached before the setChecked call below, so that call also fires
            // it with this row's position.
            viewHolder.cb_download_check_true.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is the list index captured when this row was bound.
                    sparseBoolean.put(position, isChecked);
                    if (isChecked) {
                        deleteData.put(position, downloadFiles.get(position));
                    } else {
                        deleteData.remove(position);
                    }

                    if (mClickListener != null) {
                        // For example, two checked rows out of five gives onCheckListener(2, 5).
                        mClickListener.onCheckListener(deleteData.size(), downloadFiles.size());
                    }
                }
            });

            // deleteData is rebuilt for all indexes, which expects keys 0..size-1 to be present
            // and each index to exist in downloadFiles. The checkbox then shows this row's entry.
            for (int i = 0; i < sparseBoolean.size(); i++) {
                if (sparseBoolean.get(i)) {
                    deleteData.put(i, downloadFiles.get(i));
                } else {
                    deleteData.remove(i);
                }
            }
            viewHolder.cb_download_check_true.setChecked(sparseBoolean.get(position));
        }
        return convertView;
    }

    /**
     * Each marked file is deleted through ProxyFileUtils and removed from downloadFiles by object
     * rather than by index. Its key is then dropped from sparseBoolean, while the remaining keys
     * keep their old positions.
     */
    public void deleteItem() {
        for (Integer key : deleteData.keySet()) {
            CacheFileInfo cacheFileInfo = deleteData.get(key);
            ProxyFileUtils.deleteFile(cacheFileInfo.getFileName());
            downloadFiles.remove(cacheFileInfo);
            sparseBoolean.delete(key);
        }
        // Clearing after the loop, not inside it, keeps the key-set iteration valid.
        deleteData.clear();
        // Rebinds the visible rows against the shortened list.
        notifyDataSetChanged();
    }

    public interface OnCheckClickListener {
        /**
         * checkNum is the number of checked rows, and total is the current list size.
         */
        void onCheckListener(int checkNum, int total);
    }

    public void setViewFlag(boolean flag) {
        // Only rows bound after this call change, because getView reads the flag on each bind.
        viewFlag = flag;
    }

    public LinkedList<CacheFileInfo> getData() {
        // Returns the shared list itself, so edits to it change what the adapter shows.
        return downloadFiles;
    }

    private class ViewHolder {
        TextView tv_download_audio_title;
        TextView tv_download_study;
        CheckBox cb_download_check;
        CheckBox cb_download_check_true;
        RelativeLayout download;
    }
}
