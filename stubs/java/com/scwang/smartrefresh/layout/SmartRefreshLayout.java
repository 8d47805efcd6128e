// Stand-in for the pull-to-refresh library SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): hands
// on to androidx SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Spelled out in full: inside this class the simple name means SwipeRefreshLayout's own listener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener listener;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener runs on a pull and on {@link #autoRefresh()}. */
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(() -> listener.onRefresh(this));
    }

    /**
     * The form Kotlin lambdas reach: without it a lambda would resolve to SwipeRefreshLayout's
     * own no-argument listener.
     */
    public void setOnRefreshListener(Function1<RefreshLayout, Unit> listener) {
        setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) listener::invoke);
    }

    /** Starts a refresh at once: shows the indicator and runs the listener. */
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }
}
