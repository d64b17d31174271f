/*
 * Drives the profile tab of the app's main screen. Each time the tab becomes visible or resumes,
 * it shows either the logged-in or the logged-out panel based on the inherited userId. For a
 * logged-in user it then fetches profile, statistics and unread-message count, writing the results
 * into the bound views and into SPUtil preferences. Click listeners set in initView open feature
 * screens, or LoginActivity when userId is 0 or the stored token is empty. WeChat login runs in
 * two steps: loginByWx sends the auth request and sets isMineWxLogin, then getWxCode receives the
 * code over EventBus and passes it to thirdLogin. The statistics reply sets isCanApplyExpert,
 * userStatus and userCertificationId, which goCerification reads when the user taps a
 * certification entry.
 */
package com.sellerix.selrelor.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.CmccBean;
import com.sellerix.selrelor.model.ShareFriendBean;
import com.sellerix.selrelor.model.ShareInfo;
import com.sellerix.selrelor.model.UserBean;
import com.sellerix.selrelor.model.UserStaticstisAsyncBean;
import com.sellerix.selrelor.model.WxLoginBus;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.ui.activity.CertificationCenterActivity;
import com.sellerix.selrelor.ui.activity.FeedBackActivity;
import com.sellerix.selrelor.ui.activity.SettingActivity;
import com.sellerix.selrelor.ui.activity.UserInfoActivity;
import com.sellerix.selrelor.ui.integral.MyIntegralActivity;
import com.sellerix.selrelor.ui.login.BingTelActivity;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.mine.FansActivity;
import com.sellerix.selrelor.ui.mine.MessageActivity;
import com.sellerix.selrelor.ui.mine.MyBuyCourseActivity;
import com.sellerix.selrelor.ui.mine.MyCollectActivity;
import com.sellerix.selrelor.ui.share.ShareBean;
import com.sellerix.selrelor.ui.share.ShareUtil;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.ui.view.qmui.QMUILinearLayout;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.CodeUtils;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.webview.WebActivity;
import com.luck.picture.lib.permissions.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import butterknife.BindView;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * 用户模块
 */

public class MineFragment extends BaseNoMvpFragment {

