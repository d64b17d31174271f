/*
 * Shows one course, identified by the integer intent extra "commonId", and lets the user play its
 * videos, read its description and buy it. initView builds the lesson list and a two-tab
 * indicator, then calls getCourseDetail, whose callback fills the prices and stores
 * mCourseDetailInfo. It then switches to one of two layouts: a video player with tabs when the
 * course type is 2, or a cover image over a second WebView. Click handlers, the purchase methods
 * and the EventBus subscribers all read mCourseDetailInfo and call getCourseDetail again after a
 * purchase, so the screen redraws with the new paid state. An accelerometer listener is registered
 * in onResume and unregistered in onPause.
 */
package com.sellerix.selrelor.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.jzvd.Jzvd;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.course.CourseDetailInfo;
import com.sellerix.selrelor.model.event.CoursePayByScoreBus;
import com.sellerix.selrelor.model.event.PayFinisnBus;
import com.sellerix.selrelor.ui.course.adapter.CourseGroupListAdapter;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.view.LockableNestedScrollView;
import com.sellerix.selrelor.ui.view.WebViewMod;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.ui.view.video.CourseJZVideoPlayerStandard;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that keeps the loaded course in mCourseDetailInfo; most handlers expect that field to
 * be set by a successful getCourseDetail before they run.
 */
public class CourseDetailActivity extends BaseNoMvpActivity {
    @BindView(R.id.iv_content)
    ImageView iv_content;
    @BindView(R.id.ll_text_image)
    RelativeLayout ll_text_image;
    @BindView(R.id.rl_text_image_tag)
    RelativeLayout rl_text_image_tag;



