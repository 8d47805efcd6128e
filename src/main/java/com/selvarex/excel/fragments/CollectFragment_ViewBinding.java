/*
 * Connects CollectFragment's four view fields to the views with matching ids under a root view,
 * and clears those fields again when unbind is called.
 */
package com.selvarex.excel.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvarex.excel.R;
import com.selvarex.lib_base.views.FontLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CollectFragment_ViewBinding implements Unbinder {
    private CollectFragment target;

    /**
     * Every lookup is required and typed, so a layout without one of these ids, or with a view of
     * another class, makes binding fail here instead of later in the fragment.
     */
    @UiThread
    public CollectFragment_ViewBinding(CollectFragment target, View source) {
        this.target = target;

        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FontLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
        target.notDataLl = Utils.findRequiredViewAsType(source, R.id.not_data_ll, "field 'notDataLl'", LinearLayout.class);
    }

    /**
     * target is cleared before anything else, so a second unbind fails at the check above. Nulling
     * the fields stops the fragment from holding the views after unbinding.
     */
    @Override
    @CallSuper
    public void unbind() {
        CollectFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutTitle = null;
        target.recyclerView = null;
        target.refresh = null;
        target.notDataLl = null;
    }
}
