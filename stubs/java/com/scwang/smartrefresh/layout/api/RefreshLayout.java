// Stand-in for the pull-to-refresh library SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.api).
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its listener sees it. */
public interface RefreshLayout {
    /** Ends the refresh that is running. */
    void finishRefresh();
}