    /**
     * Id sent with every request on this screen; it stays 0 when the launching intent has no
     * "commonId" extra.
     */
    private int courseId;
    @BindView(R.id.mVideoPlayer)
    CourseJZVideoPlayerStandard mVideoPlayer;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tb_layout)
    MagicIndicator mTbLayout;
    @BindView(R.id.rv_video)
    RecyclerView rv_video;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.webView1)
    WebViewMod webView1;

    @BindView(R.id.tv_old_price)
    TextView mTvOldPrice;
    @BindView(R.id.tv_top_old_price)
    TextView mTvTopOldPrice;
    @BindView(R.id.tv_top_price)
    TextView mTvTopPrice;
    @BindView(R.id.ll_price)
    LinearLayout mLlPrice;
    @BindView(R.id.ll_info)
    LinearLayout mLlInfo;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_like_amount)
    TextView mTvLikeAmount;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_bottom_op)
    LinearLayout ll_bottom_op;
    @BindView(R.id.rl_video)
    RelativeLayout rl_video;
    @Override
    protected void initParam() {
        // The extra is read as "commonId" here but sent onward as "courseId" or "id", so both
        // names must be kept when changing callers.
        courseId = getIntent().getIntExtra("commonId", 0);
    }

    /**
     * The adapter holds the lesson rows and the highlighted index curPos; its data is set only in
     * getCourseDetail's callback after mCourseDetailInfo is assigned.
     */
    private CourseGroupListAdapter mCourseGroupListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setDarkMode(this);
        mCourseGroupListAdapter = new CourseGroupListAdapter();
        rv_video.setLayoutManager(new LinearLayoutManager(this));
        mCourseGroupListAdapter.bindToRecyclerView(rv_video);
        // The list is empty until the course has loaded, so when this listener runs,
        // mCourseDetailInfo has already been assigned.
        mCourseGroupListAdapter.setOnItemClickListener((adapter, view, curPos) -> {
            // Blocks playback only when the course is unpaid and the lesson has no preview
            // seconds; an unpaid lesson with, say, 30 preview seconds still plays.
            if(!mCourseDetailInfo.isPaid() && mCourseGroupListAdapter.getData().get(curPos).getPreviewSecond()==0){
                show("请购买后播放");
                return;
            }
            // freeTime tells the player how many seconds may be watched before it stops; for a
            // paid course the lesson's preview value is still passed.
            mVideoPlayer.freeTime =mCourseGroupListAdapter.getData().get(curPos).getPreviewSecond();
            mVideoPlayer.setUp(mCourseGroupListAdapter.getData().get(curPos).getUrl(), mCourseGroupListAdapter.getData().get(curPos).getName(), 0);
            mVideoPlayer.startVideo();
            // Storing curPos and redrawing every row moves the highlight from the old row to the
            // tapped one.
            mCourseGroupListAdapter.curPos = curPos;
            mCourseGroupListAdapter.notifyDataSetChanged();
            // videoId must be updated before addCoursesHistroy, which reads the field rather than
            // taking a parameter.
            videoId = mCourseGroupListAdapter.getData().get(curPos).getId();
            addCoursesHistroy();
        });
        // The sensor manager and listener are created here but registered only in onResume, so no
        // events arrive before the screen is visible.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new JZAutoFullscreen1Listener();

        mVideoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        mVideoPlayer.titleTextView.setVisibility(View.GONE);
        // Tab index 0 shows the description WebView and index 1 shows the lesson list; the click
        // handler below depends on this order.
        String[] mString = {"课程介绍", "目录"};
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mString.length;

            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView view = new SimplePagerTitleView(context);
                view.setText(mString[i]);
                view.setNormalColor(Color.parseColor("#73000000"));
                view.setSelectedColor(Color.parseColor("#17AC17"));
                // No ViewPager is attached, so each title's click handler swaps the two views by
                // hand and then moves the indicator.
                view.setOnClickListener(view1 -> {
                    if(i ==0){
                        webView.setVisibility(View.VISIBLE);
                        rv_video.setVisibility(View.GONE);
                    }else{
                        webView.setVisibility(View.GONE);
                        rv_video.setVisibility(View.VISIBLE);

                    }
                    // Tells the helper which tab was picked so it can move the indicator line to
                    // that tab.
                    mFragmentContainerHelper.handlePageSelected(i);
                });
                return view;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The line is 3 dp tall, and its width comes from a dimension resource because
                // MODE_EXACTLY uses a fixed width rather than the title width.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.px50));
                indicator.setColors(Color.parseColor("#17AC17"));
                return indicator;
            }

        });
        // Adjust mode spreads the two titles across the full indicator width instead of letting
        // them scroll.
        navigator.setAdjustMode(true);
        mTbLayout.setNavigator(navigator);

        // The helper is attached before selecting page 0, so the first tab is drawn as selected
        // from the start.
        mFragmentContainerHelper.attachMagicIndicator(mTbLayout);
        mTbLayout.onPageSelected(0);
        // Loading starts only after the adapter and tabs exist, because the success callback
        // writes into both.
        getCourseDetail();
    }

    private SensorManager mSensorManager;
    private JZAutoFullscreen1Listener mSensorEventListener;
    /**
     * Holds the id of the lesson last set up in the player; it stays 0 for text courses, so their
     * history record is sent with videoId 0.
     */
    private int videoId = 0;
    /**
     * Created at field initialisation so it exists before initView attaches it and before any tab
     * click uses it.
     */
    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();

    /**
     * Runs on the main thread because it touches views through getCourseDetail; only type 1 events
     * trigger a reload of the course.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinisnBus(PayFinisnBus bus) {
        if (bus.type == 1) {
            getCourseDetail();
        }
    }
    /**
     * Opens the points-exchange confirmation when another component posts this event;
     * buyCourseByScore reads mCourseDetailInfo for the price.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void coursePayByScoreBus(CoursePayByScoreBus bus) {
        buyCourseByScore();
    }

    /**
     * Sends the current courseId and videoId to the server as a viewing-history record; the empty
     * success handler means the result is not used on this screen.
     */
    private void addCoursesHistroy() {
        JsonObject object = new JsonObject();
        object.addProperty("coursesId", courseId);
        object.addProperty("videoId", videoId);
        execute(getApi().addCoursesHistroy(createParams(object)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {

            }
        });
    }

    /**
     * Time in milliseconds of the last orientation switch accepted by the sensor listener, used
     * for the 500 ms gap between switches.
     */
    public long lastAutoFullscreenTime = 0;
    /**
     * Last orientation bucket seen by the listener: true for the left or right buckets, false for
     * the top or bottom buckets.
     */
    private boolean isLandscape = false;

    /**
     * Turns accelerometer readings into a rotation angle from 0 to 359 degrees, or -1 when there
     * is no clear angle. It then sorts the angle into four 90-degree buckets to keep isLandscape
     * and lastAutoFullscreenTime up to date.
     */
    public class JZAutoFullscreen1Listener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            int orientation;
            float[] values = event.values;
            // The gravity vector is negated before the angle is computed; the first three reads
            // above are overwritten here.
            x = -values[0];
            y = -values[1];
            z = -values[2];
            // The angle is computed only when the in-plane part of gravity is at least half of z;
            // a phone lying nearly flat, for example x=0, y=1, z=9.8, fails this test and gets -1.
            if ((x * x + y * y) * 4 >= z * z) {
                //根据重力方向计算手机当前的旋转角度（0~359）
                orientation = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F);
                // These two loops bring any result into 0 to 359, so the range checks below only
                // need to handle one turn.
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }else{
                // -1 matches none of the ranges below, so a flat phone leaves isLandscape and the
                // timestamp unchanged.
                orientation = -1;
            }

            // The checks are strict, so the exact boundaries 0, 45, 135, 225 and 315 match no
            // branch. An upright phone (raw y=9.8) gives exactly 0 and leaves the state unchanged.
            // The timestamp changes only on a switch between portrait and landscape that comes
            // more than 500 ms after the last one.
            if (orientation > 45 && orientation < 135) {
                //当前系统方向的左边
                if (!isLandscape && (System.currentTimeMillis() - lastAutoFullscreenTime) > 500) {
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                // Set on every reading in this range, not only on a switch, so the flag always
                // follows the latest bucket.
                isLandscape = true;
            } else if (orientation > 135 && orientation < 225) {
                //当前系统方向的下边
                if (isLandscape && (System.currentTimeMillis() - lastAutoFullscreenTime) > 500) {
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = false;
            } else if (orientation > 225 && orientation < 315) {
                //当前系统方向的右边
                if (!isLandscape && (System.currentTimeMillis() - lastAutoFullscreenTime) > 500) {
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = true;
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                //当前系统方向的上边
                if (isLandscape && (System.currentTimeMillis() - lastAutoFullscreenTime) > 500) {
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = false;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * One handler for the back icon, both purchase entries and the free-preview button; the cases
     * check login and load state differently.
     */
    @OnClick({R.id.iv_back,R.id.ll_price,R.id.tv_free,R.id.ll_pay_tag})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_price:
                // A userId of 0 is treated as not logged in and opens the login screen instead of
                // buying.
                if(userId==0L){
                    startActivity(LoginActivity.class);
                    return;
                }
                // Until getCourseDetail has succeeded, buyCourse cannot pick a payment path, so a
                // loading message is shown.
                if(mCourseDetailInfo==null){
                    show("加载中");
                    return;
                }
                buyCourse();
                break;

            case R.id.tv_free:
                // Starts the first lesson as a preview only when it has preview seconds; this case
                // expects the course to have at least one video.
                if(mCourseDetailInfo!=null&&mCourseDetailInfo.getVideos().get(0).getPreviewSecond()>0){
                    mVideoPlayer.freeTime = mCourseDetailInfo.getVideos().get(0).getPreviewSecond();
                    mVideoPlayer.setUp(mCourseDetailInfo.getVideos().get(0).getUrl(), mCourseDetailInfo.getVideos().get(0).getName(), 0);
                    mVideoPlayer.startVideo();
                }
                break;
            // The pay tag over the text course's blurred content goes straight to buyCourse,
            // without the login check used by ll_price.
            case R.id.ll_pay_tag:
                if(mCourseDetailInfo==null){
                    show("加载中");
                    return;
                }
                buyCourse();
                break;
        }
    }

    /**
     * Chooses the purchase path from payType: 1 opens the confirmation screen with the id and
     * price, 2 asks for points confirmation, and any other value subscribes at once without a
     * dialog.
     */
    private void buyCourse() {
        if(mCourseDetailInfo.getPayType()==1){
            Intent intent = new Intent(this, PayConfimActivity.class);
            intent.putExtra("courseId", courseId);
            intent.putExtra("price", mCourseDetailInfo.getPrice());
            startActivity(intent);
        }else if (mCourseDetailInfo.getPayType()==2) {
            buyCourseByScore();
        }else{
            // Any value other than 1 or 2 lands here; getCourseDetail's callback labels these
            // courses as free.
            buyCourseByScore1();
        }
    }

    /**
     * Latest course returned by the server; it is null until the first successful load and is
     * replaced on each reload.
     */
    private CourseDetailInfo mCourseDetailInfo;
    @BindView(R.id.ll_pay_tag)
    LinearLayout ll_pay_tag;
    @BindView(R.id.iv_tx_tran)
    ImageView iv_tx_tran;
    @BindView(R.id.tv_free)
    TextView mTvFree;
    @BindView(R.id.nsv_data)
    LockableNestedScrollView nsv_data;
    @BindView(R.id.coolayout)
    CoordinatorLayout coolayout;

    /**
     * Fetches the course and redraws the whole screen from it. The purchase handlers call it again
     * after success, so every view it sets must be set in every branch, or an old value stays
     * visible.
     */
    final void getCourseDetail() {
        execute(getApi().getCourseDetail(courseId), new Callback<CourseDetailInfo>(this) {
            @Override
            protected void onSuccess(CourseDetailInfo data) {
                // A null body leaves the screen as it was and keeps any earlier mCourseDetailInfo.
                if (data != null) {
                    mTvTitle.setText(data.getName());
                    // The interest count is likes plus page views; only totals above 10000 are
                    // shown in units of ten thousand, so exactly 10000 is printed in full.
                    if (data.getBaseLikeNums() + data.getPageViews() > 10000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.00");
                        // Example: 12345 total gives 1.2345, which "#.00" rounds to "1.23" before
                        // the unit is appended.
                        String s1 = decimalFormat.format(((data.getBaseLikeNums() + data.getPageViews()) * 1.0) / 10000);
                        mTvLikeAmount.setText(s1 + "万人感兴趣");
                    } else {
                        mTvLikeAmount.setText((data.getBaseLikeNums() + data.getPageViews()) + "人感兴趣");
                    }
                    // payType 1 shows a cash price in red, 2 shows a points price in amber with
                    // the market price still in currency, and anything else shows free in green
                    // with the old price hidden.
                    if(data.getPayType()==1){
                        mTvTopPrice.setText("¥" + data.getPrice());
                        mTvPrice.setText("购买¥" + data.getPrice());
                        mTvTopPrice.setTextColor(Color.parseColor("#FE5F60"));
                        mTvTopOldPrice.setText("¥" + data.getMarketPrice());
                        mTvOldPrice.setText("¥" + data.getMarketPrice());
                    }else if(data.getPayType()==2){
                        mTvTopPrice.setText(data.getPrice()+ "积分");
                        mTvTopPrice.setTextColor(Color.parseColor("#FFA000"));
                        mTvPrice.setText(data.getPrice()+ "积分");
                        mTvTopOldPrice.setText("¥" + data.getMarketPrice());
                        mTvOldPrice.setText("¥" + data.getMarketPrice());
                    }else{
                        // The free branch does not set the old-price text views, so they keep
                        // whatever text they had before this call.
                        mTvTopPrice.setText("免费");
                        mTvPrice.setText("0元购买");
                        mTvTopOldPrice.setVisibility(View.GONE);
                        mTvTopPrice.setTextColor(Color.parseColor("#ff17ac17"));
                    }


                    // Both old-price views get a strike-through on every load, whichever pay type
                    // was chosen.
                    mTvTopOldPrice.getPaint().setAntiAlias(true);
                    mTvTopOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    mTvOldPrice.getPaint().setAntiAlias(true);
                    mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // Stored before the layout branches because the lesson list, item clicks and
                    // purchase handlers all read this field.
                    mCourseDetailInfo = data;
                    // The bottom purchase bar appears only for unpaid courses; with payType 3 the
                    // free-preview button inside it is hidden as well.
                    if (mCourseDetailInfo.isPaid()) {
                        ll_bottom_op.setVisibility(View.GONE);
                    } else {
                        if(mCourseDetailInfo.getPayType()==3){
                            ll_bottom_op.setVisibility(View.VISIBLE);
                            mTvFree.setVisibility(View.GONE);
                        }else{
                            ll_bottom_op.setVisibility(View.VISIBLE);
                        }
                    }
                    // Type 2 is built as a video course with player, tabs and lesson list; every
                    // other type is built as a text-and-image course.
                    if (mCourseDetailInfo.getType() == 2) {

                        // The player gets the paid flag, price, pay type and id so it can show its
                        // own purchase prompt through setPrice.
                        mVideoPlayer.isBuy = mCourseDetailInfo.isPaid();
                        mVideoPlayer.price = mCourseDetailInfo.getPrice();
                        mVideoPlayer.payType = mCourseDetailInfo.getPayType();
                        mVideoPlayer.courseId = mCourseDetailInfo.getId();
                        mVideoPlayer.setPrice();
                        mTbLayout.setVisibility(View.VISIBLE);
                        mVideoPlayer.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.GONE);
                        iv_content.setVisibility(View.GONE);
                        rl_text_image_tag.setVisibility(View.GONE);
                        ll_text_image.setVisibility(View.GONE);

                        // The cover is loaded into the player's thumbnail, so it shows before
                        // playback starts.
                        GlideUtils.load(CourseDetailActivity.this, mCourseDetailInfo.getCover(), mVideoPlayer.thumbImageView);
                        // The first lesson is set up but not started; the user starts it from the
                        // player or the lesson list. This needs at least one video.
                        mVideoPlayer.freeTime = mCourseDetailInfo.getVideos().get(0).getPreviewSecond();
                        mVideoPlayer.setUp(mCourseDetailInfo.getVideos().get(0).getUrl(), mCourseDetailInfo.getVideos().get(0).getName(), 0);
                        videoId = mCourseDetailInfo.getVideos().get(0).getId();
                        addCoursesHistroy();
                        // The course desc is wrapped in a page whose stylesheet caps images,
                        // videos and divs at 100% width and fixes the font size and line height
                        // for phone screens.
                        String html = "<!DOCTYPE HTML html>\n" +
                                "<head><meta charset=\"utf-8\"/>\n" +
                                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "<style> img{max-width:100% !important;height:auto !important;display:block;margin:0px auto;margin-bottom: 10px;} \n" +
                                " p{margin-bottom: 10px;} \n" +
                                " video{max-width:100% !important;background: #000;} \n" +
                                " div{max-width:100% !important;} \n" +
                                " body{word-wrap:break-word;word-break:break-all;color:#262626;line-height: 32px;} \n" +
                                " p,span,div{font-family: 'Avenir', Helvetica, Arial, sans-serif !important; font-size: 18px !important;line-height: 32px  !important;} </style>"
                                + data.getDesc() + "</body></html>";
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                        // With a null base URL, relative links in the description have no base to
                        // resolve against.
                        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        // The paid flag is set before setNewData so the rows are drawn with the
                        // right locked or unlocked state.
                        mCourseGroupListAdapter.isBuy = mCourseDetailInfo.isPaid();
                        mCourseGroupListAdapter.setNewData(mCourseDetailInfo.getVideos());
                        // The free-preview button appears only when the first lesson allows
                        // preview, the same rule the tv_free click handler uses.
                        if(mCourseDetailInfo.getVideos().get(0).getPreviewSecond()>0){
                            mTvFree.setVisibility(View.VISIBLE);
                        }else{
                            mTvFree.setVisibility(View.GONE);
                        }
                    } else {
                        // Text courses record history with whatever videoId holds, which is 0
                        // unless a video course was loaded earlier.
                        addCoursesHistroy();
                        GlideUtils.load(CourseDetailActivity.this, mCourseDetailInfo.getCover(), iv_content);
                        iv_back.setVisibility(View.VISIBLE);
                        rl_video.setVisibility(View.GONE);
                        mTbLayout.setVisibility(View.GONE);
                        mVideoPlayer.setVisibility(View.GONE);
                        ll_text_image.setVisibility(View.VISIBLE);
                        rl_text_image_tag.setVisibility(View.VISIBLE);
                        mTvFree.setVisibility(View.GONE);


                        // Same wrapper as the video branch, but around getDetail and shown in
                        // webView1 below the cover image.
                        String html = "<!DOCTYPE HTML html>\n" +
                                "<head><meta charset=\"utf-8\"/>\n" +
                                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "<style> img{max-width:100% !important;height:auto !important;display:block;margin:0px auto;margin-bottom: 10px;} \n" +
                                " p{margin-bottom: 10px;} \n" +
                                " video{max-width:100% !important;background: #000;} \n" +
                                " div{max-width:100% !important;} \n" +
                                " body{word-wrap:break-word;word-break:break-all;color:#262626;line-height: 32px;} \n" +
                                " p,span,div{font-family: 'Avenir', Helvetica, Arial, sans-serif !important; font-size: 18px !important;line-height: 32px  !important;} </style>"
                                + data.getDetail() + "</body></html>";
                        webView1.getSettings().setLoadWithOverviewMode(true);
                        webView1.getSettings().setUseWideViewPort(true);
                        webView1.getSettings().setBuiltInZoomControls(true);
                        webView1.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        // A paid text course hides the pay tag and overlay and unlocks scrolling
                        // in the outer scroll view, the coordinator and webView1. An unpaid one
                        // does the reverse.
                        if (mCourseDetailInfo.isPaid()) {
                            ll_pay_tag.setVisibility(View.GONE);
                            iv_tx_tran.setVisibility(View.GONE);
                            // Paired with webView1.scrollable below; both must change together, or
                            // one view scrolls while the other is locked.
                            nsv_data.setScrollingEnabled(true);
                            // The listener is replaced on every reload, so a reload after purchase
                            // turns the move blocking below off again.
                            coolayout.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    return false;//不拦截触摸事件，将事件传递给子类
                                }
                            });
                            webView1.scrollable = true;
                        } else {
                            iv_tx_tran.setVisibility(View.VISIBLE);
                            ll_pay_tag.setVisibility(View.VISIBLE);
                            nsv_data.setScrollingEnabled(false);
                            // Returning true for ACTION_MOVE consumes move events that reach the
                            // coordinator; taps and other actions still pass through.
                            coolayout.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    return event.getAction() == MotionEvent.ACTION_MOVE;//拦截滑动事件，未购买时禁止滚动
                                }
                            });
                            webView1.scrollable = false;
                        }


                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so no sensor events are
        // delivered while the screen is paused.
        mSensorManager.unregisterListener(mSensorEventListener);
        // Lets the player library pause playback; goOnPlayOnResume below lets it resume.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取重力感应器
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Registered again on every resume because onPause removes it each time.
        mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onBackPressed() {
        // If the player library reports it handled the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all player instances when the screen is destroyed.
        Jzvd.releaseAllVideos();
    }

    /**
     * Asks for confirmation with the course price in points; the subscription request is sent only
     * from the positive button.
     */
    private void buyCourseByScore() {
        new BaseDialog.Builder(this)
                .setTitle("积分兑换")
                .setMessage("确认要使用" + mCourseDetailInfo.getPrice() + "积分兑换吗？")
                .setPositiveButton("兑换", (di, i) -> {
                    // The dialog is dismissed before the request starts, so a second tap cannot
                    // send it twice.
                    di.dismiss();
                    // The request body is the same as in buyCourseByScore1: the course id, type 1
                    // and a fixed paymentId string.
                    JsonObject object = new JsonObject();
                    object.addProperty("id", courseId);
                    object.addProperty("type", 1);
                    object.addProperty("paymentId", "199");
                    execute(getApi().createSubscribe(createParams(object)), new Callback<ArrayList<String>>(this) {
                        @Override
                        protected void onSuccess(ArrayList<String> data) {
                            show("积分购买成功");
                            // Reloading the course after success redraws the paid state: the
                            // purchase bar hides, and the lesson list and player unlock.
                            getCourseDetail();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
                })
                .setNegativeButton("取消", (di, i) -> di.dismiss())
                .create().show();
    }

    /**
     * Subscribes straight away without a dialog; buyCourse uses it for pay types other than 1 and
     * 2.
     */
    private void buyCourseByScore1() {
        JsonObject object = new JsonObject();
        object.addProperty("id", courseId);
        object.addProperty("type", 1);
        object.addProperty("paymentId", "199");
        execute(getApi().createSubscribe(createParams(object)), new Callback<ArrayList<String>>(this) {
            @Override
            protected void onSuccess(ArrayList<String> data) {
                show("购买成功");
                // A successful subscription triggers a full reload, just as after a points
                // purchase.
                getCourseDetail();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

}
