/*
 * A FrameLayout title bar that builds its two children in code rather than from XML. The back icon
 * is a 48dp square at the start edge and stays hidden until a click listener is set. The title is
 * a single-line black 18sp text centred across the whole bar. Nothing here hides the back icon
 * again once it has been shown.
 */
package com.selvarex.lib_base.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title bar: a back control at the start, hidden until it gets a click listener, and a centred
 * title.
 */
public class FontLayout extends FrameLayout {

    private final ImageView backView;
    private final TextView titleView;

    public FontLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp converted to pixels for this display, e.g. 96 px at xhdpi (density 2); it is the
        // back icon's width and height and the title's height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        backView = new ImageView(context);
        backView.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setVisibility(GONE);
        // Gravity.START follows layout direction, so the icon moves to the right edge in RTL
        // layouts.
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        // Centred in the full bar width, not in the space beside the back icon.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.CENTER));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the back control, which runs the listener when clicked. */
    public void setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
        // Visibility changes only here, so a bar that never gets a listener never shows the back
        // icon.
        backView.setVisibility(VISIBLE);
    }
}
