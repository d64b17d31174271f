/*
 * Lists the device's local videos (from FileUtils2) in a four-column grid under a player, and
 * tracks the chosen one in mMaterial. Tapping a cell plays that video and moves the adapter's mark
 * to it. The right header button sends mMaterial to PublishVideoActivity with request code 100,
 * and a RESULT_OK reply closes this screen. The draft row opens the same screen with only an
 * isSave flag. Pause, resume and destroy are forwarded to Jzvd's static player controls, and a
 * PublicSVideoFinishBus event also closes the activity.
 */
package com.sellerix.selrelor.ui.publish;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.jzvd.Jzvd;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.ui.publish.adapter.LocalVideoAdapter;
import com.sellerix.selrelor.ui.view.video.MyJZVideoPlayerStandard;
import com.sellerix.selrelor.utils.FileUtils2;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.selrelor.svideo.record.bean.PublicSVideoFinishBus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVideoActivity extends BaseNoMvpActivity {
    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R.id.video_view)
    MyJZVideoPlayerStandard mVideoView;
    @BindView(R.id.rv_video)
    RecyclerView mRvVideo;
    @BindView(R.id.ll_draft)
    LinearLayout mLlDrafts;
    private LocalVideoAdapter mLocalVideoAdapter;
    private Material mMaterial;

    @Override
    protected void initParam() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_video;
    }

    @Override
    protected void initView() {
        // Top padding equal to the status bar height keeps the header's content from being drawn
        // under the status bar.
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        mRvVideo.setLayoutManager(new GridLayoutManager(this, 4));
        List<Material> data = FileUtils2.getAllLocalVideos(this);
        mLocalVideoAdapter = new LocalVideoAdapter(data);
        mLocalVideoAdapter.bindToRecyclerView(mRvVideo);
        // currentPos is set before notifyDataSetChanged so that every visible cell redraws against
        // the new value; tapping index 5 clears the mark on the previous cell and sets it on cell
        // 5.
        mLocalVideoAdapter.setOnItemClickListener((adapter, view, currentPos) -> {
            mLocalVideoAdapter.currentPos = currentPos;
            // data is the same list the adapter was built with, so the clicked index selects the
            // same Material that the cell shows.
            mMaterial = data.get(currentPos);
            mVideoView.setUp(data.get(currentPos).getFilePath(), "", 0);
            mVideoView.startVideo();
            mLocalVideoAdapter.notifyDataSetChanged();
        });

        // The draft entry is shown only when the "save_video_path" preference holds a non-empty
        // string; otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(SPUtil.getString(this, "save_video_path"))) {
            mLlDrafts.setVisibility(View.VISIBLE);
        }


        mVideoView.isList = true;
        // Start with the first local video, if there is one
        if (!data.isEmpty()) {
            // Preselecting index 0 matches the adapter's default currentPos of 0, so the marked
            // cell and the playing video agree and publishing works without a tap.
            mMaterial = data.get(0);
            mVideoView.setUp(mMaterial.getFilePath(), "", 0);
            mVideoView.setFullFalse();
            mVideoView.startVideo();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are paired so that playback stopped here can continue when the screen
        // returns.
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
        // Releases every Jzvd player when the screen is destroyed.
        Jzvd.releaseAllVideos();
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publicSVideoFinish(PublicSVideoFinishBus publicSVideoFinishBus) {
        finish();
    }


    @OnClick({R.id.ibLeft, R.id.tv_right, R.id.ll_draft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibLeft:
                finish();
                break;
            case R.id.tv_right:
                // mMaterial is null when no local video was found, and there is nothing to publish.
                if (mMaterial == null) {
                    break;
                }
                Intent intent1 = new Intent(this, PublishVideoActivity.class);
                intent1.putExtra("mMaterial", mMaterial);
                // Request code 100 is the one onActivityResult checks to decide whether to close
                // this screen.
                startActivityForResult(intent1, 100);

                break;
            case R.id.ll_draft:
                Intent intent = new Intent(this, PublishVideoActivity.class);
                // The draft path passes no material, only the isSave flag, and is started without
                // a result, so this screen stays open after it.
                intent.putExtra("isSave", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves this screen and its current selection in place.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
