/*
 * Sets PayActivity's title field by id and wires one debouncing click listener, which calls the
 * activity's onViewClicked with no arguments. Unbind detaches that listener and clears the field,
 * and may run only once.
 */
package com.selvarex.excel.activitys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvarex.excel.R;
import com.selvarex.lib_base.views.FontLayout;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View toPayClickView;

  public PayActivity_ViewBinding(PayActivity target) {
    // With no root given, the lookup searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FontLayout.class);
    view = Utils.findRequiredView(source, R.id.to_pay_click, "method 'onViewClicked'");
    toPayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;

    toPayClickView.setOnClickListener(null);
    toPayClickView = null;
  }
}
