// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter).
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter: one optional header block, the data rows (layout mLayoutResId, filled by
 * convert), an empty view shown when there is no data, and a load-more footer.
 * Listener positions are data positions (adapter position minus the header block).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int HEADER_VIEW = 0x10000111, LOADING_VIEW = 0x10000222, EMPTY_VIEW = 0x10000555;
    private static final int LOAD_DEFAULT = 0, LOAD_LOADING = 1, LOAD_FAIL = 2, LOAD_END = 3;

    protected Context mContext;
    private final int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmpty;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mFullPageOnly;
    private int mLoadStatus = LOAD_DEFAULT;
    private boolean mEndGone;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    /** Layout of a data row of the given type. */
    protected int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    /** View type of the data row at a data position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLoadStatus = LOAD_DEFAULT;
        notifyDataSetChanged();
    }

    /**
     * Every data change here redraws the whole list with notifyDataSetChanged. The library
     * notifies only the inserted or removed rows, so this stub gives no item animations or partial
     * rebinds.
     */
    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
        return mHeaderLayout.getChildCount() - 1;
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId) {
        Context c = mRecyclerView.getContext();
        setEmptyView(LayoutInflater.from(c).inflate(layoutResId, new FrameLayout(c), false));
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    /** With true the header block stays above the empty view. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        mHeadAndEmpty = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        setOnLoadMoreListener(listener);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoadStatus = LOAD_DEFAULT;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    /** Load-more then fires only when the list fills more than its height; otherwise the footer hides. */
    public void disableLoadMoreIfNotFullPage() {
        // The library decides this once, shortly after layout, by turning load-more on or off
        // depending on whether the rows overflow the screen. This stub only sets a flag that is
        // checked on each load request, and it ends loading with the footer hidden when the list
        // cannot scroll either way.
        mFullPageOnly = true;
    }

    public void loadMoreComplete() {
        setLoadStatus(LOAD_DEFAULT, false);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** gone: hide the footer instead of showing the "no more" text. */
    public void loadMoreEnd(boolean gone) {
        setLoadStatus(LOAD_END, gone);
    }

    public void loadMoreFail() {
        setLoadStatus(LOAD_FAIL, false);
    }

    private void setLoadStatus(int status, boolean endGone) {
        mLoadStatus = status;
        mEndGone = endGone;
        notifyDataSetChanged();
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) return 0;
        return mLoadStatus == LOAD_END && mEndGone ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) return (mHeadAndEmpty ? getHeaderLayoutCount() : 0) + 1;
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int h = getHeaderLayoutCount();
        if (isEmptyShown()) return mHeadAndEmpty && h == 1 && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        if (position < h) return HEADER_VIEW;
        int p = position - h;
        return p < mData.size() ? getDefItemViewType(p) : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v;
        if (viewType == HEADER_VIEW) v = detach(mHeaderLayout);
        else if (viewType == EMPTY_VIEW) v = detach(mEmptyLayout);
        else if (viewType == LOADING_VIEW) v = createLoadMoreView();
        else v = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        K holder = (K) new BaseViewHolder(v);
        holder.adapter = this;
        if (viewType != HEADER_VIEW && viewType != EMPTY_VIEW && viewType != LOADING_VIEW) {
            v.setOnClickListener(view -> {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION)
                    mOnItemClickListener.onItemClick(this, view, pos - getHeaderLayoutCount());
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) bindLoadMore((TextView) holder.itemView);
        else if (type != HEADER_VIEW && type != EMPTY_VIEW) convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int t = getItemViewType(position);
                    return t == HEADER_VIEW || t == EMPTY_VIEW || t == LOADING_VIEW ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    void dispatchChildClick(BaseViewHolder holder, View view) {
        int pos = holder.getAdapterPosition();
        if (mOnItemChildClickListener != null && pos != RecyclerView.NO_POSITION)
            mOnItemChildClickListener.onItemChildClick(this, view, pos - getHeaderLayoutCount());
    }

    private static View detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }

    /**
     * The library takes the footer from a replaceable LoadMoreView layout; this stub builds a
     * plain centred TextView whose text bindLoadMore sets.
     */
    private View createLoadMoreView() {
        TextView tv = new TextView(mContext);
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setOnClickListener(v -> {
            if (mLoadStatus == LOAD_FAIL) setLoadStatus(LOAD_DEFAULT, false);
        });
        return tv;
    }

    private void bindLoadMore(TextView tv) {
        tv.setText(mLoadStatus == LOAD_FAIL ? "加载失败，点击重试" : mLoadStatus == LOAD_END ? "没有更多数据了" : "正在加载...");
        if (mLoadStatus == LOAD_DEFAULT && mRecyclerView != null) {
            mLoadStatus = LOAD_LOADING;
            mRecyclerView.post(this::requestLoadMore);
        }
    }

    private void requestLoadMore() {
        if (mLoadStatus != LOAD_LOADING || mLoadMoreListener == null) return;
        if (mFullPageOnly && !mRecyclerView.canScrollVertically(-1) && !mRecyclerView.canScrollVertically(1)) {
            setLoadStatus(LOAD_END, true);
            return;
        }
        mLoadMoreListener.onLoadMoreRequested();
    }
}
