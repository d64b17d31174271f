/*
 * Shows a full-height bottom sheet grid in which the user reorders channels and moves them between
 * a "my channels" group and a recommended group. Two lists and a current channel arrive through
 * the arguments bundle, and processLogic merges them into one list, mDatas, with a header entry
 * ahead of each group. Drag and move callbacks rearrange mDatas, set isChange and report shifted
 * positions to an optional OnChannelListener. Tapping a channel stores it and dismisses the sheet,
 * and dismissal is forwarded to an optional listener.
 */
package com.sellerix.selrelor.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.listener.ItemDragHelperCallBack;
import com.sellerix.selrelor.listener.OnChannelDragListener;
import com.sellerix.selrelor.listener.OnChannelListener;
import com.sellerix.selrelor.model.channel.ChannelInfo;
import com.sellerix.selrelor.ui.adapter.ChannelAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelDialogFragment extends BottomSheetDialogFragment implements OnChannelDragListener {

    /**
     * The flat list shown by the grid holds a header, the selected channels, a second header and
     * the unselected channels, and drag positions index into it.
     */
    private List<ChannelInfo> mDatas = new ArrayList<>();
    private ItemTouchHelper mHelper;
    /**
     * Any move sets this to true, and nothing here resets it.
     */
    public boolean isChange;

    RecyclerView mRecyclerView;
    private ChannelAdapter mAdapter;

    private BottomSheetBehavior<View> mBottomSheetBehavior;

    private OnChannelListener mOnChannelListener;

    public void setOnChannelListener(OnChannelListener onChannelListener) {
        mOnChannelListener = onChannelListener;
    }

    public ChannelInfo mCurrentChannelInfo;

    public static ChannelDialogFragment newInstance(List<ChannelInfo> dataSelected, List<ChannelInfo> dataUnselected, ChannelInfo channelInfo) {
        ChannelDialogFragment fragment = new ChannelDialogFragment();
        Bundle bundle = new Bundle();
        // The casts need lists that implement Serializable, such as ArrayList, or a
        // ClassCastException is thrown here.
        bundle.putSerializable("dataSelected", (Serializable) dataSelected);
        bundle.putSerializable("dataUnselected", (Serializable) dataUnselected);
        bundle.putSerializable("channel", channelInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // processLogic reads the arguments bundle, so the fragment must be created through
        // newInstance.
        processLogic();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        View view = getView();
        // Posted so it runs after layout, when the view sits inside its CoordinatorLayout parent
        // and that parent's behavior can be read.
        view.post(() -> {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
            mBottomSheetBehavior = (BottomSheetBehavior) params.getBehavior();
            //设置高度
            int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            // A peek height equal to the display height makes the collapsed sheet show at full
            // height.
            mBottomSheetBehavior.setPeekHeight(height);
            //设置背景为透明
            parent.setBackgroundColor(Color.TRANSPARENT);
        });
    }

    /**
     * 设置Data类型
     */
    private void setDataType(List<ChannelInfo> dataUnselected, int noManageable) {
        // Overwrites the item type of each entry in place.
        for (int i = 0; i < dataUnselected.size(); i++) {
            dataUnselected.get(i).setItemType(noManageable);
        }
    }


    /**
     * 处理item的移动、点击逻辑
     */
    private void processLogic() {
        // The header at index 0 is why the callbacks subtract 1 before reporting positions.
        mDatas.add(new ChannelInfo(1, "我的频道"));

        Bundle bundle = getArguments();
        List<ChannelInfo> dataSelected = (List<ChannelInfo>) bundle.getSerializable("dataSelected");
        List<ChannelInfo> dataUnselected = (List<ChannelInfo>) bundle.getSerializable("dataUnselected");
        mCurrentChannelInfo = (ChannelInfo) bundle.getSerializable("channel");

        // 3：我的频道条目，4：推荐频道条目
        setDataType(dataSelected, 3);
        setDataType(dataUnselected, 4);
        mDatas.addAll(dataSelected);
        // A second header separates the selected group from the recommended group.
        mDatas.add(new ChannelInfo(2, "频道推荐"));
        mDatas.addAll(dataUnselected);

        mAdapter = new ChannelAdapter(mDatas, mCurrentChannelInfo);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);
                // With four columns, types 3 and 4 fill one cell each, so four fit in a row; any
                // other type takes the whole row.
                return (viewType == 3 || viewType == 4) ? 1 : 4;
            }
        });
        // The adapter calls back into this fragment, and onStarDrag passes its view holder to
        // mHelper to start the drag.
        ItemDragHelperCallBack itemDragHelperCallBack = new ItemDragHelperCallBack(this);
        mHelper = new ItemTouchHelper(itemDragHelperCallBack);
        mAdapter.setOnChannelDragListener(this);
        mHelper.attachToRecyclerView(mRecyclerView);
    }

    public void onClick(View v) {
        dismiss();
    }

    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Runs the superclass handling first, then notifies the listener set through
     * setOnDismissListener, if there is one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * 开始拖动
     */
    @Override
    public void onStarDrag(BaseViewHolder viewHolder) {
        mHelper.startDrag(viewHolder);
    }

    /**
     * item点击切换
     */
    @Override
    public void onItemMyClick(ChannelInfo channelInfo) {
        // Stored before dismissing so the dismiss listener can read the chosen channel from
        // mCurrentChannelInfo.
        mCurrentChannelInfo = channelInfo;
        dismiss();
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        isChange = true;
        if (mOnChannelListener != null) {
            // Positions are shifted by one to drop the leading header, so a move from 3 to 5 in
            // mDatas is reported as 2 to 4. The listener hears of it before mDatas changes.
            mOnChannelListener.onItemMove(starPos - 1, endPos - 1);
        }
        onMove(starPos, endPos);
    }

    private void onMove(int starPos, int endPos) {
        // Removes, then reinserts at endPos: with [H, A, B, C], onMove(1, 3) gives [H, B, C] and
        // then [H, B, C, A]. The adapter is told so it animates the same move.
        ChannelInfo endChannel = mDatas.get(starPos);
        mDatas.remove(starPos);
        mDatas.add(endPos, endChannel);
        mAdapter.notifyItemMoved(starPos, endPos);

        isChange = true;
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        onMove(starPos, endPos);

        isChange = true;
        if (mOnChannelListener != null) {
            // This is reported after mDatas is updated; the start position is offset by the header
            // and by getMyChannelSize(), which is read after the move.
            mOnChannelListener.onMoveToMyChannel(starPos - 1 - mAdapter.getMyChannelSize(), endPos - 1);
        }
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        onMove(starPos, endPos);
        isChange = true;
        if (mOnChannelListener != null) {
            // The end position drops two header entries plus getMyChannelSize(), while the start
            // drops only the first header.
            mOnChannelListener.onMoveToOtherChannel(starPos - 1, endPos - 2 - mAdapter.getMyChannelSize());
        }
    }
}
