/*
 * Supplies the base library's LibApi from an Api built by the subclass, and keeps that same
 * instance in the public api field for typed calls.
 */
package com.selvarex.excel.fragments;

import com.selvarex.excel.net.Api;
import com.selvarex.lib_base.LibBaseFragment;
import com.selvarex.lib_base.net.LibApi;

public abstract class BaseFragment extends LibBaseFragment {
    public Api api;

    @Override
    public LibApi onLibApiCreate() {
        api = onApiCreate();
        return api;
    }

    public abstract Api onApiCreate();
}
