/*
 * Renders live-stream rows with a title, cover, author avatar, follow button, online count and a
 * status badge. The context passed in is kept as a BaseNoMvpActivity for API access, and userId
 * hides the follow button on the viewer's own streams. A follow tap calls attendOrCancelUser,
 * which inverts the author's following flag once the request succeeds and then redraws the list.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.live.LiveListAllInfo;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.utils.GlideUtils;

public class LiveListAdapter extends BaseQuickAdapter<LiveListAllInfo.ItemsBean, BaseViewHolder> {
    /**
     * Set by casting the constructor's context, so that context must be a BaseNoMvpActivity or
     * construction throws ClassCastException.
     */
    private BaseNoMvpActivity mBaseNoMvpActivity;
    /**
     * Id of the viewing user, compared with each row's author id.
     */
    private long userId;

    /**
     * No data list is given here; items are supplied to the base adapter afterwards.
     */
    public LiveListAdapter(Context context, long userId) {
        super(R.layout.item_live_list);
        mBaseNoMvpActivity = (BaseNoMvpActivity) context;
        this.userId = userId;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveListAllInfo.ItemsBean item) {
        helper.setText(R.id.tv_title, item.getName());

        GlideUtils.load1(mContext, item.getCoverImages(), helper.getView(R.id.iv_content), R.mipmap.ic_place_315_210);

        // A null or empty head image URL switches to a text avatar drawn from the author's name,
        // or from the fixed character "农" when the name is also empty.
        if (TextUtils.isEmpty(item.getAuthorInfo().getHeadimgurl())) {
            helper.setGone(R.id.iv_avatar, false);
            helper.setGone(R.id.iv_avatar1, true);
            final CircleTextImage emotionView = helper.getView(R.id.iv_avatar1);
            if (TextUtils.isEmpty(item.getAuthorInfo().getName())) {
                emotionView.setText4CircleImage("农");
            } else {
                emotionView.setText4CircleImage(item.getAuthorInfo().getName());
            }

        } else {
            helper.setGone(R.id.iv_avatar, true);
            helper.setGone(R.id.iv_avatar1, false);
            GlideUtils.loadHead(mContext, item.getAuthorInfo().getHeadimgurl(), (ImageView) helper.getView(R.id.iv_avatar));
        }

        // The following flag sets both the button label and its colour.
        if (item.getAuthorInfo().isFollowing()) {
            helper.setText(R.id.tv_fcous, "已关注");
            helper.setTextColor(R.id.tv_fcous, mContext.getResources().getColor(R.color.color_45black));
        } else {
            helper.setText(R.id.tv_fcous, "关注");
            helper.setTextColor(R.id.tv_fcous, mContext.getResources().getColor(R.color.color_main));
        }

        // The follow button is hidden on rows whose author is the viewing user.
        if (item.getAuthorInfo().getAuthorId() == userId) {
            helper.setGone(R.id.tv_fcous,false);
        } else {
            helper.setGone(R.id.tv_fcous,true);

        }
        helper.setOnClickListener(R.id.tv_fcous, v -> {
            attendOrCancelUser(item);


        });
        helper.setText(R.id.tv_author, item.getAuthorInfo().getName());
        // The online count is turned into a string so setText does not take it as a resource id.
        helper.setText(R.id.tv_times, item.getOnlineCount() + "");
        // State codes 0 to 4 each set a badge label and background; any other code sets neither.
        if (item.getState() == 1) {
            helper.setText(R.id.tv_status, "直播中");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_red_8);
        } else if (item.getState() == 2) {
            helper.setText(R.id.tv_status, "未直播");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_trans_8);
        } else if (item.getState() == 3) {
            helper.setText(R.id.tv_status, "已禁播");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_yellow_8);
        } else if (item.getState() == 4) {
            helper.setText(R.id.tv_status, "已结束");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_trans_8);
        } else if (item.getState() == 0) {
            helper.setText(R.id.tv_status, "未开始");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_trans_8);
        }


        // Checked after the state switch so the replay label wins, e.g. state 4 with playback set
        // shows "直播回顾" instead of "已结束".
        if (item.isIsPlayback()) {
            helper.setText(R.id.tv_status, "直播回顾");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_trans_8);
        }
    }


    /**
     * Sends only the author id, and the same request is used to follow and to unfollow. On success
     * the local flag is inverted and the whole list rebinds.
     */
    private void attendOrCancelUser(LiveListAllInfo.ItemsBean itemsBean) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", itemsBean.getAuthorInfo().getAuthorId());
        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().attendOrCancel(mBaseNoMvpActivity.createParams(jsonObject)), new Callback<Object>(mBaseNoMvpActivity) {
            @Override
            protected void onSuccess(Object data) {
                if (!itemsBean.getAuthorInfo().isFollowing()) {
                    itemsBean.getAuthorInfo().setFollowing(true);
                    notifyDataSetChanged();

                } else {
                    itemsBean.getAuthorInfo().setFollowing(false);
                    notifyDataSetChanged();

                }
            }

            // Failures are left to the base Callback, and the following flag stays as it was.
            @Override
            public void onError(Throwable tr) {
                super.onError(tr);
            }
        });
    }
}
