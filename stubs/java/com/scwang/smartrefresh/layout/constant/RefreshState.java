// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.constant.RefreshState).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * Only four states exist here; the library's RefreshState also has others, such as
     * RefreshFinish and Loading.
     */
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing
}
