/*
 * Connects HomeFragment's list and empty-state fields to views under a root view, and routes
 * clicks on three views to the fragment's single onViewClicked method. The clicked view is passed
 * through, so the fragment tells the three sources apart by id. unbind reverses both steps.
 */
package com.selvarex.excel.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvarex.excel.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    /**
     * Each of these three fields keeps one clicked view so that unbind can remove its listener
     * afterwards.
     */
    private View view7f0800f1;

    private View view7f0800a9;

    private View view7f0801dc;

    /**
     * The two field lookups are required and typed, so a missing id or a view of the wrong class
     * makes binding fail here. The three click views are looked up only to attach listeners and
     * are not stored on the fragment.
     */
    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        target.homeRecy = Utils.findRequiredViewAsType(source, R.id.home_recy, "field 'homeRecy'", RecyclerView.class);
        target.notDataLl = Utils.findRequiredViewAsType(source, R.id.not_data_ll, "field 'notDataLl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.history_click, "method 'onViewClicked'");
        view7f0800f1 = view;
        // A debouncing listener drops rapid repeated clicks and forwards the rest with the clicked
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.create_click, "method 'onViewClicked'");
        view7f0800a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sel_click, "method 'onViewClicked'");
        view7f0801dc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clearing target first makes a second call fail at the check above. Listeners are removed
     * before the stored views are released, so the views stop holding callbacks into the fragment.
     */
    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeRecy = null;
        target.notDataLl = null;

        view7f0800f1.setOnClickListener(null);
        view7f0800f1 = null;
        view7f0800a9.setOnClickListener(null);
        view7f0800a9 = null;
        view7f0801dc.setOnClickListener(null);
        view7f0801dc = null;
    }
}
