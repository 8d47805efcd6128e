/*
 * Looks up seven views of OutputInPutActivity by id and assigns them to its fields. It then sets
 * debouncing click listeners on five ids, all calling the activity's onViewClicked(View), which
 * must decide the action from the view passed in. The clicked views stay in fields here so unbind
 * can remove their listeners; unbind then nulls all references and is allowed once only.
 */
package com.selvarex.excel.activitys;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvarex.excel.R;
import com.selvarex.lib_base.views.FontLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OutputInPutActivity_ViewBinding implements Unbinder {
  private OutputInPutActivity target;

  /**
   * Each clickable view is held only so unbind can later remove its listener.
   */
  private View moveClickView;

  private View typefaceClickView;

  private View selectClickView;

  private View mediateClickView;

  private View mergeClickView;

  public OutputInPutActivity_ViewBinding(OutputInPutActivity target) {
    // With no root view given, the search runs over the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OutputInPutActivity_ViewBinding(final OutputInPutActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if no view has the id or it has the wrong class; the quoted text names
    // the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.horview = Utils.findRequiredViewAsType(source, R.id.horview, "field 'horview'", HorizontalScrollView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FontLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.save_ll = Utils.findRequiredViewAsType(source, R.id.save_ll, "field 'save_ll'", LinearLayout.class);
    target.utilsLl = Utils.findRequiredViewAsType(source, R.id.utils_ll, "field 'utilsLl'", LinearLayout.class);
    target.ivNavRight = Utils.findRequiredViewAsType(source, R.id.iv_nav_right, "field 'ivNavRight'", ImageView.class);
    // The view must be present, but only its click listener is set; the activity keeps no field
    // for it.
    view = Utils.findRequiredView(source, R.id.move_click, "method 'onViewClicked'");
    moveClickView = view;
    // Debouncing drops a click that comes right after another, so one quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.typeface_click, "method 'onViewClicked'");
    typefaceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_click, "method 'onViewClicked'");
    selectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mediate_click, "method 'onViewClicked'");
    mediateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.merge_click, "method 'onViewClicked'");
    mergeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OutputInPutActivity target = this.target;
    // A repeated unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.horview = null;
    target.layoutTitle = null;
    target.refreshLayout = null;
    target.save_ll = null;
    target.utilsLl = null;
    target.ivNavRight = null;

    // Listeners are detached before the references are cleared, so the views stop pointing at the
    // activity.
    moveClickView.setOnClickListener(null);
    moveClickView = null;
    typefaceClickView.setOnClickListener(null);
    typefaceClickView = null;
    selectClickView.setOnClickListener(null);
    selectClickView = null;
    mediateClickView.setOnClickListener(null);
    mediateClickView = null;
    mergeClickView.setOnClickListener(null);
    mergeClickView = null;
  }
}
