/*
 * Drives a channel-management grid that holds four row types in one list: the my-channels title
 * (1), my channels (3), the other-channels title (2) and other channels (4). A channel moves
 * between groups when its item type is rewritten in place and the move is passed to
 * OnChannelDragListener as start and target positions; this class never reorders mData itself.
 * When the target cell is on screen, a bitmap copy of the moving cell slides there as an
 * animation. Edit mode is held in mIsEdit, which every holder shares; it shows delete icons and
 * lets touch or long press start a drag. mRecyclerView is captured in onCreateViewHolder, which
 * must run before any click handler uses it.
 */
package com.sellerix.selrelor.ui.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.listener.OnChannelDragListener;
import com.sellerix.selrelor.model.channel.ChannelInfo;
import com.sellerix.selrelor.utils.SPUtil;

import java.util.List;

public class ChannelAdapter extends BaseMultiItemQuickAdapter<ChannelInfo, BaseViewHolder> {
    /**
     * Set through setOnChannelDragListener; receives taps, drag starts and every move between the
     * two groups.
     */
    private OnChannelDragListener onChannelDragListener;
    //点击事件转动画的时间
    private int ANIM_TIME = 360;
    /**
     * Used for layout-manager lookups, for walking child views in startEditMode, and as the screen
     * reference when placing mirror views.
     */
    private RecyclerView mRecyclerView;
    //“我的频道”标题的viewholder
    private BaseViewHolder mEditViewHolder;
    //是否处于编辑模式
    private boolean mIsEdit = false;
    /**
     * Minimum number of milliseconds between ACTION_DOWN and ACTION_MOVE before a move in edit
     * mode counts as a drag, so a brief touch does not start one.
     */
    private static final long SPACE_TIME = 100;
    /**
     * Time of the last ACTION_DOWN on a channel label; UP or CANCEL resets it to 0. One field is
     * shared by all holders.
     */
    private long startTime;
    /**
     * The currently selected channel; a my-channel cell whose id equals its id is drawn in the
     * main colour.
     */
    private ChannelInfo mChannelInfo;

