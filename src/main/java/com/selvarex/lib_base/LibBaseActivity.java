package com.selvarex.lib_base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.selvarex.lib_base.net.LibApi;
import com.selvarex.lib_base.views.FontLayout;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: sets the layout, binds the checked-in ButterKnife bindings, lets the
 * subclass create its api, then hands over to onBaseCreate.
 */
public abstract class LibBaseActivity extends AppCompatActivity {

    public Context mContext;

    public abstract int getLayoutId();

    public abstract void onBaseCreate(Bundle savedInstanceState);

    public abstract LibApi onLibApiCreate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        onLibApiCreate();
        onBaseCreate(savedInstanceState);
    }

    /** The screen's title bar, if it has one. */
    public View getTitleView() {
        return null;
    }

    /**
     * Dark status bar icons. A screen with a title bar draws under the status bar and its title
     * bar is padded below it; a screen without one keeps its content below a white status bar.
     */
    public void setStatusBar() {
        ImmersionBar bar = ImmersionBar.with(this).statusBarDarkFont(true);
        View titleView = getTitleView();
        if (titleView != null) {
            bar.titleBar(titleView);
        } else {
            bar.fitsSystemWindows(true).statusBarColor(android.R.color.white);
        }
        bar.init();
    }

    /** Shows the title in the title bar, whose back control then closes this screen. */
    public void setBackTitle(String title) {
        FontLayout titleView = (FontLayout) getTitleView();
        titleView.setTitle(title);
        titleView.setOnBackClickListener(v -> finish());
    }
}
