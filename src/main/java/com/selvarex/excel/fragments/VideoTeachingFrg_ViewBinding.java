/*
 * Connects two views found in a source view to the fragment's onViewClicked handler, and on unbind
 * removes both listeners and drops every reference; unbind may run only once.
 */
package com.selvarex.excel.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvarex.excel.R;

public final class VideoTeachingFrg_ViewBinding implements Unbinder {
  private VideoTeachingFrg target;

  private View view7f0a0185;

  private View view7f0a02d0;

  public VideoTeachingFrg_ViewBinding(
      final VideoTeachingFrg target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, so the layout must contain both
    // views.
    view = Utils.findRequiredView(source, R.id.historyClick, "method 'onViewClicked'");
    view7f0a0185 = view;
    // Both views share one handler, so onViewClicked has to tell them apart by the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sel_click, "method 'onViewClicked'");
    view7f0a02d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Because target is set to null on the first call, a second unbind throws instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0185.setOnClickListener(null);
    view7f0a0185 = null;
    view7f0a02d0.setOnClickListener(null);
    view7f0a02d0 = null;
  }
}