    public ChannelAdapter(List<ChannelInfo> data, ChannelInfo channelInfo) {
        super(data);
        this.mChannelInfo = channelInfo;
        // 1: 我的频道标题，3: 我的频道，2: 其他频道标题，4: 其他频道
        addItemType(1, R.layout.item_channel_title);
        addItemType(3, R.layout.item_channel);
        addItemType(2, R.layout.item_channel_title);
        addItemType(4, R.layout.item_channel_unselect);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is created inside the RecyclerView, so casting the parent gives the list
        // that the click handlers and startEditMode use.
        mRecyclerView = (RecyclerView) parent;
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setOnChannelDragListener(OnChannelDragListener onChannelDragListener) {
        this.onChannelDragListener = onChannelDragListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelInfo item) {
        switch (helper.getItemViewType()) {
            case 1:
                // Keeping this holder lets the long-press handler on a channel cell change this
                // title's edit button text, even though that button is in another row.
                this.mEditViewHolder = helper;
                if (mIsEdit) {
                    helper.setText(R.id.tvTip, "拖拽可以排序");
                } else {
                    helper.setText(R.id.tvTip, "点击进入频道");
                }
                helper.setText(R.id.tvTitle, item.getName()).
                        setOnClickListener(R.id.tvEdit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { //指的是编辑这个view
                                if (!mIsEdit) {
                                    startEditMode(true);
                                    helper.setText(R.id.tvTip, "拖拽可以排序");
                                    helper.setText(R.id.tvEdit, "完成");
                                } else {
                                    startEditMode(false);
                                    helper.setText(R.id.tvTip, "点击进入频道");
                                    helper.setText(R.id.tvEdit, "编辑");
                                }
                            }
                        });
                break;
            case 3://我的频道
                helper.setVisible(R.id.ivDelete, mIsEdit && !item.getName().equals("推荐"));
                // The delete icon shows only in edit mode, and never for the 推荐 and 关注 channels,
                // so those two cannot be moved out through it.
                helper.setVisible(R.id.ivDelete, mIsEdit && !item.getName().equals("推荐") && !item.getName().equals("关注"));
                helper.setOnClickListener(R.id.rlItemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside edit mode a tap opens the channel. In edit mode taps are ignored
                        // so they do not compete with dragging.
                        if (!mIsEdit) {
                            onChannelDragListener.onItemMyClick(item);
                        }
                    }
                });
                helper.setOnLongClickListener(R.id.rlItemView, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // One long press both enters edit mode and starts a drag.
                        if (!mIsEdit) {
                            startEditMode(true);
                            mEditViewHolder.setText(R.id.tvEdit, "完成");
                        }
                        if (onChannelDragListener != null) {
                            onChannelDragListener.onStarDrag(helper);
                        }
                        return true;
                    }
                });
                helper.setOnTouchListener(R.id.tvChannel, new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false on every path leaves the touch unconsumed, so other
                        // handlers on the row still receive it.
                        if (!mIsEdit) {
                            return false;
                        }
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // For example, a move 150 ms after the press exceeds the 100 ms
                                // SPACE_TIME and calls onStarDrag; each later move event past the
                                // threshold calls it again.
                                long time = System.currentTimeMillis() - startTime;
                                if (time > SPACE_TIME && onChannelDragListener != null) {
                                    onChannelDragListener.onStarDrag(helper);
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL://ACTION_CANCEL相当于将按下或按上状态全部设为假，没有点击事件
                            case MotionEvent.ACTION_UP:
                                startTime = 0;
                                break;
                        }
                        return false;
                    }
                });
                // Tags this icon as part of a my-channel cell; startEditMode reveals only icons
                // whose tag is true.
                helper.getView(R.id.ivDelete).setTag(true);
                if (mChannelInfo.getId() == item.getId()) {
                    helper.setTextColor(R.id.tvChannel, mContext.getResources().getColor(R.color.color_main));
                } else {
                    helper.setTextColor(R.id.tvChannel, mContext.getResources().getColor(R.color.color_85black));
                }
                helper.setText(R.id.tvChannel, item.getName());
                // The regional channel shows the stored province rather than its own name. The
                // value is read from SPUtil under PROVINCE, defaults to 陕西, and has administrative
                // suffixes stripped, so 陕西省 is shown as 陕西.
                if (item.getName().equals("地区频道")){
                    String str= (String) SPUtil.get(mContext,"PROVINCE","陕西");
                    str = str.replaceAll("市","");
                    str = str.replaceAll("省","");
                    str = str.replaceAll("自治区","")
                            .replaceAll("壮族","")
                            .replaceAll("回族","")
                            .replaceAll("维吾尔","");
                    helper.setText(R.id.tvChannel,str);
                }
                helper.setOnClickListener(R.id.ivDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsEdit) {
                            // targetPosition is the index of the first other channel, the slot the
                            // removed item will move into. startPosition subtracts header rows to
                            // turn the adapter position into an mData index.
                            int targetPosition = getOtherFirstPosition();
                            int startPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
                            View targetChild = mRecyclerView.getLayoutManager().findViewByPosition(targetPosition);
                            View startChild = mRecyclerView.getLayoutManager().findViewByPosition(startPosition);
                            int endLeft;
                            int endTop;
                            int spanCount;
                            //目标位置的View不在列表中显示，获取不到View，进行以下处理
                            if (mRecyclerView.indexOfChild(targetChild) < 0 || targetPosition == -1) {
                                item.setItemType(4);
                                // With no other channels, targetPosition becomes mData.size(), so
                                // after the minus one the listener gets the last index; with 10
                                // items it gets 9.
                                if (targetPosition == -1) {
                                    //没有其他频道时插入到末尾
                                    targetPosition = mData.size();
                                }
                                if (onChannelDragListener != null) {
                                    //回调处理
                                    onChannelDragListener.onMoveToOtherChannel(startPosition, targetPosition - 1);
                                }
                            } else {
                                // The mirror should land where the first other channel sits now.
                                spanCount = ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanCount();
                                endLeft = targetChild.getLeft();
                                endTop = targetChild.getTop();
                                // The count is taken before the type change, so it still includes
                                // this item. With 9 channels and 4 columns, 9 % 4 == 1: the item
                                // is alone on its row, that row disappears, and the target moves
                                // up one cell height.
                                if (getMyChannelSize() % spanCount == 1) {
                                    //移除后我的频道少一行，目标位置上移一行
                                    endTop -= targetChild.getHeight();
                                }
                                // The type is rewritten before the callback, so the item already
                                // reports type 4 while the listener handles the move.
                                item.setItemType(4);
                                if (onChannelDragListener != null) {
                                    onChannelDragListener.onMoveToOtherChannel(startPosition, targetPosition - 1);//指的是删除了一个channel，所以targetPosition - 1
                                }
                                // startChild was looked up before the move, so its snapshot slides
                                // from the item's old spot.
                                startAnimation(startChild, endLeft, endTop);
                            }
                        }
                    }
                });
                break;
            case 2:
                helper.setText(R.id.tvTip, "点击添加频道");
                helper.setText(R.id.tvTitle, item.getName()).setGone(R.id.tvEdit, false);
                break;
            case 4:
                helper.setText(R.id.tvChannel, "+ " + item.getName()).setOnClickListener(R.id.tvChannel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped item is inserted right after the last my channel, at
                        // startPosition + 1.
                        int startPosition = getMyLastPosition();//我的频道中最后一个Item
                        int position = helper.getAdapterPosition() - getHeaderLayoutCount();//本身在列表中的位置
                        View startChild = mRecyclerView.getLayoutManager().findViewByPosition(startPosition);
                        View endChild = mRecyclerView.getLayoutManager().findViewByPosition(position);
                        int endLeft;
                        int endTop;
                        int spanCount;//每行item
                        //我的频道最后一个Item可见时，停留的位置位于它的右边
                        if (mRecyclerView.indexOfChild(startChild) >= 0 && startPosition != -1) {
                            spanCount = ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanCount();
                            // By default the item lands immediately to the right of the last my
                            // channel.
                            endLeft = startChild.getLeft() + startChild.getWidth();
                            endTop = startChild.getTop();
                            // A full last row, for example 8 channels in 4 columns, means the new
                            // item starts a new row. endLeft and endTop are then taken from
                            // another my-channel cell, placing it at the start of the row below.
                            if (getMyChannelSize() % spanCount == 0) {
                                //当前行已满，停留在下一行的开头
                                startChild = mRecyclerView.getLayoutManager().findViewByPosition(getMyLastPosition() - 3);
                                endLeft = startChild.getLeft();
                                endTop = startChild.getTop() + startChild.getHeight();
                            }

                            item.setItemType(3);
                            if (onChannelDragListener != null) {
                                onChannelDragListener.onMoveToMyChannel(position, startPosition + 1);
                            }
                            // Here the tapped cell itself is snapshotted and slid to the computed
                            // spot.
                            startAnimation(endChild, endLeft, endTop);
                        } else {
                            //获取不到目标View时直接添加，不做动画
                            item.setItemType(3);
                            // With no my channels, the listener is given 1 as the insert position.
                            if (startPosition == -1) {
                                startPosition = 0;
                            }
                            if (onChannelDragListener != null) {
                                onChannelDragListener.onMoveToMyChannel(position, startPosition + 1);
                            }

                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 获取我的频道个数
     */
    public int getMyChannelSize() {
        // Scans all items and counts those of type 3. Moves rewrite types in place, so the count
        // changes as soon as setItemType runs.
        int len = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == 3) {
                len++;
            }
        }
        return len;
    }

    /**
     * 执行View从当前位置移动到目标位置的动画。
     */
    private void startAnimation(final View startView, int endLeft, int endTop) {
        // The mirror is added to the RecyclerView's parent so it can float above the grid while
        // the real cell is hidden; addMirrorView gives it FrameLayout.LayoutParams.
        final ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        final ImageView mirrorView = addMirrorView(parent, startView);
        // Deltas are measured from the source view's own position; a view at left 0 with endLeft
        // 270 moves 270 px to the right.
        TranslateAnimation animator = getTranslateAnimator(endLeft - startView.getLeft(), endTop - startView.getTop());
        // Hiding the real view during the slide leaves only the mirror visible.
        startView.setVisibility(View.INVISIBLE);
        mirrorView.startAnimation(animator);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends, the mirror is removed and the real view is shown again
                // if it is still hidden.
                parent.removeView(mirrorView);
                if (startView.getVisibility() == View.INVISIBLE) {
                    startView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 添加镜像视图
     *
     * @param parent 父布局，将镜像视图添加到其中
     * @param view   需要镜像处理的View
     * @return 返回镜像View
     */
    private ImageView addMirrorView(ViewGroup parent, View view) {
        // The snapshot is taken while the drawing cache is enabled, and the cache is disabled
        // again right after.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(view.getContext());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        mRecyclerView.getLocationOnScreen(parenLocations);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(),
                bitmap.getHeight());
        // The left margin is the view's screen x. The top margin is the view's screen y minus the
        // RecyclerView's screen y.
        params.setMargins(locations[0], locations[1]-parenLocations[1], 0, 0);
        parent.addView(mirrorView, params);
        return mirrorView;
    }

    /**
     * 获取位移动画
     *
     * @param toXDelta x轴偏移量
     * @param toYDelta y轴偏移量
     */
    private TranslateAnimation getTranslateAnimator(float toXDelta, float toYDelta) {
        // Start offsets are zero and end offsets are absolute pixels. fillAfter holds the mirror
        // at its end spot until the listener removes it.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, toXDelta, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toYDelta);
        translateAnimation.setDuration(ANIM_TIME);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }


    /**
     * 获取第一个“其他频道”的位置，没有时返回-1
     */
    private int getOtherFirstPosition() {
        for (int i = 0; i < mData.size(); i++) {
            if (4 == mData.get(i).getItemType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取最后一个"我的频道"的位置，没有时返回-1
     */
    private int getMyLastPosition() {
        for (int i = mData.size() - 1; i > -1; i--) {
            if (3 == mData.get(i).getItemType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 开启编辑模式，该模式下，显示删除按钮，拖动回调；否则关闭
     */
    private void startEditMode(boolean isEdit) {
        // Only the views attached right now are updated here; holders bound later read mIsEdit in
        // convert.
        this.mIsEdit = isEdit;
        final int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mRecyclerView.getChildAt(i);
            ImageView imageView = (ImageView) child.findViewById(R.id.ivDelete);
            if (imageView != null) {
                boolean v = false;
                if (imageView.getTag() != null) {
                    v = ((boolean) imageView.getTag());
                }
                // The child's adapter position, less header rows, gives its mData index.
                int position = mRecyclerView.getChildAdapterPosition(child) - getHeaderLayoutCount();
                // inData keeps the mData lookup within range, for example when the child's
                // position is NO_POSITION (-1) or belongs to a header or footer row.
                boolean inData = position >= 0 && position < mData.size();
                imageView.setVisibility(v && isEdit && inData && !mData.get(position).getName().equals("推荐") && !mData.get(position).getName().equals("关注") ?
                        View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
