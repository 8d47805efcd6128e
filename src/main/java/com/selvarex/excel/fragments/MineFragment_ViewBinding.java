/*
 * Connects MineFragment's title layout, title text and exit button fields to views under a root
 * view, and routes clicks on seven views to the fragment's single onViewClicked method. That
 * method receives the clicked view and must tell the sources apart by id. unbind reverses this,
 * detaching each listener and clearing each reference, and can run only once per binding.
 */
package com.selvarex.excel.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvarex.excel.R;
import com.selvarex.lib_base.views.FontLayout;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    /**
     * Each of these seven fields keeps one clicked view so that unbind can remove its listener
     * later.
     */
    private View view7f0800d3;

    private View view7f080304;

    private View view7f0801ec;

    private View view7f08000b;

    private View view7f0801a1;

    private View view7f0800c9;

    private View view7f0800d6;

    /**
     * Every lookup is required, so a layout missing any of these ids makes binding fail here
     * rather than later inside the fragment.
     */
    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FontLayout.class);
        target.tvNavTitle = Utils.findRequiredViewAsType(source, R.id.tv_nav_title, "field 'tvNavTitle'", TextView.class);
        // The exit view is both a field and a click target. It is found once, checked and cast to
        // Button for the field, and the same view instance then gets the listener.
        view = Utils.findRequiredView(source, R.id.exit_click, "field 'exitClick' and method 'onViewClicked'");
        target.exitClick = Utils.castView(view, R.id.exit_click, "field 'exitClick'", Button.class);
        view7f0800d3 = view;
        // A debouncing listener drops rapid repeated clicks and passes each accepted click, with
        // its view, to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining six views only get click handling, and no field on the fragment refers to
        // them.
        view = Utils.findRequiredView(source, R.id.usage_click, "method 'onViewClicked'");
        view7f080304 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.skill_click, "method 'onViewClicked'");
        view7f0801ec = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_us_click, "method 'onViewClicked'");
        view7f08000b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_click, "method 'onViewClicked'");
        view7f0801a1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.encourage_click, "method 'onViewClicked'");
        view7f0800c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_click, "method 'onViewClicked'");
        view7f0800d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clearing target first means a second unbind throws at the check below instead of touching
     * the views again.
     */
    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutTitle = null;
        target.tvNavTitle = null;
        target.exitClick = null;

        // Each listener is removed before its stored view is released, so none of the seven views
        // keeps a callback into the fragment.
        view7f0800d3.setOnClickListener(null);
        view7f0800d3 = null;
        view7f080304.setOnClickListener(null);
        view7f080304 = null;
        view7f0801ec.setOnClickListener(null);
        view7f0801ec = null;
        view7f08000b.setOnClickListener(null);
        view7f08000b = null;
        view7f0801a1.setOnClickListener(null);
        view7f0801a1 = null;
        view7f0800c9.setOnClickListener(null);
        view7f0800c9 = null;
        view7f0800d6.setOnClickListener(null);
        view7f0800d6 = null;
    }
}
