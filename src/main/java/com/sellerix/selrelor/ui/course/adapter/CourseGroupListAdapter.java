/*
 * Lists the videos of one course as numbered rows, each showing a lock icon, a free-preview tag or
 * neither, depending on `isBuy` and the video's preview seconds. The row at `curPos` gets the
 * active play icon. Each bind starts a background thread that reads the video's duration from its
 * URL with `MediaMetadataRetriever` and posts the formatted time back to the row on the UI thread.
 */
package com.sellerix.selrelor.ui.course.adapter;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.course.CourseDetailInfo;
import com.sellerix.selrelor.ui.view.TimeUtils;

import java.io.IOException;
import java.util.HashMap;

public class CourseGroupListAdapter extends BaseQuickAdapter<CourseDetailInfo.VideosBean, BaseViewHolder> {
    /**
     * Layout position of the row drawn with the active play icon; -1 matches no row because
     * positions start at 0.
     */
    public int curPos = -1;
    public boolean isBuy = true;

    public CourseGroupListAdapter() {
        super(R.layout.item_course_group);
    }

    @Override
    public void convert(final BaseViewHolder holder, CourseDetailInfo.VideosBean item) {
        holder.setText(R.id.tv_video_title, item.getName());
        holder.setText(R.id.tv_id, (holder.getAdapterPosition() + 1) + "");
        // Bought courses show neither marker; unbought videos with preview seconds above 0 show
        // the free-preview tag; all others show the lock.
        if (isBuy) {
            holder.setGone(R.id.iv_lock, false);
            holder.setGone(R.id.tv_free_look, false);
        } else if (item.getPreviewSecond() > 0) {
            holder.setGone(R.id.tv_free_look, true);
            holder.setGone(R.id.iv_lock, false);
        } else {
            holder.setGone(R.id.iv_lock, true);
            holder.setGone(R.id.tv_free_look, false);
        }
        if (holder.getLayoutPosition() == curPos) {
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_course_play);
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_course_play1);
        }
        // Reading metadata from a URL does network I/O, so it runs off the main thread; `mContext`
        // must be an Activity for the cast that posts the result back.
        new Thread(() -> {
            int i = getRingDuring(item.getUrl());
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The duration arrives in milliseconds, so 125000 becomes 125 seconds before
                    // formatting.
                    holder.setText(R.id.tv_video_time, TimeUtils.secToTime(i / 1000));
                }
            });
        }).start();
    }

    /**
     * Returns the media duration in milliseconds; a failed `setDataSource` releases the retriever
     * and returns 0.
     */
    public int getRingDuring(String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (url != null) {
            try {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(url, headers);
            } catch (Exception ex) {
                // The retriever is released on this early return too, not only at the end.
                try { mmr.release(); } catch (IOException ignored) { }
                return 0;
            }
        }
        String duration = url == null ? null : mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
        // release() declares IOException on newer Android versions
        try { mmr.release(); } catch (IOException ignored) { }
        // A null url, or metadata without a duration, gives 0.
        return duration == null ? 0 : Integer.valueOf(duration);
    }
}
