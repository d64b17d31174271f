// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshLayout).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends a running refresh: the header slides back. */
    RefreshLayout finishRefresh();
}
