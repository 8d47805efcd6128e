/*
 * Shows a list of saved items read from shared preferences and lets the user open, delete or share
 * each one, keeping the stored JSON in step with the list. The stored value is one JSON object
 * whose inner list holds JSON strings; initData parses each string into a SaveBean and appends it
 * to saveBeanArrayList, which backs the adapter built in initView. Deleting rewrites the stored
 * value from the remaining items. Tapping a row picks an editing screen from the item's type code
 * and passes it the raw stored string. Each onResume scrolls to the top and triggers a refresh,
 * which clears the list and reloads it from storage.
 */
package com.selvarex.excel.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvarex.excel.R;
import com.selvarex.excel.activitys.login.LoginActivity;
import com.selvarex.excel.beans.SaveAllBean;
import com.selvarex.excel.beans.SaveBean;
import com.selvarex.excel.net.Api;
import com.selvarex.excel.utils.ControlUtils;
import com.selvarex.excel.utils.RecyUtils;
import com.selvarex.excel.utils.baserecycler.RecyclerAdapter;
import com.selvarex.excel.utils.baserecycler.RecyclerViewHolder;
import com.selvarex.excel.utils.dialog.PopUpDialog;
import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lib_base.views.FontLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {
    @BindView(R.id.layout_title)
    FontLayout layoutTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * Built in initView over saveBeanArrayList, so it must exist before initData calls
     * notifyDataSetChanged on it.
     */
    private RecyclerAdapter<SaveBean> saveBeanAdapter;

    /**
     * Shared backing list: the adapter, the delete handler and the row-click dispatch all read or
     * change this one instance.
     */
    private ArrayList<SaveBean> saveBeanArrayList = new ArrayList<>();
    /**
     * Last parsed stored wrapper; the row-click handler reads its string list by the same index as
     * saveBeanArrayList.
     */
    private SaveAllBean saveAllBean;
    @BindView(R.id.not_data_ll)
    LinearLayout notDataLl;


    /**
     * Opens this screen from any Context with an explicit Intent and no extras.
     */
    public static void startActivity(Context content) {
        Intent intent = new Intent(content, HistoryActivity.class);
        content.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_collect_layout;
    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    /**
     * initView must run before initData, because initData calls notifyDataSetChanged on the
     * adapter that initView creates.
     */
    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        initView();

        initData();
    }



    @Override
    public View getTitleView() {
        return layoutTitle;
    }


    private void initData() {
        // A missing or empty stored value means nothing is saved, so the empty-state layout is
        // shown instead of the list.
        String data_all_str = SPUtil.getString(mContext, "data_all", "data_all_key");
        if (!TextUtils.isEmpty(data_all_str)) {
            notDataLl.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            // Replaces the field so that later row clicks read the freshly stored strings.
            saveAllBean = new Gson().fromJson(data_all_str, SaveAllBean.class);
            ArrayList<String> stringArrayList = saveAllBean.getStringArrayList();
            // A null or empty inner list still leaves the list view visible, with no rows in it.
            if (stringArrayList!=null && stringArrayList.size()>0) {
                // Each element is itself the JSON of one SaveBean; items are appended, not
                // replaced, so callers clear the list first. For example, a stored list of 3
                // strings adds 3 beans.
                for (int i = 0; i < stringArrayList.size(); i++) {
                    SaveBean saveBean = new Gson().fromJson(stringArrayList.get(i), SaveBean.class);
                    saveBeanArrayList.add(saveBean);
                    saveBeanAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Empty-state branch: the placeholder layout is shown and the refresh container
            // holding the list is hidden.
            notDataLl.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
        }
    }

    private void initView() {
        setBackTitle("我的制作");
        // The adapter wraps the same list instance, so changes to saveBeanArrayList appear after
        // the next notifyDataSetChanged.
        saveBeanAdapter = new RecyclerAdapter<SaveBean>(saveBeanArrayList) {
            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.adapter_collect;
            }

            @Override
            protected void bindData(RecyclerViewHolder holder, SaveBean item, int position) {
                holder.findViewById(R.id.edit_click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bottom-anchored dialog whose layout supplies the close, delete and share
                        // buttons looked up below.
                        Dialog dialog = PopUpDialog.btmMatchLog(mContext, R.layout.operation_layout, Gravity.BOTTOM);
                        dialog.show();
                        dialog.findViewById(R.id.close_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.findViewById(R.id.delete_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the entry at the position this row was bound with, then
                                // redraws the whole list.
                                saveBeanArrayList.remove(position);
                                saveBeanAdapter.notifyDataSetChanged();
                                // When the last item is gone, the stored value is set to null, so
                                // the next initData takes the empty-state branch.
                                if (saveBeanArrayList.size() <= 0) {
                                    notDataLl.setVisibility(View.VISIBLE);
                                    refresh.setVisibility(View.GONE);
                                    SPUtil.save(mContext, "data_all", "data_all_key", null);
                                } else {
                                    // Otherwise each remaining bean is serialized again in display
                                    // order. Deleting the 2nd of 3 items stores a wrapper holding
                                    // 2 strings, for items 1 and 3.
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    for (int i = 0; i < saveBeanArrayList.size(); i++) {
                                        stringArrayList.add(new Gson().toJson(saveBeanArrayList.get(i)));
                                    }
                                    SaveAllBean saveAllBean = new SaveAllBean();
                                    saveAllBean.setStringArrayList(stringArrayList);
                                    // keep the stored strings aligned with the displayed list
                                    HistoryActivity.this.saveAllBean = saveAllBean;
                                    SPUtil.save(mContext, "data_all", "data_all_key", new Gson().toJson(saveAllBean));
                                }
                                dialog.dismiss();
                            }
                        });

                        dialog.findViewById(R.id.share_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sharing needs a stored app token; without one the login screen
                                // opens and the dialog closes.
                                String apptoken = SPUtil.getString(mContext, "apptoken", "apptoken_key");
                                if (TextUtils.isEmpty(apptoken)){
                                    LoginActivity.startActivity(mContext);
                                    dialog.dismiss();
                                    return;
                                }
                                // When ControlUtils.judge returns false, the pay screen opens
                                // instead of the share sheet.
                                boolean judge = ControlUtils.judge(mContext);
                                if (!judge){
                                    PayActivity.startActivity(mContext);
                                    dialog.dismiss();
                                    return;
                                }

                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                // The file is exposed as a content URI through the FileProvider
                                // authority named after the package plus ".fileprovider", so the
                                // path must lie inside a location that provider is configured to
                                // serve.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                                        mContext.getPackageName() + ".fileprovider", new File(item.getImgPasth())));
                                // Lets the receiving app read the content URI without holding
                                // storage permission itself.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // 设置分享列表的标题，并且每次都显示分享列表
                                startActivity(Intent.createChooser(shareIntent, "分享图片"));
                                dialog.dismiss();
                            }
                        });
                    }
                });
                //加载缩略图
                ImageView gaussianIv = holder.findViewById(R.id.adapter_img);
                // The file is decoded here only to check that it is a readable image; Glide then
                // loads it separately and shows a 10% thumbnail first. If the path is null or
                // cannot be decoded, the ImageView is left unchanged.
                if (item.getImgPasth()!=null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(item.getImgPasth()); //以文件的方式
                    if (bitmap!=null){
                        Glide.with(mContext).load(Uri.fromFile(new File(item.getImgPasth()))).thumbnail(0.1f).into(gaussianIv);
                    }
                }
            }

        };
        RecyUtils.setRyLayoutManagerVer(recyclerView, mContext);
        recyclerView.setAdapter(saveBeanAdapter);
        saveBeanAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row's raw stored string is passed on, not the parsed bean. This depends on
                // saveAllBean's list having the same order and length as saveBeanArrayList.
                String string = saveAllBean.getStringArrayList().get(position);
                // The type code picks the target screen, so "3" opens IncomeExpendActivity. A code
                // outside "0" to "7" does nothing.
                switch (saveBeanArrayList.get(position).getType()){
                    case "0":
                        ExcelActivity.startActivity(mContext,string);
                        break;
                    case "1":
                        PersonnelExcelActivity.startActivity(mContext,string);
                        break;
                    case "2":
                        PurchaseExcelActivity.startActivity(mContext,string);
                        break;
                    case "3":
                        IncomeExpendActivity.startActivity(mContext,string);
                        break;
                    case "4":
                        BeonDutyActivity.startActivity(mContext,string);
                        break;
                    case "5":
                        OutputInPutActivity.startActivity(mContext,string);
                        break;
                    case "6":
                        ScheduleExcelActivity.startActivity(mContext,string);
                        break;
                    case "7":
                        InformationExcelActivity.startActivity(mContext,string);
                        break;
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Cleared first because initData only appends; without this every refresh would
                // duplicate all rows.
                saveBeanArrayList.clear();
                initData();
                // Ends the refresh indicator right away, because the reload above runs
                // synchronously.
                refreshLayout.finishRefresh();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Scrolls to the top and then starts a refresh, whose listener reloads from storage, so
        // items saved on other screens appear when the user returns.
        recyclerView.smoothScrollToPosition(0);
        refresh.autoRefresh();
    }

}
