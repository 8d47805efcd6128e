package com.selvarex.lib_base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selvarex.lib_base.net.LibApi;
import com.selvarex.lib_base.views.FontLayout;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: inflates the layout, binds the checked-in ButterKnife bindings,
 * creates the api and calls created; once the view is set, viewCreated and then loadData.
 */
public abstract class LibBaseFragment extends Fragment {

    public Context mContext;

    public abstract int getLayoutId();

    public abstract LibApi onLibApiCreate();

    public void created(View rootView) {
    }

    public void viewCreated(View view, Bundle savedInstanceState) {
    }

    public void loadData() {
    }

    /** The fragment's title bar, if it has one. */
    public View getTitleView() {
        return null;
    }

    /** Shows the title in the title bar (no back control: a fragment has nothing to close). */
    public void setTitle(String title) {
        ((FontLayout) getTitleView()).setTitle(title);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        onLibApiCreate();
        created(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
        loadData();
    }
}