    /**
     * Given top padding equal to the status bar height in initView, so the header starts below the
     * status bar.
     */
    @BindView(R.id.ll_main)
    LinearLayout ll_mian;
    @BindView(R.id.ll_notification)
    LinearLayout llNotification;
    @BindView(R.id.ll_feedback)
    LinearLayout llFeedback;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.giv_share)
    GifImageView giv_share;
    @BindView(R.id.btn_login)
    QMUILinearLayout btnLogin;

    @BindView(R.id.ll_attention)
    LinearLayout llAttention;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.ll_dynamic)
    LinearLayout llDynamic;
    @BindView(R.id.tv_dynamic)
    TextView tvDynamic;

    /**
     * Unread-message badge, hidden when the server reports "0" and otherwise showing the count
     * text in tv_msgNum.
     */
    @BindView(R.id.ll_notification_num)
    QMUILinearLayout ll_msgNum;

    /**
     * Made visible only when the statistics reply has certificateStatus 2, and hidden for status 0
     * or 3.
     */
    @BindView(R.id.view_question)
    View view_question;

    @BindView(R.id.btn_wechat_login)
    QMUILinearLayout btnWeChatLogin;

    /**
     * Shown only for certificateStatus 2 with a replyCount of 2 or more.
     */
    @BindView(R.id.btn_point)
    QMUIRoundButton btn_point;

    /**
     * Hidden on every resume and every visible hint, and hidden again for certificateStatus 0 or
     * 3.
     */
    @BindView(R.id.ll_question)
    LinearLayout ll_question;

    @BindView(R.id.ll_my_order)
    LinearLayout ll_my_order;
    @BindView(R.id.ll_buycourse)
    LinearLayout ll_buy_course;   //我的课程
    @BindView(R.id.refreshLayout)
    LinearLayout refreshLayout;
    /**
     * Shown by getUserInfo when userId is non-zero; ll_noLogin is always set to the opposite
     * visibility.
     */
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.ll_noLogin)
    LinearLayout ll_noLogin;

    @BindView(R.id.circleImageView_head)
    CircleImageView iconHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_fans)
    LinearLayout llFans;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.ll_login_name)
    LinearLayout llLoginName;

    @BindView(R.id.flContainer)
    NestedScrollView flContainer;

    @BindView(R.id.ll_answers)
    LinearLayout llCom;
    @BindView(R.id.ll_likes)
    LinearLayout llLikes;
    @BindView(R.id.tv_likes)
    TextView tvLiskes;
    /**
     * Its background is picked from the certification state: first by certificateStatus, then
     * replaced by userIdentity when that is 1 to 8.
     */
    @BindView(R.id.iv_CertificationActivity)
    ImageView iv_CertificationActivity;

    /**
     * Identity badge, hidden before each refresh and shown again only for userIdentity 1 to 8.
     */
    @BindView(R.id.iv_v)
    ImageView iv_v;

    @BindView(R.id.ll_CertificationActivity2)
    LinearLayout ll_CertificationActivity2;

    @BindView(R.id.iv_follow)
    ImageView iv_follow;

    @BindView(R.id.ll_his_collect)
    LinearLayout ll_his_collect;  //历史足迹

    @BindView(R.id.ll_rl_integral)
    RelativeLayout rlIntegral;   //积分
    @BindView(R.id.ll_integral)
    LinearLayout llIntegral;
    @BindView(R.id.ll_order)
    LinearLayout llOrder;        //订单
    @BindView(R.id.ll_ll_integral_coupon)
    LinearLayout llIntegralCoupon;  //优惠券
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;     //收藏
    @BindView(R.id.ll_history)
    LinearLayout llHistory;     //历史足迹
    @BindView(R.id.ll_like)
    LinearLayout llLike;        //获赞
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;     //设置

    @BindView(R.id.ll_msg)
    LinearLayout ll_msg;     //个人资料 登录


    @BindView(R.id.tv_msgNum)
    TextView tv_msgNum; //消息数量


    /**
     * Last value passed to setUserVisibleHint, so onResume refetches only when the tab is the one
     * on screen.
     */
    private boolean isVisibleTo;

    /**
     * Starts true, so before any statistics reply arrives a logged-in tap opens the certification
     * center. It becomes false for certificateStatus 1 or 2 or for any userIdentity from 1 to 8.
     */
    private boolean isCanApplyExpert = true;
    /**
     * goCerification reads only whether this is 1 (under review, with its own message); any other
     * value gives the "already certified" message. Status 2 and identities 1–8 set it to 5.
     */
    private int userStatus = 0;
    /**
     * Copied from the latest statistics reply and passed to CertificationCenterActivity; stays 0
     * until that reply arrives.
     */
    private int userCertificationId;//用户认证ID


    /**
     * Created in initView and used by the follow dialog's save button to request storage
     * permission.
     */
    private RxPermissions rxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine2;
    }

    @Override
    protected void initParam() {

    }

    @Override
    public void initView() {
        // Name and avatar URL cached by GetCurrentUserProfileForEdit on an earlier fetch, shown at
        // once so the header is not blank while the network request runs.
        String userName = SPUtil.getString(mActivity, "UserName");
        String headUrl = SPUtil.getString(mActivity, "HeadUrl");
        rxPermissions = new RxPermissions(mActivity);
        if (!TextUtils.isEmpty(userName)) {
            tvName.setText(userName);
        }
        if (!TextUtils.isEmpty(headUrl)) {
            GlideUtils.loadHead(mActivity, headUrl, iconHead);
        }
        ll_mian.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        //消息通知
        llNotification.setOnClickListener(v -> {
            // Entries such as this one test the stored token, while others further down test the
            // inherited userId for the logged-in check.
            if (StringUtils.isNotEmpty(SPUtil.getToken(getActivity()))) {
                startActivity(MessageActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        });
        llFeedback.setOnClickListener(v -> {
            if (StringUtils.isNotEmpty(SPUtil.getToken(getActivity()))) {
                startActivity(FeedBackActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        });
        ll_share.setOnClickListener(v -> {
            // mShareInfo is filled by getShareData1 at the end of initView. Until that reply
            // arrives, or if it failed, a tap falls back to getShareData, which opens the share
            // sheet instead of the web page.
            if (mShareInfo != null) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", mShareInfo.getPageUrl());
                startActivity(intent);
            } else {
                getShareData();
            }
        });
        //积分
        llIntegral.setOnClickListener(v -> {
            // A userId of 0 is taken to mean no user is logged in.
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                startActivity(MyIntegralActivity.class);
            }
        });
        ll_his_collect.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                //历史足迹
                goWebView(3);
            }
        });

        ll_my_order.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                //我的订单
                Intent intent1 = new Intent(getActivity(), WebActivity.class);
                // The order list is a fixed web page opened in WebActivity rather than a native
                // screen.
                intent1.putExtra("url", "https://mall.shop.example/order/list");
                startActivity(intent1);
            }
        });

        //粉丝
        llFans.setOnClickListener(v -> {
            if (StringUtils.isNotEmpty(SPUtil.getToken(getActivity()))) {
                Intent intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra("userId", userId);
                // Both this entry and the attention entry open FansActivity with the same userId;
                // only fansor differs, 0 here and 1 there.
                intent.putExtra("fansor", 0);
                startActivity(intent);
            } else {
                startActivity(LoginActivity.class);
            }
        });
        //微信登录
        btnWeChatLogin.setOnClickListener(v -> {
            loginByWx();
        });
        //关注
        llAttention.setOnClickListener(v -> {
            if (StringUtils.isNotEmpty(SPUtil.getToken(getActivity()))) {
                Intent intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("fansor", 1);
                startActivity(intent);
            } else {
                startActivity(LoginActivity.class);
            }

        });
        llSetting.setOnClickListener(v -> {
            startActivity(SettingActivity.class);
        });
        btnLogin.setOnClickListener(v -> {
            startActivity(LoginActivity.class);
        });
        //关注二维码
        iv_follow.setOnClickListener(v -> {
            showfollowDialog();
        });

        llOrder.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                startActivity(new Intent(getActivity(), WebActivity.class));
            }
        });

        //购买课程
        ll_buy_course.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                startActivity(new Intent(getActivity(), MyBuyCourseActivity.class));
            }


        });

        //动态
        llDynamic.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                Intent intent = new Intent(getActivity(), DynamicActivity.class);
                intent.putExtra("otherUserId", userId);
                startActivity(intent);
            }


        });
        //收藏
        llCollect.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                // The collect, history, like and answers entries share MyCollectActivity and are
                // told apart only by ListType 0, 1, 2 and 3.
                intent.putExtra("ListType", 0);
                startActivity(intent);
            }


        });
        //历史
        llHistory.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                intent.putExtra("ListType", 1);
                startActivity(intent);
            }

        });
        //问答
        ll_question.setOnClickListener(v -> {
            // Unlike most entries, this one has no login check and passes type 3 with the current
            // userId, which is 0 when logged out.
            Intent intent = new Intent(getActivity(), DynamicActivity.class);
            intent.putExtra("otherUserId", userId);
            intent.putExtra("type", 3);
            startActivity(intent);
        });
        //点赞
        llLike.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                intent.putExtra("ListType", 2);
                startActivity(intent);
            }


        });

        //提问
        llCom.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                intent.putExtra("ListType", 3);
                startActivity(intent);
            }

        });

        //个人资料
        ll_msg.setOnClickListener(v -> {
            startActivity(UserInfoActivity.class);
        });

        //行业达人申请
        ll_CertificationActivity2.setOnClickListener(v -> {
            goCerification();
        });
        iv_CertificationActivity.setOnClickListener(v -> {
            goCerification();
        });

        // Prefetched here so the animated share icon can appear and the share tap can open the
        // page without waiting.
        getShareData1();
    }

    /**
     * Posts {"id": typea} to the server and opens the returned string as a URL in WebActivity; a
     * null reply opens nothing. The history entry passes 3.
     */
    private void goWebView(int typea) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", typea);
        execute(getApi().gainChengXinUrl(createParams(jsonObject)), new Callback<String>(mActivity) {
            @Override
            protected void onSuccess(String data) {
                if (data != null) {
                    Intent intent1 = new Intent(getActivity(), WebActivity.class);
                    intent1.putExtra("url", data);
                    startActivity(intent1);
                }
            }
        });

    }

    /**
     * Decision order: a logged-out user is sent to login, an eligible user to the certification
     * center with the stored certification ID, and anyone else gets a dialog chosen by userStatus.
     * Example: after a reply with certificateStatus 1, the flag is false and userStatus is 1, so
     * the "under review" message is shown.
     */
    private void goCerification() {
        if (userId == 0) {
            startLoginActivity();
        } else {
            if (isCanApplyExpert) {
                Intent intent = new Intent(getActivity(), CertificationCenterActivity.class);
                intent.putExtra("userCertificationId", userCertificationId);
                startActivity(intent);
            } else {

                if (userStatus == 1) {
                    new BaseDialog.Builder(mActivity)
                            .setMessage("你的账号正在审核中，不能再申请认证了~")
                            .setPositiveButton("确定", (dialog, which) -> dialog.dismiss()).create().show();
                } else {
                    new BaseDialog.Builder(mActivity)
                            .setMessage("你的账号已认证成功，不能再申请认证了~")
                            .setPositiveButton("确定", (dialog, which) -> dialog.dismiss()).create().show();
                }


            }
        }
    }

    private ShareInfo mShareInfo;

    /**
     * On a non-null reply, makes the share icon visible and caches the info for the share tap; on
     * error only the base callback handling runs, and the icon keeps its layout visibility.
     */
    private void getShareData1() {
        execute(getApi().getInvitationUrl1(), new Callback<ShareInfo>() {
            @Override
            protected void onSuccess(ShareInfo data) {
                if (data != null) {
                    giv_share.setVisibility(View.VISIBLE);
                    mShareInfo = data;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Fetches invitation content and opens ShareUtil with its title, description, link and image
     * URL; this path is used only when the cached share info is absent.
     */
    private void getShareData() {
        execute(getApi().getInvitationUrl(), new Callback<ShareFriendBean>() {
            @Override
            protected void onSuccess(ShareFriendBean data) {
                new ShareUtil(getActivity(), false).show(new ShareBean(data.getTitle(), data.getDesc(), data.getLink(), data.getImgUrl()), true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Called by the containing pager; becoming visible triggers a fresh user-info load and resets
     * the question entry and identity badge to hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleTo = isVisibleToUser;
        if (isVisibleToUser) {
            getUserInfo();
            ll_question.setVisibility(View.GONE);
            iv_v.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the question entry and badge to hidden before any refresh, so that a badge from an
     * earlier reply disappears unless the next statistics reply shows it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ll_question.setVisibility(View.GONE);
        iv_v.setVisibility(View.GONE);
        if (isVisibleTo) {
            getUserInfo();
        }
    }

    /**
     * For a logged-in user, starts three independent requests whose replies may arrive in any
     * order; each updates only its own views.
     */
    private void getUserInfo() {
        if (userId != 0) {
            ll_noLogin.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
            GetCurrentUserProfileForEdit();
            getUserStaticstisData();
            GetUserNotificationUnreadCount();
        } else {
            ll_noLogin.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);
        }
    }

    //微信登录
    private boolean isMineWxLogin = false;

    /**
     * Returns early with a toast if WeChat is not installed. Otherwise it shows a loading dialog,
     * registers the app ID, and sends a SendAuth request with the user-info scope and a fixed
     * state string. The flag is set only after the request is sent.
     */
    private void loginByWx() {
        if (!ShareUtil.isWxInstall(mActivity)) {
            show("未安装微信");
            return;
        }
        loadingDialog();
        final IWXAPI wx = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", true);
        wx.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qn_wx_login";
        wx.sendReq(req);
        isMineWxLogin = true;
    }

    /**
     * 获取微信返回的Code
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWxCode(WxLoginBus bus) {
        // Only codes that arrive after this fragment's own loginByWx are used. The flag is then
        // cleared, so a later WxLoginBus event posted for another screen's login is ignored here.
        if (isMineWxLogin) {
            thirdLogin("WeChat", "", bus.getCode());
            isMineWxLogin = false;
        }
    }

    /**
     * Sends the provider name, an empty provider key and the WeChat code. If the reply says the
     * account must be bound, BingTelActivity opens with the registration ID and nothing is stored.
     * Otherwise the token and user ID are saved, the LoginInfo is posted on EventBus for other
     * listeners, and the panels are refreshed.
     */
    private void thirdLogin(String AuthProvider, String ProviderKey, String ProviderAccessCode) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("authProvider", AuthProvider);
        jsonObject.addProperty("providerKey", ProviderKey);
        jsonObject.addProperty("providerAccessCode", ProviderAccessCode);
        execute(getApi().externalAuthenticate(createParams(jsonObject)), new Callback<LoginInfo>(this) {
            @Override
            protected void onSuccess(LoginInfo data) {
                if (data != null) {
                    if (data.isShouldBind()) {
                        Intent intent = new Intent(mActivity, BingTelActivity.class);
                        intent.putExtra("registeId", data.getRegisteId());
                        startActivity(intent);
                    } else {
                        show("登录成功");
                        SPUtil.put(mActivity, "Token", data.getAccessToken());
                        SPUtil.put(mActivity, "UserId", data.getUserId());
                        //通知登录成功
                        EventBus.getDefault().post(data);
                        //获取用户信息
                        getUserInfo();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * The server returns the count as a string: exactly "0" hides the badge, and any other value
     * is shown as-is.
     */
    private void GetUserNotificationUnreadCount() {
        execute(getApi().GetUserNotificationUnreadCount(), new Callback<String>() {
            @Override
            protected void onSuccess(String data) {
                if (data.equals("0")) {
                    ll_msgNum.setVisibility(View.GONE);
                } else {
                    ll_msgNum.setVisibility(View.VISIBLE);
                    tv_msgNum.setText(data);
                }

            }
        });

    }

    /**
     * Starts two requests at once. The profile reply refreshes the header and caches name, avatar
     * and phone. The second request reads PhoneNumber from preferences when it is built, so it
     * uses the value cached by an earlier fetch, not the one this call's profile reply is about to
     * store.
     */
    private void GetCurrentUserProfileForEdit() {
        execute(getApi().GetCurrentUserProfileForEdit(), new Callback<UserBean>() {
            @Override
            protected void onSuccess(UserBean data) {
                if (data != null) {
                    tvName.setText(data.getName());
                    GlideUtils.loadHead(mActivity, data.getHeadimgurl(), iconHead);
                    // TextUtils.isEmpty also covers null, so a missing name or avatar is cached as
                    // an empty string, which initView's emptiness checks then skip.
                    if (TextUtils.isEmpty(data.getName())) {
                        SPUtil.put(getActivity(), "UserName", "");
                    } else {
                        SPUtil.put(getActivity(), "UserName", data.getName());

                    }
                    if (TextUtils.isEmpty(data.getHeadimgurl())) {
                        SPUtil.put(getActivity(), "HeadUrl", "");
                    } else {
                        SPUtil.put(getActivity(), "HeadUrl", data.getHeadimgurl());

                    }
                    SPUtil.put(getActivity(), "PhoneNumber", data.getPhoneNumber());

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", SPUtil.getString(getActivity(), "PhoneNumber"));
        jsonObject.addProperty("source", "1008603");

        execute(getApi().AuthenticateCmcc(createParams(jsonObject)), new Callback<CmccBean>() {
            @Override
            protected void onSuccess(CmccBean data) {

                // Stored under "AccessToken", a key separate from the "Token" written by the login
                // flow.
                SPUtil.put(getActivity(), "AccessToken", data.getAccessToken());

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Fills the four counters, then derives certification state in two passes: first from
     * certificateStatus, then from userIdentity, which overrides the first pass for values 1 to 8.
     */
    private void getUserStaticstisData() {
        execute(getApi().GetUserStaticstisAsync(userId), new Callback<UserStaticstisAsyncBean>() {
            @Override
            protected void onSuccess(UserStaticstisAsyncBean data) {
                tvDynamic.setText("" + data.getTrendsStaticstics().getTrendsCount());
                tvFans.setText("" + data.getTrendsStaticstics().getFansCount());
                tvLiskes.setText("" + data.getTrendsStaticstics().getLikeCount());
                tvAttention.setText("" + data.getTrendsStaticstics().getAttentionCount());

                // Rebound on every reply, so the likes dialog always shows the count from the most
                // recent statistics.
                llLikes.setOnClickListener(v -> {
                    showgetLike(data.getTrendsStaticstics().getLikeCount());
                });

                userCertificationId = data.getUserDto().getUserCertificationId();
                // certificateStatus 1 means under review (userStatus 1, cannot apply). Status 0 or
                // 3 allows applying, hides the question views, and copies the status into
                // userStatus. Status 2 sets userStatus to 5, shows view_question and blocks
                // applying. Any other value leaves the previous state in place.
                if (data.getUserDto().getCertificateStatus() == 1) {
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply8);
                    isCanApplyExpert = false;
                    userStatus = 1;
                } else if (data.getUserDto().getCertificateStatus() == 3 || data.getUserDto().getCertificateStatus() == 0) {

                    ll_question.setVisibility(View.GONE);
                    view_question.setVisibility(View.GONE);
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply1);
                    isCanApplyExpert = true;//可以认证
                    userStatus = data.getUserDto().getCertificateStatus();
                } else if (data.getUserDto().getCertificateStatus() == 2) {
                    userStatus = 5;
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply2);
                    view_question.setVisibility(View.VISIBLE);
                    isCanApplyExpert = false;
                    // The point button needs at least two replies; exactly one keeps it hidden.
                    if (data.getUserDto().getReplyCount() > 1) { //开启提问
                        btn_point.setVisibility(View.VISIBLE);
                    } else {
                        btn_point.setVisibility(View.GONE);
                    }
                }

                // Runs after the status branch and overrides it. Example: certificateStatus 0 with
                // userIdentity 4 first allows applying with bg_apply5's sibling bg_apply1, then
                // switches to bg_apply5, badge v4, userStatus 5 and no applying. Identity 0 or
                // values above 8 keep the status-derived state.
                if (data.getUserDto().getUserIdentity() == 1) {
                    userStatus = 5;
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply2);
                    iv_v.setBackgroundResource(R.drawable.v1);
                    iv_v.setVisibility(View.VISIBLE);
                    isCanApplyExpert = false;
                } else if (data.getUserDto().getUserIdentity() == 2) {
                    userStatus = 5;
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply4);
                    iv_v.setBackgroundResource(R.drawable.v3);
                    isCanApplyExpert = false;
                    iv_v.setVisibility(View.VISIBLE);
                } else if (data.getUserDto().getUserIdentity() == 3) {
                    userStatus = 5;
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply7);
                    iv_v.setBackgroundResource(R.drawable.v6);
                    isCanApplyExpert = false;
                    iv_v.setVisibility(View.VISIBLE);
                } else if (data.getUserDto().getUserIdentity() == 4) {
                    userStatus = 5;
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply5);
                    iv_v.setBackgroundResource(R.drawable.v4);
                    isCanApplyExpert = false;
                    iv_v.setVisibility(View.VISIBLE);
                } else if (data.getUserDto().getUserIdentity() == 5) {
                    userStatus = 5;
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply6);
                    iv_v.setBackgroundResource(R.drawable.v5);
                    isCanApplyExpert = false;
                    iv_v.setVisibility(View.VISIBLE);
                } else if (data.getUserDto().getUserIdentity() == 6) {
                    userStatus = 5;
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply3);
                    iv_v.setBackgroundResource(R.drawable.v2);
                    isCanApplyExpert = false;
                    iv_v.setVisibility(View.VISIBLE);
                } else if (data.getUserDto().getUserIdentity() == 7) {
                    userStatus = 5;
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply9);
                    iv_v.setBackgroundResource(R.drawable.v2);
                    isCanApplyExpert = false;
                    iv_v.setVisibility(View.VISIBLE);
                } else if (data.getUserDto().getUserIdentity() == 8) {
                    userStatus = 5;
                    iv_CertificationActivity.setBackgroundResource(R.drawable.bg_apply10);
                    iv_v.setBackgroundResource(R.drawable.v3);
                    isCanApplyExpert = false;
                    iv_v.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });


    }

    /**
     * Shows a centered, wrap-content dialog with the given like count and the cached user name;
     * its button only dismisses it.
     */
    private void showgetLike(int num) {
        Dialog dialog = new Dialog(getActivity(), R.style.share_dialog);
        View root = View.inflate(getActivity(), R.layout.dialog_getlike, null);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        QMUIRoundButton btn_save = root.findViewById(R.id.btn_save);
        TextView tv_likeNUm = root.findViewById(R.id.tv_likeNUm);
        TextView tv_userName = root.findViewById(R.id.tv_userName);

        tv_likeNUm.setText(num + "");
        tv_userName.setText(SPUtil.getString(getActivity(), "UserName"));

        btn_save.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Builds a centered dialog with a QR code generated locally and loaded through Glide. The save
     * button asks for storage permission. When granted, it snapshots the dialog's card, saves it
     * to the gallery, toasts the outcome and dismisses the dialog. When denied, it shows a notice
     * and leaves the dialog open.
     */
    private void showfollowDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.share_dialog);
        View root = View.inflate(getActivity(), R.layout.dialog_followwechat, null);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        QMUIRoundButton btn_save = root.findViewById(R.id.btn_save);
        ImageView iv_qr = root.findViewById(R.id.iv_qr);
        QMUILinearLayout ll_main = root.findViewById(R.id.ll_main);

        // The QR image is 200 by 200 pixels and is passed to Glide as an already built bitmap.
        Bitmap bitmap = CodeUtils.createImage("https://follow.example/r/qrcode", 200, 200, null);
        Glide.with(getActivity()).load(bitmap).into(iv_qr);

        btn_save.setOnClickListener(v -> {

            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                            if (!aBoolean) {
                                show("App未能获取全部需要的相关权限，部分功能可能不能正常使用.");
                            } else {

                                //截屏并保存
                                Bitmap bitmap = captureVisibleBitmap(ll_main);
                                boolean isSaveSuccess = saveImageToGallery(getActivity(), bitmap);
                                bitmap.recycle();
                                if (isSaveSuccess) {
                                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });


        });
    }

    /**
     * Turns on the view's drawing cache, copies the cache bitmap into the static mCopyBmp after
     * recycling the previous copy, then turns caching off. The copy is needed because the cache
     * bitmap belongs to the view. If no cache bitmap is produced, the method returns whatever
     * mCopyBmp already holds.
     */
    public static Bitmap captureVisibleBitmap(View scrollView) {
        scrollView.setDrawingCacheEnabled(true);
        Bitmap bitmap = scrollView.getDrawingCache();
        if (bitmap != null) {
            if (mCopyBmp != null)
                mCopyBmp.recycle();
            mCopyBmp = Bitmap.createBitmap(bitmap);
        }
        scrollView.setDrawingCacheEnabled(false);
        return mCopyBmp;
    }

    /**
     * Static, so it is shared by all instances and holds the most recent capture between calls.
     */
    private static Bitmap mCopyBmp = null;

    /**
     * Writes into the Pictures directory of primary external storage, creating it if missing. The
     * file is named with the current epoch milliseconds plus ".jpg", so saves made in different
     * milliseconds do not collide. The result is the return value of compress; an IOException
     * leaves it false. The stream is always closed in the finally block.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 生成路径
        String root = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
        String dirName = root;
        File file = new File(dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 文件名为时间
        final String sdf = ".jpg";
        String fileName = System.currentTimeMillis() + sdf;
        File file2 = new File(dirName, fileName);

        boolean isSuccess = false;
        // 保存文件
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file2);
            // 通过io流的方式来压缩保存图片
            isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

            // 保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file2);
            // The media-scanner broadcast lets gallery apps index the new file without waiting for
            // a full rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }
}
