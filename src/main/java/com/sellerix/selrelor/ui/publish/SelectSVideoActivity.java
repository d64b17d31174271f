/*
 * Lets the user pick a local video from a four-column grid, preview it and send it on. A clip
 * longer than 60 s is sent to the crop screen first. Otherwise type 1 opens PublishSVideoActivity,
 * and any other type posts a PublicSVideoBus event with the path. The shared player is paused,
 * resumed and released along with the activity.
 */
package com.sellerix.selrelor.ui.publish;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.ui.publish.adapter.LocalVideoAdapter;
import com.sellerix.selrelor.ui.view.video.MyJZVideoPlayerStandard;
import com.sellerix.selrelor.utils.FileUtils2;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.selrelor.svideo.record.VideoCropActivity;
import com.selrelor.svideo.record.bean.PublicSVideoBus;

import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSVideoActivity extends BaseNoMvpActivity {
    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.rv_video)
    RecyclerView mRvVideo;
    @BindView(R.id.video_view)
    MyJZVideoPlayerStandard mVideoView;
    @BindView(R.id.ll_drafts)
    LinearLayout mLlDrafts;
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    private LocalVideoAdapter mLocalVideoAdapter;

    private Material mMaterial;

    /**
     * Read with a default of 1 and passed on to the crop screen; only type 1 opens the publish
     * screen directly from here.
     */
    private int type;

    @Override
    protected void initParam() {
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_svideo;
    }

    @Override
    protected void initView() {
        // Top padding equal to the status bar height keeps the header below the status bar.
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        mRvVideo.setLayoutManager(new GridLayoutManager(this, 4));
        List<Material> mMaterials = FileUtils2.getAllLocalVideos(this);
        mLocalVideoAdapter = new LocalVideoAdapter(mMaterials);
        mLocalVideoAdapter.bindToRecyclerView(mRvVideo);
        // Clips of 3 s or less (getDur in milliseconds) cannot be selected; currentPos marks the
        // highlighted item in the adapter.
        mLocalVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
            Material currentMaterial = mMaterials.get(position);
            if (currentMaterial.getDur() > 3 * 1000) {
                //切换视频
                mLocalVideoAdapter.currentPos = position;
                mMaterial = mMaterials.get(position);
                // The path is set with an empty title and 0 and then played; notifyDataSetChanged
                // redraws the grid so the new currentPos is highlighted.
                mVideoView.setUp(mMaterials.get(position).getFilePath(), "", 0);
                mVideoView.startVideo();
                mLocalVideoAdapter.notifyDataSetChanged();
            } else {
                show("选择的时间不能小于3s");
            }
        });

        //设置也不要让他全屏
        mVideoView.isList = true;
        // Preselects and plays the first local video when the list is not empty.
        if (!mMaterials.isEmpty()) {
            // mMaterial tracks the current preview, and both click actions below read it.
            mMaterial = mMaterials.get(0);
            mVideoView.setUp(mMaterials.get(0).getFilePath(), "", 0);
            mVideoView.setFullFalse();
            mVideoView.startVideo();
        }


    }

    /**
     * Any PublicSVideoBus delivered to this activity closes it, including one for a clip this
     * screen has passed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publicSVideoBus(PublicSVideoBus bus) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player's static pause, resume and release calls follow the activity lifecycle so
        // playback does not outlive the screen.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }


    @OnClick({R.id.ibLeft, R.id.ll_edit, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibLeft:
                finish();
                break;
            case R.id.ll_edit:
                // Editing opens the crop screen only for a selected clip longer than 3 s, and is
                // ignored otherwise.
                if (mMaterial != null && mMaterial.getDur() > 3 * 1000) {
                    Intent cropIntent = new Intent(this, VideoCropActivity.class);
                    cropIntent.putExtra("type", type);
                    cropIntent.putExtra("mCurrentVideoPath", mMaterial.getFilePath());
                    startActivity(cropIntent);
                }
                break;
            case R.id.tv_right:
                if (mMaterial == null) {
                    break;
                }
                // Clips over 60 s must be cropped first: 75,000 ms goes to the crop screen, while
                // 45,000 ms goes straight to publishing.
                if (mMaterial.getDur() > 60 * 1000) {
                    Intent cropIntent = new Intent(this, VideoCropActivity.class);
                    cropIntent.putExtra("type", type);
                    cropIntent.putExtra("mCurrentVideoPath", mMaterial.getFilePath());
                    startActivity(cropIntent);
                } else {
                    //发布
                    if (type == 1) {
                        Intent intent = new Intent(this, PublishSVideoActivity.class);
                        intent.putExtra("videoPath", mMaterial.getFilePath());
                        startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new PublicSVideoBus(type, mMaterial.getFilePath()));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 100 and RESULT_OK closes this picker as well.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
