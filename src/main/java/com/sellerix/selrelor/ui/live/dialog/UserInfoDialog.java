/*
 * Bottom-sheet profile card for one user in a live room, offering follow and, when isPush is set,
 * a mute toggle. userId, channel, isPush and mLiveConnectInfo are public fields, and the banned
 * list comes in through setItemsBean. isPush has to be set before the first show because onCreate
 * reads it, and showUserInfo needs the views that onCreate looks up. showUserInfo stores the
 * user's statistics in mUserStaticstisAsyncBean, which holds the follow and banned flags that both
 * action handlers read and flip. Banned state comes from the local mItemsBeans list, which the
 * mute handlers keep in step.
 */
package com.sellerix.selrelor.ui.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.UserStaticstisAsyncBean;
import com.sellerix.selrelor.model.live.LiveConnectInfo;
import com.sellerix.selrelor.model.live.LiveUserInfo;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.utils.GlideUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class UserInfoDialog extends Dialog {

    private CircleImageView iv_head;
    private TextView tv_fans, tv_user_name;
    private TextView tv_fcous_amount;
    private LinearLayout ll_banned;
    private TextView tv_fcous;
    private BaseNoMvpActivity mBaseNoMvpActivity;
    /**
     * Target user for the stats request, the ban and follow request bodies, and the otherUserId
     * extra.
     */
    public int userId;
    /**
     * Latest stats response. It is null until showUserInfo succeeds, and while it is null the
     * follow and mute clicks do nothing.
     */
    private UserStaticstisAsyncBean mUserStaticstisAsyncBean;
    public String channel;
    private TextView tv_banned;
    /**
     * Turns on the mute row and the banned lookup; it is read both in onCreate and in the stats
     * callback.
     */
    public boolean isPush;
    /**
     * Supplies the websocketId for mute requests, so it must be non-null before the mute row is
     * tapped.
     */
    public LiveConnectInfo mLiveConnectInfo;
    /**
     * List owned by the dialog: setItemsBean copies entries into it, so adds and removes made here
     * do not alter the list the caller passed in.
     */
    private ArrayList<LiveUserInfo.ItemsBean> mItemsBeans = new ArrayList<>();
    /**
     * This user's entry in mItemsBeans, either found in showUserInfo or created by a ban, and
     * removed from the list on unban.
     */
    private LiveUserInfo.ItemsBean mItemsBean;

    public void setItemsBean(ArrayList<LiveUserInfo.ItemsBean> itemsBeans) {
        // Clearing first means repeated calls replace the contents instead of adding to them.
        mItemsBeans.clear();
        mItemsBeans.addAll(itemsBeans);
    }

    public UserInfoDialog(@NonNull Context context) {
        this(context, R.style.customDialog);
    }

    public UserInfoDialog(Context context, int themeResId) {
        // themeResId is not passed on, so both constructors use the customDialog style.
        super(context, R.style.customDialog);
        mBaseNoMvpActivity = (BaseNoMvpActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_userinfo);
        tv_fans = findViewById(R.id.tv_fans);
        tv_fcous_amount = findViewById(R.id.tv_fcous_amount);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_fcous = findViewById(R.id.tv_fcous);
        iv_head = findViewById(R.id.iv_head);
        tv_banned = findViewById(R.id.tv_banned);
        ll_banned = findViewById(R.id.ll_banned);

        tv_fcous.setOnClickListener(v -> {
            if (mUserStaticstisAsyncBean != null) {
                attendOrCancel();
            }
        });
        // This only switches the row on; nothing in this class hides it again.
        if (isPush) {
            ll_banned.setVisibility(View.VISIBLE);
        }
        ll_banned.setOnClickListener(v -> {
            if (mUserStaticstisAsyncBean != null) {
                bannedUser();
            }
        });
        // The avatar and the tv_user_main button both open DynamicActivity for userId through the
        // otherUserId extra.
        iv_head.setOnClickListener(v -> {
            Intent intent = new Intent(mBaseNoMvpActivity, DynamicActivity.class);
            intent.putExtra("otherUserId", userId);
            mBaseNoMvpActivity.startActivity(intent);
        });
        findViewById(R.id.tv_user_main).setOnClickListener(v -> {
            Intent intent = new Intent(mBaseNoMvpActivity, DynamicActivity.class);
            intent.putExtra("otherUserId", userId);
            mBaseNoMvpActivity.startActivity(intent);
        });
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setWindowAnimations(R.style.share_dialogstyle);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, fixed px460 height, anchored to the bottom.
        wl.height = (int) mBaseNoMvpActivity.getResources().getDimension(R.dimen.px460);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
    }

    private void bannedUser() {
        // The request body carries the target user, the room channel and the websocket id taken
        // from mLiveConnectInfo.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("channel", channel);
        jsonObject.addProperty("websocketId", mLiveConnectInfo.getWebsocketId());
        Flowable flowable;
        // The current flag picks the call: a banned user is unbanned, otherwise the user is
        // banned. onSuccess reads the same flag before flipping it, so the message, label and list
        // change match the request that was sent.
        if (mUserStaticstisAsyncBean.isBanned()) {
            flowable = mBaseNoMvpActivity.getApi().removeBanned(mBaseNoMvpActivity.createParams(jsonObject));
        } else {
            flowable = mBaseNoMvpActivity.getApi().addBanned(mBaseNoMvpActivity.createParams(jsonObject));
        }
        mBaseNoMvpActivity.execute(flowable, new Callback<Object>(mBaseNoMvpActivity) {
            @Override
            protected void onSuccess(Object o) {
                if (mUserStaticstisAsyncBean.isBanned()) {
                    mBaseNoMvpActivity.show("已解禁");
                    mUserStaticstisAsyncBean.setBanned(false);
                    tv_banned.setText("禁言");
                    // This removes the entry found or created earlier; if mItemsBean is null or
                    // not in the list, remove leaves the list unchanged.
                    mItemsBeans.remove(mItemsBean);
                } else {
                    mBaseNoMvpActivity.show("已禁言");
                    mUserStaticstisAsyncBean.setBanned(true);
                    tv_banned.setText("解禁");
                    // The new entry is built from the response's user DTO, so a later showUserInfo
                    // lookup by id finds this user as banned.
                    mItemsBean = new LiveUserInfo.ItemsBean(mUserStaticstisAsyncBean.getUserDto().getId(), mUserStaticstisAsyncBean.getUserDto().getNickName(), mUserStaticstisAsyncBean.getUserDto().getHeadimgurl());
                    mItemsBeans.add(mItemsBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void dismiss() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public void showUserInfo() {
        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().GetUserStaticstisAsync(userId), new Callback<UserStaticstisAsyncBean>(mBaseNoMvpActivity) {
            @Override
            protected void onSuccess(UserStaticstisAsyncBean userStaticstisAsyncBean) {
                // The response is stored first so the click guards pass and the later toggles act
                // on it.
                mUserStaticstisAsyncBean = userStaticstisAsyncBean;
                GlideUtils.load(mBaseNoMvpActivity, userStaticstisAsyncBean.getUserDto().getHeadimgurl(), iv_head);
                tv_user_name.setText(userStaticstisAsyncBean.getUserDto().getNickName());
                tv_fans.setText(userStaticstisAsyncBean.getTrendsStaticstics().getFansCount() + "");
                tv_fcous_amount.setText(userStaticstisAsyncBean.getTrendsStaticstics().getAttentionCount() + "");
                if (userStaticstisAsyncBean.isAttented()) {
                    tv_fcous.setText("已关注");
                } else {
                    tv_fcous.setText("关注");
                }
                // The banned state is not taken from the response. It is reset to false and set to
                // true only when userId appears in mItemsBeans. The parameter and the field are
                // the same object, so setting the flag on the parameter updates the field. For
                // example, with entries for ids 5 and 9 and userId 9, the flag becomes true,
                // mItemsBean points at the id 9 entry, and the unban label is shown.
                if (isPush) {
                    mUserStaticstisAsyncBean.setBanned(false);
                    // The loop stops at the first matching id, so if an id appears twice only the
                    // first entry is tracked.
                    for (LiveUserInfo.ItemsBean bean : mItemsBeans) {
                        if (bean.getId() == userId) {
                            mItemsBean = bean;
                            userStaticstisAsyncBean.setBanned(true);
                            break;
                        }
                    }
                    if (mUserStaticstisAsyncBean.isBanned()) {
                        tv_banned.setText("解禁");
                    } else {
                        tv_banned.setText("禁言");
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void attendOrCancel() {
        JsonObject jsonObject = new JsonObject();
        // Only the user id is sent and the same endpoint serves both directions; the local follow
        // flag decides which message and label to show after success.
        jsonObject.addProperty("id", userId);
        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().attendOrCancel(mBaseNoMvpActivity.createParams(jsonObject)), new Callback<Object>(mBaseNoMvpActivity) {
            @Override
            protected void onSuccess(Object o) {
                if (mUserStaticstisAsyncBean.isAttented()) {
                    mBaseNoMvpActivity.show("已取消关注");
                    mUserStaticstisAsyncBean.setAttented(false);
                    tv_fcous.setText("关注");
                } else {
                    mBaseNoMvpActivity.show("已关注");
                    mUserStaticstisAsyncBean.setAttented(true);
                    tv_fcous.setText("已关注");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

}
