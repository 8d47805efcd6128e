/*
 * Gives the library base activity its LibApi by asking each subclass for an Api through
 * onApiCreate.
 */
package com.selvarex.excel.activitys;

import android.os.Bundle;

import com.selvarex.excel.net.Api;
import com.selvarex.lib_base.LibBaseActivity;
import com.selvarex.lib_base.net.LibApi;

public abstract class BaseActivity extends LibBaseActivity {

    public Api api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public LibApi onLibApiCreate() {

        // This is kept in the typed api field so subclasses can reach Api members without casting;
        // the field stays null until onLibApiCreate runs.
        api = onApiCreate();

        return api;
    }

    public abstract Api onApiCreate();

}
