/*
 * ItemTouchHelper callback for the channel grid. getMovementFlags allows dragging in all four
 * directions, but only for type-3 items. onMove accepts a move only between holders of the same
 * view type and reports the positions to the OnChannelListener. Swiping is switched off entirely.
 */
package com.sellerix.selrelor.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 频道编辑表格的拖拽: 只有"我的频道"条目 (类型 3) 能拖, 且只能拖到我的频道之间; 拖拽由长按/触摸时 startDrag 发起
 */
public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {
    private static final int TYPE_MY_CHANNEL = 3;
    private final OnChannelListener mOnChannelListener;

    public ItemDragHelperCallBack(OnChannelListener onChannelListener) {
        mOnChannelListener = onChannelListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags make every other view type immovable.
        if (viewHolder.getItemViewType() != TYPE_MY_CHANNEL) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Example: dragging a type-3 item over a holder of another type returns false, so the item
        // stays inside its own section.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // A null listener does not block the move; it is still accepted.
        if (mOnChannelListener != null) {
            // This callback reorders nothing itself. It only reports the source and target adapter
            // positions.
            mOnChannelListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    /**
     * Left empty because isItemViewSwipeEnabled returns false and the swipe flags are zero.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
